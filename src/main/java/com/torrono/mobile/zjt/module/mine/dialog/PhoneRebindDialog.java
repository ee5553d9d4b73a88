/*
 * Dialog for moving the account's bound phone number to a new one. The user asks for an SMS code
 * for the old number and for the new number, enters both codes and confirms. The four values are
 * then posted to the change-phone endpoint. Each successful code request disables its button and
 * runs a one-second countdown on a main-thread handler, and dismiss clears that handler. After a
 * successful change, the new number is saved into the stored parent info and two LiveEventBus
 * events are posted. Instances are made only through the Builder, which can prefill the old
 * number.
 */
package com.torrono.mobile.zjt.module.mine.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.ParentInfoBean;
import com.torrono.mobile.zjt.util.TextCheckUtil;

public class PhoneRebindDialog extends AppCompatDialog implements View.OnClickListener {
    private static final String TAG = "PhoneChangeDialog";

    private EditText mEdtOldPhone, mEdtOldPhoneValidateCode, mEdtNewPhone, mEdtNewPhoneValidateCode;
    private Button mBtnOldPhoneValidateCode, mBtnNewPhoneValidateCode, mBtnCancel, mBtnConfirm;
    /**
     * Number prefilled into the old-phone field. Null or empty leaves the field blank.
     */
    private String mPhone;
    /**
     * Bound to the main looper, so the countdown runnables update the buttons on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left on each countdown. Each counter is reset to 60 when its countdown finishes.
     */
    private int mOldTimer = 60, mNewTimer = 60;

    private PhoneRebindDialog(Builder builder) {
        super(builder.context, builder.themeResId);
        mPhone = builder.phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone_rebind);
        setCancelable(true);

        mEdtOldPhone = findViewById(R.id.edt_old_phone);
        mEdtOldPhoneValidateCode = findViewById(R.id.edt_old_phone_validate_code);
        mBtnOldPhoneValidateCode = findViewById(R.id.btn_old_phone_validate_code);
        mEdtNewPhone = findViewById(R.id.edt_new_phone);
        mEdtNewPhoneValidateCode = findViewById(R.id.edt_new_phone_validate_code);
        mBtnNewPhoneValidateCode = findViewById(R.id.btn_new_phone_validate_code);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        if(!TextUtils.isEmpty(mPhone)) {
            mEdtOldPhone.setText(mPhone);
        }
        mBtnOldPhoneValidateCode.setOnClickListener(this);
        mBtnNewPhoneValidateCode.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_old_phone_validate_code) {
            String oldPhone = mEdtOldPhone.getText().toString().trim();
            // The number is checked before any request, so an empty or invalid number only shows a
            // toast and sends nothing.
            if (TextUtils.isEmpty(oldPhone) || !TextCheckUtil.checkMobile(oldPhone)) {
                Toast.makeText(getContext(), "请输入合法手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            requestValidateCode(oldPhone, false);
        } else if (v.getId() == R.id.btn_new_phone_validate_code) {
            String newPhone = mEdtNewPhone.getText().toString().trim();
            if (TextUtils.isEmpty(newPhone) || !TextCheckUtil.checkMobile(newPhone)) {
                Toast.makeText(getContext(), "请输入合法手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            requestValidateCode(newPhone, true);
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_confirm) {
            phoneRebind();
        }
    }

    /**
     * Checks the old number, the old code, the new number and the new code in that order. It stops
     * at the first failure with a toast, so the request is sent only when all four are filled in
     * and both numbers pass TextCheckUtil.checkMobile.
     */
    private void phoneRebind() {
        String oldPhone = mEdtOldPhone.getText().toString().trim();
        if (TextUtils.isEmpty(oldPhone) || !TextCheckUtil.checkMobile(oldPhone)) {
            Toast.makeText(getContext(), "请输入合法手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        String oldPhoneCode = mEdtOldPhoneValidateCode.getText().toString().trim();
        if (TextUtils.isEmpty(oldPhoneCode)) {
            Toast.makeText(getContext(), "请输入旧手机号验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        String newPhone = mEdtNewPhone.getText().toString().trim();
        if (TextUtils.isEmpty(newPhone) || !TextCheckUtil.checkMobile(newPhone)) {
            Toast.makeText(getContext(), "请输入合法手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        String newPhoneCode = mEdtNewPhoneValidateCode.getText().toString().trim();
        if (TextUtils.isEmpty(newPhoneCode)) {
            Toast.makeText(getContext(), "请输入新手机号验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiService.post("user/change-phone")
                .addParam("oldPhone", oldPhone)
                .addParam("oldPhoneVerifyCode", oldPhoneCode)
                .addParam("newPhone", newPhone)
                .addParam("newPhoneVerifyCode", newPhoneCode)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override protected void onApiSuccess(String response) {
                        // dismiss also removes any pending countdown ticks before the dialog
                        // closes.
                        dismiss();
                        Toast.makeText(getContext(), "改绑成功", Toast.LENGTH_SHORT).show();
                        // Writes the new number into the stored parent info, so later reads
                        // through UserInfoHelper return it.
                        ParentInfoBean parentInfo = UserInfoHelper.getParentInfo();
                        parentInfo.setPhone(newPhone);
                        UserInfoHelper.saveParentInfo(parentInfo);
                        // Posted after the save, so an observer of these keys that reads
                        // UserInfoHelper sees the new number.
                        LiveEventBus.get("bindPhoneChange", String.class).post("");
                        LiveEventBus.get("loginStatusChange", String.class).post("");
                    }

                    @Override public void onError(ApiResponse<String> response) {
                        Toast.makeText(getContext(), "绑定失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override public void dismiss() {
        // Removing every pending runnable stops both countdowns. Without this, a tick could fire
        // after the dialog is gone and keep re-posting itself until its counter reaches zero.
        mHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    @Override public void show() {
        super.show();
    }

    /**
     * Trace: the first tick, one second after success, shows "60s" and moves mOldTimer to 59. Tick
     * 60 shows "1s" and sets it to 0. Tick 61 re-enables the button, restores its label and resets
     * the counter to 60, so the button stays disabled for about 61 seconds. startNewTimer works
     * the same way with mNewTimer.
     */
    private void startOldTimer() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOldTimer <= 0) {
                    mBtnOldPhoneValidateCode.setEnabled(true);
                    mBtnOldPhoneValidateCode.setText("获取验证码");
                    mOldTimer = 60;
                    return;
                }
                mBtnOldPhoneValidateCode.setText(mOldTimer + "s");
                mOldTimer--;
                // The runnable re-posts itself one second later until the counter reaches zero.
                mHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private void startNewTimer() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mNewTimer <= 0) {
                    mBtnNewPhoneValidateCode.setEnabled(true);
                    mBtnNewPhoneValidateCode.setText("获取验证码");
                    mNewTimer = 60;
                    return;
                }
                mBtnNewPhoneValidateCode.setText(mNewTimer + "s");
                mNewTimer--;
                mHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * When isNew is true, this uses the new-phone button and countdown; when false, the old-phone
     * ones. The button is disabled only after the server replies, so it stays clickable while the
     * request is in flight.
     */
    private void requestValidateCode(String mobile, boolean isNew) {
        ApiService.postForm("login/send-mobile-verify-code")
                .addParam("mobile", mobile)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {

                    @Override protected void onApiSuccess(String response) {
                        Toast.makeText(getContext(), "验证码已发送，注意查收", Toast.LENGTH_SHORT).show();
                        // A second reply to a repeated tap keeps the one countdown already running.
                        if (isNew) {
                            if (mBtnNewPhoneValidateCode.isEnabled()) startNewTimer();
                            mBtnNewPhoneValidateCode.setEnabled(false);
                        } else {
                            if (mBtnOldPhoneValidateCode.isEnabled()) startOldTimer();
                            mBtnOldPhoneValidateCode.setEnabled(false);
                        }

                    }

                    // On failure the button stays enabled and no countdown starts, so the user can
                    // retry at once.
                    @Override public void onError(ApiResponse<String> response) {
                        Toast.makeText(getContext(), "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Collects the context, the theme and an optional phone number. The one-argument constructor
     * uses R.style.Dialog as the theme.
     */
    public static class Builder {
        private Context context;
        private String phone;
        private int themeResId;

        public Builder(Context context) {
            themeResId = R.style.Dialog;
            this.context = context;
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public PhoneRebindDialog build() {
            return new PhoneRebindDialog(this);
        }
    }
}
