/*
 * ButterKnife binding for ClassListActivity that assigns the count text, the class list and the
 * empty-state layout. It sets no click listeners, and unbind only nulls these three fields,
 * refusing a second call.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class ClassListActivity_ViewBinding implements Unbinder {
    private ClassListActivity target;

    public ClassListActivity_ViewBinding(ClassListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the layout lacks the id or the view has a different type.
     */
    public ClassListActivity_ViewBinding(ClassListActivity target, View source) {
        this.target = target;

        target.mTvClassCount = Utils.findRequiredViewAsType(source, R.id.tv_class_count, "field 'mTvClassCount'", TextView.class);
        target.mRvClass = Utils.findRequiredViewAsType(source, R.id.rv_class, "field 'mRvClass'", RecyclerView.class);
        target.mNoData = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mNoData'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        ClassListActivity target = this.target;
        // The first unbind clears target, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releases the activity's references to its views.
        target.mTvClassCount = null;
        target.mRvClass = null;
        target.mNoData = null;
    }
}
