/*
 * Binds SwitchStudentActivity's mRvStudent to the R.id.rv_student view and releases it again in
 * unbind. The one-argument constructor searches the window's decor view.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class SwitchStudentActivity_ViewBinding implements Unbinder {
  private SwitchStudentActivity target;

  @UiThread
  public SwitchStudentActivity_ViewBinding(SwitchStudentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchStudentActivity_ViewBinding(SwitchStudentActivity target, View source) {
    this.target = target;

    // Throws if the layout has no rv_student view of RecyclerView type; the string names the field
    // in that error.
    target.mRvStudent = Utils.findRequiredViewAsType(source, R.id.rv_student, "field 'mRvStudent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchStudentActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvStudent = null;
  }
}
