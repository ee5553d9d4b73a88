// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): body of a notification message (contentType 15xx).
package io.openim.android.sdk.models;

public class NotificationElem {

    /**
     * The notification as JSON, e.g. {"opUser":{...},"group":{...}}.
     */
    private String detail;

    public String getDetail() {
        return detail;
    }
}
