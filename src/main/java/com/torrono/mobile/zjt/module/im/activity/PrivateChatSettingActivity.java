/*
 * Settings for one private conversation: it shows the peer's name, has pin and mute switches, and
 * links to chat history search. The conversation arrives as JSON in the intent and is parsed with
 * GsonUtil; if parsing gives null the screen closes with a toast. Each user toggle calls
 * requestSetConversation, which sends both current switch states. mSavedPinned and mSavedMute hold
 * the last confirmed states, and both switches are reset to them when the request fails.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.tv.lib.utils.parse.GsonUtil;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.ConversationReq;

public class PrivateChatSettingActivity extends BaseActivity {
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.switch_pin)
    Switch mSwitchPin;
    @BindView(R.id.switch_mute)
    Switch mSwitchMute;

    private ConversationInfo mConversationInfo;
    // Last pin/mute state confirmed by the server.
    private boolean mSavedPinned;
    private boolean mSavedMute;

    public static void start(Context context, String conversationJson) {
        Intent intent = new Intent(context, PrivateChatSettingActivity.class);
        intent.putExtra("conversationJson", conversationJson);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_chat_setting;
    }

    @Override
    protected void initViewAndData() {
        String conversationJson = getIntent().getStringExtra("conversationJson");
        mConversationInfo = GsonUtil.fromJson(conversationJson, ConversationInfo.class);
        if (mConversationInfo == null) {
            showToast("会话信息错误");
            finish();
            return;
        }
        mTvUserName.setText(mConversationInfo.getShowName());

        mSwitchPin.setChecked(mConversationInfo.isPinned());

        // A recvMsgOpt of 2 is shown as muted and any other value as unmuted.
        // requestSetConversation writes back 2 or 0 to match.
        mSwitchMute.setChecked(mConversationInfo.getRecvMsgOpt() == 2);
        // The baseline is read from the switches after they are set, so the first rollback returns
        // them to what was displayed on entry.
        mSavedPinned = mSwitchPin.isChecked();
        mSavedMute = mSwitchMute.isChecked();

        // 免打扰
        mSwitchMute.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed filters out programmatic changes, so the setChecked rollback in onError
            // does not fire a second request.
            if (!buttonView.isPressed()) return;
            // 请求接口设置免打扰
            requestSetConversation();
        });
        mSwitchPin.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            // 请求接口设置置顶
            requestSetConversation();
        });
    }

    /**
     * Always sends both settings together. Example: pin switched on with mute off sends pinned
     * true and recvMsgOpt 0.
     */
    private void requestSetConversation() {
        ConversationReq conversationReq = new ConversationReq();
        final boolean pinned = mSwitchPin.isChecked();
        final boolean mute = mSwitchMute.isChecked();
        conversationReq.setPinned(pinned);
        conversationReq.setRecvMsgOpt(mute ? 2 : 0);
        OpenIMClient.getInstance().conversationManager.setConversation(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "onError() called with: code = [" + code + "], error = [" + error + "]");
                if (isContextInvalid()) return;
                mSwitchPin.setChecked(mSavedPinned);
                mSwitchMute.setChecked(mSavedMute);
                showToast(code + " " + error);
            }

            @Override
            public void onSuccess(String data) {
                // The confirmed baseline is updated before the context check, so it matches the
                // server even when the screen is no longer valid.
                mSavedPinned = pinned;
                mSavedMute = mute;
                if (isContextInvalid()) return;
                showToast("设置成功");
            }
        }, mConversationInfo.getConversationID(), conversationReq);
    }

    @OnClick({R.id.ll_search})
    public void onBindClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                // Opens history search for the peer's user id taken from the parsed conversation.
                ChatHistorySearchActivity.start(mActivity, mConversationInfo.getUserID(), false);
                break;


            default:
                break;
        }
    }
}
