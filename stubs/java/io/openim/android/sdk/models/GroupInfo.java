// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): one group, parsed by Gson with the SDK's field names.
package io.openim.android.sdk.models;

/**
 * A group. For setGroupInfo only the fields set (non-null) are changed.
 */
public class GroupInfo {

    private String groupID;
    private String groupName;
    private String faceURL;
    private String notification;
    /**
     * App data as JSON, e.g. {"allowParentPrivateChat":true,"schoolName":"..."}.
     */
    private String ex;
    private String ownerUserID;
    private long createTime;
    /**
     * 0 normal, 3 when the whole group is muted.
     */
    private Integer status;
    private Integer memberCount;
    /**
     * 2: a working group (all groups here).
     */
    private Integer groupType;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFaceURL() {
        return faceURL;
    }

    public void setFaceURL(String faceURL) {
        this.faceURL = faceURL;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getEx() {
        return ex;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public String getOwnerUserID() {
        return ownerUserID;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status == null ? 0 : status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMemberCount() {
        return memberCount == null ? 0 : memberCount;
    }

    public int getGroupType() {
        return groupType == null ? 0 : groupType;
    }
}
