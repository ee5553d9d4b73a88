/*
 * Connects a WrongQuesDetailFragment to the views in its layout and routes seven clickable views
 * to the fragment's single onClick method; unbind later undoes all of it. The constructor finds
 * each view by resource id inside the given root view. Each lookup is a required one, so a missing
 * id or a view of the wrong type fails at once, and the quoted field text in the call names the
 * view in the error. The seven views that get listeners are also kept in this object's own fields,
 * because three of them have no field on the fragment and unbind still has to detach their
 * listeners.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.frament;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WrongQuesDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets this to null, and that is how a second unbind call is
   * detected.
   */
  private WrongQuesDetailFragment target;

  /**
   * Each view that receives a click listener is kept here so unbind can remove the listener; where
   * the fragment also has a field for the view, both refer to the same object.
   */
  private View tvLearnView;

  private View btnAnswerView;

  private View btnAnalysisView;

  private View clQuestionMaskView;

  private View tvEditView;

  private View ivMaskIconView;

  private View ivMaskTextView;

  public WrongQuesDetailFragment_ViewBinding(final WrongQuesDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTitleHint = Utils.findRequiredViewAsType(source, R.id.tv_title_hint, "field 'mTvTitleHint'", TextView.class);
    // A view with both a field and a click handler is looked up once without a type, then cast for
    // the field, and that same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_learn, "field 'mTvLearn' and method 'onClick'");
    target.mTvLearn = Utils.castView(view, R.id.tv_learn, "field 'mTvLearn'", TextView.class);
    tvLearnView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks; every listener passes the
    // tapped view along, so onClick can tell the seven sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvQues = Utils.findRequiredViewAsType(source, R.id.iv_ques, "field 'mIvQues'", ImageView.class);
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'", TextView.class);
    target.mClClassify = Utils.findRequiredViewAsType(source, R.id.cl_classify, "field 'mClClassify'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_answer, "field 'mBtnAnswer' and method 'onClick'");
    target.mBtnAnswer = Utils.castView(view, R.id.btn_answer, "field 'mBtnAnswer'", Button.class);
    btnAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_analysis, "field 'mBtnAnalysis' and method 'onClick'");
    target.mBtnAnalysis = Utils.castView(view, R.id.btn_analysis, "field 'mBtnAnalysis'", Button.class);
    btnAnalysisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mClQuestionAnswer = Utils.findRequiredViewAsType(source, R.id.cl_question_answer, "field 'mClQuestionAnswer'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.cl_question_mask, "field 'mClQuestionMask' and method 'onClick'");
    target.mClQuestionMask = Utils.castView(view, R.id.cl_question_mask, "field 'mClQuestionMask'", ConstraintLayout.class);
    clQuestionMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_answer, "field 'mViewPager'", ViewPager2.class);
    target.mPracticeRecyclers = Utils.findRequiredViewAsType(source, R.id.practice_recycler, "field 'mPracticeRecyclers'", RecyclerView.class);
    target.mClAnswerWrapper = Utils.findRequiredViewAsType(source, R.id.cl_answer_wrapper, "field 'mClAnswerWrapper'", ConstraintLayout.class);
    target.mWvQuestion = Utils.findRequiredViewAsType(source, R.id.wv_question, "field 'mWvQuestion'", WebView.class);
    target.mLlAnswerWrapper = Utils.findRequiredViewAsType(source, R.id.ll_answer_wrapper, "field 'mLlAnswerWrapper'", LinearLayout.class);
    // The edit view and the two mask views have no field on the fragment; they are looked up only
    // to attach a click listener, so only this object keeps a reference to them.
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onClick'");
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mask_icon, "method 'onClick'");
    ivMaskIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mask_text, "method 'onClick'");
    ivMaskTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WrongQuesDetailFragment target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment fields drops the fragment's references into the view tree once the
    // bindings are released.
    target.mTvTitleHint = null;
    target.mTvLearn = null;
    target.mIvQues = null;
    target.mTvInfo = null;
    target.mClClassify = null;
    target.mBtnAnswer = null;
    target.mBtnAnalysis = null;
    target.mClQuestionAnswer = null;
    target.mClQuestionMask = null;
    target.mViewPager = null;
    target.mPracticeRecyclers = null;
    target.mClAnswerWrapper = null;
    target.mWvQuestion = null;
    target.mLlAnswerWrapper = null;

    // Each anonymous listener captured target, so removing the listeners also removes every path
    // from these views back to the fragment.
    tvLearnView.setOnClickListener(null);
    tvLearnView = null;
    btnAnswerView.setOnClickListener(null);
    btnAnswerView = null;
    btnAnalysisView.setOnClickListener(null);
    btnAnalysisView = null;
    clQuestionMaskView.setOnClickListener(null);
    clQuestionMaskView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    ivMaskIconView.setOnClickListener(null);
    ivMaskIconView = null;
    ivMaskTextView.setOnClickListener(null);
    ivMaskTextView = null;
  }
}
