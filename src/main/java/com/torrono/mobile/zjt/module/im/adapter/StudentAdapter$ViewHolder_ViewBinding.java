/*
 * Binds the rb_student RadioButton of a StudentAdapter.ViewHolder when the holder is created and
 * clears that field on unbind.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class StudentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StudentAdapter.ViewHolder target;

  public StudentAdapter$ViewHolder_ViewBinding(StudentAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the layout has no rb_student view or it is not a RadioButton.
    target.student = Utils.findRequiredViewAsType(source, R.id.rb_student, "field 'student'", RadioButton.class);
  }

  @Override
  public void unbind() {
    StudentAdapter.ViewHolder target = this.target;
    // target is set to null first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.student = null;
  }
}
