/*
 * Shows a dialog that sets a separate login password for a student. It first asks the server to
 * text a verification code to the phone number given to the Builder, then posts the student id,
 * new password and code. The Builder collects the phone, nickname, student id and theme before
 * build(). onCreate binds the views, shows the phone masked and fills the title from the nickname.
 * A successful code request starts a countdown on a main-looper Handler that keeps the code button
 * disabled, and dismiss clears that Handler so no tick runs after the dialog closes.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.util.TextCheckUtil;

public class StudentSetPasswordDialog extends AppCompatDialog implements View.OnClickListener {

    private static final String TAG = "PhoneChangeDialog";

    private TextView mTvTitle;
    private EditText mEdtPhone;
    private Button mBtnValidateCode;
    private EditText mEdtValidateCode;
    private EditText mEdtPassword;
    private EditText mEdtPasswordAgain;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    /**
     * Seconds left on the resend countdown; startTimer counts it down and puts it back to 60 when
     * it reaches zero.
     */
    private int mTimer = 60;
    /**
     * Bound to the main looper so countdown ticks update the button on the UI thread. Only
     * countdown runnables are posted here, so clearing all of its callbacks stops the count.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The unmasked number from the Builder; code requests use this value, not the masked text
     * shown in the phone field.
     */
    private String mPhone;
    private String mNickname;
    private String mStudentId;

    /**
     * Each tick shows the current count, decrements it and reposts itself one second later.
     * Starting from 60, the tick at 1 s shows 60s and the tick at 60 s shows 1s, leaving mTimer at
     * 0. The tick at 61 s then re-enables the button, restores its label and resets mTimer. During
     * the first second the button keeps its old label while disabled.
     */
    private void startTimer() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTimer <= 0) {
                    mBtnValidateCode.setEnabled(true);
                    mBtnValidateCode.setText("获取验证码");
                    mTimer = 60;
                    return;
                }
                mBtnValidateCode.setText(mTimer + "s");
                mTimer--;
                mHandler.postDelayed(this, 1 * 1000L);
            }
        }, 1 * 1000L);
    }

    public static class Builder {
        private int themeResId = R.style.Dialog;
        private Context context;
        private String phone;
        private String nickname;
        private String studentId;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder(@NonNull Context context, @StyleRes int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder studentId(String studentId) {
            this.studentId = studentId;
            return this;
        }

        public StudentSetPasswordDialog build() {
            return new StudentSetPasswordDialog(this);
        }
    }

    private StudentSetPasswordDialog(@NonNull Builder builder) {
        super(builder.context, builder.themeResId);
        mPhone = builder.phone;
        mNickname = builder.nickname;
        mStudentId = builder.studentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_student_set_password);
        setCancelable(true);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mBtnValidateCode = (Button) findViewById(R.id.btn_phone_validate_code);
        mEdtValidateCode = (EditText) findViewById(R.id.edt_validate_code);
        mEdtPassword = (EditText) findViewById(R.id.edt_new_password);
        mEdtPasswordAgain = (EditText) findViewById(R.id.edt_new_password_again);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);

        mBtnValidateCode.setOnClickListener(this::onClick);
        mBtnCancel.setOnClickListener(this::onClick);
        mBtnConfirm.setOnClickListener(this::onClick);

        if (!TextUtils.isEmpty(mPhone)) {
            // Keeps the first three and last four digits of an 11-digit run, so 13812345678
            // becomes 138****5678. A string with no eleven consecutive digits is shown unchanged.
            mEdtPhone.setText(mPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }

        // Without a nickname, the title keeps the layout's own text.
        if (!TextUtils.isEmpty(mNickname))
            mTvTitle.setText(String.format("为%s设置独立登录密码", mNickname));
    }

    @Override
    public void onClick(View v) {
        // Each check compares the same view id, so one tap runs at most one action.
        if (v.getId() == R.id.btn_phone_validate_code) {
            requestValidateCode(mPhone);
        }

        if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }

        if (v.getId() == R.id.btn_confirm) {
            setPassword();
        }
    }

    /**
     * 请求获取验证码
     */
    private void requestValidateCode(String phone) {
        // Validates mPhone from the Builder; nothing the user types in the phone field reaches
        // this request.
        if (TextUtils.isEmpty(phone) || !TextCheckUtil.checkMobile(phone)) {
            Toast.makeText(getContext(), "请输入合法手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiService.postForm("login/send-mobile-verify-code").addParam("mobile", phone).enqueue(new ApiCallback<ApiResponse<String>, String>() {
            @Override
            protected void onApiSuccess(String response) {
                Toast.makeText(getContext(), "验证码已发送，注意查收", Toast.LENGTH_SHORT).show();
                // The button is disabled only after the server confirms, so a failed send leaves
                // it usable for a retry.
                mBtnValidateCode.setEnabled(false);
                // A repeated tap can bring a second reply; keep a single countdown from a full start.
                mHandler.removeCallbacksAndMessages(null);
                mTimer = 60;
                startTimer();
            }

            @Override
            public void onError(ApiResponse<String> response) {
                Toast.makeText(getContext(), "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置密码
     */
    private void setPassword() {
        // Inputs are trimmed, so leading and trailing spaces never count toward the password: "
        // abc12 " becomes "abc12" and fails the six-character check.
        String validateCode = mEdtValidateCode.getText().toString().trim();
        String newPassword = mEdtPassword.getText().toString().trim();
        String newPasswordAgain = mEdtPasswordAgain.getText().toString().trim();

        // Checks run in this order and stop at the first failure with its own toast, so each tap
        // shows at most one message.
        if(TextUtils.isEmpty(mStudentId)){
            Toast.makeText(getContext(), "学生id信息为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(validateCode)) {
            Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(getContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (newPassword.length() < 6) {
            Toast.makeText(getContext(), "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
            return;
        }

        // The repeat is compared after trimming too, so two entries that differ only in outer
        // spaces pass.
        if (!(newPasswordAgain.equals(newPassword))) {
            Toast.makeText(getContext(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiService.post("user/change-student-password")
                .addParam("studentId", mStudentId)
                .addParam("newPassword", newPassword)
                .addParam("verifyCode", validateCode)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String response) {
                        // The dialog closes only on success; on error it stays open with the
                        // server message so the user can correct the input.
                        dismiss();
                        Toast.makeText(getContext(), "密码设置成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Concatenating with an empty string turns a null message into the text
                        // "null" instead of passing null to the toast.
                        Toast.makeText(getContext(), msg + "", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops any pending countdown tick so none touches the button after close. mTimer is not
        // reset here, but the next successful code request resets it.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show() {
        super.show();
    }

}
