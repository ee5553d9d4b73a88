/*
 * Connects the question-analysis screen's views to fields on QuestionAnalysisActivity and sends
 * taps on four views to that activity's single onClick method. The constructor finds each required
 * view by id under a root view. It casts the view when the activity keeps a typed field for it,
 * and it attaches a debouncing click listener to each clickable one. unbind reverses this: it
 * clears the activity's view fields, detaches every listener and drops the target. It may run only
 * once, because a second call throws.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class QuestionAnalysisActivity_ViewBinding implements Unbinder {
  private QuestionAnalysisActivity target;

  /**
   * Each tappable view is kept here so unbind can detach its listener; ll_class_edit and
   * tv_class_subject have no field on the activity, so these are their only references.
   */
  private View mBtnSimilarView;

  private View mBtnAiView;

  private View mLlClassEditView;

  private View mTvClassSubjectView;

  /**
   * With no root given, the window's decor view is the root, so ids are looked up across the whole
   * window.
   */
  public QuestionAnalysisActivity_ViewBinding(QuestionAnalysisActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuestionAnalysisActivity_ViewBinding(final QuestionAnalysisActivity target, View source) {
    this.target = target;

    target.mIvShoot = Utils.findRequiredViewAsType(source, R.id.iv_shoot_image, "field 'mIvShoot'", ImageView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_question_content, "field 'mTvContent'", TextView.class);
    target.mTvSubjectGradeSemester = Utils.findRequiredViewAsType(source, R.id.tv_class_subject_content, "field 'mTvSubjectGradeSemester'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_analyze, "field 'mViewPager'", ViewPager2.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_similar, "field 'mBtnSimilar' and method 'onClick'");
    target.mBtnSimilar = Utils.castView(view, R.id.btn_similar, "field 'mBtnSimilar'", Button.class);
    mBtnSimilarView = view;
    // All four listeners call the same target.onClick, so the activity must tell the buttons apart
    // by view id; the debouncing listener drops a tap that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ai, "field 'mBtnAi' and method 'onClick'");
    target.mBtnAi = Utils.castView(view, R.id.btn_ai, "field 'mBtnAi'", Button.class);
    mBtnAiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPracticeRecyclers = Utils.findRequiredViewAsType(source, R.id.practice_recycler, "field 'mPracticeRecyclers'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_class_edit, "method 'onClick'");
    mLlClassEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_class_subject, "method 'onClick'");
    mTvClassSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QuestionAnalysisActivity target = this.target;
    // Clearing the target first makes a repeated unbind fail loudly instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvShoot = null;
    target.mTvContent = null;
    target.mTvSubjectGradeSemester = null;
    target.mViewPager = null;
    target.mBtnSimilar = null;
    target.mBtnAi = null;
    target.mPracticeRecyclers = null;

    // The anonymous listeners hold the activity, so detaching them lets the views stop referring
    // to it.
    mBtnSimilarView.setOnClickListener(null);
    mBtnSimilarView = null;
    mBtnAiView.setOnClickListener(null);
    mBtnAiView = null;
    mLlClassEditView.setOnClickListener(null);
    mLlClassEditView = null;
    mTvClassSubjectView.setOnClickListener(null);
    mTvClassSubjectView = null;
  }
}
