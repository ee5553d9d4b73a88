/*
 * Wires a QuestionSimilarFragmentBak to its layout. The constructor finds each required view in
 * source, casts it into the matching fragment field, and gives the explanation and answer images
 * debouncing click listeners that forward to onBindClick. unbind reverses this by clearing the
 * fields and listeners, and it may run only once per binding.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.frament;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class QuestionSimilarFragmentBak_ViewBinding implements Unbinder {
  private QuestionSimilarFragmentBak target;

  /**
   * Kept only so unbind can remove the click listeners from the explanation image and, in the next
   * field, the answer image.
   */
  private View view7f0801aa;
  private View view7f080166;

  public QuestionSimilarFragmentBak_ViewBinding(
      final QuestionSimilarFragmentBak target, View source) {
    this.target = target;
    View viewSource;
    target.mWvSimilar =
        Utils.findRequiredViewAsType(source, R.id.wv_similar_question, "field 'mWvSimilar'", WebView.class);
    // findRequiredView throws if the id is absent from source, so a layout without one of these
    // views fails here instead of leaving a null field.
    viewSource = Utils.findRequiredView(source, R.id.iv_explanation, "field 'mIvExplanation' and method 'onBindClick'");
    target.mIvExplanation =
        Utils.castView(viewSource, R.id.iv_explanation, "field 'mIvExplanation'", ImageView.class);
    view7f0801aa = viewSource;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // previous one, so a quick double tap opens a single preview.
    viewSource.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onBindClick(p0);
          }
        });
    viewSource = Utils.findRequiredView(source, R.id.iv_answer, "field 'mIvAnswer' and method 'onBindClick'");
    target.mIvAnswer = Utils.castView(viewSource, R.id.iv_answer, "field 'mIvAnswer'", ImageView.class);
    view7f080166 = viewSource;
    viewSource.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onBindClick(p0);
          }
        });
    target.mTvExplanationLoading =
        Utils.findRequiredViewAsType(
            source, R.id.tv_explanation_loading, "field 'mTvExplanationLoading'", TextView.class);
    target.mTvAnswerLoading =
        Utils.findRequiredViewAsType(source, R.id.tv_answer_loading, "field 'mTvAnswerLoading'", TextView.class);
    target.mClSimilarQuestionWrapper =
        Utils.findRequiredViewAsType(
            source, R.id.cl_similar_question_wrapper, "field 'mClSimilarQuestionWrapper'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    QuestionSimilarFragmentBak target = this.target;
    // The first call clears target, so a second unbind throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mWvSimilar = null;
    target.mIvExplanation = null;
    target.mIvAnswer = null;
    target.mTvExplanationLoading = null;
    target.mTvAnswerLoading = null;
    target.mClSimilarQuestionWrapper = null;

    // Removing the listeners drops the references to the fragment that the anonymous listener
    // classes hold through the views.
    view7f0801aa.setOnClickListener(null);
    view7f0801aa = null;

    view7f080166.setOnClickListener(null);
    view7f080166 = null;

  }
}
