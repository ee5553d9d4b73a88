/*
 * ButterKnife binder for HomeworkAnswerAdapter.ViewHolder: the constructor finds the rv_answer and
 * rv_explanation RecyclerViews in the row, and unbind clears both references.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class HomeworkAnswerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeworkAnswerAdapter.ViewHolder target;

  @UiThread
  public HomeworkAnswerAdapter$ViewHolder_ViewBinding(HomeworkAnswerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rvAnswer = Utils.findRequiredViewAsType(source, R.id.rv_answer, "field 'rvAnswer'", RecyclerView.class);
    target.rvExplanation = Utils.findRequiredViewAsType(source, R.id.rv_explanation, "field 'rvExplanation'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeworkAnswerAdapter.ViewHolder target = this.target;
    // After the first unbind, target is null, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAnswer = null;
    target.rvExplanation = null;
  }
}
