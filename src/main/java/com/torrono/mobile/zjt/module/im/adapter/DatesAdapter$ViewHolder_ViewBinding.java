/*
 * Finds the date CheckBox of a DatesAdapter row by id and stores it in the holder, then clears it
 * on unbind. A second unbind throws IllegalStateException because the target is already null.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class DatesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DatesAdapter.ViewHolder target;

  @UiThread
  public DatesAdapter$ViewHolder_ViewBinding(DatesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails if cb_date is missing from the row layout or is not a CheckBox.
    target.date = Utils.findRequiredViewAsType(source, R.id.cb_date, "field 'date'", CheckBox.class);
  }

  @Override
  public void unbind() {
    DatesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
  }
}
