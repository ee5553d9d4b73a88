package com.torrono.tv.lib.utils.js;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Runs JavaScript in a WebView. Must be called on the main thread, as WebView requires.
 */
public class JSExecutor {

    /**
     * The script is run with evaluateJavascript and its result is not read.
     *
     * @return false when there is no script to run, true once it has been handed to the WebView
     */
    public static boolean execute(WebView webView, String js) {
        if (TextUtils.isEmpty(js)) {
            return false;
        }
        webView.evaluateJavascript(js, null);
        return true;
    }
}
