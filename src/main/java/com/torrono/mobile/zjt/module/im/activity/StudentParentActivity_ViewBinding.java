/*
 * Binds the four view fields of StudentParentActivity by view id, with ButterKnife. The
 * constructors look up each view and assign it to the activity. unbind sets those fields and the
 * held target back to null.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.IMAvatarView;

public class StudentParentActivity_ViewBinding implements Unbinder {
  private StudentParentActivity target;

  public StudentParentActivity_ViewBinding(StudentParentActivity target) {
    // Uses the window's decor view as the lookup root, so every view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public StudentParentActivity_ViewBinding(StudentParentActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout mismatch fails at bind time.
    target.mVAvatar = Utils.findRequiredViewAsType(source, R.id.v_avatar, "field 'mVAvatar'", IMAvatarView.class);
    target.mTvStudentName = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'mTvStudentName'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_parent_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mVDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'mVDivider'");
  }

  @Override
  public void unbind() {
    StudentParentActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVAvatar = null;
    target.mTvStudentName = null;
    target.mRecyclerView = null;
    target.mVDivider = null;
  }
}
