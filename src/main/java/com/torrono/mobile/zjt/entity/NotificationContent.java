/*
 * Serializable group notice payload: the group, its owner and creator, the notice text, the
 * creation time and the member count.
 */
package com.torrono.mobile.zjt.entity;

import java.io.Serializable;

public class NotificationContent implements Serializable {

    public String groupID;
    public String ownerUserID;
    public String notification;
    public long createTime;
    public String creatorUserID;
    public int memberCount;
}
