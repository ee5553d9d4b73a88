// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): listener of group changes.
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.GroupApplicationInfo;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;

/**
 * Group events of the groups the user is in, delivered on the main thread. Every method does
 * nothing unless overridden.
 */
public interface OnGroupListener {
    default void onGroupInfoChanged(GroupInfo info) {
    }

    default void onGroupMemberAdded(GroupMembersInfo info) {
    }

    default void onGroupMemberDeleted(GroupMembersInfo info) {
    }

    default void onGroupMemberInfoChanged(GroupMembersInfo info) {
    }

    default void onGroupDismissed(GroupInfo info) {
    }

    default void onJoinedGroupAdded(GroupInfo info) {
    }

    default void onJoinedGroupDeleted(GroupInfo info) {
    }

    default void onGroupApplicationAdded(GroupApplicationInfo info) {
    }

    default void onGroupApplicationAccepted(GroupApplicationInfo info) {
    }

    default void onGroupApplicationRejected(GroupApplicationInfo info) {
    }

    default void onGroupApplicationDeleted(GroupApplicationInfo info) {
    }
}
