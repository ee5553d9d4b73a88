// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): the group calls, answered by the API stand-in server.
package io.openim.android.sdk.manager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupInfo;

import java.util.List;

/**
 * Group calls of the logged-in user, each a JSON POST to the client's apiAddr:
 * <ul>
 * <li>getJoinedGroupList: POST apiAddr + "/im/group/get_joined_group_list" with {"userID":".."},
 * answered {"errCode":0,"errMsg":"","data":[GroupInfo, ...]}</li>
 * </ul>
 * Callbacks come on the main Looper.
 */
public class GroupManager {

    /**
     * The groups the logged-in user is a member of.
     */
    public void getJoinedGroupList(OnBase<List<GroupInfo>> callback) {
        OpenIMClient client = OpenIMClient.getInstance();
        JsonObject body = new JsonObject();
        body.addProperty("userID", client.getLoginUserID());
        client.call("/im/group/get_joined_group_list", body, new TypeToken<List<GroupInfo>>() {
        }.getType(), callback);
    }
}
