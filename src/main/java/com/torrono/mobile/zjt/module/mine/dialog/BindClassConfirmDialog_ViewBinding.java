/*
 * Connects BindClassConfirmDialog's views and click handlers by id and clears them again in
 * unbind. Each lookup is required, so a missing id or a view of the wrong type throws with the
 * field description given. Both buttons use ButterKnife's DebouncingOnClickListener, which ignores
 * quick repeat clicks. The button views are held here so that unbind can detach their listeners.
 */
package com.torrono.mobile.zjt.module.mine.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class BindClassConfirmDialog_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which then serves as the marker that the bindings are gone.
     */
    private BindClassConfirmDialog target;
    /**
     * Button views are kept only so that unbind can remove their click listeners.
     */
    private View cancelClickView;
    private View commitClickView;

    public BindClassConfirmDialog_ViewBinding(final BindClassConfirmDialog target, View source) {
        this.target = target;

        target.tvValueSchool = Utils.findRequiredViewAsType(source, R.id.tv_value_school, "field 'tvValueSchool'", TextView.class);
        target.tvValueGrade = Utils.findRequiredViewAsType(source, R.id.tv_value_grade, "field 'tvValueGrade'", TextView.class);
        target.tvValueClass = Utils.findRequiredViewAsType(source, R.id.tv_value_class, "field 'tvValueClass'", TextView.class);
        target.tvValueTeacher = Utils.findRequiredViewAsType(source, R.id.tv_value_teacher, "field 'tvValueTeacher'", TextView.class);
        target.etStudentNumber = Utils.findRequiredViewAsType(source, R.id.et_student_number, "field 'etStudentNumber'", EditText.class);
        target.etStudentName = Utils.findRequiredViewAsType(source, R.id.et_student_name, "field 'etStudentName'", EditText.class);
        // One lookup serves both the field and the click handler; castView then checks that the
        // view is a Button.
        View btnCancelView = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onBtnCancelClicked'");
        target.btnCancel = Utils.castView(btnCancelView, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        cancelClickView = btnCancelView;
        btnCancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnCancelClicked();
            }
        });

        View btnCommitView = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onBtnCommitClicked'");
        target.btnCommit = Utils.castView(btnCommitView, R.id.btn_commit, "field 'btnCommit'", Button.class);
        commitClickView = btnCommitView;
        btnCommitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnCommitClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BindClassConfirmDialog target = this.target;
        // A second unbind call throws instead of running silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvValueSchool = null;
        target.tvValueGrade = null;
        target.tvValueClass = null;
        target.tvValueTeacher = null;
        target.etStudentNumber = null;
        target.etStudentName = null;
        target.btnCancel = null;
        target.btnCommit = null;

        // Removing the listeners drops the anonymous listeners, which still reference the dialog
        // through target.
        cancelClickView.setOnClickListener(null);
        cancelClickView = null;
        commitClickView.setOnClickListener(null);
        commitClickView = null;
    }
}
