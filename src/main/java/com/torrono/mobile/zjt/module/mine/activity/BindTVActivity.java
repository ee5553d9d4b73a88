/*
 * Binds a third-party device to the account by scanning a QR code that holds JSON. The confirm
 * button opens the scan screen. Its result is parsed into BindTVBean, and bindTv posts the bean's
 * id and key with force set to true. A success toast appears only when the server reports the
 * binding as bound.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.BindTVBean;
import com.torrono.mobile.zjt.net.response.ThirdIDBindBean;

/**
 * Has no view fields; its only bound view is the confirm button that starts the scan.
 */
public class BindTVActivity extends BaseActivity {
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent starter = new Intent(context, BindTVActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_tv;
    }

    @Override
    protected void initViewAndData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan text is parsed into BindTVBean. Gson returns null for null or empty input,
        // which is handled below; text that is no JSON object counts as a code without values.
        if (requestCode == ScanQrcodeActivity.ACTIVITY_REQUEST_CODE_BIND_CLASS && resultCode == RESULT_OK) {
            String s = data.getStringExtra("scanResult");
            BindTVBean bindTVBean;
            try {
                bindTVBean = new Gson().fromJson(s, BindTVBean.class);
            } catch (JsonSyntaxException e) {
                bindTVBean = new BindTVBean();
            }
            if (bindTVBean == null) {
                return;
            }
            // A bean from invalid JSON has no values, so bindTv rejects it and shows the QR-code
            // error toast.
            bindTv(bindTVBean.getThirdId(), bindTVBean.getThirdKey());
        }
    }

    /**
     * Both values must be non-empty, or nothing is sent. The force flag is always sent as true.
     */
    private void bindTv(String thirdId, String thirdKey) {
        if (TextUtils.isEmpty(thirdId) || TextUtils.isEmpty(thirdKey)) {
            showToast("二维码错误");
            return;
        }
        mRequestTags.add(ApiService.post("user/bind-third-id")
                .addParam("force", true)
                .addParam("thirdId", thirdId)
                .addParam("thirdKey", thirdKey)
                .enqueue(new ApiCallback<ApiResponse<ThirdIDBindBean>, ThirdIDBindBean>() {

                    @Override
                    protected void onApiSuccess(ThirdIDBindBean data) {
                        Log.i(TAG, "onApiSuccess: " + data);
                        // A null body or one not marked bound ends silently, with no toast.
                        if (data == null) {
                            return;
                        }
                        if (data.isBound()) {
                            showToast("绑定成功");
                        }
                    }

                    @Override
                    protected void onError(int code, String text) {
                        // Errors are only passed to the base callback and logged; this screen
                        // shows nothing of its own.
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                    }
                }));
    }

    @OnClick(R.id.tv_confirm)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Uses the same scan action and request code as class binding, and
                // onActivityResult checks for that code.
                ScanQrcodeActivity.start(mActivity, ScanQrcodeActivity.ACTION_TYPE_BIND_CLASS);
                break;
            default:
                break;
        }
    }
}
