/*
 * Looks up each view of a check-in work row by its resource id and stores it in the matching field
 * of a CheckInWorksAdapter.ViewHolder, then sets those fields back to null on unbind. The
 * constructor fills every field in one pass. unbind may run only once after that: a second call
 * finds the target already cleared and throws IllegalStateException.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class CheckInWorksAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind. A null value here means the bindings were already
   * cleared.
   */
  private CheckInWorksAdapter.ViewHolder target;

  @UiThread
  public CheckInWorksAdapter$ViewHolder_ViewBinding(CheckInWorksAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with an exception when the id is missing from source or
    // the view is not of the given class. The row layout must therefore contain all seventeen ids
    // below, each with a matching view type. The quoted field name appears in that error message.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatar'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.submitTime = Utils.findRequiredViewAsType(source, R.id.tv_submit_time, "field 'submitTime'", TextView.class);
    target.contentDescr = Utils.findRequiredViewAsType(source, R.id.tv_content_descr, "field 'contentDescr'", TextView.class);
    target.del = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'del'", TextView.class);
    // These four wrapper layouts are the media sections that the adapter shows or hides by
    // check-in type.
    target.picWrapper = Utils.findRequiredViewAsType(source, R.id.cl_pic_wrapper, "field 'picWrapper'", ConstraintLayout.class);
    target.rvPics = Utils.findRequiredViewAsType(source, R.id.rv_pics, "field 'rvPics'", RecyclerView.class);
    target.videoWrapper = Utils.findRequiredViewAsType(source, R.id.cl_video_wrapper, "field 'videoWrapper'", ConstraintLayout.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", VideoView.class);
    target.audioWrapper = Utils.findRequiredViewAsType(source, R.id.cl_audio_wrapper, "field 'audioWrapper'", ConstraintLayout.class);
    target.audioDuration = Utils.findRequiredViewAsType(source, R.id.tv_audio_duration, "field 'audioDuration'", TextView.class);
    target.audioPlay = Utils.findRequiredViewAsType(source, R.id.btn_audio_play, "field 'audioPlay'", Button.class);
    target.audioProgress = Utils.findRequiredViewAsType(source, R.id.tv_audio_progress, "field 'audioProgress'", TextView.class);
    target.fileWrapper = Utils.findRequiredViewAsType(source, R.id.cl_file_wrapper, "field 'fileWrapper'", ConstraintLayout.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.btn_file_download, "field 'download'", Button.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'fileName'", TextView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'fileSize'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckInWorksAdapter.ViewHolder target = this.target;
    // The field is read into a local, checked and cleared before the holder is touched, so a
    // repeated call fails at once instead of nulling the holder's fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the row's views be freed even if the holder object itself
    // is kept longer.
    target.avatar = null;
    target.title = null;
    target.submitTime = null;
    target.contentDescr = null;
    target.del = null;
    target.picWrapper = null;
    target.rvPics = null;
    target.videoWrapper = null;
    target.video = null;
    target.audioWrapper = null;
    target.audioDuration = null;
    target.audioPlay = null;
    target.audioProgress = null;
    target.fileWrapper = null;
    target.download = null;
    target.fileName = null;
    target.fileSize = null;
  }
}
