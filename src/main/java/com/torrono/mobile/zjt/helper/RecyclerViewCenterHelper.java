/*
 * Centres an adapter position in a RecyclerView in two stages. It first scrolls so the item gets
 * laid out. Then, in a runnable posted after that layout, it measures how far the item's on-screen
 * centre is from the list's centre and scrolls by that distance along the layout's orientation.
 * smoothScrollToCenter animates both stages and, if the item is still not attached when the post
 * runs, tries once more when scrolling next becomes idle. scrollToCenter(RecyclerView, int) jumps
 * instead and gives up when the item is absent. A null layout manager ends either call, and only
 * LinearLayoutManager and GridLayoutManager get the centring scroll.
 */
package com.torrono.mobile.zjt.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * 工具：让选中的项滚动到RecyclerView中心
 *
 */
public class RecyclerViewCenterHelper {

    /**
     * 将指定位置的 item 滚动到 RecyclerView 中心
     * @param recyclerView 目标 RecyclerView
     * @param targetPosition 目标位置
     */
    public static void smoothScrollToCenter(RecyclerView recyclerView, int targetPosition) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // 先滚动到目标位置（让 item 可见）
        recyclerView.smoothScrollToPosition(targetPosition);


        // 等待 RecyclerView 布局完成后再计算偏移量
        recyclerView.post(() -> {
            // The target view is looked up only after the posted layout pass. If it is still not
            // attached, centering waits until the first scroll settles.
            View targetView = layoutManager.findViewByPosition(targetPosition);
            // A missing view while the list is already idle means no scroll is coming to wait for,
            // so centring is abandoned.
            if (targetView == null) {
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // The listener removes itself at the first idle state, so it runs at most once per
                // call. If the item is still not attached at that point, nothing more happens.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView rv, int newState) {
                        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                            return;
                        }
                        rv.removeOnScrollListener(this);
                        View view = layoutManager.findViewByPosition(targetPosition);
                        if (view != null) {
                            scrollToCenter(rv, layoutManager, view);
                        }
                    }
                });
                return;
            }
            scrollToCenter(recyclerView, layoutManager, targetView);
        });
    }

    /**
     * Animated centring, applied along the layout manager's orientation only.
     */
    private static void scrollToCenter(RecyclerView recyclerView,
                                       RecyclerView.LayoutManager layoutManager,
                                       View targetView) {
        // 计算 item 需要偏移的距离，让其居中
        int delta = calculateCenterOffset(recyclerView, layoutManager, targetView);

        if (layoutManager instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                recyclerView.smoothScrollBy(0, delta);
            } else {
                recyclerView.smoothScrollBy(delta, 0);
            }
        } else if (layoutManager instanceof GridLayoutManager) {
            if (((GridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                recyclerView.smoothScrollBy(0, delta);
            } else {
                recyclerView.smoothScrollBy(delta, 0);
            }
        }
    }

    /**
     * Compares the global visible rectangles of the list and the item, so a partly clipped item is
     * measured by its visible part. The result is item centre minus list centre. For example, a
     * list centre at y=800 and an item centre at y=1100 give 300, which scrolls the list forward
     * by 300 px. Other layout managers give 0.
     */
    private static int calculateCenterOffset(RecyclerView recyclerView,
                                             RecyclerView.LayoutManager layoutManager,
                                             View targetView) {
        Rect rvRect = new Rect();
        recyclerView.getGlobalVisibleRect(rvRect);

        Rect itemRect = new Rect();
        targetView.getGlobalVisibleRect(itemRect);

        int rvCenter = 0;
        int itemCenter = 0;

        if (layoutManager instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                rvCenter = rvRect.centerY();
                itemCenter = itemRect.centerY();
            } else {
                rvCenter = rvRect.centerX();
                itemCenter = itemRect.centerX();
            }
        } else if (layoutManager instanceof GridLayoutManager) {
            if (((GridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                rvCenter = rvRect.centerY();
                itemCenter = itemRect.centerY();
            } else {
                rvCenter = rvRect.centerX();
                itemCenter = itemRect.centerX();
            }
        }

        return itemCenter - rvCenter;
    }

    /**
     * 瞬间滚动到指定位置的 item，并让其居中显示
     * @param recyclerView 目标 RecyclerView
     * @param targetPosition 目标位置
     */
    public static void scrollToCenter(RecyclerView recyclerView, int targetPosition) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // 先直接定位到目标位置（让 item 可见，但可能不居中）
        recyclerView.scrollToPosition(targetPosition);

        // 等待 RecyclerView 布局完成后再计算偏移量并居中
        recyclerView.post(() -> {
            // Unlike the smooth version there is no retry: a view that is not attached after the
            // jump ends the call.
            View targetView = layoutManager.findViewByPosition(targetPosition);
            if (targetView == null) {
                return;
            }

            // 计算 item 需要偏移的距离，让其居中
            int delta = calculateCenterOffset(recyclerView, layoutManager, targetView);

            if (layoutManager instanceof LinearLayoutManager) {
                if (((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                    recyclerView.scrollBy(0, delta);
                } else {
                    recyclerView.scrollBy(delta, 0);
                }
            } else if (layoutManager instanceof GridLayoutManager) {
                if (((GridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                    recyclerView.scrollBy(0, delta);
                } else {
                    recyclerView.scrollBy(delta, 0);
                }
            }
        });
    }
}
