/*
 * Binds the subject grid and grade and semester label of WrongQuesClassifyActivity to its fields,
 * and sends clicks on the edit row and OK button to its onClick. The two clicked views are kept in
 * private fields, so unbind can remove their listeners. A second unbind throws
 * IllegalStateException.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WrongQuesClassifyActivity_ViewBinding implements Unbinder {
  private WrongQuesClassifyActivity target;

  private View llEditView;

  private View btnOkView;

  public WrongQuesClassifyActivity_ViewBinding(WrongQuesClassifyActivity target) {
    // Searches the activity's window decor view, so all four ids must be in that window.
    this(target, target.getWindow().getDecorView());
  }

  public WrongQuesClassifyActivity_ViewBinding(final WrongQuesClassifyActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRvSubject = Utils.findRequiredViewAsType(source, R.id.rv_subject, "field 'mRvSubject'", RecyclerView.class);
    target.mTvGradeSemester = Utils.findRequiredViewAsType(source, R.id.tv_grade_semester, "field 'mTvGradeSemester'", TextView.class);
    // The edit row and OK button are needed only for clicks, so neither is assigned to an activity
    // field.
    view = Utils.findRequiredView(source, R.id.ll_edit, "method 'onClick'");
    llEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WrongQuesClassifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSubject = null;
    target.mTvGradeSemester = null;

    // Listeners capture the activity, so they are removed before the view references are dropped.
    llEditView.setOnClickListener(null);
    llEditView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
