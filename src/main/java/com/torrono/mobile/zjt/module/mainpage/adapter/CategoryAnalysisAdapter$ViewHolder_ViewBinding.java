/*
 * ButterKnife binder for CategoryAnalysisAdapter.ViewHolder: the constructor finds the rank,
 * title, correctness and involves TextViews in the row by id and fails if any is missing. unbind
 * sets all four fields back to null.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class CategoryAnalysisAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CategoryAnalysisAdapter.ViewHolder target;

  @UiThread
  public CategoryAnalysisAdapter$ViewHolder_ViewBinding(CategoryAnalysisAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'rank'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.correctness = Utils.findRequiredViewAsType(source, R.id.tv_correctness, "field 'correctness'", TextView.class);
    target.involves = Utils.findRequiredViewAsType(source, R.id.tv_involves, "field 'involves'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryAnalysisAdapter.ViewHolder target = this.target;
    // target is nulled right after this check, so only the first unbind call clears the fields and
    // any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rank = null;
    target.title = null;
    target.correctness = null;
    target.involves = null;
  }
}
