/*
 * Adds spacing around items in a RecyclerView laid out by a GridLayoutManager. Items of view type
 * 1 get only vertical gaps of twice the spacing. Other items get left and right insets worked out
 * from their span index, so every column keeps the same width. The constructor chooses whether the
 * outer edges also get spacing.
 */
package com.torrono.mobile.zjt.module.im;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GalleryItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The adapter position lets the view type and the row index be looked up even while the
        // item is animating.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int type = adapter.getItemViewType(position);
        // 类型1的条目占满整行，只设置上下间距
        if (type == 1) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = spacing * 2;
            outRect.bottom = spacing * 2;
            return;
        }
        // The cast only holds when the parent uses a GridLayoutManager, since only its layout
        // params carry a span index.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // 当前条目所在的列
        int column = params.getSpanIndex();
        if (includeEdge) {   // 是否包含边缘
            // 第一列左边距= 12 - (0 * 12 / 3);
            // 第二列左边距= 12 - (1 * 12 / 3);
            // 第三列左边距= 12 - (2 * 12 / 3);
            outRect.left = spacing - column * spacing / spanCount;
            // 右边
            outRect.right = (column + 1) * spacing / spanCount;
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
            // The span group index is the row number, so the first row gets no top gap. Each row's
            // bottom inset supplies the gap below it.
            if (lookup.getSpanGroupIndex(position, spanCount) > 0) {  // 包含边缘时，非第一行设置边距
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // 不包含边缘时：
            // 第一列边距=  0 * 12 / 3;
            // 第二列边距=  1 * 12 / 3;
            // 第三列边距=  2 * 12 / 3;
            // 之后的边距= 12 * 前面的列数 / 3
            outRect.left = column * spacing / spanCount;
            // 右边
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.bottom = spacing;
        }
    }
}
