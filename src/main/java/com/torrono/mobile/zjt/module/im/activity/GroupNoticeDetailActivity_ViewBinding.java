/*
 * Binds GroupNoticeDetailActivity's six display fields by id and attaches one click handler, and
 * unbind reverses both. The statistics text is bound for its click only, with no field on the
 * activity, so this binding keeps the view itself and is where its listener gets detached.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Finds the notice's title, time, confirm texts, content and image grid, and routes clicks on the
 * statistics link to GroupNoticeDetailActivity's onBindClick.
 */
public class GroupNoticeDetailActivity_ViewBinding implements Unbinder {
  private GroupNoticeDetailActivity target;

  private View tvStatisticsView;

  @UiThread
  public GroupNoticeDetailActivity_ViewBinding(GroupNoticeDetailActivity target) {
    // Looks views up in the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupNoticeDetailActivity_ViewBinding(final GroupNoticeDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvConfirmCount = Utils.findRequiredViewAsType(source, R.id.tv_confirm_count, "field 'tvConfirmCount'", TextView.class);
    target.tvConfirmDeadline = Utils.findRequiredViewAsType(source, R.id.tv_confirm_deadline, "field 'tvConfirmDeadline'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // Method-only binding: the message names onBindClick, so a layout without this id fails naming
    // the handler.
    view = Utils.findRequiredView(source, R.id.tv_statistics, "method 'onBindClick'");
    tvStatisticsView = view;
    // onBindClick receives the statistics view itself; the debounce lets one tap through and drops
    // the rest until the main thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupNoticeDetailActivity target = this.target;
    // Unbinding twice throws here, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.recyclerView = null;
    target.tvTime = null;
    target.tvConfirmCount = null;
    target.tvConfirmDeadline = null;
    target.tvContent = null;

    // There is no field to clear for this view, only its listener.
    tvStatisticsView.setOnClickListener(null);
    tvStatisticsView = null;
  }
}
