/*
 * Binds a QuestionSimilarFragment to its views without any wrapper layout. Required views are
 * looked up and cast into the fragment's fields, and taps on the explanation and answer images
 * reach onBindClick through debouncing listeners. unbind clears those fields and listeners, and it
 * throws if called twice.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.frament;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class QuestionSimilarFragment_ViewBinding implements Unbinder {
  private QuestionSimilarFragment target;

  /**
   * Held so unbind can detach the listener from the explanation image; view7f080166 does the same
   * for the answer image.
   */
  private View view7f0801aa;

  private View view7f080166;

  public QuestionSimilarFragment_ViewBinding(
      final QuestionSimilarFragment target, View source) {
    this.target = target;

    target.mWvSimilar =
        Utils.findRequiredViewAsType(source, R.id.wv_similar_question, "field 'mWvSimilar'", WebView.class);
    // One local serves both clickable images, because each needs the plain View for its listener
    // and the cast ImageView for its field.
    View view = Utils.findRequiredView(source, R.id.iv_explanation, "field 'mIvExplanation' and method 'onBindClick'");
    target.mIvExplanation =
        Utils.castView(view, R.id.iv_explanation, "field 'mIvExplanation'", ImageView.class);
    view7f0801aa = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onBindClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.iv_answer, "field 'mIvAnswer' and method 'onBindClick'");
    target.mIvAnswer = Utils.castView(view, R.id.iv_answer, "field 'mIvAnswer'", ImageView.class);
    view7f080166 = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onBindClick(v);
          }
        });
    target.mTvExplanationLoading =
        Utils.findRequiredViewAsType(
            source, R.id.tv_explanation_loading, "field 'mTvExplanationLoading'", TextView.class);
    target.mTvAnswerLoading =
        Utils.findRequiredViewAsType(source, R.id.tv_answer_loading, "field 'mTvAnswerLoading'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionSimilarFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mWvSimilar = null;
    target.mIvExplanation = null;
    target.mIvAnswer = null;
    target.mTvExplanationLoading = null;
    target.mTvAnswerLoading = null;

    // Detaching the listeners stops the images from keeping the fragment reachable after unbind.
    view7f0801aa.setOnClickListener(null);
    view7f0801aa = null;
    view7f080166.setOnClickListener(null);
    view7f080166 = null;
  }
}
