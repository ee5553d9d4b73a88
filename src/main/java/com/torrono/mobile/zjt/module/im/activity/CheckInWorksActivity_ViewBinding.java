/*
 * Binds CheckInWorksActivity's title bar, date strip, one content card and an empty-state layout
 * to their views in the layout. The card holds an avatar, title, submit time, description, a
 * delete label, and separate wrappers for pictures, video, audio with a play button and progress,
 * and a file with name, size and a download button. The delete label, audio play button, the two
 * calendar arrows and the download button all route through DebouncingOnClickListener to one
 * onClick on the activity, which must tell them apart by view id. unbind nulls every bound field
 * and detaches the five listeners.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.LtTitleBar;

/**
 * view1 to view5 hold the five clickable views so that unbind can clear their listeners, including
 * the calendar and download buttons that have no activity field.
 */
public class CheckInWorksActivity_ViewBinding implements Unbinder {
  private CheckInWorksActivity target;

  private View view1;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  public CheckInWorksActivity_ViewBinding(CheckInWorksActivity target) {
    // The decor view is the lookup root, so this constructor must run after the activity's content
    // view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public CheckInWorksActivity_ViewBinding(final CheckInWorksActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is missing from the layout or the view has a different
    // class, so a renamed or retyped view fails at bind time rather than later.
    target.mTvCalendar = Utils.findRequiredViewAsType(source, R.id.tv_calendar, "field 'mTvCalendar'", TextView.class);
    target.mRvCalendar = Utils.findRequiredViewAsType(source, R.id.rv_calendar, "field 'mRvCalendar'", RecyclerView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubmitTime = Utils.findRequiredViewAsType(source, R.id.tv_submit_time, "field 'mTvSubmitTime'", TextView.class);
    target.mTvContentDescr = Utils.findRequiredViewAsType(source, R.id.tv_content_descr, "field 'mTvContentDescr'", TextView.class);
    // The delete view is looked up once, then cast for the field and reused as the click source;
    // castView throws if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_del, "field 'mTvDel' and method 'onClick'");
    target.mTvDel = Utils.castView(view, R.id.tv_del, "field 'mTvDel'", TextView.class);
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCheckInContent = Utils.findRequiredViewAsType(source, R.id.cl_check_in_content, "field 'mCheckInContent'", ConstraintLayout.class);
    target.mClEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mClEmpty'", ConstraintLayout.class);
    target.mClPicWrapper = Utils.findRequiredViewAsType(source, R.id.cl_pic_wrapper, "field 'mClPicWrapper'", ConstraintLayout.class);
    target.mRvPics = Utils.findRequiredViewAsType(source, R.id.rv_pics, "field 'mRvPics'", RecyclerView.class);
    target.mClVideoWrapper = Utils.findRequiredViewAsType(source, R.id.cl_video_wrapper, "field 'mClVideoWrapper'", ConstraintLayout.class);
    target.mVideo = Utils.findRequiredViewAsType(source, R.id.video, "field 'mVideo'", VideoView.class);
    target.mClAudioWrapper = Utils.findRequiredViewAsType(source, R.id.cl_audio_wrapper, "field 'mClAudioWrapper'", ConstraintLayout.class);
    target.mTvAudioDuration = Utils.findRequiredViewAsType(source, R.id.tv_audio_duration, "field 'mTvAudioDuration'", TextView.class);
    // The audio play control is handled the same way, as both a field and a click source, and must
    // be a Button for the cast to succeed.
    view = Utils.findRequiredView(source, R.id.btn_audio_play, "field 'mBtnAudioPlay' and method 'onClick'");
    target.mBtnAudioPlay = Utils.castView(view, R.id.btn_audio_play, "field 'mBtnAudioPlay'", Button.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_audio_progress, "field 'mTvProgress'", TextView.class);
    target.mClFileWrapper = Utils.findRequiredViewAsType(source, R.id.cl_file_wrapper, "field 'mClFileWrapper'", ConstraintLayout.class);
    target.mTvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mTvFileName'", TextView.class);
    target.mTvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mTvFileSize'", TextView.class);
    target.mLtTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mLtTitleBar'", LtTitleBar.class);
    // The calendar arrows and the download button are bound for clicks only, with no activity
    // field, so the activity sees them just as the view passed to onClick.
    view = Utils.findRequiredView(source, R.id.btn_calendar_left, "method 'onClick'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_calendar_right, "method 'onClick'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_file_download, "method 'onClick'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CheckInWorksActivity target = this.target;
    // Clearing target before the fields are nulled means a second unbind throws instead of working
    // on a half-cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCalendar = null;
    target.mRvCalendar = null;
    target.mIvAvatar = null;
    target.mTvTitle = null;
    target.mTvSubmitTime = null;
    target.mTvContentDescr = null;
    target.mTvDel = null;
    target.mCheckInContent = null;
    target.mClEmpty = null;
    target.mClPicWrapper = null;
    target.mRvPics = null;
    target.mClVideoWrapper = null;
    target.mVideo = null;
    target.mClAudioWrapper = null;
    target.mTvAudioDuration = null;
    target.mBtnAudioPlay = null;
    target.mTvProgress = null;
    target.mClFileWrapper = null;
    target.mTvFileName = null;
    target.mTvFileSize = null;
    target.mLtTitleBar = null;

    // Listeners are detached before the references are dropped, so the debouncing listeners no
    // longer hold the activity once unbinding is done.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
  }
}
