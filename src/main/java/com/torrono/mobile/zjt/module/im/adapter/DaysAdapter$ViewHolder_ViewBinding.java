/*
 * Finds the day CheckBox of a DaysAdapter row by id and stores it in the holder, then clears it on
 * unbind. A second unbind throws IllegalStateException because the target is already null.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class DaysAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DaysAdapter.ViewHolder target;

  @UiThread
  public DaysAdapter$ViewHolder_ViewBinding(DaysAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails if cb_day is missing from the row layout or is not a CheckBox.
    target.day = Utils.findRequiredViewAsType(source, R.id.cb_day, "field 'day'", CheckBox.class);
  }

  @Override
  public void unbind() {
    DaysAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.day = null;
  }
}
