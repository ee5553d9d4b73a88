/*
 * Renders a text message as a coloured bubble for the base message holder. The content view handed
 * to initContentView is cast straight to TextView, so the root of view_chat_content_text must be a
 * TextView. bindContent decides the bubble style from the message itself. A message with no text
 * element shows a fixed placeholder.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.im.util.IMUtil;

import io.openim.android.sdk.models.Message;

public class TextMsgViewHolder extends BaseMessageViewHolder {

    private TextView tvText;

    public TextMsgViewHolder(View itemView, boolean pIsMySendMessage) {
        super(itemView, pIsMySendMessage);
    }

    @Override
    protected void initContentView(View contentView) {
        tvText = (TextView) contentView;
    }

    @Override
    protected void bindContent(Activity activity, Message message) {
        // Picks the style with IMUtil.isMySendMessage on the message, not with the flag given to
        // the constructor.
        if (IMUtil.isMySendMessage(message)) {
            tvText.setBackgroundResource(R.drawable.shape_chat_message_bg_right_purple);
            tvText.setTextColor(Color.WHITE);
        } else {
            tvText.setBackgroundResource(R.drawable.shape_chat_message_bg_left);
            tvText.setTextColor(Color.parseColor("#1f2937"));
        }

        // The placeholder string stands in for any message without a text element.
        String content = message.getTextElem() == null ? "其它消息" : message.getTextElem().getContent();
        tvText.setText(content);
    }

    @Override
    protected int getContentLayoutId() {
        return  R.layout.view_chat_content_text;
    }
}
