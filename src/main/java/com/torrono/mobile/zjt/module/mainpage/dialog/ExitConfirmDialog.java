/*
 * Shows a confirmation with an exit button, a stay button and a tip text, and forwards each button
 * press to a caller-supplied Callback. Callers set it up through Builder, whose values the private
 * constructor copies. onCreate, which the dialog framework runs on first show, inflates the
 * layout, applies cancelability and the tip, and wires the buttons. Neither button closes the
 * dialog itself, so the callback receives the dialog and decides whether to dismiss it.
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

public class ExitConfirmDialog extends AppCompatDialog {

    // 是否能取消，即按返回键之类的能否取消Dialog展示
    private boolean mCancelable;
    // 回调
    private Callback mCallback;
    // 提示文案
    private String mTip;

    private Button mBtnExit;
    private Button mBtnStay;
    private TextView mTvTip;

    /**
     * Only reachable through Builder.build; the builder's values are copied here, so changing the
     * builder afterwards does not affect this dialog.
     */
    private ExitConfirmDialog(Builder params) {
        super(params.context, params.themeResId);

        mCancelable = params.cancelable;
        mCallback = params.callback;
        mTip = params.tip;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_exit_confirm);
        setCancelable(mCancelable);

        mBtnExit = findViewById(R.id.btn_exit);
        mBtnStay = findViewById(R.id.btn_stay);
        mTvTip = findViewById(R.id.tv_tips);
        mTvTip.setText(mTip);

        // Clicks with no callback set do nothing, and with the default cancelable false the back
        // key does not close the dialog either.
        mBtnExit.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onExitClick(ExitConfirmDialog.this);
            }
        });

        mBtnStay.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onStayClick(ExitConfirmDialog.this);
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
         * Defaults used by the one-argument constructor: the app's Dialog style and not
         * cancelable.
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

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public ExitConfirmDialog build() {
            return new ExitConfirmDialog(this);
        }
    }

    public interface Callback {
        void onExitClick(Dialog dialog);

        void onStayClick(Dialog dialog);
    }
}
