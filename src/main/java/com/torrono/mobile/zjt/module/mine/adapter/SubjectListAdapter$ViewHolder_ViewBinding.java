/*
 * Attaches the tv_subject TextView in a SubjectListAdapter row to its holder's subject field and
 * clears it again in unbind. Binding fails when that view is missing, and a second unbind throws
 * because the first clears the target reference.
 */
package com.torrono.mobile.zjt.module.mine.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class SubjectListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubjectListAdapter.ViewHolder target;

  @UiThread
  public SubjectListAdapter$ViewHolder_ViewBinding(SubjectListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.subject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'subject'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subject = null;
  }
}
