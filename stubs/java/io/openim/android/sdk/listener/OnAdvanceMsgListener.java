// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): listener of incoming messages.
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.C2CReadReceiptInfo;
import io.openim.android.sdk.models.GroupMessageReceipt;
import io.openim.android.sdk.models.KeyValue;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.RevokedInfo;

import java.util.List;

/**
 * Message events, delivered on the main thread; the stand-in fires onRecvNewMessage for each
 * message another user sends to the logged-in user. Every method does nothing unless overridden.
 */
public interface OnAdvanceMsgListener {
    default void onRecvNewMessage(Message msg) {
    }

    default void onRecvC2CReadReceipt(List<C2CReadReceiptInfo> list) {
    }

    default void onRecvGroupMessageReadReceipt(GroupMessageReceipt receipt) {
    }

    default void onRecvMessageRevokedV2(RevokedInfo info) {
    }

    default void onRecvMessageExtensionsChanged(String msgID, List<KeyValue> list) {
    }

    default void onRecvMessageExtensionsDeleted(String msgID, List<String> keys) {
    }

    default void onRecvMessageExtensionsAdded(String msgID, List<KeyValue> list) {
    }

    default void onMsgDeleted(Message message) {
    }

    default void onRecvOfflineNewMessage(List<Message> msg) {
    }

    default void onRecvOnlineOnlyMessage(String message) {
    }
}
