// Stand-in for the app's back end: the IM server the OpenIM stand-in talks to, and the group paths of chat/support/.
package com.torrono.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * The IM side: users are the store's users and students (by id), groups and their members,
 * conversations and messages are kept in the store's IM block. The OpenIM stand-in
 * (io.openim.android.sdk) posts JSON to the root paths /im/... with "opUserID", the user logged in
 * to IM, and gets {"errCode":0,"errMsg":"","data":...} or a non-zero errCode: 1501 not logged in,
 * 1004 no such user, group or conversation, 1204 not a member, 1002 not allowed, 1403 muted.
 * Each change queues events for the users it concerns; their clients fetch them from /im/poll.
 * chat/support/create-chat-group and chat/support/handle-join-chat-group (the app's API, token
 * checked) make groups and add members in the same store.
 */
class ImPart extends Part {

    private static final Gson GSON = new Gson();

    ImPart(ApiStandIn server) {
        super(server);
    }

    @Override
    void routes() {
        open("/im/poll", this::poll);
        open("/im/object/upload", this::upload);
        open("/im/msg/send", this::send);
        open("/im/msg/history", this::history);
        open("/im/msg/mark_read", this::markRead);
        open("/im/msg/set_local_ex", this::setLocalEx);
        open("/im/msg/delete_local", this::deleteLocal);
        open("/im/msg/clear_conversation", this::clearConversation);
        open("/im/msg/search", this::search);
        open("/im/conversation/get_all", this::allConversations);
        open("/im/conversation/get_one", this::oneConversation);
        open("/im/conversation/set", this::setConversation);
        open("/im/conversation/delete", this::deleteConversation);
        open("/im/group/get_joined_group_list", this::joinedGroups);
        open("/im/group/get_groups_info", this::groupsInfo);
        open("/im/group/get_group_members_info", this::membersInfo);
        open("/im/group/get_group_owner_and_admin", this::ownerAndAdmins);
        open("/im/group/is_join_group", this::isJoinGroup);
        open("/im/group/get_recv_group_applications", this::applications);
        open("/im/group/change_group_mute", this::changeMute);
        open("/im/group/set_group_info", this::setGroupInfo);
        open("/im/group/set_group_member_info", this::setMemberInfo);
        open("/im/group/kick_group_member", this::kick);
        open("/im/group/quit_group", this::quit);
        open("/im/group/dismiss_group", this::dismiss);
        auth("chat/support/create-chat-group", this::createChatGroup);
        auth("chat/support/handle-join-chat-group", this::handleJoinChatGroup);
    }

    /** An IM refusal: HTTP 200 with the errCode. */
    private static class ImFail extends RuntimeException {
        final int code;

        ImFail(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    private interface ImHandler {
        Object handle(Call call, String me);
    }

    /* ---------------- events ---------------- */

    /**
     * The caller's events after the cursor (-1: none, just the cursor to start from).
     */
    private Object poll(Call call) {
        return im(call, (c, me) -> {
            List<JsonObject> events = events(me);
            long cursor = c.params.get("cursor").getAsLong();
            JsonArray answer = new JsonArray();
            if (cursor >= 0) {
                for (int i = (int) Math.min(cursor, events.size()); i < events.size(); i++) {
                    answer.add(events.get(i));
                }
            }
            return ApiStandIn.obj("cursor", events.size(), "events", answer);
        });
    }

    private List<JsonObject> events(String userID) {
        return store.imEvents.computeIfAbsent(userID, id -> new ArrayList<>());
    }

    private void event(String userID, String type, Object data) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        events(userID).add(event);
    }

    /** Tells the user a conversation is new to its list or changed, and the unread total. */
    private void conversationEvent(String userID, Store.ImConversation conversation, boolean isNew) {
        JsonArray list = new JsonArray();
        list.add(conversationInfo(userID, conversation));
        event(userID, isNew ? "newConversation" : "conversationChanged", list);
        int total = 0;
        for (Store.ImConversation each : conversations(userID).values()) {
            total += unread(userID, each);
        }
        event(userID, "totalUnread", total);
    }

    /* ---------------- files ---------------- */

    private Object upload(Call call) {
        return im(call, (c, me) -> {
            if (c.files.isEmpty()) {
                throw new ImFail(1001, "no file");
            }
            Call.Part part = c.files.get(0);
            String contentType = URLConnection.guessContentTypeFromName(part.fileName);
            return store.addFile(part.fileName, "im", contentType != null ? contentType : part.contentType,
                    part.bytes, server.rootUrl()).url;
        });
    }

    /* ---------------- messages ---------------- */

    /**
     * Stores a message to a user (recvID) or a group (groupID) and hands it to the other users
     * of the conversation; the sender's own conversation changes too.
     */
    private Object send(Call call) {
        return im(call, (c, me) -> {
            JsonObject message = c.params.getAsJsonObject("message");
            String recvID = c.str("recvID");
            String groupID = c.str("groupID");
            List<String> receivers = new ArrayList<>();
            String conversationID;
            String nickname = store.name(me);
            if (recvID != null && !recvID.isEmpty()) {
                if (!userExists(recvID)) {
                    throw new ImFail(1004, "user not found");
                }
                conversationID = Store.imConversationID(me, recvID, 1);
                message.addProperty("sessionType", 1);
                message.addProperty("recvID", recvID);
                receivers.add(recvID);
            } else {
                Store.ImGroup group = group(groupID);
                Store.ImMember member = group.members.get(me);
                if (member == null) {
                    throw new ImFail(1204, "not in group");
                }
                if (group.status == 3 && member.roleLevel == 20 || member.muteEndTime > System.currentTimeMillis()) {
                    throw new ImFail(1403, "muted");
                }
                conversationID = Store.imConversationID(me, groupID, 3);
                message.addProperty("sessionType", 3);
                message.addProperty("groupID", groupID);
                if (member.nickname != null) {
                    nickname = member.nickname;
                }
                for (String id : group.members.keySet()) {
                    if (!id.equals(me)) {
                        receivers.add(id);
                    }
                }
            }
            message.addProperty("sendID", me);
            message.addProperty("senderNickname", nickname);
            message.addProperty("senderFaceUrl", store.face(me));
            post(conversationID, message, me, receivers);
            return message;
        });
    }

    /**
     * A card (custom message 110) the app's back end sends into a group's chat in a member's
     * name: extension names it ("notice", "checkIn"), data is its bean as JSON. Every member,
     * the sender's other devices too, receives it.
     */
    void sendCard(String senderID, String groupID, String extension, String data) {
        Store.ImGroup group = group(groupID);
        Store.ImMember sender = group.members.get(senderID);
        JsonObject message = new JsonObject();
        message.addProperty("clientMsgID", UUID.randomUUID().toString().replace("-", ""));
        message.addProperty("createTime", System.currentTimeMillis());
        message.addProperty("contentType", 110);
        message.addProperty("sessionType", 3);
        message.addProperty("groupID", groupID);
        message.addProperty("sendID", senderID);
        message.addProperty("senderNickname", sender != null && sender.nickname != null ? sender.nickname : store.name(senderID));
        message.addProperty("senderFaceUrl", store.face(senderID));
        message.add("customElem", ApiStandIn.obj("data", data, "extension", extension));
        post(Store.imConversationID(senderID, groupID, 3), message, null, new ArrayList<>(group.members.keySet()));
    }

    /**
     * Gives the message its seq, server id and send time, keeps it, and tells each user of the
     * conversation (the sender, if any, only of the changed conversation).
     */
    private void post(String conversationID, JsonObject message, String senderID, List<String> receivers) {
        List<JsonObject> messages = store.imMessages.computeIfAbsent(conversationID, id -> new ArrayList<>());
        int seq = messages.size() + 1;
        message.addProperty("seq", seq);
        message.addProperty("serverMsgID", UUID.randomUUID().toString().replace("-", ""));
        message.addProperty("sendTime", System.currentTimeMillis());
        message.addProperty("status", 2);
        message.remove("localEx");
        messages.add(message);
        if (senderID != null) {
            Store.ImConversation own = conversation(senderID, conversationID, message);
            boolean isNew = own.hidden || messages.size() == 1;
            own.hidden = false;
            own.readSeq = seq;
            conversationEvent(senderID, own, isNew);
        }
        for (String userID : receivers) {
            Store.ImConversation conversation = conversation(userID, conversationID, message);
            boolean isNew = conversation.hidden || visible(userID, conversation).size() == 1;
            conversation.hidden = false;
            event(userID, "newMessage", message);
            conversationEvent(userID, conversation, isNew);
        }
    }

    /**
     * The user's state of the conversation a message belongs to, made when new.
     */
    private Store.ImConversation conversation(String userID, String conversationID, JsonObject message) {
        Store.ImConversation conversation = conversations(userID).get(conversationID);
        if (conversation == null) {
            conversation = new Store.ImConversation();
            conversation.conversationID = conversationID;
            if (conversationID.startsWith("si_")) {
                conversation.conversationType = 1;
                String send = message.get("sendID").getAsString();
                conversation.userID = send.equals(userID) ? message.get("recvID").getAsString() : send;
            } else {
                conversation.conversationType = conversationID.startsWith("sg_") ? 3 : 2;
                conversation.groupID = message.get("groupID").getAsString();
            }
            conversations(userID).put(conversationID, conversation);
        }
        return conversation;
    }

    /**
     * A page of the conversation as the user sees it: the count messages before the start
     * (newest ones without a start), or after it when reverse; oldest first.
     */
    private Object history(Call call) {
        return im(call, (c, me) -> {
            Store.ImConversation conversation = known(me, c.str("conversationID"));
            List<JsonObject> messages = visible(me, conversation);
            String start = c.str("startClientMsgID");
            int count = c.params.get("count").getAsInt();
            boolean reverse = c.params.get("reverse").getAsBoolean();
            int at = messages.size();
            if (start != null) {
                for (int i = 0; i < messages.size(); i++) {
                    if (start.equals(messages.get(i).get("clientMsgID").getAsString())) {
                        at = i;
                    }
                }
            }
            int from;
            int to;
            if (reverse) {
                from = Math.min(at + 1, messages.size());
                to = Math.min(from + count, messages.size());
            } else {
                to = at;
                from = Math.max(0, to - count);
            }
            JsonArray page = new JsonArray();
            for (JsonObject message : messages.subList(from, to)) {
                page.add(forUser(me, conversation, message));
            }
            return ApiStandIn.obj("messageList", page, "isEnd", reverse ? to == messages.size() : from == 0);
        });
    }

    private Object markRead(Call call) {
        return im(call, (c, me) -> {
            Store.ImConversation conversation = known(me, c.str("conversationID"));
            conversation.readSeq = maxSeq(conversation.conversationID);
            conversationEvent(me, conversation, false);
            return null;
        });
    }

    private Object setLocalEx(Call call) {
        return im(call, (c, me) -> {
            known(me, c.str("conversationID"));
            store.imLocalEx.put(me + "/" + c.str("clientMsgID"), c.str("localEx"));
            return null;
        });
    }

    private Object deleteLocal(Call call) {
        return im(call, (c, me) -> {
            known(me, c.str("conversationID"));
            store.imDeleted.add(me + "/" + c.str("clientMsgID"));
            return null;
        });
    }

    /** The user's messages of the conversation are gone; the conversation stays in the list. */
    private Object clearConversation(Call call) {
        return im(call, (c, me) -> {
            Store.ImConversation conversation = known(me, c.str("conversationID"));
            conversation.clearSeq = maxSeq(conversation.conversationID);
            conversation.readSeq = conversation.clearSeq;
            conversationEvent(me, conversation, false);
            return null;
        });
    }

    /**
     * The user's messages of one conversation whose text holds the keywords (all of them for
     * match type 1, any for 0), of the given types and senders (empty: all), within
     * searchTimePeriod seconds before searchTimePosition (0: now; period 0: any time); newest
     * first, one page.
     */
    private Object search(Call call) {
        return im(call, (c, me) -> {
            Store.ImConversation conversation = known(me, c.str("conversationID"));
            List<String> keywords = strings(c.params.get("keywords"));
            List<String> senders = strings(c.params.get("senderUserIDs"));
            List<String> types = strings(c.params.get("messageTypes"));
            boolean all = c.params.get("keywordMatchType").getAsInt() == 1;
            long period = c.params.get("searchTimePeriod").getAsLong() * 1000;
            long position = c.params.get("searchTimePosition").getAsLong() * 1000;
            long end = position == 0 ? Long.MAX_VALUE : position;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject message : visible(me, conversation)) {
                long time = message.get("sendTime").getAsLong();
                String text = message.has("textElem") ? message.getAsJsonObject("textElem").get("content").getAsString()
                        : message.has("fileElem") ? message.getAsJsonObject("fileElem").get("fileName").getAsString() : "";
                boolean match = keywords.isEmpty() || all;
                for (String keyword : keywords) {
                    match = all ? match && text.contains(keyword) : match || text.contains(keyword);
                }
                if (match && (types.isEmpty() || types.contains(message.get("contentType").getAsString()))
                        && (senders.isEmpty() || senders.contains(message.get("sendID").getAsString()))
                        && time <= end && (period == 0 || time >= (position == 0 ? System.currentTimeMillis() : position) - period)) {
                    found.add(0, message);
                }
            }
            int count = c.params.get("count").getAsInt();
            int from = Math.min((Math.max(c.params.get("pageIndex").getAsInt(), 1) - 1) * count, found.size());
            JsonArray page = new JsonArray();
            for (JsonObject message : found.subList(from, Math.min(from + count, found.size()))) {
                page.add(forUser(me, conversation, message));
            }
            JsonArray items = new JsonArray();
            if (!found.isEmpty()) {
                JsonObject info = conversationInfo(me, conversation);
                items.add(ApiStandIn.obj("conversationID", conversation.conversationID,
                        "conversationType", conversation.conversationType, "showName", info.get("showName"),
                        "faceURL", info.get("faceURL"), "messageCount", found.size(), "messageList", page));
            }
            return ApiStandIn.obj("totalCount", found.size(), "searchResultItems", items);
        });
    }

    /* ---------------- conversations ---------------- */

    /** The user's conversations with a message (or pinned), pinned first, then newest first. */
    private Object allConversations(Call call) {
        return im(call, (c, me) -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.ImConversation conversation : conversations(me).values()) {
                if (!conversation.hidden && (conversation.pinned || store.imMessages.containsKey(conversation.conversationID))) {
                    list.add(conversationInfo(me, conversation));
                }
            }
            list.sort(Comparator.comparing((JsonObject o) -> !o.get("isPinned").getAsBoolean())
                    .thenComparing(o -> -o.get("latestMsgSendTime").getAsLong()));
            return list;
        });
    }

    /** The conversation with a user (session type 1) or a group, made when new. */
    private Object oneConversation(Call call) {
        return im(call, (c, me) -> {
            String sourceID = c.str("sourceID");
            int sessionType = c.params.get("sessionType").getAsInt();
            if (sessionType == 1 ? !userExists(sourceID) : !store.imGroups.containsKey(sourceID)) {
                throw new ImFail(1004, "not found");
            }
            String conversationID = Store.imConversationID(me, sourceID, sessionType);
            Store.ImConversation conversation = conversations(me).get(conversationID);
            if (conversation == null) {
                conversation = new Store.ImConversation();
                conversation.conversationID = conversationID;
                conversation.conversationType = sessionType;
                if (sessionType == 1) {
                    conversation.userID = sourceID;
                } else {
                    conversation.groupID = sourceID;
                }
                conversations(me).put(conversationID, conversation);
            }
            return conversationInfo(me, conversation);
        });
    }

    private Object setConversation(Call call) {
        return im(call, (c, me) -> {
            Store.ImConversation conversation = known(me, c.str("conversationID"));
            if (c.params.has("isPinned")) {
                conversation.pinned = c.params.get("isPinned").getAsBoolean();
            }
            if (c.params.has("recvMsgOpt")) {
                conversation.recvMsgOpt = c.params.get("recvMsgOpt").getAsInt();
            }
            conversationEvent(me, conversation, false);
            return null;
        });
    }

    /** The conversation leaves the list with its messages, until a new message comes. */
    private Object deleteConversation(Call call) {
        return im(call, (c, me) -> {
            Store.ImConversation conversation = known(me, c.str("conversationID"));
            conversation.hidden = true;
            conversation.pinned = false;
            conversation.clearSeq = maxSeq(conversation.conversationID);
            conversation.readSeq = conversation.clearSeq;
            conversationEvent(me, conversation, false);
            return null;
        });
    }

    /* ---------------- groups ---------------- */

    private Object joinedGroups(Call call) {
        return im(call, (c, me) -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.ImGroup group : store.imGroups.values()) {
                if (group.members.containsKey(me)) {
                    list.add(groupInfo(group));
                }
            }
            return list;
        });
    }

    private Object groupsInfo(Call call) {
        return im(call, (c, me) -> {
            List<JsonObject> list = new ArrayList<>();
            for (String id : strings(c.params.get("groupIDs"))) {
                Store.ImGroup group = store.imGroups.get(id);
                if (group != null) {
                    list.add(groupInfo(group));
                }
            }
            return list;
        });
    }

    private Object membersInfo(Call call) {
        return im(call, (c, me) -> {
            Store.ImGroup group = group(c.str("groupID"));
            List<JsonObject> list = new ArrayList<>();
            for (String id : strings(c.params.get("userIDs"))) {
                Store.ImMember member = group.members.get(id);
                if (member != null) {
                    list.add(memberInfo(group, member));
                }
            }
            return list;
        });
    }

    private Object ownerAndAdmins(Call call) {
        return im(call, (c, me) -> {
            Store.ImGroup group = group(c.str("groupID"));
            List<JsonObject> list = new ArrayList<>();
            for (Store.ImMember member : group.members.values()) {
                if (member.roleLevel >= 60) {
                    list.add(memberInfo(group, member));
                }
            }
            return list;
        });
    }

    private Object isJoinGroup(Call call) {
        return im(call, (c, me) -> {
            Store.ImGroup group = store.imGroups.get(c.str("groupID"));
            return group != null && group.members.containsKey(me);
        });
    }

    /** Requests to join the groups the user owns or administers (chat/support/join-chat-group). */
    private Object applications(Call call) {
        return im(call, (c, me) -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.JoinApplication application : store.joinApplications) {
                Store.ImGroup group = store.imGroups.get(application.groupId);
                Store.ImMember member = group == null ? null : group.members.get(me);
                if (member != null && member.roleLevel >= 60) {
                    list.add(ApiStandIn.obj("groupID", group.groupID, "groupName", group.groupName,
                            "userID", application.applicantId, "nickname", store.name(application.applicantId),
                            "userFaceURL", store.face(application.applicantId), "reqMsg", application.applyMsg,
                            "handleResult", application.handleResult));
                }
            }
            return list;
        });
    }

    private Object changeMute(Call call) {
        return im(call, (c, me) -> {
            Store.ImGroup group = group(c.str("groupID"));
            admin(group, me);
            boolean mute = c.params.get("mute").getAsBoolean();
            group.status = mute ? 3 : 0;
            notifyGroup(group, mute ? 1514 : 1515, ApiStandIn.obj("group", groupInfo(group), "opUser", user(me)));
            groupEvent(group, "groupInfoChanged", groupInfo(group));
            return null;
        });
    }

    /** Changes the fields sent (name, face, notification, ex). */
    private Object setGroupInfo(Call call) {
        return im(call, (c, me) -> {
            Store.ImGroup group = group(c.str("groupID"));
            admin(group, me);
            if (c.str("groupName") != null) {
                group.groupName = c.str("groupName");
                notifyGroup(group, 1520, ApiStandIn.obj("group", groupInfo(group), "opUser", user(me)));
            }
            if (c.str("notification") != null) {
                group.notification = c.str("notification");
                notifyGroup(group, 1519, ApiStandIn.obj("group", groupInfo(group), "opUser", user(me)));
            }
            if (c.str("faceURL") != null) {
                group.faceURL = c.str("faceURL");
            }
            if (c.str("ex") != null) {
                group.ex = c.str("ex");
            }
            groupEvent(group, "groupInfoChanged", groupInfo(group));
            return null;
        });
    }

    /** A member's nickname in the group: the member itself, or an owner or admin. */
    private Object setMemberInfo(Call call) {
        return im(call, (c, me) -> {
            Store.ImGroup group = group(c.str("groupID"));
            Store.ImMember member = group.members.get(c.str("userID"));
            if (member == null) {
                throw new ImFail(1004, "member not found");
            }
            if (!member.userID.equals(me)) {
                admin(group, me);
            }
            member.nickname = c.str("nickname");
            groupEvent(group, "groupMemberInfoChanged", memberInfo(group, member));
            return null;
        });
    }

    private Object kick(Call call) {
        return im(call, (c, me) -> {
            Store.ImGroup group = group(c.str("groupID"));
            admin(group, me);
            JsonArray kicked = new JsonArray();
            for (String id : strings(c.params.get("userIDs"))) {
                Store.ImMember member = group.members.get(id);
                if (member != null && member.roleLevel < 100) {
                    kicked.add(user(id));
                    leave(group, member);
                }
            }
            notifyGroup(group, 1508, ApiStandIn.obj("group", groupInfo(group), "opUser", user(me),
                    "kickedUserList", kicked));
            return null;
        });
    }

    /** The owner cannot quit (1002). */
    private Object quit(Call call) {
        return im(call, (c, me) -> {
            Store.ImGroup group = group(c.str("groupID"));
            Store.ImMember member = group.members.get(me);
            if (member == null) {
                throw new ImFail(1204, "not in group");
            }
            if (member.roleLevel == 100) {
                throw new ImFail(1002, "owner cannot quit");
            }
            leave(group, member);
            notifyGroup(group, 1504, ApiStandIn.obj("group", groupInfo(group), "quitUser", user(me)));
            return null;
        });
    }

    /** Only the owner; every member hears groupDismissed. */
    private Object dismiss(Call call) {
        return im(call, (c, me) -> {
            Store.ImGroup group = group(c.str("groupID"));
            Store.ImMember member = group.members.get(me);
            if (member == null || member.roleLevel != 100) {
                throw new ImFail(1002, "only the owner");
            }
            notifyGroup(group, 1511, ApiStandIn.obj("group", groupInfo(group), "opUser", user(me)));
            group.status = 2;
            groupEvent(group, "groupDismissed", groupInfo(group));
            group.members.clear();
            return null;
        });
    }

    private void leave(Store.ImGroup group, Store.ImMember member) {
        group.members.remove(member.userID);
        event(member.userID, "joinedGroupDeleted", groupInfo(group));
        groupEvent(group, "groupMemberDeleted", memberInfo(group, member));
    }

    /* ---------------- chat/support/ (app API) ---------------- */

    /**
     * A teacher makes a group (name, schoolName, province, city, area, grade) and owns it; the
     * group's chat opens with the creation notice. Answers the group id.
     */
    private Object createChatGroup(Call call) {
        Store.User user = store.users.get(call.session.userId);
        if (call.session.student || user == null || user.role != Store.ROLE_TEACHER) {
            throw new Fail("只有老师可以创建群聊");
        }
        Store.ImGroup group = new Store.ImGroup();
        group.groupID = store.nextId();
        group.groupName = call.required("name");
        group.schoolName = call.str("schoolName");
        group.province = call.str("province");
        group.city = call.str("city");
        group.area = call.str("area");
        group.grade = call.str("grade");
        group.ex = ApiStandIn.obj("schoolName", group.schoolName, "allowParentPrivateChat", false).toString();
        group.ownerUserID = user.id;
        group.createTime = System.currentTimeMillis();
        store.imGroups.put(group.groupID, group);
        Store.ImMember owner = addMember(group, user.id, Store.ROLE_TEACHER);
        owner.roleLevel = 100;
        notifyGroup(group, 1501, ApiStandIn.obj("group", groupInfo(group), "opUser", user(user.id)));
        return group.groupID;
    }

    /**
     * An owner or admin accepts (1) or rejects (-1) a request to join: on accept the applicant
     * joins (a teacher when the request names a subject, else a parent, with the students it
     * lists; a request as a student, naming no students, lets that student in), and the group hears
     * the welcome notice.
     */
    private Object handleJoinChatGroup(Call call) {
        String groupId = call.required("groupId");
        String applicantId = call.required("fromUserId");
        int result = Integer.parseInt(call.required("handleResult"));
        Store.ImGroup group = store.imGroups.get(groupId);
        Store.ImMember me = group == null ? null : group.members.get(call.session.userId);
        if (me == null || me.roleLevel < 60) {
            throw new Fail("没有权限处理入群申请");
        }
        Store.JoinApplication application = null;
        for (Store.JoinApplication each : store.joinApplications) {
            if (each.groupId.equals(groupId) && each.applicantId.equals(applicantId) && each.handleResult == 0) {
                application = each;
            }
        }
        if (application == null) {
            throw new Fail("申请不存在或已处理");
        }
        application.handleResult = result;
        if (result == 1) {
            JsonObject body = JsonParser.parseString(application.body).getAsJsonObject();
            boolean teacher = body.has("subject") && !body.get("subject").isJsonNull();
            Store.Student self = teacher || body.has("studentList") || application.inviterUserId == null ? null
                    : store.students.get(application.inviterUserId);
            if (self != null && (self.id.equals(applicantId) || self.parents.containsKey(applicantId))) {
                // "我是学生": the student the request names (the applicant or its current student) joins
                join(group, self.id, Store.ROLE_STUDENT);
            } else {
                join(group, applicantId, teacher ? Store.ROLE_TEACHER : Store.ROLE_PARENT);
            }
            if (body.has("studentList") && body.get("studentList").isJsonArray()) {
                for (JsonElement student : body.getAsJsonArray("studentList")) {
                    JsonElement id = student.getAsJsonObject().get("studentId");
                    if (id != null && !id.isJsonNull() && store.students.containsKey(id.getAsString())) {
                        join(group, id.getAsString(), Store.ROLE_STUDENT);
                    }
                }
            }
        }
        return null;
    }

    private void join(Store.ImGroup group, String userID, int role) {
        if (group.members.containsKey(userID)) {
            return;
        }
        Store.ImMember member = addMember(group, userID, role);
        event(userID, "joinedGroupAdded", groupInfo(group));
        groupEvent(group, "groupMemberAdded", memberInfo(group, member));
        notifyGroup(group, 1510, ApiStandIn.obj("group", groupInfo(group), "entrantUser", user(userID)));
    }

    private Store.ImMember addMember(Store.ImGroup group, String userID, int role) {
        Store.ImMember member = new Store.ImMember();
        member.userID = userID;
        member.role = role;
        member.joinTime = System.currentTimeMillis();
        group.members.put(userID, member);
        return member;
    }

    /* ---------------- helpers ---------------- */

    /**
     * Runs an IM call for the logged-in user "opUserID" and wraps the answer.
     */
    private MockResponse im(Call call, ImHandler handler) {
        String me = call.str("opUserID");
        try {
            if (me == null || !store.imOnline.contains(me)) {
                throw new ImFail(1501, "not logged in");
            }
            Object data = handler.handle(call, me);
            return ApiStandIn.json(200, ApiStandIn.obj("errCode", 0, "errMsg", "", "data", data == null ? "" : data));
        } catch (ImFail fail) {
            return ApiStandIn.json(200, ApiStandIn.obj("errCode", fail.code, "errMsg", fail.getMessage()));
        }
    }

    /** A group message from the system (contentType 15xx) with the notification detail. */
    private void notifyGroup(Store.ImGroup group, int contentType, JsonObject detail) {
        JsonObject message = new JsonObject();
        message.addProperty("clientMsgID", UUID.randomUUID().toString().replace("-", ""));
        message.addProperty("createTime", System.currentTimeMillis());
        message.addProperty("sendID", group.ownerUserID);
        message.addProperty("sessionType", 3);
        message.addProperty("groupID", group.groupID);
        message.addProperty("contentType", contentType);
        message.addProperty("senderNickname", "系统");
        message.add("notificationElem", ApiStandIn.obj("detail", detail.toString()));
        post(Store.imConversationID(null, group.groupID, 3), message, null, new ArrayList<>(group.members.keySet()));
    }

    private void groupEvent(Store.ImGroup group, String type, Object data) {
        for (String userID : group.members.keySet()) {
            event(userID, type, data);
        }
    }

    private Map<String, Store.ImConversation> conversations(String userID) {
        return store.imConversations.computeIfAbsent(userID, id -> new LinkedHashMap<>());
    }

    private Store.ImConversation known(String userID, String conversationID) {
        Store.ImConversation conversation = conversationID == null ? null : conversations(userID).get(conversationID);
        if (conversation == null) {
            throw new ImFail(1004, "conversation not found");
        }
        return conversation;
    }

    /** The conversation's messages the user still has, oldest first. */
    private List<JsonObject> visible(String userID, Store.ImConversation conversation) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject message : store.imMessages.getOrDefault(conversation.conversationID, Collections.emptyList())) {
            if (message.get("seq").getAsInt() > conversation.clearSeq
                    && !store.imDeleted.contains(userID + "/" + message.get("clientMsgID").getAsString())) {
                result.add(message);
            }
        }
        return result;
    }

    private int unread(String userID, Store.ImConversation conversation) {
        int count = 0;
        for (JsonObject message : visible(userID, conversation)) {
            if (message.get("seq").getAsInt() > conversation.readSeq && !userID.equals(str(message, "sendID"))) {
                count++;
            }
        }
        return count;
    }

    private int maxSeq(String conversationID) {
        return store.imMessages.getOrDefault(conversationID, Collections.emptyList()).size();
    }

    /** The message as the user's device holds it: its localEx and whether the user has read it. */
    private JsonObject forUser(String userID, Store.ImConversation conversation, JsonObject message) {
        JsonObject copy = message.deepCopy();
        String localEx = store.imLocalEx.get(userID + "/" + message.get("clientMsgID").getAsString());
        if (localEx != null) {
            copy.addProperty("localEx", localEx);
        }
        copy.addProperty("isRead", userID.equals(str(message, "sendID"))
                || message.get("seq").getAsInt() <= conversation.readSeq);
        return copy;
    }

    private JsonObject conversationInfo(String userID, Store.ImConversation conversation) {
        List<JsonObject> messages = visible(userID, conversation);
        JsonObject latest = messages.isEmpty() ? null : forUser(userID, conversation, messages.get(messages.size() - 1));
        String showName;
        String faceURL;
        if (conversation.conversationType == 1) {
            showName = store.name(conversation.userID);
            faceURL = store.face(conversation.userID);
        } else {
            Store.ImGroup group = store.imGroups.get(conversation.groupID);
            showName = group == null ? conversation.groupID : group.groupName;
            faceURL = group == null ? null : group.faceURL;
        }
        return ApiStandIn.obj("conversationID", conversation.conversationID,
                "conversationType", conversation.conversationType, "userID", conversation.userID,
                "groupID", conversation.groupID, "showName", showName, "faceURL", faceURL,
                "recvMsgOpt", conversation.recvMsgOpt, "unreadCount", unread(userID, conversation),
                "latestMsg", latest == null ? null : latest.toString(),
                "latestMsgSendTime", latest == null ? 0 : latest.get("sendTime").getAsLong(),
                "isPinned", conversation.pinned);
    }

    private Store.ImGroup group(String groupID) {
        Store.ImGroup group = groupID == null ? null : store.imGroups.get(groupID);
        if (group == null || group.status == 2) {
            throw new ImFail(1004, "group not found");
        }
        return group;
    }

    private static void admin(Store.ImGroup group, String userID) {
        Store.ImMember member = group.members.get(userID);
        if (member == null || member.roleLevel < 60) {
            throw new ImFail(1002, "no permission");
        }
    }

    private JsonObject groupInfo(Store.ImGroup group) {
        return ApiStandIn.obj("groupID", group.groupID, "groupName", group.groupName, "faceURL", group.faceURL,
                "notification", group.notification, "ex", group.ex, "ownerUserID", group.ownerUserID,
                "createTime", group.createTime, "status", group.status, "memberCount", group.members.size(),
                "groupType", 2);
    }

    private JsonObject memberInfo(Store.ImGroup group, Store.ImMember member) {
        return ApiStandIn.obj("groupID", group.groupID, "userID", member.userID,
                "nickname", member.nickname != null ? member.nickname : store.name(member.userID),
                "faceURL", store.face(member.userID), "roleLevel", member.roleLevel, "joinTime", member.joinTime,
                "muteEndTime", member.muteEndTime);
    }

    private JsonObject user(String userID) {
        return ApiStandIn.obj("userID", userID, "nickname", store.name(userID), "faceURL", store.face(userID));
    }

    private boolean userExists(String userID) {
        return store.users.containsKey(userID) || store.students.containsKey(userID);
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) {
                list.add(element.getAsString());
            }
        }
        return list;
    }
}
