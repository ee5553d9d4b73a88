// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): one group, parsed by Gson with the SDK's field names.
package io.openim.android.sdk.models;

/**
 * A group.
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
    /**
     * 3 when the whole group is muted.
     */
    private int status;
    private int memberCount;
    private int groupType;

    public String getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
