/*
 * Serves as the activity WeChat starts when it returns to the app. It hands its intent to
 * WXApiManager.handleIntent with itself as the handler, so the SDK's onReq and onResp calls are
 * forwarded to the manager. It finishes on its first resume and shows no screen of its own.
 */
package com.torrono.mobile.zjt.module.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torrono.tv.lib.utils.log.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 处理微信的跳转
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivityTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // handleIntent throws if WXApiManager was never registered, and catching here keeps
            // that from crashing the launch.
            WXApiManager.getInstance().handleIntent(this.getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        WXApiManager.getInstance().onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d(TAG, "onResp() called with: baseResp = [" + baseResp + "]");
        WXApiManager.getInstance().onResp(baseResp);
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG, "onResume() called");
        super.onResume();
        // Finishing at the first resume closes the activity once onCreate or onNewIntent has
        // handed the intent over.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first so that getIntent below returns the new intent, not the one that
        // started the activity.
        setIntent(intent);
        WXApiManager.getInstance().handleIntent(this.getIntent(), this);
    }
}
