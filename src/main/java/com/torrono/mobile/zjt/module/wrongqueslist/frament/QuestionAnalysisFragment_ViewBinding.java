/*
 * Binds the nine views of QuestionAnalysisFragment, five content views and four section wrappers,
 * from its inflated layout and releases them on unbind.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.frament;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

@UiThread
public class QuestionAnalysisFragment_ViewBinding implements Unbinder {
    private QuestionAnalysisFragment target;

    @UiThread
    public QuestionAnalysisFragment_ViewBinding(QuestionAnalysisFragment target, View source) {
        this.target = target;

        // Each view must exist with the given id and type, or binding fails at once and names the
        // field. After binding, the fragment can therefore rely on these fields being set.
        target.mRecyclers = Utils.findRequiredViewAsType(source, R.id.recyclers_knowledge, "field 'mRecyclers'", RecyclerView.class);
        target.mTvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'mTvAnswer'", TextView.class);
        target.mTvAnalysis = Utils.findRequiredViewAsType(source, R.id.tv_analysis, "field 'mTvAnalysis'", TextView.class);
        target.mTvErrors = Utils.findRequiredViewAsType(source, R.id.tv_errors, "field 'mTvErrors'", TextView.class);
        target.mTechnique = Utils.findRequiredViewAsType(source, R.id.tv_technique, "field 'mTechnique'", TextView.class);
        // These four wrapper layouts are the sections that bindData makes visible on every bind.
        target.mClAnswer = Utils.findRequiredViewAsType(source, R.id.cl_ai_answer_wrapper, "field 'mClAnswer'", ConstraintLayout.class);
        target.mClKnowledge = Utils.findRequiredViewAsType(source, R.id.cl_knowledge_wrapper, "field 'mClKnowledge'", ConstraintLayout.class);
        target.mClErrors = Utils.findRequiredViewAsType(source, R.id.cl_errors_wrapper, "field 'mClErrors'", ConstraintLayout.class);
        target.mClTechnique = Utils.findRequiredViewAsType(source, R.id.cl_technique_wrapper, "field 'mClTechnique'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared before the fields, so a second unbind throws instead of running
        // again.
        QuestionAnalysisFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this all nine fields are null, so the fragment's null-checked paths, such as
        // update(), return without touching views.
        target.mRecyclers = null;
        target.mTvAnswer = null;
        target.mTvAnalysis = null;
        target.mTvErrors = null;
        target.mTechnique = null;
        target.mClAnswer = null;
        target.mClKnowledge = null;
        target.mClErrors = null;
        target.mClTechnique = null;
    }
}
