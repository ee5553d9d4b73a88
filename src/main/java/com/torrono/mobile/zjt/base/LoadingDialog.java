/*
 * A modal dialog showing an image and an optional message, configured through a nested Builder
 * whose values are copied into final fields at construction. onCreate inflates the layout and
 * applies each option only when it is nonzero or non-empty, so unset options keep the layout's own
 * look. When rotation is enabled, show starts an endless one-second spin of the image around its
 * centre and dismiss stops it. Builder defaults are not cancelable, rotating, and the
 * DialogDimDisabled theme.
 */
package com.torrono.mobile.zjt.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrono.mobile.zjt.R;

public class LoadingDialog extends Dialog {
    private final boolean mCancelable;
    private final String mMessage;
    /**
     * A color resource id, not a color value; initView resolves it through ContextCompat.
     */
    private final int msgTextColor;
    private final int imageResId;
    /**
     * Width of the content panel in pixels; 0 keeps the layout's width.
     */
    private final int mWidth;
    /**
     * Drawable resource id for the panel background; 0 means unset.
     */
    private final int backgroundDrawable;
    /**
     * Top and bottom padding in pixels; when it is set, left and right padding become 0.
     */
    private final int verticalPadding;
    private final boolean shouldRotateImage;

    /**
     * These view references are null until onCreate runs.
     */
    private LinearLayout mParentView;
    private ImageView mIvLoading;
    private TextView mTvMessage;

    public LoadingDialog(Builder builder) {
        super(builder.context, builder.themeResId);
        mCancelable = builder.cancelable;
        mMessage = builder.message;
        msgTextColor = builder.msgTextColor;
        imageResId = builder.imageResId;
        mWidth = builder.width;
        backgroundDrawable = builder.backgroundDrawable;
        verticalPadding = builder.verticalPadding;
        shouldRotateImage = builder.shouldRotateImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // Back-key cancelling follows the Builder value, which is false by default.
        setCancelable(mCancelable);
        initView();
    }

    private void initView() {
        mParentView = findViewById(R.id.ll_parent);
        mIvLoading = findViewById(R.id.iv_loading);
        mTvMessage = findViewById(R.id.tv_message);
        // Replaces the panel's layout params with a fixed width and a wrap_content height.
        if (mWidth != 0) mParentView.setLayoutParams(new FrameLayout.LayoutParams(mWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (imageResId != 0) mIvLoading.setImageResource(imageResId);
        if (msgTextColor != 0) mTvMessage.setTextColor(ContextCompat.getColor(getContext(), msgTextColor));
        if (backgroundDrawable != 0) mParentView.setBackground(getContext().getDrawable(backgroundDrawable));
        if (verticalPadding != 0) mParentView.setPadding(0, verticalPadding, 0, verticalPadding);
        // A null or empty message hides the text view entirely instead of leaving a blank line.
        if (!TextUtils.isEmpty(mMessage)) mTvMessage.setText(mMessage);
        else mTvMessage.setVisibility(View.GONE);
    }

    public void setContentText(String message) {
        // Does nothing before onCreate has found the text view, and it does not change visibility.
        if (mTvMessage == null) return;
        mTvMessage.setText(message);
    }

    @Override
    public void show() {
        // On first show, super.show runs onCreate, so mIvLoading exists before the animation
        // starts.
        super.show();
        if (!shouldRotateImage) return;
        // The pivot sits at half the view's width and height, so the image turns around its centre
        // from 0 to 360 degrees.
        RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        animation.setRepeatMode(-1);
        animation.setInterpolator(new LinearInterpolator());
        // One full turn per second, repeated without end at constant speed through the linear
        // interpolator.
        animation.setDuration(1000);
        mIvLoading.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!shouldRotateImage) return;
        // Stops the spin, so the next show starts again from 0 degrees.
        mIvLoading.clearAnimation();
    }

    public static class Builder {
        private String message;
        private int msgTextColor;
        /**
         * Default theme; the two-argument constructor replaces it.
         */
        private int themeResId = R.style.DialogDimDisabled;
        private int width;
        private final Context context;
        private boolean cancelable = false;
        private int imageResId;
        private int backgroundDrawable;
        private int verticalPadding;
        /**
         * Rotation stays on unless setShouldRotateImage(false) is called.
         */
        private boolean shouldRotateImage = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int resId) {
            this.context = context;
            themeResId = resId;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMsgTextColor(int msgTextColor) {
            this.msgTextColor = msgTextColor;
            return this;
        }

        public Builder setImageResId(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public Builder setBackgroundDrawable(int backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public Builder setVerticalPadding(int verticalPadding) {
            this.verticalPadding = verticalPadding;
            return this;
        }

        public Builder setShouldRotateImage(boolean shouldRotateImage) {
            this.shouldRotateImage = shouldRotateImage;
            return this;
        }

        public LoadingDialog build() {
            // The dialog copies every field here, so later changes to this Builder do not affect
            // it.
            return new LoadingDialog(this);
        }
    }
}
