// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): the changes setGroupMemberInfo makes.
package io.openim.android.sdk.models;

public class SetGroupMemberInfo {

    private String groupID;
    private String userID;
    private String nickname;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
