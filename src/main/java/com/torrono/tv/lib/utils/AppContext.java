package com.torrono.tv.lib.utils;

import android.content.Context;

/**
 * Holds the application context for the utilities that take no Context argument. The Application
 * calls init once in onCreate; until then getContext returns null.
 */
public class AppContext {

    private static Context sContext;

    /**
     * Keeps the application context of the given one, so no Activity is held.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
