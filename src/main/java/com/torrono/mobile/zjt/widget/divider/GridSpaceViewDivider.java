package com.torrono.mobile.zjt.widget.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space between the columns and between the rows of a vertical grid, none at the outer
 * edges. The column count is read from the list's GridLayoutManager when offsets are asked for,
 * so the decoration may be added before the layout manager is set; any other layout manager
 * counts as one column.
 */
public class GridSpaceViewDivider extends RecyclerView.ItemDecoration {

    private final int mSpace;

    /**
     * @param spacePx space between cells in px
     */
    public GridSpaceViewDivider(int spacePx) {
        mSpace = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Each column gives up the same width: with 2 columns and 10px, column 0 gets right 5 and
        // column 1 gets left 5.
        int column = position % spanCount;
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        if (position >= spanCount) {
            outRect.top = mSpace;
        }
    }
}
