package com.torrono.tv.lib.utils.toast;

import android.widget.Toast;

import com.torrono.tv.lib.utils.AppContext;

/**
 * Plain short toasts on the application context. A new message replaces the one still showing.
 */
public class ToastUtil {

    private static ToastUtil sInstance;

    private Toast mToast;

    private ToastUtil() {
    }

    public synchronized static ToastUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ToastUtil();
        }
        return sInstance;
    }

    /**
     * Must be called on the main thread.
     */
    public void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
