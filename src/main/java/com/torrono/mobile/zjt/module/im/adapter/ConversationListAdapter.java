/*
 * Shows each MsgConversation in the list as one row, reading display data from its
 * conversationInfo and the preview text from lastMsg. Tapping a row starts ChatActivity as a
 * private chat with the user's ID when the conversation type is 1, and otherwise as a group chat
 * with the group's ID. The list is read on every bind and count with no null check, so the caller
 * must pass a list.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.MsgConversation;
import com.torrono.mobile.zjt.module.im.activity.ChatActivity;
import com.torrono.mobile.zjt.module.im.util.IMTimeUtil;
import com.torrono.mobile.zjt.widget.IMAvatarView;

import java.util.List;

import io.openim.android.sdk.models.ConversationInfo;

/**
 * The conversation rows: avatar, name, last message, time, unread badge (hidden under do not
 * disturb, where the last message carries the count), pinned rows tinted. The view type is the
 * position, as the swipe menu reads it. A tap opens the chat.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and as the context ChatActivity starts from.
     */
    private final FragmentActivity mActivity;
    private final List<MsgConversation> mData;

    public ConversationListAdapter(FragmentActivity activity, List<MsgConversation> data) {
        mActivity = activity;
        mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type per position, a holder is only reused for the same position, and each
        // new position inflates its own row.
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MsgConversation conversation = mData.get(position);
        ConversationInfo info = conversation.conversationInfo;
        holder.vAvatar.load(info.getFaceURL(), info.getShowName());
        holder.tvName.setText(info.getShowName());
        holder.tvLastMsg.setText(conversation.lastMsg);
        // A send time of 0 or less leaves the time blank.
        holder.tvTime.setText(info.getLatestMsgSendTime() > 0 ? IMTimeUtil.getChatShowTime(info.getLatestMsgSendTime()) : "");
        // The badge needs both unread messages and recvMsgOpt 0; any other option hides it and
        // shows the mute icon instead.
        boolean showBadge = info.getUnreadCount() > 0 && info.getRecvMsgOpt() == 0;
        holder.tvUnread.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        // Set even while hidden: 5 unread shows 5, and 150 shows 99+.
        holder.tvUnread.setText(info.getUnreadCount() > 99 ? "99+" : String.valueOf(info.getUnreadCount()));
        holder.ivMute.setVisibility(info.getRecvMsgOpt() != 0 ? View.VISIBLE : View.GONE);
        // The pinned flag is carried as the row's selected state.
        holder.itemView.setSelected(info.isPinned());
        holder.itemView.setOnClickListener(v -> {
            boolean isPrivate = info.getConversationType() == 1;
            ChatActivity.start(mActivity, isPrivate, isPrivate ? info.getUserID() : info.getGroupID());
        });
    }

    @Override
    public int getItemCount() {
        // No null check here, unlike ContactListAdapter.
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        IMAvatarView vAvatar;
        TextView tvName;
        TextView tvLastMsg;
        TextView tvTime;
        TextView tvUnread;
        View ivMute;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            vAvatar = itemView.findViewById(R.id.v_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLastMsg = itemView.findViewById(R.id.tv_last_msg);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvUnread = itemView.findViewById(R.id.tv_unread);
            ivMute = itemView.findViewById(R.id.iv_mute);
        }
    }
}
