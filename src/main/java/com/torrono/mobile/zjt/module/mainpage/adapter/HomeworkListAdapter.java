package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.HomeworkRecordBean;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.List;

/**
 * Grid of homework records, one photo a cell. Outside edit mode a tap opens the record; in edit
 * mode a tap toggles the record's selected flag, shown by a check mark.
 */
public class HomeworkListAdapter extends RecyclerView.Adapter<HomeworkListAdapter.ViewHolder> {

    private List<HomeworkRecordBean> mHomeworkList;
    private boolean mEditing = false;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The caller's list is kept as is, not copied, so the caller notifies after changing it.
     */
    public HomeworkListAdapter(List<HomeworkRecordBean> homeworkList) {
        mHomeworkList = homeworkList;
    }

    /**
     * Shows or hides the check marks on every cell.
     */
    public void setEditing(boolean editing) {
        mEditing = editing;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeworkRecordBean bean = mHomeworkList.get(position);
        GlideUtil.load(bean.getImageUrl(), holder.image);
        holder.check.setVisibility(mEditing ? View.VISIBLE : View.GONE);
        holder.check.setSelected(bean.isSelected());
        holder.itemView.setOnClickListener(v -> {
            if (mEditing) {
                bean.setSelected(!bean.isSelected());
                holder.check.setSelected(bean.isSelected());
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemSelect(holder.getAdapterPosition());
                }
            } else if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHomeworkList != null ? mHomeworkList.size() : 0;
    }

    public interface OnItemClickListener {
        /**
         * A record was tapped outside edit mode.
         */
        void onItemClick(HomeworkRecordBean bean);

        /**
         * The record at position was selected or unselected in edit mode.
         */
        void onItemSelect(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
