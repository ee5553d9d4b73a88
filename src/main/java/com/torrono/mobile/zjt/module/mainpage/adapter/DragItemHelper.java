/*
 * Drives drag reordering for a PaperSortAdapter through ItemTouchHelper. getMovementFlags allows
 * dragging in all four directions and no swipe, onMove has the adapter move the item and then
 * animates it, and clearView rebinds every item once the drag ends.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 试卷排序拖拽：长按后在网格中向任意方向拖动，松手处即新位置；不支持侧滑
 */
public class DragItemHelper extends ItemTouchHelper.Callback {

    private PaperSortAdapter mAdapter;

    public DragItemHelper(PaperSortAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe flags are 0, so onSwiped is never reached.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Called repeatedly during one drag as the item passes over others, so the data move comes
        // before notifyItemMoved to keep positions in step with the list.
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        mAdapter.onItemMove(fromPosition, toPosition);
        mAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // 松手后重新绑定，序号跟随新位置（post 避免在布局过程中刷新）
        recyclerView.post(mAdapter::notifyDataSetChanged);
    }
}
