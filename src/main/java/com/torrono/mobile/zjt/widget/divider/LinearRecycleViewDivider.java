package com.torrono.mobile.zjt.widget.divider;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty space between the items of a linear list; none before the first item or after the last.
 */
public class LinearRecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mSpace;

    /**
     * @param orientation LinearLayout / RecyclerView VERTICAL (1) puts the space above each item,
     *                    HORIZONTAL (0) to its left
     * @param spacePx     size of the space in px
     */
    public LinearRecycleViewDivider(int orientation, int spacePx) {
        mOrientation = orientation;
        mSpace = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position <= 0) {
            return;
        }
        if (mOrientation == LinearLayout.HORIZONTAL) {
            outRect.left = mSpace;
        } else {
            outRect.top = mSpace;
        }
    }
}
