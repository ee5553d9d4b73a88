package com.torrono.mobile.zjt.net.response;

/**
 * Reply of chat/check-in/add-record. The app only needs to know the record was stored, so no field
 * is read.
 */
public class CheckInRecordAddBean {
}
