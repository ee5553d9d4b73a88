/*
 * Binds the four views that WeakKnowledgeAnalysisActivity declares with @BindView, by id, and
 * clears them again on unbind. The single-argument constructor resolves the views from the
 * activity's window, so it needs the content view to be set already.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WeakKnowledgeAnalysisActivity_ViewBinding implements Unbinder {
  private WeakKnowledgeAnalysisActivity target;

  @UiThread
  public WeakKnowledgeAnalysisActivity_ViewBinding(WeakKnowledgeAnalysisActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeakKnowledgeAnalysisActivity_ViewBinding(WeakKnowledgeAnalysisActivity target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes findRequiredViewAsType
    // throw, naming the field in the message.
    target.spinnerSubject = Utils.findRequiredViewAsType(source, R.id.spinner_subject, "field 'spinnerSubject'", Spinner.class);
    target.rvWeakKnowledge = Utils.findRequiredViewAsType(source, R.id.rv_weak_knowledge, "field 'rvWeakKnowledge'", RecyclerView.class);
    target.mClEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mClEmpty'", ViewGroup.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    WeakKnowledgeAnalysisActivity target = this.target;
    // unbind may run only once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerSubject = null;
    target.rvWeakKnowledge = null;
    target.mClEmpty = null;
    target.mTvEmpty = null;
  }
}
