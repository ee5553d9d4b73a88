/*
 * Feeds OpenIM chat messages into a RecyclerView. getItemViewType picks a row kind from the
 * message content type, the custom-message subtype and whether the current user sent the message.
 * onCreateViewHolder turns that kind into either the right or left shell layout with a matching
 * holder, or into a system notification row for anything else. onBindViewHolder passes the
 * activity and the message to the holder. The list is set by reference through setMessages, and
 * bindRecyclerView must be called before getCurrentPageItemPositions, which reads the bound view's
 * layout manager.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.im.util.IMUtil;

import io.openim.android.sdk.models.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    /**
     * After setMessages this holds the caller's own list rather than a copy. Later changes to that
     * list show up only once the adapter is notified.
     */
    private List<Message> messages = new ArrayList<>();

    /**
     * Set only through bindRecyclerView and null until then.
     */
    private RecyclerView recyclerView;
    private final boolean mIsPrivateChat;


    /**
     * Row kinds come in sent and received pairs for each kind of content, and 11 catches every
     * message that matches no pair.
     */
    private static final int TYPE_TEXT_SEND = 1;
    private static final int TYPE_TEXT_RECV = 2;
    private static final int TYPE_IMAGE_SEND = 3;
    private static final int TYPE_IMAGE_RECV = 4;
    private static final int TYPE_FILE_SEND = 5;
    private static final int TYPE_FILE_RECV = 6;
    private static final int TYPE_NOTICE_SEND = 7;
    private static final int TYPE_NOTICE_RECV = 8;
    private static final int TYPE_CHECK_IN_SEND = 9;
    private static final int TYPE_CHECK_IN_RECV = 10;
    private static final int TYPE_SYSTEM_NOTIFICATION = 11;


    public MessageAdapter(Activity activity, boolean isPrivateChat) {
        this.mActivity = activity;
        mIsPrivateChat = isPrivateChat;
    }


    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        boolean isMySend = IMUtil.isMySendMessage(message);
        // Content type 101 maps to the text kinds, 102 to image, 105 to file, and 110 to the
        // custom kinds, whose subtype then decides the row.
        if (message.getContentType() == 101) {
            return isMySend ? TYPE_TEXT_SEND : TYPE_TEXT_RECV;
        } else if (message.getContentType() == 102) {
            return isMySend ? TYPE_IMAGE_SEND : TYPE_IMAGE_RECV;
        } else if (message.getContentType() == 105) {
            return isMySend ? TYPE_FILE_SEND : TYPE_FILE_RECV;
        } else if (message.getContentType() == 110) {
            // TextUtils.equals returns false for a null subtype, so a custom message with no
            // subtype falls through rather than throwing.
            if (TextUtils.equals(IMUtil.getCustomMessageType(message), "notice")) {
                return isMySend ? TYPE_NOTICE_SEND : TYPE_NOTICE_RECV;
            } else if (TextUtils.equals(IMUtil.getCustomMessageType(message), "checkIn")) {
                return isMySend ? TYPE_CHECK_IN_SEND : TYPE_CHECK_IN_RECV;
            }
        }
        // Reached by any other content type and by custom messages whose subtype is neither notice
        // nor checkIn.
        return TYPE_SYSTEM_NOTIFICATION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each sent kind inflates the right shell and each received kind the left one, and the
        // boolean passed to the holder records that side. Unknown view types share the system
        // notification branch through default.
        switch (viewType) {
            case TYPE_TEXT_SEND:
                View view = inflater.inflate(R.layout.item_chat_shell_right, parent, false);
                return new TextMsgViewHolder(view, true);
            case TYPE_TEXT_RECV:
                view = inflater.inflate(R.layout.item_chat_shell_left, parent, false);
                return new TextMsgViewHolder(view, false);
            case TYPE_IMAGE_SEND:
                view = inflater.inflate(R.layout.item_chat_shell_right, parent, false);
                return new ImageMsgViewHolder(view, true);
            case TYPE_IMAGE_RECV:
                view = inflater.inflate(R.layout.item_chat_shell_left, parent, false);
                return new ImageMsgViewHolder(view, false);
            case TYPE_FILE_SEND:
                view = inflater.inflate(R.layout.item_chat_shell_right, parent, false);
                return new FileMsgViewHolder(view, true);
            case TYPE_FILE_RECV:
                view = inflater.inflate(R.layout.item_chat_shell_left, parent, false);
                return new FileMsgViewHolder(view, false);
            case TYPE_NOTICE_SEND:
                view = inflater.inflate(R.layout.item_chat_shell_right, parent, false);
                return new NoticeMsgViewHolder(view, true);
            case TYPE_NOTICE_RECV:
                view = inflater.inflate(R.layout.item_chat_shell_left, parent, false);
                return new NoticeMsgViewHolder(view, false);
            case TYPE_CHECK_IN_SEND:
                view = inflater.inflate(R.layout.item_chat_shell_right, parent, false);
                return new CheckInMsgViewHolder(view, true);
            case TYPE_CHECK_IN_RECV:
                view = inflater.inflate(R.layout.item_chat_shell_left, parent, false);
                return new CheckInMsgViewHolder(view, false);
            case TYPE_SYSTEM_NOTIFICATION:
            default:
                view = inflater.inflate(R.layout.item_chat_system_notification, parent, false);
                return new ChatSystemNotificationViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each holder type is checked on its own; a holder of neither type is left unbound.
        if (holder instanceof BaseMessageViewHolder) {
            ((BaseMessageViewHolder) holder).bindData(mActivity, messages.get(position));
        }
        if (holder instanceof ChatSystemNotificationViewHolder) {
            ((ChatSystemNotificationViewHolder) holder).bindData(mActivity, messages.get(position));
        }
    }

    /**
     * The adapter is not notified here, so the caller must trigger a notify call for the list to
     * redraw.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messages == null ? 0 : messages.size();
    }

    /**
     * 获取当前可见的第一个和最后一个item位置
     */
    public int[] getCurrentPageItemPositions() {
        // Both entries stay 0 when the layout manager is not a LinearLayoutManager. Otherwise
        // either entry can be RecyclerView.NO_POSITION (-1) when no item is visible.
        int[] page = new int[2];
        // Throws NullPointerException if bindRecyclerView has not been called first.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            //第一个可见item
            page[0] = manager.findFirstVisibleItemPosition();
            //最后一个可见item
            page[1] = manager.findLastVisibleItemPosition();
        }
        return page;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

}
