// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): window helpers.
package com.dueeeke.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class WindowUtil {

    private WindowUtil() {
    }

    /**
     * The activity a context is or wraps, or null.
     */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
