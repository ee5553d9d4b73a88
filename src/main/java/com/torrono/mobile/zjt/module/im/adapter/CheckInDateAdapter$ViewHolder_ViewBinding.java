/*
 * Binds the two views of a CheckInDateAdapter.ViewHolder. The constructor looks up btn_date and
 * tv_month in the item view and stores them in the holder's fields, and ButterKnife fails if
 * either view is missing or has the wrong type. unbind clears both fields and may run only once.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class CheckInDateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CheckInDateAdapter.ViewHolder target;

  @UiThread
  public CheckInDateAdapter$ViewHolder_ViewBinding(CheckInDateAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.btn_date, "field 'date'", Button.class);
    target.month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'month'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckInDateAdapter.ViewHolder target = this.target;
    // A second unbind finds target already nulled and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.month = null;
  }
}
