/*
 * Fills the six TextView fields of a StudentInsightAdapter.ViewHolder from a row view by id, and
 * clears them again on unbind. ButterKnife.bind in that holder's constructor locates this class
 * and runs its constructor.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class StudentInsightAdapter$ViewHolder_ViewBinding implements Unbinder {
    private StudentInsightAdapter.ViewHolder target;

    @UiThread
    public StudentInsightAdapter$ViewHolder_ViewBinding(StudentInsightAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the row or the view is not a TextView; the
        // quoted field name goes into that message.
        target.familyName = Utils.findRequiredViewAsType(source, R.id.tv_family_name, "field 'familyName'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
        target.tag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tag'", TextView.class);
        target.grade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'grade'", TextView.class);
        target.insight = Utils.findRequiredViewAsType(source, R.id.tv_insight, "field 'insight'", TextView.class);
        target.potential = Utils.findRequiredViewAsType(source, R.id.tv_potential, "field 'potential'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StudentInsightAdapter.ViewHolder target = this.target;
        // A second unbind throws here, because target is nulled just below by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.familyName = null;
        target.name = null;
        target.tag = null;
        target.grade = null;
        target.insight = null;
        target.potential = null;
    }
}
