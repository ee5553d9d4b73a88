/*
 * Connects CreateGroupChatActivity's form views to its fields and sends the clicks of four views
 * to a single handler, onViewClicked, which gets the tapped view and has to tell them apart by it.
 * The constructor fills eleven fields; unbind nulls all eleven, then takes the listeners off the
 * four clickable views and drops them. Every lookup is required, so a layout missing any of these
 * ids throws at construction with a message naming the field.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Binds CreateGroupChatActivity's form and routes the grade, area, cancel and submit clicks to
 * its onViewClicked.
 */
public class CreateGroupChatActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private CreateGroupChatActivity target;

    /**
     * The four clickable views, kept here so unbind can still reach them after the matching fields
     * on the activity are nulled.
     */
    private View tvGradeView;
    private View tvAreaView;
    private View btnCancelView;
    private View btnSubmitView;

    public CreateGroupChatActivity_ViewBinding(CreateGroupChatActivity target) {
        // Uses the decor view, so the activity's layout must be set before this call.
        this(target, target.getWindow().getDecorView());
    }

    public CreateGroupChatActivity_ViewBinding(final CreateGroupChatActivity target, View source) {
        this.target = target;

        View view;
        target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'", EditText.class);
        target.tvGroupNameWordCount = Utils.findRequiredViewAsType(source, R.id.tv_group_name_word_count, "field 'tvGroupNameWordCount'", TextView.class);
        target.etSchoolName = Utils.findRequiredViewAsType(source, R.id.et_school_name, "field 'etSchoolName'", EditText.class);
        target.tvSchoolNameWordCount = Utils.findRequiredViewAsType(source, R.id.tv_school_name_word_count, "field 'tvSchoolNameWordCount'", TextView.class);
        // One lookup serves both the field and the click binding, and the message names both so a
        // missing id shows which binding failed.
        view = Utils.findRequiredView(source, R.id.tv_grade, "field 'tvGrade' and method 'onViewClicked'");
        target.tvGrade = Utils.castView(view, R.id.tv_grade, "field 'tvGrade'", TextView.class);
        tvGradeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_area, "field 'tvArea' and method 'onViewClicked'");
        target.tvArea = Utils.castView(view, R.id.tv_area, "field 'tvArea'", TextView.class);
        tvAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Plain field bindings: no listener is attached to these views here.
        target.ivGradeArrow = Utils.findRequiredViewAsType(source, R.id.iv_grade_arrow, "field 'ivGradeArrow'", ImageView.class);
        target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        btnSubmitView = view;
        // ButterKnife's debounce flag is shared by all four listeners, so of taps on submit and
        // cancel that land before the main thread re-enables clicks, only the first reaches
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The root layout is a bound field too, nulled on unbind with the others.
        target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        CreateGroupChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etGroupName = null;
        target.tvGroupNameWordCount = null;
        target.etSchoolName = null;
        target.tvSchoolNameWordCount = null;
        target.tvGrade = null;
        target.tvArea = null;
        target.ivGradeArrow = null;
        target.llInfo = null;
        target.btnCancel = null;
        target.btnSubmit = null;
        target.main = null;

        // Each anonymous listener captures the activity through target, so removing them ends that
        // hold as well.
        tvGradeView.setOnClickListener(null);
        tvGradeView = null;
        tvAreaView.setOnClickListener(null);
        tvAreaView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
    }
}
