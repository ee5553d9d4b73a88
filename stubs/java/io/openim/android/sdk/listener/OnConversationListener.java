// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): listener of conversation changes.
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.ConversationInfo;

import java.util.List;

/**
 * Conversation events, delivered on the main thread: onNewConversation when a conversation first
 * appears for the user, onConversationChanged when one changes (new message, read, pin, mute).
 * Every method does nothing unless overridden.
 */
public interface OnConversationListener {
    default void onConversationChanged(List<ConversationInfo> list) {
    }

    default void onNewConversation(List<ConversationInfo> list) {
    }

    default void onSyncServerStart(boolean reinstalled) {
    }

    default void onSyncServerFinish(boolean reinstalled) {
    }

    default void onSyncServerFailed(boolean reinstalled) {
    }

    default void onSyncServerProgress(long progress) {
    }

    default void onTotalUnreadMessageCountChanged(int totalUnreadCount) {
    }

    default void onConversationUserInputStatusChanged(String info) {
    }
}
