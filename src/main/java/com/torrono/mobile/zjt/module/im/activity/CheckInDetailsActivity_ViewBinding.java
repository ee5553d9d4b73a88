/*
 * Connects CheckInDetailsActivity to its layout. The constructor looks up each view by id, casts
 * it and stores it in the activity's fields, and routes clicks on the mine, left and right buttons
 * to the activity's onClick. It keeps the three button views so that unbind can detach their
 * listeners. Once unbind has cleared every field, the binding cannot be used again.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class CheckInDetailsActivity_ViewBinding implements Unbinder {
  private CheckInDetailsActivity target;

  private View btnCheckInMineView;

  private View btnCalendarLeftView;

  private View btnCalendarRightView;

  /**
   * Binds against the window's decor view, so the activity's content view must be set before this
   * runs.
   */
  public CheckInDetailsActivity_ViewBinding(CheckInDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckInDetailsActivity_ViewBinding(final CheckInDetailsActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view is of another type, naming the
    // field in the message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvCreator = Utils.findRequiredViewAsType(source, R.id.tv_creator, "field 'mTvCreator'", TextView.class);
    target.mTvDeadline = Utils.findRequiredViewAsType(source, R.id.tv_deadline, "field 'mTvDeadline'", TextView.class);
    target.mTvJointNum = Utils.findRequiredViewAsType(source, R.id.tv_joint_num, "field 'mTvJointNum'", TextView.class);
    target.mTvFinishNum = Utils.findRequiredViewAsType(source, R.id.tv_finished_num, "field 'mTvFinishNum'", TextView.class);
    target.mTvUnfinishNum = Utils.findRequiredViewAsType(source, R.id.tv_unfinished_num, "field 'mTvUnfinishNum'", TextView.class);
    target.mPbFinishRate = Utils.findRequiredViewAsType(source, R.id.pb_finished_rate, "field 'mPbFinishRate'", ProgressBar.class);
    target.mTvFinishRate = Utils.findRequiredViewAsType(source, R.id.tv_finished_rate, "field 'mTvFinishRate'", TextView.class);
    target.mTvCalendar = Utils.findRequiredViewAsType(source, R.id.tv_calendar, "field 'mTvCalendar'", TextView.class);
    target.mRvCalendar = Utils.findRequiredViewAsType(source, R.id.rv_calendar, "field 'mRvCalendar'", RecyclerView.class);
    target.mRvStudents = Utils.findRequiredViewAsType(source, R.id.rv_check_in_students, "field 'mRvStudents'", RecyclerView.class);
    View view;
    // The mine button both fills mBtnMyWork and carries a click handler, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.btn_check_in_mine, "field 'mBtnMyWork' and method 'onClick'");
    target.mBtnMyWork = Utils.castView(view, R.id.btn_check_in_mine, "field 'mBtnMyWork'", Button.class);
    btnCheckInMineView = view;
    // Debouncing listeners drop a click that follows another in quick succession before passing it
    // to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_calendar_left, "method 'onClick'");
    btnCalendarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_calendar_right, "method 'onClick'");
    btnCalendarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CheckInDetailsActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvCreator = null;
    target.mTvDeadline = null;
    target.mTvJointNum = null;
    target.mTvFinishNum = null;
    target.mTvUnfinishNum = null;
    target.mPbFinishRate = null;
    target.mTvFinishRate = null;
    target.mTvCalendar = null;
    target.mRvCalendar = null;
    target.mRvStudents = null;
    target.mBtnMyWork = null;

    // Detaching the listeners stops the views from calling back into the released activity.
    btnCheckInMineView.setOnClickListener(null);
    btnCheckInMineView = null;
    btnCalendarLeftView.setOnClickListener(null);
    btnCalendarLeftView = null;
    btnCalendarRightView.setOnClickListener(null);
    btnCalendarRightView = null;
  }
}
