/*
 * Butter Knife-style binder that fills the view fields of WrongPaperDetailAdapter.ViewHolder from
 * an inflated item view and clears them again. The constructor looks up each id under source and
 * fails with an exception naming the field if a required view is missing. unbind nulls every field
 * and may be called only once.
 */
package com.torrono.mobile.zjt.module.mypaper.adapter;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WrongPaperDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WrongPaperDetailAdapter.ViewHolder target;

  /**
   * The quoted field names appear only in the error raised when a view is missing or has the wrong
   * type.
   */
  public WrongPaperDetailAdapter$ViewHolder_ViewBinding(WrongPaperDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvLearn = Utils.findRequiredViewAsType(source, R.id.tv_learn, "field 'tvLearn'", TextView.class);
    target.ivQues = Utils.findRequiredViewAsType(source, R.id.iv_ques, "field 'ivQues'", ImageView.class);
    target.tvAlreadyDelete = Utils.findRequiredViewAsType(source, R.id.tv_already_delete, "field 'tvAlreadyDelete'", TextView.class);
    target.wvQuestion = Utils.findRequiredViewAsType(source, R.id.wv_question, "field 'wvQuestion'", WebView.class);
    target.clQuestionWrapper = Utils.findRequiredViewAsType(source, R.id.cl_question_wrapper, "field 'clQuestionWrapper'", ConstraintLayout.class);
    target.clickOverlay = Utils.findRequiredView(source, R.id.clickOverlay, "field 'clickOverlay'");
  }

  @Override
  public void unbind() {
    WrongPaperDetailAdapter.ViewHolder target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNum = null;
    target.tvLearn = null;
    target.ivQues = null;
    target.tvAlreadyDelete = null;
    target.wvQuestion = null;
    target.clQuestionWrapper = null;
    target.clickOverlay = null;
  }
}
