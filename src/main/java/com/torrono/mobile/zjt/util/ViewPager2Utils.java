/*
 * Finds the page view that a ViewPager2 is showing, or a view inside that page, by searching the
 * pager's internal RecyclerView. Both methods return null when nothing suitable is attached.
 */
package com.torrono.mobile.zjt.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class ViewPager2Utils {

    /**
     * 获取viewpager2当前显示item的View
     * @param viewPager2
     * @return
     */
    public static View getCurrentItemView(ViewPager2 viewPager2) {
        // viewPager2内部子View为RecyclerView
        RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);
        if (recyclerView == null) {
            return null;
        }
        // Looks up the holder bound at the current adapter position; it is null while that page is
        // not laid out.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(viewPager2.getCurrentItem());
        if (holder == null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager.getChildCount() > 0) {
                // The fallback returns the first attached child, which need not be the current
                // page.
                return layoutManager.getChildAt(0);
            } else {
                return null;
            }
        }
        return holder.itemView;
    }

    /**
     * 获取viewpager2当前显示item的子View的View
     * @param viewPager2 父容器
     * @param childViewId 父容器下的子View的ID
     * @return 子View的View
     */
    public static View getCurrentItemChildView(ViewPager2 viewPager2, int childViewId) {
        View currentView = getCurrentItemView(viewPager2);
        if (currentView != null) {
            // findViewById searches this page only, so a view with the same id on another page is
            // not matched.
            return currentView.findViewById(childViewId);
        }
        return null;
    }
}
