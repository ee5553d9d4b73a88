/*
 * Scrolls a TextView so that its last line sits at the bottom edge.
 */
package com.torrono.mobile.zjt.util;

import android.text.Layout;
import android.widget.TextView;

public class TextViewUtil {

    /**
     * TextView滚动到底部
     * @param textView
     */
    public static void scrollToBottomImmediately(TextView textView) {
        textView.post(() -> {
            if (textView == null || textView.getLayout() == null) return;

            Layout layout = textView.getLayout();
            // Posting waits for the layout to exist. The scroll is the full text height minus the
            // view height, e.g. 1000 - 400 = 600, clamped at 0 for short text.
            int scrollAmount = layout.getLineTop(layout.getLineCount()) - textView.getHeight();
            textView.scrollTo(0, Math.max(scrollAmount, 0));
        });
    }
}
