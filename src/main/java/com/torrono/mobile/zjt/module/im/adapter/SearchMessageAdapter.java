/*
 * Shows message search results as rows with the sender's nickname, send time, avatar and text,
 * with every case-insensitive match of the current keyword coloured. setData replaces the list and
 * keyword together and then rebinds every row, so the highlights always belong to the keyword that
 * produced that list. Tapping a row only posts the message's client ID on the
 * "scrollToChatMessage" LiveEventBus channel. The adapter keeps no reference to whatever listens
 * there and performs the jump.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.im.util.IMTimeUtil;
import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.mobile.zjt.widget.IMAvatarView;

import io.openim.android.sdk.models.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchMessageAdapter extends RecyclerView.Adapter<SearchMessageAdapter.ViewHolder> {

    /**
     * Starts as an empty list so getItemCount returns 0 before the first setData call.
     */
    private List<Message> mData = new ArrayList<>();
    /**
     * An empty keyword means no highlighting, because getHighlightedText skips empty keywords.
     */
    private String mKeyword = "";

    /**
     * Keeps the caller's list object itself rather than a copy. Later changes to that list show
     * only after another notify call.
     */
    public void setData(List<Message> data, String keyword) {
        mData = data;
        mKeyword = keyword;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Message msg = mData.get(position);

        // Nickname
        holder.tvNickname.setText(msg.getSenderNickname());

        // Time
        holder.tvTime.setText(IMTimeUtil.getChatShowTime(msg.getSendTime()));

        // Avatar
        String avatarName = IMUtil.isMySendMessage(msg) ? "我" : msg.getSenderNickname();
        // For the user's own messages, a fixed label is passed to load in place of the nickname.
        holder.ivAvatar.load(msg.getSenderFaceUrl(), avatarName);

        // Content with highlight
        String content = msg.getTextElem() != null ? msg.getTextElem().getContent() : "";
        // Messages without a text element get empty content, so their row shows only the nickname,
        // time and avatar.
        holder.tvContent.setText(getHighlightedText(content, mKeyword, Color.parseColor("#4CAF50")));

        // Jump on click
        holder.itemView.setOnClickListener(v -> {
            // Send bus event to jump
            LiveEventBus.get("scrollToChatMessage", String.class).post(msg.getClientMsgID());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        IMAvatarView ivAvatar;
        TextView tvNickname, tvContent, tvTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.v_avatar);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Pattern.quote makes characters such as "." or "+" in the keyword match literally. Each match
     * gets its own span, and a null text yields an empty string. For example, the text "Hello
     * hello" with the keyword "HELLO" gets spans over 0–5 and 6–11.
     */
    private SpannableString getHighlightedText(String text, String keyword, int highlightColor) {
        if (text == null) return new SpannableString("");
        SpannableString spannableString = new SpannableString(text);
        if (keyword != null && !keyword.isEmpty()) {
            Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
