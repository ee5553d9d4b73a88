/*
 * Shows a two-button alert with a tip text and customizable cancel and confirm labels, reporting
 * each press to Callback. Builder collects the settings and the private constructor copies them.
 * onCreate, run on first show, inflates the layout and overwrites texts only where a value was
 * given. Neither button dismisses the dialog; both callback methods receive it so the caller can.
 */
package com.torrono.mobile.zjt.module.mainpage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.torrono.mobile.zjt.R;

public class NewAlertDialog extends AppCompatDialog {

    // 是否能取消，即按返回键之类的能否取消Dialog展示
    private boolean mCancelable;
    // 回调
    private Callback mCallback;
    // 提示文案
    private String mTip;
    /**
     * Button labels; null or empty keeps the label from the layout.
     */
    private String mCancelText;
    private String mConfirmText;

    private Button mBtnCancel;
    private Button mBtnConfirm;
    private TextView mTvTip;

    private NewAlertDialog(Builder params) {
        super(params.context, params.themeResId);

        mCancelable = params.cancelable;
        mCallback = params.callback;
        mTip = params.tip;
        mCancelText = params.cancelText;
        mConfirmText = params.confirmText;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_alert_new);
        setCancelable(mCancelable);

        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mTvTip = findViewById(R.id.tv_tips);

        // TextUtils.isEmpty is true for null and for an empty string, so a tip, cancelText or
        // confirmText left unset on the Builder leaves the layout's own text in place. For
        // example, calling only tip("X") changes the tip but keeps both default button labels.
        if (!TextUtils.isEmpty(mTip)) {
            mTvTip.setText(mTip);
        }

        if (!TextUtils.isEmpty(mCancelText)) {
            mBtnCancel.setText(mCancelText);
        }

        if (!TextUtils.isEmpty(mConfirmText)) {
            mBtnConfirm.setText(mConfirmText);
        }

        // Each listener checks the callback at click time; with none set a press has no effect.
        mBtnCancel.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onCancel(NewAlertDialog.this);
            }
        });

        mBtnConfirm.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onConfirm(NewAlertDialog.this);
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
        /**
         * Defaults when only the context is given: the app Dialog style, not cancelable, and no
         * texts.
         */
        private int themeResId = R.style.Dialog;
        private boolean cancelable = false;
        private Callback callback;
        private String tip;
        private String cancelText;
        private String confirmText;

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

        public Builder cancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder confirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public NewAlertDialog build() {
            return new NewAlertDialog(this);
        }
    }

    public interface Callback {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }
}
