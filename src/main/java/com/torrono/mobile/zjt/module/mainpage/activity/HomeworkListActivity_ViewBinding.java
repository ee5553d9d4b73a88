/*
 * Binds HomeworkListActivity's view fields to views looked up by id under a root view, and sends
 * clicks from four of them to the activity's onClick. Each click listener is a ButterKnife
 * DebouncingOnClickListener, which drops rapid repeated clicks. unbind reverses everything: it
 * nulls the activity's fields and removes the listeners, and it may run only once.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class HomeworkListActivity_ViewBinding implements Unbinder {
  private HomeworkListActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity's
   * fields have been nulled.
   */
  private View mIvDeleteView;

  private View mTvCancelView;

  private View mBtnAllCheckView;

  private View mBtnDeleteView;

  /**
   * Uses the window's decor view as the root, so lookups cover the whole content view once the
   * layout has been set.
   */
  public HomeworkListActivity_ViewBinding(HomeworkListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeworkListActivity_ViewBinding(final HomeworkListActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time if the id is missing or the view has another type; the
    // description string names the field in the error.
    target.mRvHomework = Utils.findRequiredViewAsType(source, R.id.rv_homework, "field 'mRvHomework'", RecyclerView.class);
    // Each clickable view is found once as a plain View, then cast for the field, kept for unbind,
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onClick'");
    target.mIvDelete = Utils.castView(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    mIvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    mTvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mNoData'", ConstraintLayout.class);
    target.mClBar = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'mClBar'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_all_check, "field 'mBtnAllCheck' and method 'onClick'");
    target.mBtnAllCheck = Utils.castView(view, R.id.btn_all_check, "field 'mBtnAllCheck'", Button.class);
    mBtnAllCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    mBtnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeworkListActivity target = this.target;
    // target is nulled first, so a second unbind throws instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvHomework = null;
    target.mIvDelete = null;
    target.mTvCancel = null;
    target.mNoData = null;
    target.mClBar = null;
    target.mBtnAllCheck = null;
    target.mBtnDelete = null;

    // Removing the listeners stops the views from holding listeners that point back to the
    // activity.
    mIvDeleteView.setOnClickListener(null);
    mIvDeleteView = null;
    mTvCancelView.setOnClickListener(null);
    mTvCancelView = null;
    mBtnAllCheckView.setOnClickListener(null);
    mBtnAllCheckView = null;
    mBtnDeleteView.setOnClickListener(null);
    mBtnDeleteView = null;
  }
}
