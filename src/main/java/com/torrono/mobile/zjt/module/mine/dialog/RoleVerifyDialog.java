/*
 * Dialog telling the user that a role verification is in progress. Its title and description
 * depend on the role passed to the Builder: role 3 gets the teacher text and any other value gets
 * the parent text. The exit button dismisses the dialog directly. The cancel and confirm texts
 * instead hand the dialog to the Callback, which decides whether to close it.
 */
package com.torrono.mobile.zjt.module.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.torrono.mobile.zjt.R;

public class RoleVerifyDialog extends AppCompatDialog {
    private static final String TAG = "RoleVerifyDialog";

    Button mBtnExit;
    TextView mTvTitle, mTvDescr, mTvCancel, mTvConfirm;
    private Callback mCallback;
    // role 3 is the teacher role
    private int mCurrentRole = 3;

    private RoleVerifyDialog(Builder builder) {
        super(builder.context, builder.themeResId);
        mCallback = builder.callback;
        // Builder.role is 0 unless role() is called, so this assignment always replaces the
        // default of 3. A dialog built without a role therefore shows the parent text.
        mCurrentRole = builder.role;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_role_verify);
        setCancelable(true);

        mBtnExit = findViewById(R.id.btn_exit);
        mTvTitle = findViewById(R.id.tv_title);
        mTvDescr = findViewById(R.id.tv_descr);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        if (mCurrentRole == 3) {
            mTvTitle.setText("教师认证中...");
            mTvDescr.setText(getContext().getResources().getString(R.string.role_verify_teacher_descr));
        } else {
            mTvTitle.setText("家长认证中...");
            mTvDescr.setText(getContext().getResources().getString(R.string.role_verify_parent_descr));
        }

        mBtnExit.setOnClickListener(v -> dismiss());
        mTvCancel.setOnClickListener(v -> {
            // A callback must be set through Builder.callback before cancel or confirm is tapped.
            // Neither handler dismisses the dialog, so the callback has to close it if needed.
            mCallback.onCancel(this);
        });
        mTvConfirm.setOnClickListener(v -> {
            mCallback.onConfirm(this);
        });
    }

    @Override public void dismiss() {
        super.dismiss();
    }

    @Override public void show() {
        super.show();
    }

    /**
     * themeResId falls back to R.style.Dialog only when the one-argument constructor is used. role
     * stays 0 until role() is called.
     */
    public static class Builder {
        private Context context;
        private int themeResId;
        private Callback callback;
        private int role;

        public Builder(Context context) {
            themeResId = R.style.Dialog;
            this.context = context;
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder role(int role) {
            this.role = role;
            return this;
        }

        public RoleVerifyDialog build() {
            return new RoleVerifyDialog(this);
        }
    }

    public interface Callback {
        void onCancel(Dialog dialog);
        void onConfirm(Dialog dialog);
    }
}
