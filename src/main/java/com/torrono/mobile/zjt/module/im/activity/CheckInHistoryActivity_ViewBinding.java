/*
 * Ties CheckInHistoryActivity's view fields to its layout. A constructor looks each view up by id,
 * fills the field and hooks up the create button, and unbind later clears the fields and that
 * listener. Build it once after the layout is set, and unbind it once.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Finds the check-in list, the create button and the empty view, and routes the create button's
 * clicks to CheckInHistoryActivity's onClick.
 */
public class CheckInHistoryActivity_ViewBinding implements Unbinder {
  private CheckInHistoryActivity target;

  /**
   * Held apart from mBtnCheckInCreate because unbind nulls that field first and still needs the
   * view to remove its listener.
   */
  private View btnCheckInAddView;

  @UiThread
  public CheckInHistoryActivity_ViewBinding(CheckInHistoryActivity target) {
    // Searches the window's decor view, so setContentView must already have run or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckInHistoryActivity_ViewBinding(final CheckInHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.mCheckInRecyclers = Utils.findRequiredViewAsType(source, R.id.rv_check_in, "field 'mCheckInRecyclers'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_check_in_add, "field 'mBtnCheckInCreate' and method 'onClick'");
    target.mBtnCheckInCreate = Utils.castView(view, R.id.btn_check_in_add, "field 'mBtnCheckInCreate'", Button.class);
    btnCheckInAddView = view;
    // ButterKnife's debounce passes one click and drops others until the main thread re-enables
    // clicks, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mClEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mClEmpty'", ViewGroup.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckInHistoryActivity target = this.target;
    // A second unbind stops here with a clear message instead of failing on the already-null
    // btnCheckInAddView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckInRecyclers = null;
    target.mBtnCheckInCreate = null;
    target.mClEmpty = null;
    target.mTvEmpty = null;

    btnCheckInAddView.setOnClickListener(null);
    btnCheckInAddView = null;
  }
}
