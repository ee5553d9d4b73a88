// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): the user's profile; the app only listens.
package io.openim.android.sdk.manager;

import io.openim.android.sdk.listener.OnUserListener;

public class UserInfoManager {

    public OnUserListener listener;

    public void setOnUserListener(OnUserListener listener) {
        this.listener = listener;
    }
}
