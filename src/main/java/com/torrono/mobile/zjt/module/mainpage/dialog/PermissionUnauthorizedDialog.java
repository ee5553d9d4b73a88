/*
 * Shows a tip text with an exit button and a go button from the permission-unauthorized layout,
 * forwarding each press to Callback along with the dialog itself. The private constructor copies
 * the Builder's values. onCreate, on first show, inflates the layout, applies cancelability and
 * the tip, and wires both buttons. Neither button closes the dialog, so the callback decides
 * whether to dismiss it.
 */
package com.torrono.mobile.zjt.module.mainpage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.torrono.mobile.zjt.R;

public class PermissionUnauthorizedDialog extends AppCompatDialog {

    // 是否能取消，即按返回键之类的能否取消Dialog展示
    private boolean mCancelable;
    // 回调
    private Callback mCallback;
    // 提示文案
    private String mTip;

    private Button mBtnExit;
    private Button mBtnGo;
    private TextView mTvTip;

    /**
     * Reached only through Builder.build; later Builder changes do not reach an already built
     * dialog.
     */
    private PermissionUnauthorizedDialog(Builder params) {
        super(params.context, params.themeResId);

        mCancelable = params.cancelable;
        mCallback = params.callback;
        mTip = params.tip;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_permission_unauthorized);
        setCancelable(mCancelable);

        mBtnExit = findViewById(R.id.btn_exit);
        mBtnGo = findViewById(R.id.btn_go);
        mTvTip = findViewById(R.id.tv_tips);
        mTvTip.setText(mTip);

        // The exit button reports onCancelClick and the go button onGoClick. Each checks for a
        // callback at click time and ignores the press if none is set.
        mBtnExit.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onCancelClick(PermissionUnauthorizedDialog.this);
            }
        });

        mBtnGo.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onGoClick(PermissionUnauthorizedDialog.this);
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public static class Builder {
        private Context context;
        private int themeResId = R.style.Dialog;
        /**
         * Non-cancelable by default, so unless setCancelable(true) is called the back key leaves
         * the dialog open.
         */
        private boolean cancelable = false;
        private Callback callback;
        private String tip;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder(@NonNull Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder tip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Every call builds a separate dialog from the current Builder values.
         */
        public PermissionUnauthorizedDialog build() {
            return new PermissionUnauthorizedDialog(this);
        }
    }

    public interface Callback {
        void onCancelClick(Dialog dialog);

        void onGoClick(Dialog dialog);
    }
}
