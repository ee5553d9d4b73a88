/*
 * Shows a chat message that carries a file. The bubble background depends on whether the current
 * user sent it. The view shows the file name, a "type · size" line built by IMUtil, and a download
 * icon. Clicking the icon passes the file's source URL and name to
 * ChatActivity.onDownloadButtonClick; in any other activity the click does nothing. bindContent
 * uses the views that initContentView finds, so initContentView must run first.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.im.activity.ChatActivity;
import com.torrono.mobile.zjt.module.im.util.IMUtil;

import io.openim.android.sdk.models.FileElem;
import io.openim.android.sdk.models.Message;

public class FileMsgViewHolder extends BaseMessageViewHolder {
    private static final String TAG = "FileMsgViewHolder";
    private TextView tvFileName;
    private TextView tvFileTypeSize;
    private ImageView ivDownload;

    public FileMsgViewHolder(View itemView, boolean pIsMySendMessage) {
        super(itemView, pIsMySendMessage);
    }

    @Override
    protected void initContentView(View contentView) {
        tvFileName = contentView.findViewById(R.id.tv_file_name);
        tvFileTypeSize = contentView.findViewById(R.id.tv_file_type_size);
        ivDownload = contentView.findViewById(R.id.iv_download);
    }

    @Override
    protected void bindContent(Activity activity, Message message) {
        // Own messages get the right-hand white bubble; all others get the left bubble.
        if (IMUtil.isMySendMessage(message)) {
            contentView.setBackgroundResource(R.drawable.shape_chat_message_bg_right_white);
        } else {
            contentView.setBackgroundResource(R.drawable.shape_chat_message_bg_left);
        }
        // getFileElem is used without a null check, so this holder should be bound only to file
        // messages.
        FileElem fileElem = message.getFileElem();
        tvFileName.setText(fileElem.getFileName());
        tvFileTypeSize.setText(IMUtil.getFileTypeString(fileElem.getFileName()) + " · " + IMUtil.getFileSizeString(fileElem.getFileSize()));
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check lets the holder sit in a screen that is not ChatActivity
                // without the click failing on the cast.
                if (!(activity instanceof ChatActivity)) {
                    return;
                }
                ChatActivity chatActivity = (ChatActivity) activity;
                // Both the local path and the source URL are logged, but only the source URL is
                // passed on for download.
                Log.i(TAG, "onClick: filepath = " + fileElem.getFilePath() + " "+ fileElem.getSourceUrl());
                chatActivity.onDownloadButtonClick(fileElem.getSourceUrl(), fileElem.getFileName());
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        // This layout must contain the three ids that initContentView looks up.
        return R.layout.view_chat_content_file;
    }
}
