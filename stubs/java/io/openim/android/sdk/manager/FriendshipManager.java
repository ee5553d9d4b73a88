// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): friends; the app only listens.
package io.openim.android.sdk.manager;

import io.openim.android.sdk.listener.OnFriendshipListener;

public class FriendshipManager {

    public OnFriendshipListener listener;

    public void setOnFriendshipListener(OnFriendshipListener listener) {
        this.listener = listener;
    }
}
