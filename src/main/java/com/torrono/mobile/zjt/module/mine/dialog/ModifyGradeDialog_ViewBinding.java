/*
 * Binds a ModifyGradeDialog to a view tree. The constructor stores the grade RecyclerView in the
 * dialog's field and routes close clicks to its onClick. unbind clears both, and a binding can be
 * unbound once.
 */
package com.torrono.mobile.zjt.module.mine.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Finds the grade list under the dialog's view and sends clicks on the close button to
 * target.onClick.
 */
public class ModifyGradeDialog_ViewBinding implements Unbinder {
  private ModifyGradeDialog target;

  /**
   * The close button has no field on the dialog, so it is kept here only so unbind can detach its
   * listener.
   */
  private View viewIvClose;

  @UiThread
  public ModifyGradeDialog_ViewBinding(final ModifyGradeDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the view tree has no rv_grade or it is not a RecyclerView.
    target.mRvGrade = Utils.findRequiredViewAsType(source, R.id.rv_grade, "field 'mRvGrade'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyGradeDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog must not use mRvGrade after this.
    target.mRvGrade = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
