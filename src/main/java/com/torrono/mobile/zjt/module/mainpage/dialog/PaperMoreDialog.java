/*
 * Lets the user pick between two sizes, big and small, and reports the choice when confirmed.
 * Builder sets the starting size, and onCreate, run on first show, marks the matching button
 * selected. Each size button then updates both buttons' selected state and mSize. The confirm
 * button dismisses and passes mSize to Callback, while the exit button only dismisses.
 */
package com.torrono.mobile.zjt.module.mainpage.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.torrono.mobile.zjt.R;

public class PaperMoreDialog extends AppCompatDialog {

    /**
     * Size codes passed to setDefaultSize and returned through onSizeSelect.
     */
    public static final int SIZE_BIG = 0;
    public static final int SIZE_SMALL = 1;

    /**
     * Holds the current choice; starts as the builder's size and changes on each size button
     * click.
     */
    private int mSize = SIZE_SMALL;
    // 是否能取消，即按返回键之类的能否取消Dialog展示
    private boolean mCancelable;
    // 回调
    private Callback mCallback;

    private Button mBtnBig;
    private Button mBtnSmall;
    private Button mBtnConfirm;
    private Button mBtnExit;

    private PaperMoreDialog(Builder params) {
        super(params.context, params.themeResId);

        mCancelable = params.cancelable;
        mCallback = params.callback;
        mSize = params.size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_paper_more);
        setCancelable(mCancelable);

        mBtnBig = findViewById(R.id.btn_big);
        mBtnSmall = findViewById(R.id.btn_small);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnExit = findViewById(R.id.exit);

        // Any value other than SIZE_BIG shows Small as selected, yet mSize keeps the given value.
        // A default of 5 with no tap therefore reports 5 on confirm, while tapping Small first
        // reports 1.
        if (mSize == SIZE_BIG) {
            mBtnSmall.setSelected(false);
            mBtnBig.setSelected(true);
        } else {
            mBtnSmall.setSelected(true);
            mBtnBig.setSelected(false);
        }

        // Both buttons are set on each click so exactly one stays selected.
        mBtnBig.setOnClickListener(v -> {

            mBtnBig.setSelected(true);
            mBtnSmall.setSelected(false);

            mSize = SIZE_BIG;
        });

        mBtnSmall.setOnClickListener(v -> {

            mBtnBig.setSelected(false);
            mBtnSmall.setSelected(true);

            mSize = SIZE_SMALL;
        });

        mBtnConfirm.setOnClickListener(v -> {

            // Dismisses before reporting; the callback then receives mSize, e.g. SIZE_BIG (0)
            // after the big button was tapped.
            dismiss();
            if (mCallback != null) {
                mCallback.onSizeSelect(mSize);
            }
        });

        mBtnExit.setOnClickListener(v -> {
            dismiss();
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
        private int size = SIZE_SMALL;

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

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setDefaultSize(int size) {
            this.size = size;
            return this;
        }

        public PaperMoreDialog build() {
            return new PaperMoreDialog(this);
        }
    }

    public interface Callback {
        void onSizeSelect(int size);
    }
}
