// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): read state attached to a message.
package io.openim.android.sdk.models;

public class AttachedInfoElem {

    private boolean isPrivateChat;
    private long hasReadTime;

    public boolean isPrivateChat() {
        return isPrivateChat;
    }

    public long getHasReadTime() {
        return hasReadTime;
    }

    public void setHasReadTime(long hasReadTime) {
        this.hasReadTime = hasReadTime;
    }
}
