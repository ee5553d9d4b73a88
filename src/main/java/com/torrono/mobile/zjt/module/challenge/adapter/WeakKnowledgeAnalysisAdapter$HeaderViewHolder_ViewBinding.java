/*
 * Finds the header row's start button and weak-knowledge container in an inflated view by resource
 * id and stores them on the holder, and clears both again in unbind. Each lookup fails if its view
 * is missing or of the wrong class.
 */
package com.torrono.mobile.zjt.module.challenge.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WeakKnowledgeAnalysisAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private WeakKnowledgeAnalysisAdapter.HeaderViewHolder target;

  @UiThread
  public WeakKnowledgeAnalysisAdapter$HeaderViewHolder_ViewBinding(WeakKnowledgeAnalysisAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.btnStartTrain = Utils.findRequiredViewAsType(source, R.id.btn_start_train, "field 'btnStartTrain'", Button.class);
    target.llWeakKnowledge = Utils.findRequiredViewAsType(source, R.id.ll_weak_knowledge, "field 'llWeakKnowledge'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeakKnowledgeAnalysisAdapter.HeaderViewHolder target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnStartTrain = null;
    target.llWeakKnowledge = null;
  }
}
