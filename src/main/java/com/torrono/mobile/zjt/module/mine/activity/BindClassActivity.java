/*
 * Binds the user to a class from an invite code, either typed in or read by the QR scanner. Both
 * paths end in requestClassInfo, which posts the code to ssg/invite/detail and on success shows
 * BindClassConfirmDialog with the returned details; errors only show a toast. Taps on the confirm
 * button are throttled to one per 500 ms.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.mine.dialog.BindClassConfirmDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.InviteDetailBean;
import com.torrono.mobile.zjt.util.ToastUtils;

/**
 * 绑定班级
 */
public class BindClassActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtInputClassNumber;
    private Button mBtnBindConfirm;
    private Button mBtnOpenCamera;

    /**
     * 最后点击绑定班级按钮的时间
     */
    private long mLastClickBtnBindTime;

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BindClassActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_class;
    }

    @Override
    protected void initViewAndData() {
        // Views are looked up by hand here rather than through a binding class, and this activity
        // handles both buttons' clicks in onClick.
        mEtInputClassNumber = findViewById(R.id.et_input_class_number);
        mBtnBindConfirm = findViewById(R.id.btn_bind_confirm);
        mBtnOpenCamera = findViewById(R.id.btn_open_camera);

        mBtnBindConfirm.setOnClickListener(this);
        mBtnOpenCamera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_confirm:
                onConfirmBindClass();
                break;
            case R.id.btn_open_camera:
                // Starts the scanner with the bind-class action; the scanned code comes back
                // through onActivityResult.
                ScanQrcodeActivity.start(mActivity, ScanQrcodeActivity.ACTION_TYPE_BIND_CLASS);
                break;
            default:
                break;
        }
    }

    private void onConfirmBindClass() {
        // 500ms 内的重复点击不会触发
        long now = System.currentTimeMillis();
        // Example: a tap at 1000 ms is handled and a tap at 1300 ms is dropped (300 < 500). The
        // time is stored before the empty check, so a tap with empty input also starts the window.
        if (now - mLastClickBtnBindTime < 500) {
            return;
        }
        mLastClickBtnBindTime = now;

        // Only an empty field is rejected. The text is sent without trimming, so spaces reach the
        // server as typed.
        if (TextUtils.isEmpty(mEtInputClassNumber.getText())) {
            showToast("请输入班级码");
        } else {
            requestClassInfo(mEtInputClassNumber.getText().toString());
        }
    }

    /**
     * 根据输入的班级码，请求班级信息
     *
     * @param classNumber 班级码
     */
    private void requestClassInfo(String classNumber) {
        PostRequest request = ApiService.post("ssg/invite/detail");
        // 填写参数
        request.addParam("inviteCode", classNumber);
        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<InviteDetailBean>, InviteDetailBean>() {
            @Override
            protected void onApiSuccess(InviteDetailBean data) {
                Log.i(TAG, "onApiSuccess: " + data);
                showClassInfoConfirmDialog(data);
            }

            @Override
            protected void onError(int code, String text) {
                super.onError(code, text);
                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                // No loading state is shown for this request, so this toast is the only feedback
                // on failure.
                ToastUtils.getInstance().show(text);
            }
        }));
    }

    /**
     * A new dialog is created for every successful lookup. A lookup that ends while the screen is in
     * the background still adds it, and it shows when the screen comes back.
     */
    private void showClassInfoConfirmDialog(InviteDetailBean inviteDetailBean) {
        BindClassConfirmDialog bindClassConfirmDialog = BindClassConfirmDialog.newInstance(inviteDetailBean);
        getSupportFragmentManager().beginTransaction()
                .add(bindClassConfirmDialog, "BindClassConfirmDialog")
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the code from the result Intent's scanResult extra and runs the same lookup as
        // typed input, without the 500 ms throttle.
        if (requestCode == ScanQrcodeActivity.ACTIVITY_REQUEST_CODE_BIND_CLASS && resultCode == RESULT_OK) {
            requestClassInfo(data.getStringExtra("scanResult"));
        }
    }
}
