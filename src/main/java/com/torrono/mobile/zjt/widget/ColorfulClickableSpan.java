/*
 * A clickable text span that paints its text in one fixed colour with no underline or shadow, and
 * that passes its stored text to a listener when tapped.
 */
package com.torrono.mobile.zjt.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorfulClickableSpan extends ClickableSpan {
    private final int mColor;
    private String mSpannableText;
    private OnSpannableTextClickListener mListener;

    public ColorfulClickableSpan(int color, OnSpannableTextClickListener listener) {
        mColor = color;
        mListener = listener;
    }

    public ColorfulClickableSpan(int color, String spannableText, OnSpannableTextClickListener listener) {
        mColor = color;
        mSpannableText = spannableText;
        mListener = listener;
    }

    public void setOnSpannableTextClickListener(OnSpannableTextClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A span built without text reports an empty string, so listeners never receive null.
        if (mListener != null) {
            mListener.onSpannableTextClick(mSpannableText == null ? "" : mSpannableText);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link styling: this colour overrides the link colour, and the
        // underline and shadow are removed.
        ds.setColor(mColor);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }

    public interface OnSpannableTextClickListener {
        void onSpannableTextClick(String spannableText);
    }
}
