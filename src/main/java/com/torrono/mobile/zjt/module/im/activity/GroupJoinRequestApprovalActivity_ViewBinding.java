/*
 * Finds the five views that GroupJoinRequestApprovalActivity uses and stores them in its fields,
 * looking each up by id under the given root. Each lookup throws if the id is missing or the view
 * has the wrong class. No listeners are set here, because the activity adds its own in
 * initViewAndData. unbind nulls all five fields and can run only once.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class GroupJoinRequestApprovalActivity_ViewBinding implements Unbinder {
    private GroupJoinRequestApprovalActivity target;

    public GroupJoinRequestApprovalActivity_ViewBinding(GroupJoinRequestApprovalActivity target) {
        // Uses the window's decor view as the root, so the layout must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public GroupJoinRequestApprovalActivity_ViewBinding(GroupJoinRequestApprovalActivity target, View source) {
        this.target = target;

        target.rgJoinRequest = Utils.findRequiredViewAsType(source, R.id.rg_join_request, "field 'rgJoinRequest'", RadioGroup.class);
        target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.viewPager2, "field 'viewPager2'", ViewPager2.class);
        target.llApproval = Utils.findRequiredViewAsType(source, R.id.ll_approval, "field 'llApproval'", LinearLayout.class);
        target.btnAgreeAll = Utils.findRequiredViewAsType(source, R.id.btn_agree_all, "field 'btnAgreeAll'", Button.class);
        target.btnRejectAll = Utils.findRequiredViewAsType(source, R.id.btn_reject_all, "field 'btnRejectAll'", Button.class);
    }

    @Override
    public void unbind() {
        GroupJoinRequestApprovalActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rgJoinRequest = null;
        target.viewPager2 = null;
        target.llApproval = null;
        target.btnAgreeAll = null;
        target.btnRejectAll = null;
    }
}
