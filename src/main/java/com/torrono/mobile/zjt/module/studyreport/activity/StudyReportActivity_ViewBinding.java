/*
 * Butter Knife binding for StudyReportActivity: it finds the header views, the three tab buttons,
 * the radio group and the pager by id and writes them into the activity's fields, and unbind
 * clears them.
 */
package com.torrono.mobile.zjt.module.studyreport.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.IMAvatarView;

/**
 * Description: 学习报表
 */
public class StudyReportActivity_ViewBinding implements Unbinder {
  private StudyReportActivity target;

  public StudyReportActivity_ViewBinding(StudyReportActivity target) {
    // Binds against the window's decor view, so the activity's content must already be set or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public StudyReportActivity_ViewBinding(StudyReportActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given type, and names the
    // field in the message.
    target.mVAvatar = Utils.findRequiredViewAsType(source, R.id.v_avatar, "field 'mVAvatar'", IMAvatarView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTvUserId'", TextView.class);
    target.mRbDay = Utils.findRequiredViewAsType(source, R.id.rb_day, "field 'mRbDay'", RadioButton.class);
    target.mRbWeek = Utils.findRequiredViewAsType(source, R.id.rb_week, "field 'mRbWeek'", RadioButton.class);
    target.mRbMonth = Utils.findRequiredViewAsType(source, R.id.rb_month, "field 'mRbMonth'", RadioButton.class);
    target.mRgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'mRgTab'", RadioGroup.class);
    target.mViewPager2 = Utils.findRequiredViewAsType(source, R.id.viewPager2, "field 'mViewPager2'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    StudyReportActivity target = this.target;
    // target is nulled on the first unbind, so calling it twice throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVAvatar = null;
    target.mTvUserName = null;
    target.mTvUserId = null;
    target.mRbDay = null;
    target.mRbWeek = null;
    target.mRbMonth = null;
    target.mRgTab = null;
    target.mViewPager2 = null;
  }
}
