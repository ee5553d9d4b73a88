/*
 * getItemViewType returns each message's own type, and onCreateViewHolder maps it to a layout.
 * Type 0 gets the user bubble layout, and any other value gets the AI bubble layout.
 * onBindViewHolder fills the tv_content view that both layouts share, either through Markwon or as
 * plain text. The message list belongs to the caller and is read by reference.
 */
package com.torrono.mobile.zjt.module.xiaokchat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.XiaoKChatMessage;

import io.noties.markwon.Markwon;

import java.util.List;

/**
 * Chat bubbles: the user's on the right as plain text, the AI's on the left rendered as Markdown.
 * The view type is the message type (0 user, 1 AI).
 */
public class XiaoKChatAdapter extends RecyclerView.Adapter<XiaoKChatAdapter.ViewHolder> {

    /**
     * Must not be null; both getItemViewType and getItemCount read it on every layout pass.
     */
    private final List<XiaoKChatMessage> mList;
    private final Markwon mMarkwon;

    public XiaoKChatAdapter(List<XiaoKChatMessage> list, Markwon markwon) {
        mList = list;
        mMarkwon = markwon;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only 0 selects the user layout, so any other type, such as 2, is drawn as an AI bubble.
        int layout = viewType == 0 ? R.layout.item_xiao_k_chat_user : R.layout.item_xiao_k_chat_ai;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        XiaoKChatMessage message = mList.get(position);
        // Only type 1 goes through Markdown. When no Markwon is given (null), AI messages fall
        // back to setText, and their Markdown markup shows as raw text.
        if (message.getType() == 1 && mMarkwon != null) {
            mMarkwon.setMarkdown(holder.tvContent, message.getContent());
        } else {
            holder.tvContent.setText(message.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both layouts must have a tv_content view, because one holder class serves both view
            // types.
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
