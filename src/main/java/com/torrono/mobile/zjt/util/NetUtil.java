/*
 * Reads the active network from ConnectivityManager and maps it to one of three int codes,
 * checking first that it is connected, then whether it is Wi-Fi, then whether it is mobile.
 */
package com.torrono.mobile.zjt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Type of the network the device is on.
 */
public class NetUtil {

    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    /**
     * @return NETWORK_MOBILE (0), NETWORK_WIFI (1), or NETWORK_NONE (-1) when not connected
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Any other connected type, such as Ethernet, also reports NETWORK_NONE.
        return NETWORK_NONE;
    }
}
