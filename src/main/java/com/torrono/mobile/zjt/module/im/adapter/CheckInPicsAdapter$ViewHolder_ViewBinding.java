/*
 * Binds the single ImageView of a CheckInPicsAdapter.ViewHolder. The constructor requires an
 * iv_pic ImageView in the item view, and unbind clears it; a second unbind throws because target
 * is already null.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class CheckInPicsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CheckInPicsAdapter.ViewHolder target;

  @UiThread
  public CheckInPicsAdapter$ViewHolder_ViewBinding(CheckInPicsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'pic'", ImageView.class);
  }

  @Override
  public void unbind() {
    CheckInPicsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pic = null;
  }
}
