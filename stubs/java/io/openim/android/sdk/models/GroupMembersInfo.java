// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): one member of a group.
package io.openim.android.sdk.models;

/**
 * roleLevel: 100 owner, 60 admin, 20 member.
 */
public class GroupMembersInfo {

    private String groupID;
    private String userID;
    private String nickname;
    private String faceURL;
    private int roleLevel;
    private long joinTime;
    private long muteEndTime;

    public String getGroupID() {
        return groupID;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFaceURL() {
        return faceURL;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public long getMuteEndTime() {
        return muteEndTime;
    }
}
