/*
 * Base holder for chat message rows. The constructor finds the shared avatar, nickname and time
 * views, then inflates the subclass's content layout into the R.id.view_content ViewStub. It
 * passes the inflated view to initContentView. bindData fills the shared views from the Message
 * first, then calls bindContent for the subclass's own content. Each shared view is null-checked,
 * so a row layout may leave any of them out.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.im.util.IMTimeUtil;
import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.mobile.zjt.widget.IMAvatarView;

import io.openim.android.sdk.models.Message;

public abstract class BaseMessageViewHolder extends RecyclerView.ViewHolder {

    protected IMAvatarView vAvatar;
    protected TextView tvNickName;
    protected TextView tvTime;
    protected boolean isMySendMessage;
    protected View contentView;
    protected AppCompatActivity mActivity;

    public BaseMessageViewHolder(View itemView, boolean isMySendMessage) {
        super(itemView);
        vAvatar = itemView.findViewById(R.id.v_avatar);
        tvNickName = itemView.findViewById(R.id.tv_nickName);
        tvTime = itemView.findViewById(R.id.tv_time);
        this.isMySendMessage = isMySendMessage;

        // 拉起具体的内容
        ViewStub contentViewStub = itemView.findViewById(R.id.view_content);
        // 设置内容布局
        contentViewStub.setLayoutResource(getContentLayoutId());
        // 加载内容布局
        contentView = contentViewStub.inflate();
        // The cast requires the row to be inflated with an AppCompatActivity context; any other
        // context throws ClassCastException.
        mActivity = (AppCompatActivity) contentView.getContext();
        initContentView(contentView);
    }

    protected abstract int getContentLayoutId();

    /**
     * Shared fields are bound before bindContent, so a subclass can still change the avatar, name
     * or time afterwards.
     */
    public void bindData(Activity activity, Message message) {
        // 显示通用的数据
        commonProcess(activity, message);
        // 由子类来展示特殊的数据
        bindContent(activity, message);
    }

    private void commonProcess(Activity activity, Message message) {
        // 姓名
        if (tvNickName != null) {
            tvNickName.setText(message.getSenderNickname());
        }
        // 头像，设置头像的昵称
        if (vAvatar != null) {
            // For the current user's own messages, the avatar gets the literal "我" ("me") instead
            // of the sender nickname.
            String nickname = IMUtil.isMySendMessage(message) ? "我" : message.getSenderNickname();
            vAvatar.load(message.getSenderFaceUrl(), nickname);
        }
        // 时间
        if (tvTime != null) {
            tvTime.setText(IMTimeUtil.getChatShowTime(message.getSendTime()));
        }
    }

    protected abstract void initContentView(View contentView);

    protected abstract void bindContent(Activity activity, Message message);
}
