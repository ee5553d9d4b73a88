/*
 * A confirm/cancel dialog showing one tip line. Its Builder collects the context, theme (default
 * R.style.Dialog), cancelable flag (default false), tip and callback, and build passes them
 * through the private constructor. onCreate inflates dialog_confirm, applies the cancelable flag,
 * sets the tip and routes the two buttons to the callback. Neither button closes the dialog
 * itself, so the callback receives the dialog and decides whether to dismiss it.
 */
package com.torrono.mobile.zjt.module.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.torrono.mobile.zjt.R;

/**
 * 确认取消页
 */
public class ConfirmDialog extends AppCompatDialog {
    /**
     * Copied from the Builder and applied in onCreate, when the content view is set up.
     */
    private boolean mCancelable;
    private Callback mCallback;

    private Button mBtnCancel;
    private Button mBtnConfirm;
    private TextView mTvTip;
    private String mTip;

    private ConfirmDialog(Builder builder) {
        super(builder.context, builder.themeResId);
        mCancelable = builder.cancelable;
        mCallback = builder.callback;
        mTip = builder.tip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // With the default false, the back key and outside touches do not close the dialog, so
        // only the callback can dismiss it.
        setCancelable(mCancelable);

        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        mTvTip = findViewById(R.id.tv_tips);
        mTvTip.setText(mTip);

        mBtnCancel.setOnClickListener((view) -> {
            // With no callback set, the buttons do nothing and the dialog stays open.
            if (mCallback != null) {
                mCallback.onCancelClick(ConfirmDialog.this);
            }
        });

        mBtnConfirm.setOnClickListener((view) -> {
            if (mCallback != null) {
                mCallback.onConfirmClick(ConfirmDialog.this);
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
        /**
         * Defaults used when the matching setter is not called: not cancelable, no callback, no
         * tip.
         */
        private boolean cancelable = false;
        private Callback callback;
        private Context context;
        private int themeResId = R.style.Dialog;
        private String tip;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int themeResId) {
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

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }

    /**
     * Both methods receive the dialog so that the caller can dismiss it; the dialog itself never
     * does.
     */
    public interface Callback {
        void onCancelClick(Dialog dialog);

        void onConfirmClick(Dialog dialog);
    }
}
