/*
 * Shows a single-button notice with a tip text and reports the confirm press through Callback.
 * Builder gathers the context, theme, cancelability, tip and callback, and the private constructor
 * copies them. onCreate, on first show, inflates the layout, sets the tip and wires the button.
 * The button does not close the dialog, so the callback gets the dialog and chooses what to do
 * with it.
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

public class NetworkBrokeDialog extends AppCompatDialog {

    // 是否能取消，即按返回键之类的能否取消Dialog展示
    private boolean mCancelable;
    // 回调
    private Callback mCallback;
    // 提示文案
    private String mTip;

    private Button mBtnConfirm;
    private TextView mTvTip;

    /**
     * Reached only via Builder.build, which passes itself so the dialog keeps a snapshot of the
     * builder's values.
     */
    private NetworkBrokeDialog(Builder params) {
        super(params.context, params.themeResId);

        mCancelable = params.cancelable;
        mCallback = params.callback;
        mTip = params.tip;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_network_broke);
        setCancelable(mCancelable);

        mBtnConfirm = findViewById(R.id.btn_confirm);
        mTvTip = findViewById(R.id.tv_tips);
        mTvTip.setText(mTip);

        // Without a callback the press is ignored, and with the default cancelable false the back
        // key does not close the dialog either.
        mBtnConfirm.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onConfirm(NetworkBrokeDialog.this);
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
         * The one-argument Builder constructor keeps this app style and a non-cancelable dialog.
         */
        private int themeResId = R.style.Dialog;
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

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public NetworkBrokeDialog build() {
            return new NetworkBrokeDialog(this);
        }
    }

    public interface Callback {
        void onConfirm(Dialog dialog);
    }
}
