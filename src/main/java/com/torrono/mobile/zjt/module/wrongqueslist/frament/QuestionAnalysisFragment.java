/*
 * Shows the analysis of one question in sections for the answer, knowledge-point chips, error
 * points, solution technique and analysis text. The host supplies data through update(list,
 * explanation), which stores it and calls bindData to fill the views. update() with no arguments
 * rebuilds only the analysis text from the stored explanation, and append adds further text onto
 * it. The calls that touch views without null checks are append and the null-explanation branch of
 * bindData, and they need the bound views to exist.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.frament;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.module.mainpage.adapter.QuestionKnowledgeAdapter;
import com.torrono.mobile.zjt.net.response.ExplanationBean;
import com.torrono.mobile.zjt.net.response.ResolveBean;
import com.torrono.mobile.zjt.util.TextViewUtil;
import com.torrono.mobile.zjt.widget.divider.FlexBoxViewDivider;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class QuestionAnalysisFragment extends BaseFragment {

    private static final String TAG = "QuestionAnalysisFragment";

    @BindView(R.id.recyclers_knowledge)
    RecyclerView mRecyclers;
    @BindView(R.id.tv_answer)
    TextView mTvAnswer;
    @BindView(R.id.tv_analysis)
    TextView mTvAnalysis;
    @BindView(R.id.tv_errors)
    TextView mTvErrors;
    @BindView(R.id.tv_technique)
    TextView mTechnique;

    @BindView(R.id.cl_ai_answer_wrapper)
    ConstraintLayout mClAnswer;
    @BindView(R.id.cl_knowledge_wrapper)
    ConstraintLayout mClKnowledge;
    @BindView(R.id.cl_errors_wrapper)
    ConstraintLayout mClErrors;
    @BindView(R.id.cl_technique_wrapper)
    ConstraintLayout mClTechnique;

    /**
     * Holds the last data handed to update(list, explanation), kept so that update() can rebuild
     * the analysis later.
     */
    private List<String> mKnowledgeList;
    private ExplanationBean mExplanation;

    public QuestionAnalysisFragment() {
    }

    public static QuestionAnalysisFragment newInstance() {
        return new QuestionAnalysisFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ques_knowledge;
    }

    @Override
    public void initViewAndData() {

    }

    /**
     * Adds text to the end of the current analysis and scrolls it into view, for text that arrives
     * in pieces. The view must already be bound, since it is not checked here.
     */
    public void append(String explanation) {
        mTvAnalysis.append(explanation);
        TextViewUtil.scrollToBottomImmediately(mTvAnalysis);
    }

    public void update(List<String> knowledgeList, ExplanationBean explanation) {
        mKnowledgeList = knowledgeList;
        mExplanation = explanation;
        bindData();
    }

    /**
     * Rebuilds the analysis text from the stored explanation and overwrites anything append added.
     * It does nothing until update(list, explanation) has supplied an explanation with a resolve
     * array.
     */
    public void update() {


        if (mTvAnalysis == null || mExplanation == null || mExplanation.getResolveArray() == null) {
            return;
        }

        StringBuilder explanation = new StringBuilder();
        for (ResolveBean resolveBean : mExplanation.getResolveArray()) {
            explanation.append(resolveBean.getExplanation());
            explanation.append("\n");
        }
        String analysis = explanation.toString();

        // With at least one resolve entry the text ends in a newline and is never empty, so "无"
        // shows only for an empty array.
        mTvAnalysis.setText(TextUtils.isEmpty(analysis) ? "无" : analysis);
    }

    private void bindData() {
        // Every section is made visible on each bind, even when the explanation is null and all
        // texts read "无".
        mClAnswer.setVisibility(View.VISIBLE);
        mClKnowledge.setVisibility(View.VISIBLE);
        mClErrors.setVisibility(View.VISIBLE);
        mClTechnique.setVisibility(View.VISIBLE);

        // A new layout manager and adapter are created on each call; the divider is added only
        // once. Without a knowledge list, the recycler keeps whatever it had before.
        if (mRecyclers != null && mKnowledgeList != null) {
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
            //方向 主轴为水平方向，起点在左端。
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            //是否换行
            flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
            //方向上的对齐方式
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            mRecyclers.setLayoutManager(flexboxLayoutManager);
            // Converts 10 dp to pixels for the current screen; this sets the gap the divider
            // leaves between chips.
            int px = AutoSizeUtils.dp2px(getContext(), 10);
            FlexBoxViewDivider itemDecoration = new FlexBoxViewDivider(px);
            if (mRecyclers.getItemDecorationCount() == 0) {
                mRecyclers.addItemDecoration(itemDecoration);
            }
            QuestionKnowledgeAdapter adapter = new QuestionKnowledgeAdapter(getContext(), mKnowledgeList);
            mRecyclers.setAdapter(adapter);
        }

        // Without an explanation, all four texts fall back to "无" and the method returns early.
        // These four views must already be bound at this point.
        if (mExplanation == null) {
            mTvErrors.setText("无");
            mTechnique.setText("无");
            mTvAnalysis.setText("无");
            mTvAnswer.setText("无");
            return;
        }

        if (mTvErrors != null) {
            mTvErrors.setText(TextUtils.isEmpty(mExplanation.getErrorPoint()) ? "无" : mExplanation.getErrorPoint());
        }

        if (mTechnique != null) {
            mTechnique.setText(TextUtils.isEmpty(mExplanation.getSolutionTechnique()) ? "无" : mExplanation.getSolutionTechnique());
        }
        // Joins each resolve entry's explanation with a trailing newline: entries "a" and "b" give
        // "a\nb\n". A null array leaves the previous text in place.
        if (mTvAnalysis != null && mExplanation.getResolveArray() != null) {
            StringBuilder explanation = new StringBuilder();
            for (ResolveBean resolveBean : mExplanation.getResolveArray()) {
                explanation.append(resolveBean.getExplanation());
                explanation.append("\n");
            }
            String analysis = explanation.toString();
            mTvAnalysis.setText(TextUtils.isEmpty(analysis) ? "无" : analysis);
        }

        // Uses the same join as the analysis but over the answers, so the answer section shows one
        // line per resolve entry.
        if (mTvAnswer != null && mExplanation.getResolveArray() != null) {
            StringBuilder explanation = new StringBuilder();
            for (ResolveBean resolveBean : mExplanation.getResolveArray()) {
                explanation.append(resolveBean.getAnswer());
                explanation.append("\n");
            }

            String answer = explanation.toString();
            mTvAnswer.setText(TextUtils.isEmpty(answer) ? "无" : answer);
        }

    }
}
