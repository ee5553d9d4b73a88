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
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.List;

/**
 * Grid of photo translations: the photo with the start of its translation below. Outside edit
 * mode a tap opens the translation; in edit mode a tap toggles its selected flag, shown by a
 * check mark.
 */
public class TranslationListAdapter extends RecyclerView.Adapter<TranslationListAdapter.ViewHolder> {

    private List<ChatLogBean> mChatLogList;
    private boolean mEditing = false;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The caller's list is kept as is, not copied, so the caller notifies after changing it.
     */
    public TranslationListAdapter(List<ChatLogBean> chatLogList) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translation_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatLogBean bean = mChatLogList.get(position);
        GlideUtil.load(bean.getImageUrl(), holder.image);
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
         * A translation was tapped outside edit mode.
         */
        void onItemClick(ChatLogBean item);

        /**
         * The translation at position was selected or unselected in edit mode.
         */
        void onItemSelect(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView content;
        ImageView check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            content = itemView.findViewById(R.id.tv_content);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
