package com.torrono.mobile.zjt.base;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.entity.MsgCheckCountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with a manage mode. In manage mode each row shows a tick box and a row tap picks the
 * row's bean; the picked count goes out as MsgCheckCountBean on the given LiveEventBus key. Picks
 * live on the beans.
 */
public abstract class CheckableListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final List<T> mData = new ArrayList<>();
    protected boolean mIsShowCheck = false;
    private final String mCheckedCountKey;

    protected CheckableListAdapter(String checkedCountKey) {
        mCheckedCountKey = checkedCountKey;
    }

    protected abstract BaseDiffCallback<T> newDiff(List<T> oldList, List<T> newList);

    protected abstract boolean isCheck(T bean);

    protected abstract void setCheck(T bean, boolean check);

    /**
     * A row was tapped outside manage mode.
     */
    protected abstract void onItemClick(T bean);

    /**
     * Replaces the rows with a copy of data; only rows the diff finds changed are redrawn.
     */
    public void updateData(List<T> data) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(newDiff(mData, data), true);
        mData.clear();
        mData.addAll(data);
        diffResult.dispatchUpdatesTo(this);
        // Picks live on the old beans, so in manage mode every row is redrawn unpicked and the
        // count goes out again.
        if (mIsShowCheck) {
            notifyDataSetChanged();
            postCheckedCount();
        }
    }

    /**
     * 移除列表元素，并通知选中数量
     */
    public void notifyRemove(List<T> removeData) {
        mData.removeAll(removeData);
        notifyDataSetChanged();
        postCheckedCount();
    }

    /**
     * 更新是否显示选择框，隐藏时清空选中
     */
    public void updateCheckStatus(boolean isShowCheck) {
        if (mIsShowCheck == isShowCheck) {
            return;
        }
        mIsShowCheck = isShowCheck;
        if (!mIsShowCheck) {
            checkAll(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 是否显示选择框
     */
    public boolean isShowCheck() {
        return mIsShowCheck;
    }

    /**
     * 全选或全不选: picks every row unless all are picked already, then picks none.
     */
    public void checkAllOrNothing() {
        checkAll(!isAllChecked());
        notifyDataSetChanged();
        postCheckedCount();
    }

    private void checkAll(boolean isCheck) {
        for (T bean : mData) {
            setCheck(bean, isCheck);
        }
    }

    private boolean isAllChecked() {
        for (T bean : mData) {
            if (!isCheck(bean)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取选中的列表元素
     */
    public List<T> getCheckedQuesList() {
        List<T> checkedList = new ArrayList<>();
        for (T bean : mData) {
            if (isCheck(bean)) {
                checkedList.add(bean);
            }
        }
        return checkedList;
    }

    private void postCheckedCount() {
        LiveEventBus.get(mCheckedCountKey, MsgCheckCountBean.class)
                .post(new MsgCheckCountBean(getCheckedQuesList().size(), getItemCount()));
    }

    /**
     * Shows the row's tick box and handles its tap. The bean is looked up by the holder's current
     * position, so a row moved by a diff acts on the bean it now shows.
     */
    protected void bindCheck(VH holder, ImageView ivCheck, T bean) {
        ivCheck.setVisibility(mIsShowCheck ? View.VISIBLE : View.GONE);
        ivCheck.setSelected(isCheck(bean));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            T item = mData.get(pos);
            if (mIsShowCheck) {//选择模式下点击切换选中
                setCheck(item, !isCheck(item));
                ivCheck.setSelected(isCheck(item));
                postCheckedCount();
                return;
            }
            onItemClick(item);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
