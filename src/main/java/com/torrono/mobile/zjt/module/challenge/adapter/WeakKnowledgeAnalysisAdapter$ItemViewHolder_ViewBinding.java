/*
 * Attaches the ten views of one weak-knowledge detail row to the matching ItemViewHolder fields by
 * resource id, and sets all ten back to null in unbind. The constructor fills the fields and
 * unbind clears them. Each lookup carries the field's name, so a missing or mistyped view is
 * reported by that name.
 */
package com.torrono.mobile.zjt.module.challenge.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WeakKnowledgeAnalysisAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder whose fields are filled. Unbind sets it to null so that a repeated call can
   * be detected.
   */
  private WeakKnowledgeAnalysisAdapter.ItemViewHolder target;

  @UiThread
  public WeakKnowledgeAnalysisAdapter$ItemViewHolder_ViewBinding(WeakKnowledgeAnalysisAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each call finds the view under source, checks that it is of the given class, and throws if
    // it is absent. The string names the field for that error.
    target.tvKnowledgeName = Utils.findRequiredViewAsType(source, R.id.tv_knowledge_name, "field 'tvKnowledgeName'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvDegreeProgress = Utils.findRequiredViewAsType(source, R.id.tv_degree_progress, "field 'tvDegreeProgress'", TextView.class);
    target.tvKnowledgeAnalysisTitle = Utils.findRequiredViewAsType(source, R.id.tv_knowledge_analysis_title, "field 'tvKnowledgeAnalysisTitle'", TextView.class);
    target.tvKnowledgeAnalysis = Utils.findRequiredViewAsType(source, R.id.tv_knowledge_analysis, "field 'tvKnowledgeAnalysis'", TextView.class);
    target.llKnowledgeAnalysis = Utils.findRequiredViewAsType(source, R.id.ll_knowledge_analysis, "field 'llKnowledgeAnalysis'", LinearLayout.class);
    target.tvErrorReasonAnalysisTitle = Utils.findRequiredViewAsType(source, R.id.tv_error_reason_analysis_title, "field 'tvErrorReasonAnalysisTitle'", TextView.class);
    target.tvErrorReasonAnalysis = Utils.findRequiredViewAsType(source, R.id.tv_error_reason_analysis, "field 'tvErrorReasonAnalysis'", TextView.class);
    target.llErrorReasonAnalysis = Utils.findRequiredViewAsType(source, R.id.ll_error_reason_analysis, "field 'llErrorReasonAnalysis'", LinearLayout.class);
    target.btnStartTrain = Utils.findRequiredViewAsType(source, R.id.btn_start_train, "field 'btnStartTrain'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeakKnowledgeAnalysisAdapter.ItemViewHolder target = this.target;
    // A repeated unbind throws here instead of passing silently, because the first call already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field set in the constructor means the holder keeps no reference to any of
    // the row's views after unbinding.
    target.tvKnowledgeName = null;
    target.progressBar = null;
    target.tvDegreeProgress = null;
    target.tvKnowledgeAnalysisTitle = null;
    target.tvKnowledgeAnalysis = null;
    target.llKnowledgeAnalysis = null;
    target.tvErrorReasonAnalysisTitle = null;
    target.tvErrorReasonAnalysis = null;
    target.llErrorReasonAnalysis = null;
    target.btnStartTrain = null;
  }
}
