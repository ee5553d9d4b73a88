/*
 * Fills the checkbox, name and member-count views of a group row holder by id, and clears them
 * again on unbind. A second unbind throws IllegalStateException because the target is already
 * gone.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class GroupsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupsAdapter.ViewHolder target;

  @UiThread
  public GroupsAdapter$ViewHolder_ViewBinding(GroupsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws when the id is missing or the view is not a CheckBox; the field name is used in that
    // error message.
    target.groupCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_group, "field 'groupCheckBox'", CheckBox.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'groupName'", TextView.class);
    target.studentCount = Utils.findRequiredViewAsType(source, R.id.tv_student_count, "field 'studentCount'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that a repeated call fails on the check above instead of clearing fields
    // twice.
    this.target = null;

    target.groupCheckBox = null;
    target.groupName = null;
    target.studentCount = null;
  }
}
