/*
 * Binds and releases the one tag-number text view of a HomeworkTagNumberAdapter row. The
 * constructor finds the view in the row and stores it on the holder, and unbind clears it again,
 * only once per binding.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class HomeworkTagNumberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeworkTagNumberAdapter.ViewHolder target;

  @UiThread
  public HomeworkTagNumberAdapter$ViewHolder_ViewBinding(HomeworkTagNumberAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The view with id tv_tag_number must exist in the row layout and be a TextView; the quoted
    // text names the field in the failure message.
    target.tagNumber = Utils.findRequiredViewAsType(source, R.id.tv_tag_number, "field 'tagNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeworkTagNumberAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the field, so a second unbind call hits the check above and
    // throws.
    this.target = null;

    target.tagNumber = null;
  }
}
