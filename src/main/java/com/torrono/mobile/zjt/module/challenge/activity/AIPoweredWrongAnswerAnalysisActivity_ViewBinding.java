/*
 * Butter Knife binding for AIPoweredWrongAnswerAnalysisActivity. The constructor looks up each
 * view by id under a root view and assigns it to the matching activity field. unbind sets every
 * one of those fields back to null, and the activity's null checks on views depend on that
 * clearing. Binding must happen before the activity reads any of these fields.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class AIPoweredWrongAnswerAnalysisActivity_ViewBinding implements Unbinder {
    private AIPoweredWrongAnswerAnalysisActivity target;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set
     * when this runs.
     */
    public AIPoweredWrongAnswerAnalysisActivity_ViewBinding(AIPoweredWrongAnswerAnalysisActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AIPoweredWrongAnswerAnalysisActivity_ViewBinding(AIPoweredWrongAnswerAnalysisActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, with the quoted field description in its
        // message, when the id is missing under source or the view has an unexpected type.
        target.spinnerSubject = Utils.findRequiredViewAsType(source, R.id.spinner_subject, "field 'spinnerSubject'", Spinner.class);
        target.rvWeakKnowledge = Utils.findRequiredViewAsType(source, R.id.rv_weak_knowledge, "field 'rvWeakKnowledge'", RecyclerView.class);
        target.rvErrorTypeStatistics = Utils.findRequiredViewAsType(source, R.id.rv_error_type_statistics, "field 'rvErrorTypeStatistics'", RecyclerView.class);
        target.rvErrorReason = Utils.findRequiredViewAsType(source, R.id.rv_error_reason, "field 'rvErrorReason'", RecyclerView.class);
        target.mClEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mClEmpty'", ViewGroup.class);
        target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
        target.mTvSuggestion = Utils.findRequiredViewAsType(source, R.id.tv_suggestion, "field 'mTvSuggestion'", TextView.class);
        target.mTvTittleErrorReason = Utils.findRequiredViewAsType(source, R.id.tv_title_error_reason, "field 'mTvTittleErrorReason'", TextView.class);
        target.mTvTittleWeakKnowledge = Utils.findRequiredViewAsType(source, R.id.tv_title_weak_knowledge, "field 'mTvTittleWeakKnowledge'", TextView.class);
        target.mTvTittleErrorTypeStatistics = Utils.findRequiredViewAsType(source, R.id.tv_title_error_type_statistics, "field 'mTvTittleErrorTypeStatistics'", TextView.class);
        target.mLlErrorTypeStatistics = Utils.findRequiredViewAsType(source, R.id.ll_error_type_statistics, "field 'mLlErrorTypeStatistics'", LinearLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        AIPoweredWrongAnswerAnalysisActivity target = this.target;
        // A second unbind throws, because the first call clears target before nulling the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinnerSubject = null;
        target.rvWeakKnowledge = null;
        target.rvErrorTypeStatistics = null;
        target.rvErrorReason = null;
        target.mClEmpty = null;
        target.mTvEmpty = null;
        target.mTvSuggestion = null;
        target.mTvTittleErrorReason = null;
        target.mTvTittleWeakKnowledge = null;
        target.mTvTittleErrorTypeStatistics = null;
        target.mLlErrorTypeStatistics = null;
        target.mScrollView = null;
    }
}
