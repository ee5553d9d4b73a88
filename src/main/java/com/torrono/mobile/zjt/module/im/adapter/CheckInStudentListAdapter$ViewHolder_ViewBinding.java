/*
 * Binds the six views of a CheckInStudentListAdapter.ViewHolder: rank, avatar, name, count and
 * total-count texts, and the clickable wrapper layout. Each lookup is required and type-checked,
 * so a missing id or a mismatched view class fails at construction. unbind clears all six fields
 * and throws if called twice.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class CheckInStudentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CheckInStudentListAdapter.ViewHolder target;

  @UiThread
  public CheckInStudentListAdapter$ViewHolder_ViewBinding(
      CheckInStudentListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.rank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'rank'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'count'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'total'", TextView.class);
    // The wrapper is the row's click target, set by the adapter on every bind.
    target.wrapper = Utils.findRequiredViewAsType(source, R.id.cl_wrapper, "field 'wrapper'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    CheckInStudentListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rank = null;
    target.avatar = null;
    target.name = null;
    target.count = null;
    target.total = null;
    target.wrapper = null;
  }
}
