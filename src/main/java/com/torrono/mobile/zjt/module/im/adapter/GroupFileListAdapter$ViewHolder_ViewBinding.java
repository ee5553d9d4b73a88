/*
 * Fills the four view fields of a file-list row holder by id and clears them again. The
 * constructor looks up each view and checks its type. Calling unbind nulls the fields, and it can
 * run only once: a second call throws IllegalStateException.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class GroupFileListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupFileListAdapter.ViewHolder target;

  @UiThread
  public GroupFileListAdapter$ViewHolder_ViewBinding(GroupFileListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws when the id is missing or the view has another type; the quoted field name
    // is there to name the field in that error.
    target.mIvFileType = Utils.findRequiredViewAsType(source, R.id.iv_file_type, "field 'mIvFileType'", ImageView.class);
    target.mTvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mTvFileName'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mCbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'mCbSelect'", CheckBox.class);
  }

  @Override
  public void unbind() {
    GroupFileListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any repeated unbind fails on the check above.
    this.target = null;

    target.mIvFileType = null;
    target.mTvFileName = null;
    target.mTvTime = null;
    target.mCbSelect = null;
  }
}
