/*
 * Builds a custom alert dialog through a nested Builder. The caller sets the title, message,
 * button texts, colors, alignment and listeners, and build() copies them into the fields of a new
 * dialog. When the dialog is first shown, onCreate inflates R.layout.dialog_alert, clears the
 * window background, applies cancelable and calls initView. initView finds the views, fills only
 * the parts that were given non-empty text, and wires both buttons and the dismiss event to the
 * stored listeners. A button click does not dismiss the dialog by itself; its listener has to do
 * that.
 */
package com.torrono.mobile.zjt.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrono.mobile.zjt.R;
import com.torrono.qrcode.zxing.view.dialog.OnDialogButtonClickListener;

public class MyAlertDialog extends Dialog {
    private final Context mContext;
    private final String mTitle;
    private final String mMessage;
    private final SpannableString mMessageSS;
    private final int messageColor;
    private final String mLeftButtonTitle;
    private final String mRightButtonTitle;
    private final OnDialogButtonClickListener mOnLeftButtonClickListener;
    private final OnDialogButtonClickListener mOnRightButtonClickListener;
    private final OnDialogButtonClickListener onDismissClickListener;

    private TextView mTvTitle;
    private TextView mTvMessage;
    private Button mBtnLeft;
    private Button mBtnRight;
    private final boolean mCancelable;
    private int mTextAlignment = -1;

    private int rightButtonColor = -1;

    /**
     * Private, so instances come only from Builder.build(). The theme is R.style.Dialog unless the
     * two-argument Builder constructor supplied another.
     */
    private MyAlertDialog(Builder builder) {
        super(builder.context, builder.themeResId);
        mContext = builder.context;
        mTitle = builder.title;
        mMessage = builder.message;
        mMessageSS = builder.messageSS;
        messageColor = builder.messageColor;
        mLeftButtonTitle = builder.leftButtonTitle;
        mRightButtonTitle = builder.rightButtonTitle;
        mOnLeftButtonClickListener = builder.onLeftButtonClickListener;
        mOnRightButtonClickListener = builder.onRightButtonClickListener;
        rightButtonColor = builder.rightButtonColor;
        mCancelable = builder.cancelable;
        mTextAlignment = builder.textAlignment;
        onDismissClickListener = builder.onDismissClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows
        // around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(mCancelable);
        initView();
    }

    /**
     * Precondition: dialog_alert must contain tv_title, tv_message, btn_left and btn_right, or the
     * later setText and setOnClickListener calls fail on null views.
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mBtnLeft = (Button) findViewById(R.id.btn_left);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        // Views are made visible only when text is supplied; with a null or empty title, the
        // layout's own visibility stays.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        }
        // A SpannableString wins over the plain message when both are set. LinkMovementMethod lets
        // clickable spans respond to taps, and the transparent highlight color hides the press
        // highlight.
        if (!TextUtils.isEmpty(mMessageSS)) {
            mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            mTvMessage.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
            mTvMessage.setText(mMessageSS);
        } else if (!TextUtils.isEmpty(mMessage)) {
            mTvMessage.setText(mMessage);
        }
        // Only these four View alignment constants are applied; the default -1 or any other value
        // keeps the layout's alignment.
        if (View.TEXT_ALIGNMENT_CENTER == mTextAlignment) {
            mTvMessage.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else if (View.TEXT_ALIGNMENT_GRAVITY == mTextAlignment) {
            mTvMessage.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        } else if (View.TEXT_ALIGNMENT_TEXT_START == mTextAlignment) {
            mTvMessage.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        } else if (View.TEXT_ALIGNMENT_TEXT_END == mTextAlignment) {
            mTvMessage.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }
        // A value of 0 means "not set", so the fully transparent color 0 cannot be applied to the
        // message.
        if (messageColor != 0) {
            mTvMessage.setTextColor(messageColor);
        }
        if (!TextUtils.isEmpty(mLeftButtonTitle)) {
            mBtnLeft.setVisibility(View.VISIBLE);
            mBtnLeft.setText(mLeftButtonTitle);
        }
        if (!TextUtils.isEmpty(mRightButtonTitle)) {
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnRight.setText(mRightButtonTitle);
        }
        // -1 marks "unset". As an ARGB int it equals opaque white, 0xFFFFFFFF, so that exact color
        // is treated as unset.
        if (rightButtonColor != -1) {
            mBtnRight.setTextColor(rightButtonColor);
        }

        // Listeners receive this dialog and the clicked view. With no listener a tap does nothing,
        // and the dialog stays open either way.
        mBtnLeft.setOnClickListener(view -> {
            if (null != mOnLeftButtonClickListener) {
                mOnLeftButtonClickListener.onClick(this, view);
            }
        });
        mBtnRight.setOnClickListener(view -> {
            if (null != mOnRightButtonClickListener) {
                mOnRightButtonClickListener.onClick(this, view);
            }
        });
        // This listener is registered during onCreate, so it replaces any dismiss listener set
        // directly on the Dialog before it is first created; a listener set afterwards replaces
        // this one. The callback gets a null view because no button caused the dismiss.
        setOnDismissListener(dialog -> {
            Log.d("lcm", "onDismiss");
            if (null != onDismissClickListener) {
                onDismissClickListener.onClick(this, null);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private int themeResId = R.style.Dialog;
        private String title;
        private String message;
        private SpannableString messageSS;
        private int messageColor;
        private String leftButtonTitle;
        private String rightButtonTitle;
        private OnDialogButtonClickListener onLeftButtonClickListener;
        private OnDialogButtonClickListener onRightButtonClickListener;
        private OnDialogButtonClickListener onDismissClickListener;

        /**
         * These defaults match the dialog's checks. -1 leaves the right button color and the text
         * alignment alone, a messageColor of 0 leaves the message color alone, and dialogs are
         * cancelable unless set otherwise.
         */
        private int rightButtonColor = -1;

        private int textAlignment = -1;

        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setTextAlignment(int textAlignment) {
            this.textAlignment = textAlignment;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        public Builder setMessageSS(SpannableString message) {
            this.messageSS = message;
            return this;
        }
        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        public Builder setLeftButton(String title, OnDialogButtonClickListener listener) {
            this.leftButtonTitle = title;
            this.onLeftButtonClickListener = listener;
            return this;
        }

        /**
         * This overload leaves rightButtonColor unchanged, so a color set by an earlier
         * three-argument call stays in effect.
         */
        public Builder setRightButton(String title, OnDialogButtonClickListener listener) {
            this.rightButtonTitle = title;
            this.onRightButtonClickListener = listener;
            return this;
        }

        public Builder setRightButton(String title, int color, OnDialogButtonClickListener listener) {
            this.rightButtonTitle = title;
            this.onRightButtonClickListener = listener;
            this.rightButtonColor = color;
            return this;
        }
        public Builder setOnDismissListener(OnDialogButtonClickListener listener) {
            this.onDismissClickListener = listener;
            return this;
        }
        /**
         * Each call creates a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public MyAlertDialog build() {
            return new MyAlertDialog(this);
        }
    }
}
