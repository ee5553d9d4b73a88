/*
 * Renders a custom IM chat message that announces a check-in task. The message's custom data is
 * JSON; it is normalised, parsed with Gson into a CheckInBean, and shown as title, content and a
 * formatted deadline. The background side depends on whether the current user sent the message.
 * The go-to-check-in button opens CheckInSubmitActivity with the parsed bean, except for teachers,
 * who get a toast instead. The base class calls getContentLayoutId, initContentView and
 * bindContent; initContentView must run first because bindContent uses the views it finds.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.im.activity.CheckInSubmitActivity;
import com.torrono.mobile.zjt.module.im.util.IMTimeUtil;
import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.mobile.zjt.net.response.CheckInBean;
import com.torrono.mobile.zjt.util.ToastUtils;
import com.torrono.mobile.zjt.widget.CustomDrawableSizeTextView;
import com.torrono.tv.lib.utils.parse.GsonUtil;

import io.openim.android.sdk.models.Message;

import org.json.JSONObject;

public class CheckInMsgViewHolder extends BaseMessageViewHolder {
    private static final String TAG = "NoticeMsgViewHolder";
    private TextView mTvTitle;
    private TextView mTvContent;
    private CustomDrawableSizeTextView mTvDeadline;
    private LinearLayout mLlContent;
    private Button mBtnGoToCheckIn;
    private ConstraintLayout mClContainer;

    public CheckInMsgViewHolder(View itemView, boolean pIsMySendMessage) {
        super(itemView, pIsMySendMessage);
    }

    @Override
    protected void initContentView(View contentView) {
        mTvTitle = contentView.findViewById(R.id.tv_title);
        mTvContent = contentView.findViewById(R.id.tv_content);
        mTvDeadline = contentView.findViewById(R.id.tv_deadline);
        mLlContent = contentView.findViewById(R.id.ll_content);
        mBtnGoToCheckIn = contentView.findViewById(R.id.btn_go_to_check_in);
        // The content layout's root view must itself be a ConstraintLayout, or this cast throws.
        mClContainer = (ConstraintLayout) contentView;
    }

    @Override
    protected void bindContent(Activity activity, final Message message) {
        Log.d(
                TAG,
                "bindContent() called with: activity = [" + activity + "], message = [" + message + "]");
        // Sent messages get the right-side white bubble and received ones the left-side bubble;
        // this runs before the data check, so even empty messages get a background.
        if (IMUtil.isMySendMessage(message)) {
            mClContainer.setBackgroundResource(R.drawable.shape_chat_message_bg_right_white);
        } else {
            mClContainer.setBackgroundResource(R.drawable.shape_chat_message_bg_left);
        }

        // Without custom data, only the background is set and the texts and click listener keep
        // whatever they held before.
        if (message.getCustomElem() == null
                || TextUtils.isEmpty(message.getCustomElem().getData())) {
            return;
        }

        // The data is rewritten before parsing so that a files value stored as the text "null"
        // becomes a real JSON null.
        String customDataStr = handleJsonFileField(message.getCustomElem().getData());
        final CheckInBean checkInBean = GsonUtil.fromJson(customDataStr, CheckInBean.class);
        mTvTitle.setText(checkInBean.getTitle());
        mTvContent.setText(checkInBean.getContent());
        // The deadline is the bean's end time formatted by IMTimeUtil.getChatShowTime, prefixed
        // with a deadline label.
        mTvDeadline.setText("截止：" + IMTimeUtil.getChatShowTime(checkInBean.getEndTime()));
        mBtnGoToCheckIn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Teachers are stopped here with a toast, so only other users reach the
                        // submit screen.
                        if (UserInfoHelper.isTeacher()) {
                            ToastUtils.getInstance().show("无需打卡");
                            return;
                        }

                        CheckInSubmitActivity.start(activity, checkInBean);
                    }
                });
    }

    /**
     * Returns the JSON unchanged unless it has a files key whose value reads as the string "null";
     * in that case files is set to JSON null and the object is re-serialised. Any parse error is
     * logged and the original string is returned, so Gson still gets the raw input.
     */
    private String handleJsonFileField(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("files") && "null".equals(jsonObject.getString("files"))) {
                jsonObject.put("files", JSONObject.NULL);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return jsonStr;
        }
    }

    /**
     * The inflated check-in layout must contain every view id looked up in initContentView.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.view_chat_content_check_in;
    }
}
