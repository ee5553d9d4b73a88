/*
 * Fills GroupNoticeListActivity's list, create button and empty-state fields from its layout and
 * sends the create button's clicks to onBindClick. Unbind clears all five fields, then the
 * listener. The empty-state parts are bound one by one, so the activity can reach the image, the
 * text and the whole group separately.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Finds the notice list, the create button and the empty view, and routes the create button's
 * clicks to GroupNoticeListActivity's onBindClick.
 */
public class GroupNoticeListActivity_ViewBinding implements Unbinder {
  private GroupNoticeListActivity target;

  /**
   * Kept apart from ibCreate so unbind can remove the listener after that field is nulled.
   */
  private View ibCreateView;

  @UiThread
  public GroupNoticeListActivity_ViewBinding(GroupNoticeListActivity target) {
    // Uses the decor view; the layout must be set first or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupNoticeListActivity_ViewBinding(final GroupNoticeListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Found once for both the field and the click; the cast throws if the view is not an
    // ImageButton.
    view = Utils.findRequiredView(source, R.id.ib_create, "field 'ibCreate' and method 'onBindClick'");
    target.ibCreate = Utils.castView(view, R.id.ib_create, "field 'ibCreate'", ImageButton.class);
    ibCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupNoticeListActivity target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.ibCreate = null;
    target.ivEmpty = null;
    target.tvEmpty = null;
    target.clEmpty = null;

    ibCreateView.setOnClickListener(null);
    ibCreateView = null;
  }
}
