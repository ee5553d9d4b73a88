// Stand-in for the app's back end: regions for a new group chat, and a group's invite QR code.
package com.torrono.standin;

import com.google.gson.JsonArray;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The paths around making and joining group chats that ImPart and ApiStandIn do not answer:
 * ssg/region/list-children, a small province, city and district tree by code (no code: the
 * provinces); chat/support/invite-qrcode, a member's invite for the group, a "group" invite in the
 * store's invites with extra groupId and groupName, so ssg/invite/detail finds it. The group keeps
 * one invite until it expires ({@link #INVITE_DAYS} days), then a new one is made.
 */
class GroupJoinPart extends Part {

    static final int INVITE_DAYS = 7;

    /** Parent code ("" for the top) to its children, each {code, name}. */
    private static final Map<String, List<String[]>> REGIONS = new LinkedHashMap<>();

    static {
        REGIONS.put("", Arrays.asList(new String[]{"110000", "北京市"}, new String[]{"440000", "广东省"}));
        REGIONS.put("110000", Arrays.<String[]>asList(new String[]{"110100", "北京市"}));
        REGIONS.put("110100", Arrays.asList(new String[]{"110105", "朝阳区"}, new String[]{"110108", "海淀区"}));
        REGIONS.put("440000", Arrays.asList(new String[]{"440100", "广州市"}, new String[]{"440300", "深圳市"}));
        REGIONS.put("440100", Arrays.asList(new String[]{"440104", "越秀区"}, new String[]{"440106", "天河区"}));
        REGIONS.put("440300", Arrays.asList(new String[]{"440304", "福田区"}, new String[]{"440305", "南山区"}));
    }

    GroupJoinPart(ApiStandIn server) {
        super(server);
    }

    @Override
    void routes() {
        auth("ssg/region/list-children", this::regions);
        auth("chat/support/invite-qrcode", this::inviteQrcode);
    }

    /** The children of the code sent (List<AreaBean>); a district has none, an unknown code fails. */
    private Object regions(Call call) {
        String code = call.str("code");
        List<String[]> children = REGIONS.get(code == null ? "" : code);
        if (children == null) {
            throw new Fail("地区不存在");
        }
        JsonArray list = new JsonArray();
        for (String[] child : children) {
            list.add(ApiStandIn.obj("code", child[0], "name", child[1]));
        }
        return list;
    }

    /** The group's invite (GroupInviteBean) for one of its members. */
    private Object inviteQrcode(Call call) {
        Store.ImGroup group = store.imGroups.get(call.required("id"));
        if (group == null || group.status == 2) {
            throw new Fail("群聊不存在");
        }
        if (!group.members.containsKey(call.session.userId)) {
            throw new Fail("你不在该群聊中");
        }
        String now = Store.now();
        Store.Invite invite = null;
        for (Store.Invite each : store.invites.values()) {
            if ("group".equals(each.type) && group.groupID.equals(each.targetId) && each.endTime.compareTo(now) > 0) {
                invite = each;
            }
        }
        if (invite == null) {
            invite = store.newInvite("group", call.session.userId);
            invite.targetId = group.groupID;
            invite.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() + INVITE_DAYS * 24L * 3600 * 1000));
            invite.extra.put("groupId", group.groupID);
        }
        invite.extra.put("groupName", group.groupName);
        return ApiStandIn.obj("inviteCode", invite.code, "endTime", invite.endTime);
    }
}
