/*
 * Declares an empty final class, with no fields or methods.
 */
package com.torrono.mobile.zjt.module.im.adapter;

public final class ChatSystemNotificationViewHolder$$ExternalSyntheticBackport0 {}
