/*
 * Binds the five views of QuestionAnalysisFragmentBak from its inflated layout and releases them
 * again on unbind.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.frament;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

@UiThread
public class QuestionAnalysisFragmentBak_ViewBinding implements Unbinder {
    private QuestionAnalysisFragmentBak target;

    @UiThread
    public QuestionAnalysisFragmentBak_ViewBinding(QuestionAnalysisFragmentBak target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type fails here, with the
        // quoted field name in the error.
        target.mRecyclers = Utils.findRequiredViewAsType(source, R.id.recyclers_knowledge, "field 'mRecyclers'", RecyclerView.class);
        target.mTvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'mTvAnswer'", TextView.class);
        target.mTvAnalysis = Utils.findRequiredViewAsType(source, R.id.tv_analysis, "field 'mTvAnalysis'", TextView.class);
        target.mTvErrors = Utils.findRequiredViewAsType(source, R.id.tv_errors, "field 'mTvErrors'", TextView.class);
        target.mTechnique = Utils.findRequiredViewAsType(source, R.id.tv_technique, "field 'mTechnique'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Unbinding twice throws, because the target is cleared on the first call.
        QuestionAnalysisFragmentBak target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields makes the fragment's own null checks skip these views once its view
        // is gone.
        target.mRecyclers = null;
        target.mTvAnswer = null;
        target.mTvAnalysis = null;
        target.mTvErrors = null;
        target.mTechnique = null;
    }
}
