/*
 * Edits the notification text of one group through the OpenIM group manager. The group ID and
 * current text arrive as intent extras. The text is shown with a character counter out of 500.
 * Save sends the typed text only if it is not blank after trimming, and Delete sends an empty
 * string through the same update. On success, an empty groupInfoChange event is posted and the
 * screen closes after 300 ms through a handler that onDestroy clears.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupInfo;

public class EditGroupNotificationActivity extends BaseActivity {
    private TextView mTvDelete;
    private TextView mTvSave;
    private EditText mEtContent;
    private TextView mTvCount;
    private String mGroupId;
    /**
     * Both values are read from the extras put by start; the ID identifies the group passed to
     * setGroupInfo.
     */
    private String mGroupNotification;
    /**
     * Created with the activity and used for the delayed finish; its callbacks are cleared in
     * onDestroy.
     */
    private Handler mHandler = new Handler();

    public static void start(Context context, String groupId, String groupNotification) {
        Intent starter = new Intent(context, EditGroupNotificationActivity.class);
        starter.putExtra("groupId", groupId);
        starter.putExtra("groupNotification", groupNotification);
        context.startActivity(starter);
    }

    @Override
    protected void initViewAndData() {
        mEtContent = findViewById(R.id.et_content);
        mTvCount = findViewById(R.id.tv_count);
        mTvSave = findViewById(R.id.tv_save);
        mTvDelete = findViewById(R.id.tv_delete);

        mGroupId = getIntent().getStringExtra("groupId");
        mGroupNotification = getIntent().getStringExtra("groupNotification");
        mEtContent.setText(mGroupNotification);
        // A group without a notification passes null, which leaves the field empty.
        mTvCount.setText(mEtContent.length() + "/500");

        initListener();
    }

    private void initListener() {
        mTvSave.setOnClickListener(view -> {
            // Trimming is used only for this blank check; the text is saved with any leading and
            // trailing spaces as typed.
            if (mEtContent.getText().toString().trim().isEmpty()) {
                showToast("公告内容不能为空");
                return;
            }
            requestUpdateGroupInfo(mEtContent.getText().toString());
        });
        mTvDelete.setOnClickListener(view -> {
            // Deleting means setting the notification to an empty string, with no confirmation
            // step.
            requestUpdateGroupInfo("");
        });

        // This watcher is added after the initial setText, so the starting count comes from the
        // explicit setText in initViewAndData and not from this listener.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                mTvCount.setText(length + "/500");
            }
        });
    }

    /**
     * 编辑群公告
     */
    public void requestUpdateGroupInfo(final String groupNotification) {
        // The new GroupInfo carries only the group ID and the notification text.
        GroupInfo info = new GroupInfo();
        info.setGroupID(mGroupId);
        info.setNotification(groupNotification);
        OpenIMClient.getInstance().groupManager.setGroupInfo(info, new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "updateGroupInfo onError() called with: code = [" + code + "], error = [" + error + "]");
                // Unlike onSuccess, this path has no context check before showing the toast.
                showToast(error);
            }

            @Override
            public void onSuccess(String data) {
                // Returns when isContextInvalid reports true, which skips the toast, the event and
                // the delayed finish.
                if (isContextInvalid()) {
                    return;
                }
                Log.d(TAG, "updateGroupInfo onSuccess() called with: data = [" + data + "]");
                showToast("修改成功");

                // 发送群聊信息改变事件
                LiveEventBus.get("groupInfoChange", String.class).post("");

                // 延迟返回
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.finish();
                    }
                }, 300);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The change is announced before the delay; only the pending finish is dropped here.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_group_notification;
    }
}
