package com.torrono.mobile.zjt.module.im;

/**
 * IM server addresses. The fields are not final so tests can point them at a local server.
 */
public class IMConstants {

    /**
     * IM API address, without a trailing slash.
     */
    public static String IM_API_URL = "https://im-api.example:10002";

    /**
     * IM WebSocket address.
     */
    public static String IM_WS_URL = "wss://im-ws.example:10001";

    public static String getImApiUrl() {
        return IM_API_URL;
    }

    public static String getImWsUrl() {
        return IM_WS_URL;
    }
}
