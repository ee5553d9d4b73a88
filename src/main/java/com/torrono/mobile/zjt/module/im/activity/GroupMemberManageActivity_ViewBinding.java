/*
 * Connects GroupMemberManageActivity's seven annotated view fields and its two click targets.
 * tv_parent_count is both a field and a click target, while ib_qrcode is only a click target and
 * has no field. Each click listener is a DebouncingOnClickListener that forwards the clicked view
 * to onBindClick. The two clickable views are kept in fields so that unbind can remove their
 * listeners after setting the activity's fields to null. As with the other binding, a second
 * unbind throws.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class GroupMemberManageActivity_ViewBinding implements Unbinder {
  private GroupMemberManageActivity target;

  /**
   * Kept only so that unbind can detach the click listener from this view.
   */
  private View tvParentCountView;

  private View ibQrcodeView;

  public GroupMemberManageActivity_ViewBinding(GroupMemberManageActivity target) {
    // The decor view serves as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public GroupMemberManageActivity_ViewBinding(final GroupMemberManageActivity target,
      View source) {
    this.target = target;

    View view;
    target.mIvGroupChat = Utils.findRequiredViewAsType(source, R.id.iv_group_chat, "field 'mIvGroupChat'", ImageView.class);
    target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mTvGroupName'", TextView.class);
    target.mTvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'mTvSchool'", TextView.class);
    target.mTvTeacherCount = Utils.findRequiredViewAsType(source, R.id.tv_teacher_count, "field 'mTvTeacherCount'", TextView.class);
    target.mRvTeacher = Utils.findRequiredViewAsType(source, R.id.rv_teacher, "field 'mRvTeacher'", RecyclerView.class);
    // Looked up once as a plain View, so the same object can be cast into the field and also given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.tv_parent_count, "field 'mTvParentCount' and method 'onBindClick'");
    target.mTvParentCount = Utils.castView(view, R.id.tv_parent_count, "field 'mTvParentCount'", TextView.class);
    tvParentCountView = view;
    // Butterknife's debouncing listener drops rapid repeat clicks before they reach onBindClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.mRvParent = Utils.findRequiredViewAsType(source, R.id.rv_parent, "field 'mRvParent'", RecyclerView.class);
    // Only a click target; no activity field holds this view.
    view = Utils.findRequiredView(source, R.id.ib_qrcode, "method 'onBindClick'");
    ibQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupMemberManageActivity target = this.target;
    // Guards against a second unbind call after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvGroupChat = null;
    target.mTvGroupName = null;
    target.mTvSchool = null;
    target.mTvTeacherCount = null;
    target.mRvTeacher = null;
    target.mTvParentCount = null;
    target.mRvParent = null;

    // Removing the listeners drops their references to the target activity before the view
    // references themselves are cleared.
    tvParentCountView.setOnClickListener(null);
    tvParentCountView = null;
    ibQrcodeView.setOnClickListener(null);
    ibQrcodeView = null;
  }
}
