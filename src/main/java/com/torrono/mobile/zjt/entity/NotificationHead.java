/*
 * Serializable header with the same six group fields as NotificationContent, declared in a
 * different order.
 */
package com.torrono.mobile.zjt.entity;

import java.io.Serializable;

public class NotificationHead implements Serializable {

    public String groupID;
    public String creatorUserID;
    public String ownerUserID;
    public int memberCount;
    public long createTime;
    public String notification;
}
