/*
 * Displays one similar question: its HTML in a WebView, plus the first explanation image and the
 * first answer image, with placeholder text where an image URL is missing. newInstance packs the
 * inputs into the arguments Bundle. initViewAndData copies them into the fields and fills the
 * views, and onBindClick reads the same fields to open a preview dialog for a tapped image.
 * QuestionSimilarFragmentBak_ViewBinding assigns the view fields and click listeners, so those
 * fields are null before binding and after unbinding. A bank question hides the WebView wrapper
 * and shows only the two images.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.module.wrongqueslist.dialog.ImagePreviewDialog;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionSimilarFragmentBak extends BaseFragment {

    private static final String TAG = QuestionSimilarFragment.class.getSimpleName();

    @BindView(R.id.wv_similar_question)
    WebView mWvSimilar;
    @BindView(R.id.iv_explanation)
    ImageView mIvExplanation;
    @BindView(R.id.iv_answer)
    ImageView mIvAnswer;
    @BindView(R.id.tv_explanation_loading)
    TextView mTvExplanationLoading;
    @BindView(R.id.tv_answer_loading)
    TextView mTvAnswerLoading;
    @BindView(R.id.cl_similar_question_wrapper)
    ConstraintLayout mClSimilarQuestionWrapper;

    /**
     * These defaults apply only when there are no arguments. Otherwise the Bundle values replace
     * them, and those can be null, so every reader checks for null.
     */
    private List<String> mExplanationList = new ArrayList<>(5);
    private List<String> mAnswerList = new ArrayList<>(5);
    private String mQuestionHtml = "";

    // 是否为题库问题
    private boolean mIsBankQuestion;

    /**
     * Values travel in the arguments Bundle, so a fragment the system recreates shows them too. The
     * lists are copied and may be null.
     */
    public static QuestionSimilarFragmentBak newInstance(boolean isBankQuestion, String questionHtml,
                                                         List<String> explanationList, List<String> answerList) {
        QuestionSimilarFragmentBak fragment = new QuestionSimilarFragmentBak();
        Bundle args = new Bundle();
        args.putBoolean("isBankQuestion", isBankQuestion);
        args.putString("questionHtml", questionHtml);
        // putStringArrayList needs an ArrayList, so any List is copied into one; a null list
        // passes through and reads back as null.
        args.putStringArrayList("explanationList", explanationList == null ? null : new ArrayList<>(explanationList));
        args.putStringArrayList("answerList", answerList == null ? null : new ArrayList<>(answerList));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ques_answer_bak;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initViewAndData() {
        // Arguments override the field defaults, and a null value stored by newInstance reads back
        // as null, so mQuestionHtml and both lists may be null after this block.
        if (getArguments() != null) {
            mIsBankQuestion = getArguments().getBoolean("isBankQuestion");
            mQuestionHtml = getArguments().getString("questionHtml");
            mExplanationList = getArguments().getStringArrayList("explanationList");
            mAnswerList = getArguments().getStringArrayList("answerList");
        }
        // Stops before touching any view when the binding has not set them. Only these three
        // fields are checked; the wrapper and the loading TextViews are used without a check.
        if (mWvSimilar == null || mIvExplanation == null || mIvAnswer == null)
            return;
        // For a bank question the WebView is neither configured nor loaded, only hidden along with
        // its wrapper.
        if (mIsBankQuestion) {
            mClSimilarQuestionWrapper.setVisibility(View.GONE);
        } else {

            // Settings are applied before the load so that JavaScript and the zoom and viewport
            // options take effect for this page.
            initWebView();
            mClSimilarQuestionWrapper.setVisibility(View.VISIBLE);
            // 加载相似题目的html代码
            mWvSimilar.loadDataWithBaseURL(null, mQuestionHtml, "text/html", "UTF-8", null);
        }

        // Only the first URL is shown, and it must be non-empty. For example, ["", "b.png"] shows
        // the 暂无解析 text rather than b.png, because only index 0 is tested.
        if (mExplanationList != null && !mExplanationList.isEmpty() && !TextUtils.isEmpty(mExplanationList.get(0))) {
            mTvExplanationLoading.setVisibility(View.GONE);
            mIvExplanation.setVisibility(View.VISIBLE);
            GlideUtil.load(mExplanationList.get(0), mIvExplanation);
        } else {
            mTvExplanationLoading.setVisibility(View.VISIBLE);
            mTvExplanationLoading.setText("暂无解析");
            mIvExplanation.setVisibility(View.GONE);
        }

        // Same rule as the explanation: a null list, an empty list or an empty first entry shows
        // 暂无答案 and hides the image.
        if (mAnswerList != null && !mAnswerList.isEmpty() && !TextUtils.isEmpty(mAnswerList.get(0))) {
            mTvAnswerLoading.setVisibility(View.GONE);
            mIvAnswer.setVisibility(View.VISIBLE);
            GlideUtil.load(mAnswerList.get(0), mIvAnswer);
        } else {
            mTvAnswerLoading.setVisibility(View.VISIBLE);
            mTvAnswerLoading.setText("暂无答案");
            mIvAnswer.setVisibility(View.GONE);
        }

    }

    private void initWebView() {
        WebSettings settings = mWvSimilar.getSettings();
        settings.setJavaScriptEnabled(true);
        // 关闭缩放及缩放按钮
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // 不使用宽视口
        settings.setUseWideViewPort(false);
        // 不以概览模式加载页面
        settings.setLoadWithOverviewMode(false);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 滚动条覆盖显示在内容区域外侧
        mWvSimilar.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    /**
     * Uses the same test as initViewAndData, so a tap opens a preview only when that image was
     * loaded. The two dialogs use different tags in the child fragment manager.
     */
    @OnClick({R.id.iv_explanation, R.id.iv_answer})
    public void onBindClick(View v) {
        switch (v.getId()) {
            case R.id.iv_explanation:
                // 点击解析按钮
                if (mExplanationList != null && !mExplanationList.isEmpty() && !TextUtils.isEmpty(mExplanationList.get(0))) {
                    ImagePreviewDialog.newInstance(mExplanationList.get(0), true)
                            .show(getChildFragmentManager(), "image_preview");
                }
                break;
            case R.id.iv_answer:
                // 点击答案按钮
                if (mAnswerList != null && !mAnswerList.isEmpty() && !TextUtils.isEmpty(mAnswerList.get(0))) {
                    ImagePreviewDialog.newInstance(mAnswerList.get(0), true)
                            .show(getChildFragmentManager(), "image_preview2");
                }
                break;
            default:
                break;
        }
    }
}
