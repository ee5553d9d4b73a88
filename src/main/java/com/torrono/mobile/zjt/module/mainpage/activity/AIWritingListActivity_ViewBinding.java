/*
 * Connects an AIWritingListActivity to its layout. The constructor looks up the list, the
 * empty-state panel and the bottom bar by id and stores them in the activity's fields. Taps on the
 * delete icon, the cancel text, the select-all button and the delete button all go to the
 * activity's single onClick. Those four clickable views are also kept here so unbind can detach
 * their listeners after clearing the activity's fields. unbind may run only once, because a second
 * call finds target null and throws.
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

public class AIWritingListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private AIWritingListActivity target;

  /**
   * Held only so unbind can remove this view's click listener after the activity's own field is
   * cleared.
   */
  private View ivDeleteView;

  private View tvCancelView;

  private View btnAllCheckView;

  private View btnDeleteView;

  /**
   * Searches from the window's decor view, so the activity must already have set its content view
   * or every required lookup fails.
   */
  public AIWritingListActivity_ViewBinding(AIWritingListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AIWritingListActivity_ViewBinding(final AIWritingListActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the field name in its message if the id is missing under
    // source, or if the view is not of the requested class.
    target.mRvWritings = Utils.findRequiredViewAsType(source, R.id.rv_writings, "field 'mRvWritings'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onClick'");
    target.mIvDelete = Utils.castView(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    ivDeleteView = view;
    // All four listeners forward to the same onClick, so the activity must tell the taps apart by
    // the view's id; the debouncing listener ignores taps that follow a handled one until its
    // re-enable has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    tvCancelView = view;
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
    btnAllCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AIWritingListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvWritings = null;
    target.mIvDelete = null;
    target.mTvCancel = null;
    target.mNoData = null;
    target.mClBar = null;
    target.mBtnAllCheck = null;
    target.mBtnDelete = null;

    // Listeners are removed through the saved views because the matching target fields were nulled
    // just above; this also drops the listeners' references to the activity.
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    btnAllCheckView.setOnClickListener(null);
    btnAllCheckView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
