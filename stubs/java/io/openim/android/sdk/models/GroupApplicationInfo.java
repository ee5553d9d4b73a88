// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): a request to join a group.
package io.openim.android.sdk.models;

/**
 * handleResult: 0 pending, 1 accepted, -1 rejected.
 */
public class GroupApplicationInfo {

    private String groupID;
    private String groupName;
    private String userID;
    private String nickname;
    private String userFaceURL;
    private String reqMsg;
    private long reqTime;
    private int handleResult;

    public String getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserFaceURL() {
        return userFaceURL;
    }

    public String getReqMsg() {
        return reqMsg;
    }

    public long getReqTime() {
        return reqTime;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }
}
