/*
 * Bridge object whose @JavascriptInterface methods the page script can call: it reports the
 * network type and a few build settings, and it can close the hosting activity. It keeps the
 * context and WebView given at construction. It also holds a page tag that only Java callers set
 * and read.
 */
package com.torrono.mobile.zjt.module.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.util.NetUtil;

public class WebInteractor {
    private final Context mContext;
    private final WebView mWebView;

    private String mPageTag;

    public WebInteractor(Context context, WebView webView) {
        mWebView = webView;
        mContext = context;
    }

    public String getPageTag() {
        return mPageTag;
    }

    public void setPageTag(String pageTag) {
        mPageTag = pageTag;
    }

    @JavascriptInterface
    public String getNetworkType() {
        // Maps the NetUtil state to text and wraps it in a JSON string, so Wi-Fi gives
        // {"networkType":"wifi"} and any state other than mobile or Wi-Fi gives "none".
        int netWorkState = NetUtil.getNetworkState(mContext);
        String result = "none";
        switch (netWorkState) {
            case NetUtil.NETWORK_MOBILE:
                result = "cellular";
                break;
            case NetUtil.NETWORK_WIFI:
                result = "wifi";
                break;
            default:
                break;
        }

        return String.format("{\"networkType\":\"%s\"}", result);
    }

    @JavascriptInterface
    public void closePopViewAction() {
        finishActivity();
    }

    @JavascriptInterface
    public void finishSelf() {
        // Each of the three close calls ends in this same check: when the context is not an
        // Activity, the call does nothing.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @JavascriptInterface
    public void finishActivity() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @JavascriptInterface
    public String getAppConfig(String key) {
        // Unknown keys return an empty string instead of null, so the page always receives a
        // string.
        switch (key) {
            case "platform":
                return BaseConfig.PLATFORM;
            case "channel":
                return BaseConfig.CHANNEL_CODE;
            case "appVersion":
                return BaseConfig.VERSION_NAME;
            default:
                return "";

        }
    }

}
