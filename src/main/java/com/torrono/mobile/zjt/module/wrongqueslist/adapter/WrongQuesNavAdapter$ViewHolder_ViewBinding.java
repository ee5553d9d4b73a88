/*
 * Binds the subject TextView of a navigation row to its ViewHolder field and clears it on unbind.
 * The lookup is required, so a layout without tv_subject fails when the holder is created.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WrongQuesNavAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WrongQuesNavAdapter.ViewHolder target;

  @UiThread
  public WrongQuesNavAdapter$ViewHolder_ViewBinding(WrongQuesNavAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    WrongQuesNavAdapter.ViewHolder target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubject = null;
  }
}
