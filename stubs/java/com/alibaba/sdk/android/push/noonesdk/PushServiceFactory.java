// Stand-in for Aliyun push (com.alibaba.sdk.android.push.noonesdk): hands out the one in-memory push service.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * Entry point of the push service.
 */
public class PushServiceFactory {

    private static final CloudPushService sCloudPushService = new CloudPushService();

    /**
     * Called once by the Application. The stand-in needs no setup.
     */
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return sCloudPushService;
    }
}
