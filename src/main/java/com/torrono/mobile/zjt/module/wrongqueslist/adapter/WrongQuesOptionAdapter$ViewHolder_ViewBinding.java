/*
 * Binds the option TextView of an option row to its ViewHolder field and clears it on unbind. The
 * lookup is required, so a layout without tv_option fails when the holder is created.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WrongQuesOptionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WrongQuesOptionAdapter.ViewHolder target;

  @UiThread
  public WrongQuesOptionAdapter$ViewHolder_ViewBinding(WrongQuesOptionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvOption = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tvOption'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    WrongQuesOptionAdapter.ViewHolder target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOption = null;
  }
}
