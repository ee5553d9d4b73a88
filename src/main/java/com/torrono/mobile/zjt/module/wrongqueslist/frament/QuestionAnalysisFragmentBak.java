/*
 * Displays one question's answer, knowledge chips, error points, solution technique and analysis
 * text, all read back from its arguments. If the arguments are absent, both fields stay null, no
 * chips are set and every text section reads "无". A null list on its own only skips the chips.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.frament;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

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
import com.torrono.mobile.zjt.widget.divider.FlexBoxViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Same display as QuestionAnalysisFragment, without the wrapper layouts. Data is passed to
 * newInstance, kept in the arguments and bound once in initViewAndData; there is no later update
 * path.
 */
public class QuestionAnalysisFragmentBak extends BaseFragment {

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

    /**
     * Filled from the arguments in initViewAndData and read only by bindData.
     */
    private List<String> mKnowledgeList;
    private ExplanationBean mExplanation;

    public QuestionAnalysisFragmentBak() {
    }

    /**
     * The data travels in the arguments, so a fragment the system recreates shows it too.
     */
    public static QuestionAnalysisFragmentBak newInstance(List<String> knowledgeList, ExplanationBean explanation) {
        QuestionAnalysisFragmentBak questionFragment = new QuestionAnalysisFragmentBak();
        Bundle args = new Bundle();
        // The bundle stores string lists only as ArrayList, so any other List is copied first. A
        // null list stays null.
        args.putStringArrayList("knowledgeList", knowledgeList == null ? null : new ArrayList<>(knowledgeList));
        // The explanation goes in as a Serializable and is cast back to ExplanationBean in
        // initViewAndData, so the key must match there.
        args.putSerializable("explanation", explanation);
        questionFragment.setArguments(args);
        return questionFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ques_knowledge_bak;
    }

    @Override
    public void initViewAndData() {
        // Both keys must match those written in newInstance. A missing key yields null, which
        // bindData treats as no data.
        if (getArguments() != null) {
            mKnowledgeList = getArguments().getStringArrayList("knowledgeList");
            mExplanation = (ExplanationBean) getArguments().getSerializable("explanation");
        }
        bindData();
    }

    private void bindData() {
        // Chips are laid out in left-aligned rows that wrap, with a 10 dp gap from the divider.
        // The decoration is added without checking for an existing one; bindData runs only from
        // initViewAndData.
        if (mRecyclers != null && mKnowledgeList != null) {
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
            //方向 主轴为水平方向，起点在左端。
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            //是否换行
            flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
            //方向上的对齐方式
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            mRecyclers.setLayoutManager(flexboxLayoutManager);
            int px = AutoSizeUtils.dp2px(getContext(), 10);
            FlexBoxViewDivider itemDecoration = new FlexBoxViewDivider(px);
            mRecyclers.addItemDecoration(itemDecoration);
            QuestionKnowledgeAdapter adapter = new QuestionKnowledgeAdapter(getContext(), mKnowledgeList);
            mRecyclers.setAdapter(adapter);
        }

        // With no explanation, all four texts read "无" and nothing else is bound.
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
        // Each resolve entry adds its explanation and a newline, so entries "a" and "b" show
        // "a\nb\n". "无" appears only for an empty array, and a null array leaves the layout's own
        // text.
        if (mTvAnalysis != null && mExplanation.getResolveArray() != null) {
            StringBuilder explanation = new StringBuilder();
            for (ResolveBean resolveBean : mExplanation.getResolveArray()) {
                explanation.append(resolveBean.getExplanation());
                explanation.append("\n");
            }
            String analysis = explanation.toString();
            mTvAnalysis.setText(TextUtils.isEmpty(analysis) ? "无" : analysis);
        }

        // Answers are joined the same way, one line per resolve entry.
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
