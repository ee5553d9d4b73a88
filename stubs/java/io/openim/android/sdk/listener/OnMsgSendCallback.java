// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): result of sending a message.
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.Message;

/**
 * onSuccess gets the message as the server stored it (seq, serverMsgID, sendTime, urls of
 * uploaded files); on the main thread.
 */
public interface OnMsgSendCallback extends OnBase<Message> {
    default void onProgress(long progress) {
    }
}
