/*
 * Holds a process-wide instance that fans out IM SDK callbacks to any number of screen listeners.
 * connListener only logs connection state and, when the session is lost, posts to the
 * imLoginStatusChange channel. init installs one forwarding listener per SDK manager, and each
 * forwarder walks a copy of the matching list. Screens add and remove their listeners through the
 * paired methods, which keep each list free of duplicates. Listeners added before or after init
 * are reached alike, because the forwarders read the lists when an event arrives.
 */
package com.torrono.mobile.zjt.module.im;

import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnConnListener;
import io.openim.android.sdk.listener.OnConversationListener;
import io.openim.android.sdk.listener.OnFriendshipListener;
import io.openim.android.sdk.listener.OnGroupListener;
import io.openim.android.sdk.listener.OnUserListener;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.FriendInfo;
import io.openim.android.sdk.models.GroupApplicationInfo;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;
import io.openim.android.sdk.models.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Single place that receives the IM SDK's events. connListener goes to initSDK; init() runs
 * after it and registers one listener of each kind with the SDK, which hands every event on to
 * the screens added here (in the order they were added; the SDK calls on the main thread).
 */
public class IMEvent {

    private static final String TAG = "IMEvent";

    /**
     * Created lazily and never cleared, so the lists outlive any single screen; a screen has to
     * remove its listeners when it goes away or it stays referenced from here.
     */
    private static IMEvent sInstance;

    /**
     * Logs connection changes. Losing the session (kicked by another device, token expired or
     * invalid) posts "imLoginStatusChange", so pages check IMUtil.isLogged() again.
     */
    public OnConnListener connListener = new OnConnListener() {
        @Override
        public void onConnecting() {
            Log.i(TAG, "onConnecting");
        }

        @Override
        public void onConnectSuccess() {
            // Success is only logged; nothing is posted, so pages learn of a regained session only
            // through their own checks.
            Log.i(TAG, "onConnectSuccess");
        }

        @Override
        public void onConnectFailed(int code, String error) {
            // Failures are only logged and not posted, so pages are not asked to recheck login
            // here.
            Log.w(TAG, "onConnectFailed: " + code + ", " + error);
        }

        @Override
        public void onKickedOffline() {
            Log.w(TAG, "onKickedOffline");
            // All three session-loss cases post the same empty string, so receivers cannot tell
            // them apart from the payload.
            LiveEventBus.get("imLoginStatusChange", String.class).post("");
        }

        @Override
        public void onUserTokenExpired() {
            Log.w(TAG, "onUserTokenExpired");
            LiveEventBus.get("imLoginStatusChange", String.class).post("");
        }

        @Override
        public void onUserTokenInvalid(String reason) {
            Log.w(TAG, "onUserTokenInvalid: " + reason);
            LiveEventBus.get("imLoginStatusChange", String.class).post("");
        }
    };

    /**
     * One list per listener kind; ArrayList keeps insertion order, which is the order in which the
     * forwarders call them.
     */
    private final List<OnAdvanceMsgListener> mAdvanceMsgListeners = new ArrayList<>();
    private final List<OnConversationListener> mConversationListeners = new ArrayList<>();
    private final List<OnGroupListener> mGroupListeners = new ArrayList<>();
    private final List<OnUserListener> mUserListeners = new ArrayList<>();
    private final List<OnFriendshipListener> mFriendListeners = new ArrayList<>();

    /**
     * synchronized so two threads making the first call cannot create two instances.
     */
    public static synchronized IMEvent getInstance() {
        if (sInstance == null) {
            sInstance = new IMEvent();
        }
        return sInstance;
    }

    /**
     * Registers the SDK listeners, each handing its events on to the screens' listeners.
     */
    public void init() {
        // connListener is not installed here, so it has to be passed to the SDK separately.
        OpenIMClient client = OpenIMClient.getInstance();
        client.messageManager.setAdvancedMsgListener(new OnAdvanceMsgListener() {
            @Override
            public void onRecvNewMessage(Message msg) {
                // Iterating a copy lets a listener add or remove listeners inside its own callback
                // without a ConcurrentModificationException; such changes take effect from the
                // next event.
                for (OnAdvanceMsgListener listener : new ArrayList<>(mAdvanceMsgListeners)) {
                    listener.onRecvNewMessage(msg);
                }
            }
        });
        // Each conversation forwarder passes the SDK's list object unchanged to every listener in
        // turn, so a listener that modifies the list affects the ones called after it.
        client.conversationManager.setOnConversationListener(new OnConversationListener() {
            @Override
            public void onConversationChanged(List<ConversationInfo> list) {
                for (OnConversationListener listener : new ArrayList<>(mConversationListeners)) {
                    listener.onConversationChanged(list);
                }
            }

            @Override
            public void onNewConversation(List<ConversationInfo> list) {
                for (OnConversationListener listener : new ArrayList<>(mConversationListeners)) {
                    listener.onNewConversation(list);
                }
            }

            @Override
            public void onTotalUnreadMessageCountChanged(int totalUnreadCount) {
                for (OnConversationListener listener : new ArrayList<>(mConversationListeners)) {
                    listener.onTotalUnreadMessageCountChanged(totalUnreadCount);
                }
            }
        });
        // Group events are forwarded one callback at a time with the same copy-then-call pattern;
        // any group callback not overridden here falls back to the interface's default and never
        // reaches the screens.
        client.groupManager.setOnGroupListener(new OnGroupListener() {
            @Override
            public void onGroupInfoChanged(GroupInfo info) {
                for (OnGroupListener listener : new ArrayList<>(mGroupListeners)) {
                    listener.onGroupInfoChanged(info);
                }
            }

            @Override
            public void onGroupMemberAdded(GroupMembersInfo info) {
                for (OnGroupListener listener : new ArrayList<>(mGroupListeners)) {
                    listener.onGroupMemberAdded(info);
                }
            }

            @Override
            public void onGroupMemberDeleted(GroupMembersInfo info) {
                for (OnGroupListener listener : new ArrayList<>(mGroupListeners)) {
                    listener.onGroupMemberDeleted(info);
                }
            }

            @Override
            public void onGroupMemberInfoChanged(GroupMembersInfo info) {
                for (OnGroupListener listener : new ArrayList<>(mGroupListeners)) {
                    listener.onGroupMemberInfoChanged(info);
                }
            }

            @Override
            public void onGroupDismissed(GroupInfo info) {
                for (OnGroupListener listener : new ArrayList<>(mGroupListeners)) {
                    listener.onGroupDismissed(info);
                }
            }

            @Override
            public void onJoinedGroupAdded(GroupInfo info) {
                for (OnGroupListener listener : new ArrayList<>(mGroupListeners)) {
                    listener.onJoinedGroupAdded(info);
                }
            }

            @Override
            public void onJoinedGroupDeleted(GroupInfo info) {
                for (OnGroupListener listener : new ArrayList<>(mGroupListeners)) {
                    listener.onJoinedGroupDeleted(info);
                }
            }

            @Override
            public void onGroupApplicationAdded(GroupApplicationInfo info) {
                for (OnGroupListener listener : new ArrayList<>(mGroupListeners)) {
                    listener.onGroupApplicationAdded(info);
                }
            }

            @Override
            public void onGroupApplicationAccepted(GroupApplicationInfo info) {
                for (OnGroupListener listener : new ArrayList<>(mGroupListeners)) {
                    listener.onGroupApplicationAccepted(info);
                }
            }

            @Override
            public void onGroupApplicationRejected(GroupApplicationInfo info) {
                for (OnGroupListener listener : new ArrayList<>(mGroupListeners)) {
                    listener.onGroupApplicationRejected(info);
                }
            }
        });
        // Only onFriendInfoChanged is forwarded; the anonymous class compiles only because the
        // remaining friendship callbacks have default implementations, which run instead.
        client.friendshipManager.setOnFriendshipListener(new OnFriendshipListener() {
            @Override
            public void onFriendInfoChanged(FriendInfo info) {
                for (OnFriendshipListener listener : new ArrayList<>(mFriendListeners)) {
                    listener.onFriendInfoChanged(info);
                }
            }
        });
        // This listener overrides nothing, so every user callback runs the interface's default
        // method.
        client.userInfoManager.setOnUserListener(new OnUserListener() {
        });
    }

    /**
     * contains uses equals, so adding the same listener twice keeps a single entry and it is
     * called once per event.
     */
    public void addAdvanceMsgListener(OnAdvanceMsgListener listener) {
        if (!mAdvanceMsgListeners.contains(listener)) {
            mAdvanceMsgListeners.add(listener);
        }
    }

    /**
     * Removes the first equal entry; removing a listener that was never added does nothing.
     */
    public void removeAdvanceMsgListener(OnAdvanceMsgListener listener) {
        mAdvanceMsgListeners.remove(listener);
    }

    public void addConversationListener(OnConversationListener listener) {
        if (!mConversationListeners.contains(listener)) {
            mConversationListeners.add(listener);
        }
    }

    public void removeConversationListener(OnConversationListener listener) {
        mConversationListeners.remove(listener);
    }

    public void addGroupListener(OnGroupListener listener) {
        if (!mGroupListeners.contains(listener)) {
            mGroupListeners.add(listener);
        }
    }

    public void removeGroupListener(OnGroupListener listener) {
        mGroupListeners.remove(listener);
    }

    public void addUserListener(OnUserListener listener) {
        if (!mUserListeners.contains(listener)) {
            mUserListeners.add(listener);
        }
    }

    public void removeUserListener(OnUserListener listener) {
        mUserListeners.remove(listener);
    }

    public void addFriendListener(OnFriendshipListener listener) {
        if (!mFriendListeners.contains(listener)) {
            mFriendListeners.add(listener);
        }
    }

    public void removeFriendListener(OnFriendshipListener listener) {
        mFriendListeners.remove(listener);
    }
}
