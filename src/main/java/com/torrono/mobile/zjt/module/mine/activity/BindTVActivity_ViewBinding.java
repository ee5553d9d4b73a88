/*
 * ButterKnife binding for BindTVActivity. It finds the required confirm view and attaches a
 * debouncing click listener that forwards to target.onClick. unbind detaches that listener and
 * refuses to run a second time.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class BindTVActivity_ViewBinding implements Unbinder {
    private BindTVActivity target;

    /**
     * Kept only so that unbind can remove its listener.
     */
    private View tvConfirmView;

    public BindTVActivity_ViewBinding(BindTVActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BindTVActivity_ViewBinding(final BindTVActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
        tvConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BindTVActivity target = this.target;
        // A second unbind call throws here, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;
    }
}
