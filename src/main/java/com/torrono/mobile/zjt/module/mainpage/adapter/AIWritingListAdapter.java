package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.ChatLogBean;

import java.util.List;

/**
 * Grid of generated essays: the topic with the start of the essay below. Outside edit mode a tap
 * opens the essay; in edit mode a tap toggles its selected flag, shown by a check mark.
 */
public class AIWritingListAdapter extends RecyclerView.Adapter<AIWritingListAdapter.ViewHolder> {

    private List<ChatLogBean> mChatLogList;
    private boolean mEditing = false;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The caller's list is kept as is, not copied, so the caller notifies after changing it.
     */
    public AIWritingListAdapter(List<ChatLogBean> chatLogList) {
        mChatLogList = chatLogList;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_writing_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatLogBean bean = mChatLogList.get(position);
        holder.title.setText(bean.getInput());
        holder.content.setText(bean.getContent());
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
        return mChatLogList != null ? mChatLogList.size() : 0;
    }

    public interface OnItemClickListener {
        /**
         * An essay was tapped outside edit mode.
         */
        void onItemClick(ChatLogBean bean);

        /**
         * The essay at position was selected or unselected in edit mode.
         */
        void onItemSelect(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        ImageView check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
