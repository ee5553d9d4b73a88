/*
 * Shows a similar question as HTML in a WebView together with explanation and answer images, and
 * each image opens a preview dialog on tap. update stores the three values and loads them at once
 * into whichever views are already bound. initViewAndData applies the stored values when the view
 * is built, so data sent before binding still appears. An empty image URL shows placeholder text
 * instead of an image, but only during initViewAndData.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.frament;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.module.wrongqueslist.dialog.ImagePreviewDialog;
import com.torrono.mobile.zjt.util.GlideUtil;

public class QuestionSimilarFragment extends BaseFragment {

    private static final String TAG = "QuestionSimilarFragment";

    @BindView(R.id.tv_explanation_loading)
    TextView mTvExplanationLoading;
    @BindView(R.id.tv_answer_loading)
    TextView mTvAnswerLoading;
    @BindView(R.id.iv_explanation)
    ImageView mIvExplanation;
    @BindView(R.id.iv_answer)
    ImageView mIvAnswer;
    @BindView(R.id.wv_similar_question)
    WebView mWvSimilar;

    /**
     * Hold the last values passed to update; initViewAndData and the click handler read them.
     */
    private String mQuestionText;
    private String mExplanationImage;
    private String mAnswerImage;

    public static QuestionSimilarFragment newInstance() {
        return new QuestionSimilarFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ques_answer;
    }

    @Override
    public void initViewAndData() {
        // WebView settings are applied before each load, on this path and in update().
        if (!TextUtils.isEmpty(mQuestionText)) {
            initWebView();
            mWvSimilar.loadDataWithBaseURL(null, mQuestionText, "text/html", "UTF-8", null);
        }
        // The loading text is hidden first and shown again, as a placeholder, only when no image
        // URL is stored.
        mTvExplanationLoading.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mExplanationImage)) {
            GlideUtil.load(mExplanationImage, mIvExplanation);
        } else {
            mTvExplanationLoading.setText("暂无解析");
            mTvExplanationLoading.setVisibility(View.VISIBLE);
        }
        mTvAnswerLoading.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mAnswerImage)) {
            GlideUtil.load(mAnswerImage, mIvAnswer);
        } else {
            mTvAnswerLoading.setText("无");
            mTvAnswerLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tap opens a full preview only when a URL is stored. The two dialogs use different tags.
     */
    @OnClick({R.id.iv_explanation, R.id.iv_answer})
    public void onBindClick(View view) {
        switch (view.getId()) {
            case R.id.iv_explanation:
                if (!TextUtils.isEmpty(mExplanationImage)) {
                    ImagePreviewDialog.newInstance(mExplanationImage, true).show(getChildFragmentManager(), "image_preview");
                }
                break;
            case R.id.iv_answer:
                if (!TextUtils.isEmpty(mAnswerImage)) {
                    ImagePreviewDialog.newInstance(mAnswerImage, true).show(getChildFragmentManager(), "image_preview2");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bound views are updated at once, without the empty-URL placeholder of initViewAndData. The
     * values are stored afterwards in every case.
     */
    public void update(String questionText, String explanationImage, String answerImage) {
        if (mTvAnswerLoading != null && mIvAnswer != null) {
            mTvAnswerLoading.setVisibility(View.GONE);
            GlideUtil.load(answerImage, mIvAnswer);
        }

        if (mTvExplanationLoading != null && mIvExplanation != null) {
            mTvExplanationLoading.setVisibility(View.GONE);
            GlideUtil.load(explanationImage, mIvExplanation);
        }

        if (mWvSimilar != null) {
            initWebView();
            mWvSimilar.loadDataWithBaseURL(null, questionText, "text/html", "UTF-8", null);
        }

        mQuestionText = questionText;
        mExplanationImage = explanationImage;
        mAnswerImage = answerImage;
    }

    /**
     * Configures the WebView for the question HTML. JavaScript is on, zoom and the wide viewport
     * are off so the page lays out at the view's own width, images load automatically and
     * scrollbars are drawn over the content.
     */
    private void initWebView() {
        WebSettings webSettings = mWvSimilar.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);

        webSettings.setLoadWithOverviewMode(false);

        webSettings.setLoadsImagesAutomatically(true);

        // Mixed-content mode exists only from API 21. Once it is set, http resources inside the
        // HTML load as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWvSimilar.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }
}
