/*
 * Hosts a WebView that loads a URL passed in the launching Intent, with an optional native title
 * bar. The static start overloads pack the URL, title and two flags into extras, and
 * initViewAndData reads them back before running initView, initData and initListener in that
 * order. initView configures the WebView, initData loads the page, and initListener attaches the
 * script bridge and the back handling. Titles reported by the page can fill the title bar, and the
 * back key either walks the WebView history or is passed to the page's script. Lifecycle callbacks
 * pause, resume and finally destroy the WebView, then set the field to null so the null checks
 * elsewhere see a destroyed view.
 */
package com.torrono.mobile.zjt.module.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;

import butterknife.BindView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.widget.LtTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    private final String TAG = "WebActivity";
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.title_bar)
    LtTitleBar mLtTitleBar;

    private WebInteractor mWebInteractor;
    private String mUrl;
    private String mTitle;
    /**
     * Defaults to true only when no extras arrive at all; start(context, url) explicitly passes
     * false, so that form hides the bar.
     */
    private boolean mShowTitleBar = true; // 是否显示标题栏
    /**
     * 是否由h5接管返回事件
     * 是：回传返回事件给H5
     * 否：走默认的返回逻辑
     */
    private boolean mIsHandleBackEventByH5 = false;

    /**
     * Launches with no title bar and no title, so titles from the page are never shown, because
     * onReceivedTitle also requires the bar to be visible.
     */
    public static void start(Context context, String url) {
        start(context, url, false, null, false);
    }

    /**
     * Shows the bar with a fixed title; because mTitle is then non-empty, titles reported by the
     * page are ignored unless the given title is null or empty.
     */
    public static void start(Context context, String url, String title) {
        start(context, url, true, title, false);
    }

    /**
     * All overloads end here, and the extra keys must match the ones read in initViewAndData.
     */
    public static void start(Context context, String url, boolean showTitleBar, String title, boolean isHandleBackEventByH5) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("showTitleBar", showTitleBar);
        intent.putExtra("isHandleBackEventByH5", isHandleBackEventByH5);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initViewAndData() {
        // Without extras every field keeps its default: no URL, bar shown and back handled
        // natively, so initData then loads nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            mUrl = bundle.getString("url");
            mTitle = bundle.getString("title");
            mShowTitleBar = bundle.getBoolean("showTitleBar", true);
            mIsHandleBackEventByH5 = bundle.getBoolean("isHandleBackEventByH5", false);
        }
        Log.i(TAG, "onCreate: " + mUrl);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mLtTitleBar.setVisibility(mShowTitleBar ? View.VISIBLE : View.GONE);

        // Remote debugging of page content is switched on for the whole process, and only in the
        // test environment.
        if (BaseConfig.IS_TEST_ENVIRONMENT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode lays pages out at their declared viewport
        // width and zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Compatibility mode lets an https page load some http subresources, such as images,
        // instead of blocking every one of them.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setBlockNetworkImage(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow http and https links itself; any other
                // scheme returns true, so the WebView stays on the current page.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    loadUrlLocalMethod(view, url);
                    return false;
                }
                // 非http的自定义scheme（如video://）不加载
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished: ");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // intent未传title时，使用有效的H5 title
                if (title != null && !view.getUrl().contains(title)
                        && mShowTitleBar && TextUtils.isEmpty(mTitle)) {
                    mLtTitleBar.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "加载进度: " + newProgress + "%");
            }
        });

    }

    public void loadUrlLocalMethod(final WebView webView, final String url) {
        new Thread(() -> webView.loadUrl(url));
    }

    private void initData() {
        Log.d(TAG, "initData() called");
        // A null or empty URL skips both the load and the title, leaving the title bar as laid
        // out.
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
            mLtTitleBar.setTitle(mTitle);
        }
        Log.d(TAG, "initData() called url = " + mUrl);
    }

    private void initListener() {
        // The bridge is exposed to page scripts as the global object Native, so a call such as
        // Native.getNetworkType() in JavaScript reaches WebInteractor.
        mWebInteractor = new WebInteractor(this, webView);
        webView.addJavascriptInterface(mWebInteractor, "Native");

        // Registered with this activity as its lifecycle owner, so the callback is active only
        // while the activity is started and is removed when it is destroyed.
        final OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                if (webView == null) {
                    return;
                }
                // When the page owns back, nothing native happens: NativeCallback.onBackPressed in
                // the page decides, and closing the screen then depends on the page, for example
                // by calling Native.finishSelf().
                if (mIsHandleBackEventByH5) {
                    webView.loadUrl("javascript:NativeCallback.onBackPressed()");
                } else {
                    // Otherwise the handler steps back through the WebView history and finishes
                    // only once there is no earlier page.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding pause and resume keeps the WebView's own processing in step with the
        // activity.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is cleared including disk files (true), child views are removed before
        // destroy, and the field is nulled so the back handler returns early afterwards.
        if (webView != null) {
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    private void callbackPayFailed(String orderId, String errMsg) {
        if (webView == null) {
            return;
        }
        JSONObject payResult = new JSONObject();
        try {
            payResult.put("code", -1);
            payResult.put("orderNo", orderId);
            payResult.put("text", TextUtils.isEmpty(errMsg) ? "支付失败" : errMsg);
            webView.loadUrl("javascript:PayCallback.onPayResult('" + payResult + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void callbackPaySuccess(String orderId) {
        if (webView == null) {
            return;
        }
        JSONObject payResult = new JSONObject();
        try {
            payResult.put("code", 0);
            payResult.put("orderNo", orderId);
            payResult.put("text", "支付成功");
            webView.loadUrl("javascript:PayCallback.onPayResult('" + payResult + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
