/*
 * Shows a name in the paper_name view and hands that view's final text to Callback. Builder
 * supplies the starting name, cancelability and callback. onCreate, on first show, fills in the
 * name and wires two buttons. The exit button only dismisses, while the done button dismisses and
 * then reports the text currently in the view.
 */
package com.torrono.mobile.zjt.module.mainpage.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.torrono.mobile.zjt.R;

public class PaperAlterDialog extends AppCompatDialog {

    // 是否能取消，即按返回键之类的能否取消Dialog展示
    private boolean mCancelable;
    /**
     * Read back on the done press, so whatever it holds at that moment is the reported name.
     */
    private TextView mTvPaperName;
    //默认名
    private String mDefaultName;
    // 回调
    private Callback mCallback;

    private Button mBtnDone;
    private Button mBtnExit;

    private PaperAlterDialog(Builder params) {
        super(params.context, params.themeResId);

        mCancelable = params.cancelable;
        mDefaultName = params.defaultName;
        mCallback = params.callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_paper_alter);
        setCancelable(mCancelable);

        mTvPaperName = findViewById(R.id.paper_name);

        mBtnDone = findViewById(R.id.done);
        mBtnExit = findViewById(R.id.exit);

        // A null or empty default keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(mDefaultName)) {
            mTvPaperName.setText(mDefaultName);
        }

        // Closes without calling the callback, so no name is reported.
        mBtnExit.setOnClickListener(v -> {
            dismiss();
        });

        mBtnDone.setOnClickListener(v -> {
            // Dismissed before the callback runs, and the view's text is read afterwards. With a
            // default of "A" and no change, the callback receives "A"; with no callback set, the
            // press only dismisses.
            dismiss();
            if (mCallback != null) {
                String name = mTvPaperName.getText().toString();
                mCallback.onNameAlter(name);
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
        private boolean cancelable = false;
        private Callback callback;
        /**
         * Starting name; leaving it unset keeps the layout text.
         */
        private String defaultName;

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

        public Builder setDefaultName(String defaultName) {
            this.defaultName = defaultName;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public PaperAlterDialog build() {
            return new PaperAlterDialog(this);
        }
    }

    public interface Callback {
        void onNameAlter(String name);
    }
}
