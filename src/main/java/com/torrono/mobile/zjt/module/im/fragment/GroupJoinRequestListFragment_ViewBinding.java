/*
 * A ButterKnife binding that fills the join-request fragment's empty-state layout and RecyclerView
 * from the root view, throwing when a required view is missing or of the wrong type. unbind()
 * clears both fields and the target, so it may run only once.
 */
package com.torrono.mobile.zjt.module.im.fragment;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Binds GroupJoinRequestListFragment's list and empty view.
 */
public class GroupJoinRequestListFragment_ViewBinding implements Unbinder {
    private GroupJoinRequestListFragment target;

    public GroupJoinRequestListFragment_ViewBinding(GroupJoinRequestListFragment target, View source) {
        this.target = target;

        target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GroupJoinRequestListFragment target = this.target;
        // The target is nulled after the first unbind, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clEmpty = null;
        target.recyclerView = null;
    }
}
