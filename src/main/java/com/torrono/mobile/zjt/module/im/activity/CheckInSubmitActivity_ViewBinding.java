/*
 * Wires CheckInSubmitActivity's fields to views in its layout and sends clicks on eight buttons to
 * the activity's single onClick. The constructor looks each view up by id under the source view
 * and throws if a required view is missing or has the wrong type. It keeps a separate reference to
 * each clickable view so unbind can detach the listeners. unbind clears the activity's fields and
 * listeners and may run only once.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class CheckInSubmitActivity_ViewBinding implements Unbinder {
  private CheckInSubmitActivity target;

  /**
   * These View fields hold the clickable views. Four of them (file, video and picture upload, and
   * cancel) have no field on the activity, and unbind needs a reference to each one to remove its
   * listener.
   */
  private View btnAudioRecordView;

  private View btnAudioPlayView;

  private View btnAudioRerecordView;

  private View btnSubmitView;

  private View btnFileUploadView;

  private View btnVideoUploadView;

  private View btnPicUploadView;

  private View btnCancelView;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's layout can be
   * found.
   */
  public CheckInSubmitActivity_ViewBinding(CheckInSubmitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckInSubmitActivity_ViewBinding(final CheckInSubmitActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the given class. The quoted text
    // names the field in that error.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvPublish = Utils.findRequiredViewAsType(source, R.id.tv_publish, "field 'mTvPublish'", TextView.class);
    target.mRvStudents = Utils.findRequiredViewAsType(source, R.id.rv_students, "field 'mRvStudents'", RecyclerView.class);
    target.mClFile = Utils.findRequiredViewAsType(source, R.id.cl_file_upload, "field 'mClFile'", ConstraintLayout.class);
    target.mClAudio = Utils.findRequiredViewAsType(source, R.id.cl_audio_upload, "field 'mClAudio'", ConstraintLayout.class);
    target.mTvAudioDuration = Utils.findRequiredViewAsType(source, R.id.tv_audio_duration, "field 'mTvAudioDuration'", TextView.class);
    View view;
    // A clickable field is found first as a plain View and then cast with a type check. The
    // description names both the field and onClick, so an error shows what needed the view.
    view = Utils.findRequiredView(source, R.id.btn_audio_record, "field 'mBtnAudioRecord' and method 'onClick'");
    target.mBtnAudioRecord = Utils.castView(view, R.id.btn_audio_record, "field 'mBtnAudioRecord'", Button.class);
    btnAudioRecordView = view;
    // DebouncingOnClickListener ignores further clicks that arrive before it re-enables, so a
    // rapid double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every button calls the same onClick with the clicked view, so the activity must tell the
        // buttons apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio_play, "field 'mBtnAudioPlay' and method 'onClick'");
    target.mBtnAudioPlay = Utils.castView(view, R.id.btn_audio_play, "field 'mBtnAudioPlay'", Button.class);
    btnAudioPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio_rerecord, "field 'mBtnAudioRerecord' and method 'onClick'");
    target.mBtnAudioRerecord = Utils.castView(view, R.id.btn_audio_rerecord, "field 'mBtnAudioRerecord'", Button.class);
    btnAudioRerecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mClVideo = Utils.findRequiredViewAsType(source, R.id.cl_video_upload, "field 'mClVideo'", ConstraintLayout.class);
    target.mClPic = Utils.findRequiredViewAsType(source, R.id.cl_pic_upload, "field 'mClPic'", ConstraintLayout.class);
    target.mRvFiles = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'mRvFiles'", RecyclerView.class);
    target.mEdtExtras = Utils.findRequiredViewAsType(source, R.id.edt_extras_descr, "field 'mEdtExtras'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This button has no field on the activity. It is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.btn_file_upload, "method 'onClick'");
    btnFileUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_video_upload, "method 'onClick'");
    btnVideoUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pic_upload, "method 'onClick'");
    btnPicUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CheckInSubmitActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast, even though the remaining steps
    // still run on the local copy.
    this.target = null;

    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvPublish = null;
    target.mRvStudents = null;
    target.mClFile = null;
    target.mClAudio = null;
    target.mTvAudioDuration = null;
    target.mBtnAudioRecord = null;
    target.mBtnAudioPlay = null;
    target.mBtnAudioRerecord = null;
    target.mClVideo = null;
    target.mClPic = null;
    target.mRvFiles = null;
    target.mEdtExtras = null;
    target.mBtnSubmit = null;

    // Removing each listener drops the anonymous listener's reference to the activity, so the
    // views no longer keep it alive.
    btnAudioRecordView.setOnClickListener(null);
    btnAudioRecordView = null;
    btnAudioPlayView.setOnClickListener(null);
    btnAudioPlayView = null;
    btnAudioRerecordView.setOnClickListener(null);
    btnAudioRerecordView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    btnFileUploadView.setOnClickListener(null);
    btnFileUploadView = null;
    btnVideoUploadView.setOnClickListener(null);
    btnVideoUploadView = null;
    btnPicUploadView.setOnClickListener(null);
    btnPicUploadView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
