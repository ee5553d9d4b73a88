/*
 * Assigns the group-select row's four views into a PublishGroupNoticeGroupSelectAdapter.ViewHolder
 * for Butter Knife and clears them again in unbind. Every lookup requires the view to exist with
 * the expected type, and unbind may run only once per binding.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class PublishGroupNoticeGroupSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PublishGroupNoticeGroupSelectAdapter.ViewHolder target;

  @UiThread
  public PublishGroupNoticeGroupSelectAdapter$ViewHolder_ViewBinding(PublishGroupNoticeGroupSelectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // field description is used in that error.
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
    target.vAvatar = Utils.findRequiredViewAsType(source, R.id.v_avatar, "field 'vAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_member_count, "field 'tvMemberCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishGroupNoticeGroupSelectAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbSelect = null;
    target.vAvatar = null;
    target.tvName = null;
    target.tvMemberCount = null;
  }
}
