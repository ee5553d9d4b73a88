package com.torrono.mobile.zjt.widget.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty space around the items of a wrapping flexbox list: the same space to the right of each
 * item and below it, so items keep apart both along a line and between lines.
 */
public class FlexBoxViewDivider extends RecyclerView.ItemDecoration {

    private final int mSpace;

    /**
     * @param spacePx size of the space in px
     */
    public FlexBoxViewDivider(int spacePx) {
        mSpace = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = mSpace;
        outRect.bottom = mSpace;
    }
}
