// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): the group calls, answered by the API stand-in server.
package io.openim.android.sdk.manager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnGroupListener;
import io.openim.android.sdk.models.GroupApplicationInfo;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;
import io.openim.android.sdk.models.SetGroupMemberInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Group calls of the logged-in user, each a JSON POST to the client's apiAddr (see OpenIMClient)
 * under "/im/group/": get_joined_group_list {"userID"} and, with the logged-in user as
 * "opUserID": get_groups_info {groupIDs}, get_group_members_info {groupID, userIDs},
 * get_group_owner_and_admin {groupID}, is_join_group {groupID}, get_recv_group_applications {},
 * change_group_mute {groupID, mute}, set_group_info {the GroupInfo's set fields},
 * set_group_member_info {groupID, userID, nickname}, kick_group_member {groupID, userIDs, reason},
 * quit_group {groupID}, dismiss_group {groupID}. Each answers "data" as the callback's type.
 * Callbacks come on the main Looper.
 */
public class GroupManager {

    private static final Gson GSON = new Gson();
    private static final Type GROUPS = new TypeToken<List<GroupInfo>>() {
    }.getType();
    private static final Type MEMBERS = new TypeToken<List<GroupMembersInfo>>() {
    }.getType();

    /**
     * Hears the group events of the user's groups.
     */
    public OnGroupListener listener;

    public void setOnGroupListener(OnGroupListener listener) {
        this.listener = listener;
    }

    /**
     * The groups the logged-in user is a member of.
     */
    public void getJoinedGroupList(OnBase<List<GroupInfo>> callback) {
        OpenIMClient client = OpenIMClient.getInstance();
        JsonObject body = new JsonObject();
        body.addProperty("userID", client.getLoginUserID());
        client.call("/im/group/get_joined_group_list", body, GROUPS, callback);
    }

    public void getGroupsInfo(OnBase<List<GroupInfo>> callback, List<String> groupIDs) {
        JsonObject body = new JsonObject();
        body.add("groupIDs", GSON.toJsonTree(groupIDs));
        OpenIMClient.getInstance().call("/im/group/get_groups_info", body, GROUPS, callback);
    }

    public void getGroupMembersInfo(OnBase<List<GroupMembersInfo>> callback, String groupID, List<String> userIDs) {
        JsonObject body = new JsonObject();
        body.addProperty("groupID", groupID);
        body.add("userIDs", GSON.toJsonTree(userIDs));
        OpenIMClient.getInstance().call("/im/group/get_group_members_info", body, MEMBERS, callback);
    }

    public void getGroupMemberOwnerAndAdmin(OnBase<List<GroupMembersInfo>> callback, String groupID) {
        JsonObject body = new JsonObject();
        body.addProperty("groupID", groupID);
        OpenIMClient.getInstance().call("/im/group/get_group_owner_and_admin", body, MEMBERS, callback);
    }

    public void isJoinGroup(String groupID, OnBase<Boolean> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("groupID", groupID);
        OpenIMClient.getInstance().call("/im/group/is_join_group", body, Boolean.class, callback);
    }

    /**
     * Requests to join the groups the user owns or administers.
     */
    public void getRecvGroupApplicationList(OnBase<List<GroupApplicationInfo>> callback) {
        OpenIMClient.getInstance().call("/im/group/get_recv_group_applications", new JsonObject(),
                new TypeToken<List<GroupApplicationInfo>>() {
                }.getType(), callback);
    }

    public void changeGroupMute(OnBase<String> callback, String groupID, boolean mute) {
        JsonObject body = new JsonObject();
        body.addProperty("groupID", groupID);
        body.addProperty("mute", mute);
        OpenIMClient.getInstance().call("/im/group/change_group_mute", body, String.class, callback);
    }

    public void setGroupInfo(GroupInfo info, OnBase<String> callback) {
        JsonObject body = GSON.toJsonTree(info).getAsJsonObject();
        OpenIMClient.getInstance().call("/im/group/set_group_info", body, String.class, callback);
    }

    public void setGroupMemberInfo(SetGroupMemberInfo info, OnBase<String> callback) {
        JsonObject body = GSON.toJsonTree(info).getAsJsonObject();
        OpenIMClient.getInstance().call("/im/group/set_group_member_info", body, String.class, callback);
    }

    public void kickGroupMember(OnBase<String> callback, String groupID, List<String> userIDs, String reason) {
        JsonObject body = new JsonObject();
        body.addProperty("groupID", groupID);
        body.add("userIDs", GSON.toJsonTree(userIDs));
        body.addProperty("reason", reason);
        OpenIMClient.getInstance().call("/im/group/kick_group_member", body, String.class, callback);
    }

    public void quitGroup(OnBase<String> callback, String groupID) {
        JsonObject body = new JsonObject();
        body.addProperty("groupID", groupID);
        OpenIMClient.getInstance().call("/im/group/quit_group", body, String.class, callback);
    }

    public void dismissGroup(OnBase<String> callback, String groupID) {
        JsonObject body = new JsonObject();
        body.addProperty("groupID", groupID);
        OpenIMClient.getInstance().call("/im/group/dismiss_group", body, String.class, callback);
    }
}
