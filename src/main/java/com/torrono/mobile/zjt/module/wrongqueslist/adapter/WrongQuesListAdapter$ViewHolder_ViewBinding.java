/*
 * Looks up each view of a wrong-question list row by its resource id and stores it in the matching
 * ViewHolder field, then clears those fields again on unbind. The constructor is marked to run on
 * the UI thread. Every lookup is required, so a layout missing one of these ids fails when the
 * holder is bound instead of leaving a field null.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.adapter;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WrongQuesListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WrongQuesListAdapter.ViewHolder target;

  @UiThread
  public WrongQuesListAdapter$ViewHolder_ViewBinding(WrongQuesListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The typed lookups also cast to the expected widget class, so an id that points at a
    // different widget type fails here.
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    target.tvLearn = Utils.findRequiredViewAsType(source, R.id.tv_learn, "field 'tvLearn'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivQues = Utils.findRequiredViewAsType(source, R.id.iv_ques, "field 'ivQues'", ImageView.class);
    target.wvQuestion = Utils.findRequiredViewAsType(source, R.id.wv_question, "field 'wvQuestion'", WebView.class);
    target.clQuestionWrapper = Utils.findRequiredViewAsType(source, R.id.cl_question_wrapper, "field 'clQuestionWrapper'", ConstraintLayout.class);
    // clickOverlay uses the untyped lookup because its holder field is a plain View.
    target.clickOverlay = Utils.findRequiredView(source, R.id.clickOverlay, "field 'clickOverlay'");
  }

  @CallSuper
  @Override
  public void unbind() {
    WrongQuesListAdapter.ViewHolder target = this.target;
    // Unbinding works only once; a second call throws because target was already set to null
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCheck = null;
    target.tvLearn = null;
    target.tvTime = null;
    target.ivQues = null;
    target.wvQuestion = null;
    target.clQuestionWrapper = null;
    target.clickOverlay = null;
  }
}
