package com.torrono.mobile.zjt.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stack of open activities, oldest first. The Application adds each activity when it is
 * created and removes it when it is destroyed. Call on the main thread.
 */
public class MyActivityManager {

    private static final List<Activity> sActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        sActivities.remove(activity);
        sActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    /**
     * Finishes every open activity of the given class.
     */
    public static void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(sActivities)) {
            if (activity.getClass() == cls) {
                sActivities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity except those of the given class.
     */
    public static void finishAllExceptActivity(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(sActivities)) {
            if (activity.getClass() != cls) {
                sActivities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes the activities opened after the given one, so it comes back to the top. Nothing
     * happens when the activity is not in the stack.
     */
    public static void finishAllAbove(Activity activity) {
        int index = sActivities.indexOf(activity);
        if (index < 0) {
            return;
        }
        while (sActivities.size() > index + 1) {
            sActivities.remove(sActivities.size() - 1).finish();
        }
    }
}
