/*
 * Bundles a NotificationHead as opUser and a NotificationContent as group into one serializable
 * message.
 */
package com.torrono.mobile.zjt.entity;

import java.io.Serializable;

public class NotificationMsg implements Serializable {
    public NotificationHead opUser;
    public NotificationContent group;
}
