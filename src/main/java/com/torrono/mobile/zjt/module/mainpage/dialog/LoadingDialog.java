/*
 * Shows a loading dialog with a hint text and a progress bar that a main-thread Handler advances
 * in a loop while the dialog is showing. show posts the repeating task and dismiss removes it, so
 * the animation runs only between those two calls.
 */
package com.torrono.mobile.zjt.module.mainpage.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.torrono.mobile.zjt.R;

public class LoadingDialog extends AppCompatDialog {

    private boolean mCancelable;
    private String mHintText;

    private TextView mTvHint;
    ProgressBar mProgressBar;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    int mProgress = 0;
    /**
     * Runs every 100 ms. It sets the bar to mProgress, then increments it and wraps past 100, so
     * the values go 0, 1, ..., 100, 0, 1. After setting 100 the counter becomes 101 and is reset
     * to 0.
     */
    private Runnable mTask = () -> {
        mProgressBar.setProgress(mProgress++);
        if (mProgress > 100) {
            mProgress = 0;
        }
        mHandler.postDelayed(this.mTask, 100);
    };

    private LoadingDialog(Builder params) {
        super(params.context, params.themeResId);

        mCancelable = params.cancelable;
        mHintText = params.hintText;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_rectify_loading);
        setCancelable(mCancelable);

        mProgressBar = findViewById(R.id.progressBar);
        mTvHint = findViewById(R.id.tv_hint);
        mTvHint.setText(mHintText);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        mHandler.removeCallbacks(mTask);
        // Also clears any other pending messages on this handler, which is private and posted to
        // only by this dialog.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show() {
        super.show();
        // Posted after super.show, which runs onCreate on first show and assigns mProgressBar
        // before the task can run.
        mHandler.postDelayed(mTask, 100);
    }

    public static class Builder {
        private Context context;
        private int themeResId = R.style.Dialog;
        private boolean cancelable = false;
        private String hintText = "处理中...";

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

        public Builder setHintText(String hintText) {
            this.hintText = hintText;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(this);
        }
    }
}
