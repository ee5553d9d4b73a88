/*
 * Base for classes that drive JavaScript in a WebView hosted by an activity. It gives subclasses
 * guarded helpers to run scripts and to switch to the UI thread.
 */
package com.torrono.mobile.zjt.docking;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrono.tv.lib.utils.js.JSExecutor;
import com.torrono.tv.lib.utils.log.LogUtil;

public class BaseInteractor {

    /**
     * Uses the runtime subclass name, so log lines show the concrete interactor.
     */
    protected final String TAG = this.getClass().getSimpleName();

    protected final WebView mWebView;
    protected final AppCompatActivity mActivity;

    public BaseInteractor(AppCompatActivity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    protected final boolean executeJs(final String js) {
        if (mWebView == null) {
            LogUtil.e(TAG, "execute: mWebView is null");
            return false;
        }

        // Returns JSExecutor's result; false also comes back early when there is no WebView.
        return JSExecutor.execute(mWebView, js);
    }

    protected final void executeJsOnMainThread(final String js) {
        // The boolean result is dropped because the script runs later, on the UI thread.
        runOnUiThread(() -> executeJs(js));
    }

    protected final void runOnUiThread(Runnable runnable) {
        if (mActivity == null) {
            LogUtil.e(TAG, "runOnUiThread: mActivity is null ");
            return;
        }

        // Runs at once when already on the UI thread and is posted otherwise. With no activity,
        // the runnable is logged and dropped.
        mActivity.runOnUiThread(runnable);
    }
}
