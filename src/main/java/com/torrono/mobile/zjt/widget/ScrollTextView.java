/*
 * Single-line text view that scrolls its text as an endlessly repeating marquee, and can switch to
 * a trailing ellipsis through startScroll.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ScrollTextView extends AppCompatTextView {

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 设置单行文字滚动
        setSingleLine();
        // 设置滚动循环次数为无限循环
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * false switches to END, which stops scrolling and truncates with an ellipsis; true restores
     * the marquee.
     */
    public void startScroll(boolean start) {
        setEllipsize(start ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }

    /**
     * Reporting focus at all times lets the marquee run without the view really holding focus.
     */
    @Override
    public boolean isFocused() {
        //跑马灯效果必须重写该方法
        return true;
    }
}
