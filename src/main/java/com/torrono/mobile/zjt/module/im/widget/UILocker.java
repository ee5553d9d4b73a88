/*
 * Keeps one input-blocking dialog: showTransparentDialog creates and shows it without dim or
 * background, and dismissTransparentDialog hides it and drops the reference.
 */
package com.torrono.mobile.zjt.module.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Blocks input to a screen with a transparent dialog that cannot be cancelled, until dismissed.
 */
public class UILocker {

    /**
     * Null before showTransparentDialog and again after dismissTransparentDialog.
     */
    private Dialog mDialog;

    public void showTransparentDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // getWindow can be null, and then the dialog shows with its default look.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setDimAmount(0f);
        }
        mDialog.show();
    }

    public void dismissTransparentDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
