package com.torrono.qrcode.zxing.view.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Click on a dialog button. Clicking does not dismiss the dialog; the listener does so if needed.
 */
public interface OnDialogButtonClickListener {

    /**
     * @param dialog the dialog the button belongs to
     * @param view   the clicked button, or null when called on dismiss
     */
    void onClick(Dialog dialog, View view);
}
