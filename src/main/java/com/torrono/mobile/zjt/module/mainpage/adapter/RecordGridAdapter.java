package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Grid of saved records (homework, translations, essays). Outside edit mode a tap opens the
 * record; in edit mode a tap toggles the record's selected flag, shown by a check mark. The
 * caller's list is kept as is, not copied, so the caller notifies after changing it.
 */
public abstract class RecordGridAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final List<T> mList;
    private boolean mEditing = false;
    private OnRecordClickListener<T> mListener;

    protected RecordGridAdapter(List<T> list) {
        mList = list;
    }

    protected abstract boolean isSelected(T bean);

    protected abstract void setSelected(T bean, boolean selected);

    /**
     * Shows or hides the check marks on every cell.
     */
    public void setEditing(boolean editing) {
        mEditing = editing;
        notifyDataSetChanged();
    }

    protected void setListener(OnRecordClickListener<T> listener) {
        mListener = listener;
    }

    /**
     * Shows the cell's check mark and handles its tap.
     */
    protected void bindCheck(VH holder, ImageView check, T bean) {
        check.setVisibility(mEditing ? View.VISIBLE : View.GONE);
        check.setSelected(isSelected(bean));
        holder.itemView.setOnClickListener(v -> {
            if (mEditing) {
                setSelected(bean, !isSelected(bean));
                check.setSelected(isSelected(bean));
                if (mListener != null) {
                    mListener.onItemSelect(holder.getAdapterPosition());
                }
            } else if (mListener != null) {
                mListener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public interface OnRecordClickListener<T> {
        /**
         * A record was tapped outside edit mode.
         */
        void onItemClick(T item);

        /**
         * The record at position was selected or unselected in edit mode.
         */
        void onItemSelect(int position);
    }
}
