// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): a friend's profile.
package io.openim.android.sdk.models;

public class FriendInfo {
    private String userID;
    private String nickname;
    private String faceURL;

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFaceURL() {
        return faceURL;
    }
}
