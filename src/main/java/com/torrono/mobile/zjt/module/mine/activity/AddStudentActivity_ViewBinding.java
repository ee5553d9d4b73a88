/*
 * Connects AddStudentActivity to its layout by looking up each view by id and storing five of them
 * in the activity's fields. Clicks on the head image, grade label and add button are sent to the
 * activity's onClick through debouncing listeners. unbind reverses this by nulling the fields and
 * removing the listeners, and may run only once.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class AddStudentActivity_ViewBinding implements Unbinder {

    private AddStudentActivity target;

    private View viewIvHead;
    private View viewTvGradeName;
    private View viewBtnAddStudent;

    public AddStudentActivity_ViewBinding(AddStudentActivity target) {
        // Looks views up in the window's decor view, so the activity's layout must already be set
        // or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public AddStudentActivity_ViewBinding(AddStudentActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an error naming the field or method when the id is
        // absent from the layout.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'mIvHead' and method 'onClick'");
        target.mIvHead = Utils.castView(view, R.id.iv_head, "field 'mIvHead'", ImageView.class);
        viewIvHead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mEtNickName = Utils.findRequiredViewAsType(source, R.id.et_nick_name, "field 'mEtNickName'", EditText.class);
        target.mEtRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'mEtRealName'", EditText.class);
        target.mEtSchoolName = Utils.findRequiredViewAsType(source, R.id.et_school_name, "field 'mEtSchoolName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_grade_name, "field 'mTvGradeName' and method 'onClick'");
        target.mTvGradeName = Utils.castView(view, R.id.tv_grade_name, "field 'mTvGradeName'", TextView.class);
        viewTvGradeName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The add button has no field, only its click handler, so the view is kept solely to
        // remove the listener in unbind.
        view = Utils.findRequiredView(source, R.id.btn_add_student, "method 'onClick'");
        viewBtnAddStudent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddStudentActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvHead = null;
        target.mEtNickName = null;
        target.mEtRealName = null;
        target.mEtSchoolName = null;
        target.mTvGradeName = null;

        viewIvHead.setOnClickListener(null);
        viewIvHead = null;
        viewTvGradeName.setOnClickListener(null);
        viewTvGradeName = null;
        viewBtnAddStudent.setOnClickListener(null);
        viewBtnAddStudent = null;
    }
}
