/*
 * Binds a ConversationListFragment's views from a source view. The constructor looks up four
 * required views into the fragment's fields, then attaches debounced click listeners to three
 * image views, each forwarding the clicked view to target.onViewClicked. Those three views are
 * kept in fields so unbind can later detach their listeners. unbind nulls the fragment fields and
 * these references, and may run only once.
 */
package com.torrono.mobile.zjt.module.im.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ConversationListFragment_ViewBinding implements Unbinder {
    private ConversationListFragment target;

    private View view7f09027a;
    private View view7f090255;
    private View view7f0902b8;

    public ConversationListFragment_ViewBinding(final ConversationListFragment target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field in the error reported when the id is not found or the
        // view has another type.
        target.mRvConversation = Utils.findRequiredViewAsType(source, R.id.rv_conversation, "field 'mRvConversation'", SwipeRecyclerView.class);
        target.mLlAction = Utils.findRequiredViewAsType(source, R.id.ll_action, "field 'mLlAction'", LinearLayout.class);
        target.mClEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mClEmpty'", ConstraintLayout.class);
        target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_contact, "method 'onViewClicked'");
        // Kept so unbind can remove this listener later.
        view7f09027a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three listeners call the same method and pass the clicked view, so one
                // handler serves every button.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_add, "method 'onViewClicked'");
        view7f090255 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_scan, "method 'onViewClicked'");
        view7f0902b8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ConversationListFragment target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call fails at the check above.
        this.target = null;

        target.mRvConversation = null;
        target.mLlAction = null;
        target.mClEmpty = null;
        target.mTvEmpty = null;

        // The listeners capture the fragment, so detaching them stops these views from keeping it
        // reachable.
        view7f09027a.setOnClickListener(null);
        view7f09027a = null;
        view7f090255.setOnClickListener(null);
        view7f090255 = null;
        view7f0902b8.setOnClickListener(null);
        view7f0902b8 = null;
    }
}
