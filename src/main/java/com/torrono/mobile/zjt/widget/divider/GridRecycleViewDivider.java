package com.torrono.mobile.zjt.widget.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty space between the cells of a vertical grid: hSpace between columns and vSpace between
 * rows, none at the outer edges. The horizontal space is shared out so every column keeps the
 * same width, (width - hSpace * (spanCount - 1)) / spanCount.
 */
public class GridRecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mHSpace;
    private final int mVSpace;

    /**
     * @param spanCount number of columns
     * @param hSpacePx  space between columns in px
     * @param vSpacePx  space between rows in px
     */
    public GridRecycleViewDivider(int spanCount, int hSpacePx, int vSpacePx) {
        mSpanCount = spanCount;
        mHSpace = hSpacePx;
        mVSpace = vSpacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % mSpanCount;
        outRect.left = column * mHSpace / mSpanCount;
        outRect.right = mHSpace - (column + 1) * mHSpace / mSpanCount;
        if (position >= mSpanCount) {
            outRect.top = mVSpace;
        }
    }
}
