package com.torrono.tv.lib.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torrono.tv.lib.utils.AppContext;

/**
 * Network state through the application context.
 */
public class NetUtil {

    /**
     * @return true when there is an active network and it is connected
     */
    public static boolean checkNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
