/*
 * Binds ChatLogBean records into grid cells of image, text and check mark, and leaves edit mode
 * and taps to RecordGridAdapter. Its bindCheck reads and flips the selected flag through
 * isSelected and setSelected, which here keep that flag on the bean itself. Because the flag lives
 * on the bean, a recycled cell shows the right check state for whichever record it is bound to,
 * and the list the caller passed in carries the selection.
 */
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
 * Grid of photo translations: the photo with the start of its translation below.
 */
public class TranslationListAdapter extends RecordGridAdapter<ChatLogBean, TranslationListAdapter.ViewHolder> {

    public TranslationListAdapter(List<ChatLogBean> chatLogList) {
        super(chatLogList);
    }

    @Override
    protected boolean isSelected(ChatLogBean bean) {
        return bean.isSelected();
    }

    @Override
    protected void setSelected(ChatLogBean bean, boolean selected) {
        bean.setSelected(selected);
    }

    /**
     * OnItemClickListener is only a ChatLogBean-typed name for OnRecordClickListener, so it goes
     * straight to the base class. That class calls onItemClick outside edit mode and onItemSelect
     * with the adapter position in edit mode.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        setListener(onItemClickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translation_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatLogBean bean = mList.get(position);
        GlideUtil.load(bean.getImageUrl(), holder.image);
        holder.content.setText(bean.getContent());
        // Runs on every bind because the click listener captures this bean, and the holder may be
        // reused for another record.
        bindCheck(holder, holder.check, bean);
    }

    public interface OnItemClickListener extends OnRecordClickListener<ChatLogBean> {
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
