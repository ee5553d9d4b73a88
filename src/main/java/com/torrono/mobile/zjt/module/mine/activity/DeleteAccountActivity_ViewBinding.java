/*
 * Connects DeleteAccountActivity's fields to its layout. The constructor finds the tick image and
 * the delete button, stores them in the activity's fields and routes their clicks to the
 * activity's onClick. unbind reverses all of that, and afterwards the activity's fields are null.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class DeleteAccountActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private DeleteAccountActivity target;

    /**
     * The views are kept here so unbind can still detach their listeners after the activity's
     * fields are nulled.
     */
    private View viewIvCheck;
    private View viewBtnDeleteAccount;

    /**
     * Binds against the window's decor view, so views are looked up in the whole activity layout.
     */
    public DeleteAccountActivity_ViewBinding(DeleteAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeleteAccountActivity_ViewBinding(DeleteAccountActivity target, View source) {
        this.target = target;

        View view;
        // Both views are also click targets; each click goes to target.onClick, which switches on
        // the view id.
        view = Utils.findRequiredView(source, R.id.iv_check, "field 'mIvCheck' and method 'onClick'");
        // castView checks that the found view really is an ImageView, naming the field in the
        // error if not.
        target.mIvCheck = Utils.castView(view, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
        viewIvCheck = view;
        // The debouncing listener drops clicks that come too close together, so a double tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete_account, "field 'mBtnDeleteAccount' and method 'onClick'");
        target.mBtnDeleteAccount = Utils.castView(view, R.id.btn_delete_account, "field 'mBtnDeleteAccount'", Button.class);
        viewBtnDeleteAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeleteAccountActivity target = this.target;
        // unbind may run only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity must not use these fields.
        target.mIvCheck = null;
        target.mBtnDeleteAccount = null;

        // The anonymous listeners hold target, so clearing them drops the views' reference to the
        // activity.
        viewIvCheck.setOnClickListener(null);
        viewIvCheck = null;
        viewBtnDeleteAccount.setOnClickListener(null);
        viewBtnDeleteAccount = null;
    }
}
