// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): listener of friends' changes.
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.FriendInfo;

/**
 * Friend events, delivered on the main thread. The stand-in keeps no friends, so none fires.
 */
public interface OnFriendshipListener {
    default void onFriendInfoChanged(FriendInfo info) {
    }

    default void onFriendAdded(FriendInfo info) {
    }

    default void onFriendDeleted(FriendInfo info) {
    }
}
