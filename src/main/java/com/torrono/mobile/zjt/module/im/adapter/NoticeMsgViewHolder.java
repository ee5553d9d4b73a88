/*
 * Renders a group notice as a chat bubble. initContentView caches the views of the notice layout,
 * and bindContent parses the notice JSON in the message's custom element to fill in the title and
 * content. A confirm area appears only for non-teachers on notices that need confirmation. It
 * switches between a prompt and an already-confirmed state based on the message's local extra
 * data. Taps on the confirm button, the statistics link and the bubble are forwarded to
 * ChatActivity with the current adapter position, so the hosting activity must be a ChatActivity.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.GroupNoticeBean;
import com.torrono.mobile.zjt.module.im.activity.ChatActivity;
import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.tv.lib.utils.parse.GsonUtil;

import io.openim.android.sdk.models.Message;

public class NoticeMsgViewHolder extends BaseMessageViewHolder {

    private static final String TAG = "NoticeMsgViewHolder";

    private TextView mTvTitle, mTvContent, mTvConfirm, mTvConfirmStatistics;
    private LinearLayout mLlConfirmContainer, mLlConfirmHint, mLlAlreadyConfirm;
    private ConstraintLayout mClNotice;

    public NoticeMsgViewHolder(View itemView, boolean pIsMySendMessage) {
        super(itemView, pIsMySendMessage);
    }

    @Override
    protected void initContentView(View contentView) {
        mTvTitle = contentView.findViewById(R.id.tv_title);
        mTvContent = contentView.findViewById(R.id.tv_content);
        mTvConfirm = contentView.findViewById(R.id.tv_confirm);
        mTvConfirmStatistics = contentView.findViewById(R.id.tv_confirm_statistics);
        mLlConfirmContainer = contentView.findViewById(R.id.ll_confirm_container);
        mLlConfirmHint = contentView.findViewById(R.id.ll_confirm_hint);
        mLlAlreadyConfirm = contentView.findViewById(R.id.ll_already_confirm);
        // The content root is kept as a ConstraintLayout so its bubble background can be set per
        // side in bindContent.
        mClNotice = (ConstraintLayout) contentView;
    }

    @Override
    protected void bindContent(Activity activity, Message message) {
        // Sent notices get the white right-side bubble and received ones get the left bubble.
        if (IMUtil.isMySendMessage(message)) {
            mClNotice.setBackgroundResource(R.drawable.shape_chat_message_bg_right_white);
        } else {
            mClNotice.setBackgroundResource(R.drawable.shape_chat_message_bg_left);
        }
        // Everything below, including all three click listeners, is set only when the custom
        // element carries data.
        if (message.getCustomElem() != null && !TextUtils.isEmpty(message.getCustomElem().getData())) {
            GroupNoticeBean noticeInfo =
                    GsonUtil.fromJson(message.getCustomElem().getData(), GroupNoticeBean.class);
            mTvTitle.setText(noticeInfo.getTitle());
            mTvContent.setText(noticeInfo.getContent());
            // 是否要确认 需要则显示确认区域
            if (!noticeInfo.isNeedConfirm() || UserInfoHelper.isTeacher()) {
                mLlConfirmContainer.setVisibility(View.GONE);
            } else {
                boolean hasConfirmed = false;
                // Confirmation is found by a plain substring match on the local extra text. The
                // text must contain exactly "noticeConfirmed":true, with no space after the colon,
                // to count.
                if (message.getLocalEx() != null && message.getLocalEx().contains("\"noticeConfirmed\":true")) {
                    hasConfirmed = true;
                }
                Log.i(TAG, "bindContent: message.getLocalEx()=" + message.getLocalEx());
                Log.i(TAG, "bindContent: hasConfirmed=" + hasConfirmed);
                mLlConfirmContainer.setVisibility(View.VISIBLE);
                if (hasConfirmed) {
                    mLlConfirmHint.setVisibility(View.GONE);
                    mLlAlreadyConfirm.setVisibility(View.VISIBLE);
                } else {
                    mLlConfirmHint.setVisibility(View.VISIBLE);
                    mLlAlreadyConfirm.setVisibility(View.GONE);
                }
            }

            // Throws ClassCastException if the holder is bound with any activity other than
            // ChatActivity.
            ChatActivity chatActivity = (ChatActivity) activity;
            mTvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the activity looks up the current
                    // message even after rows were inserted above it.
                    int index = getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        chatActivity.onNoticeConfirmClick(index);
                    }
                }
            });
            mTvConfirmStatistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        chatActivity.onNoticeConfirmStatisticsClick(index);
                    }
                }
            });
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        chatActivity.onNoticeItemClick(index);
                    }
                }
            });
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_chat_content_notice;
    }

}
