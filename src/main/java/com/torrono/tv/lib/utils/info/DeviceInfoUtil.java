package com.torrono.tv.lib.utils.info;

import com.torrono.tv.lib.utils.AppContext;

/**
 * Screen size of the device, read from the application's display metrics. The values are in px
 * and exclude the system bars that the display metrics leave out.
 */
public class DeviceInfoUtil {

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
