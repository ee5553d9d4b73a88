/*
 * Application subclass that, on process start, publishes itself as the static instance, starts the
 * shared utilities and the network layer, and reports each activity's creation and destruction to
 * MyActivityManager. Of the lifecycle callbacks, only those two do anything.
 */
package com.torrono.mobile.zjt.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.util.MyActivityManager;
import com.torrono.tv.lib.utils.AppContext;
import com.torrono.tv.lib.utils.log.LogUtil;

/**
 * The process-wide application: sets up the shared utilities and the network layer, and keeps
 * the stack of live activities for MyActivityManager.
 */
public class BaseApp extends Application {
    private static BaseApp sInstance;

    public static BaseApp inst() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so inst() already returns this app while the steps below run; it is null
        // before onCreate.
        sInstance = this;
        AppContext.init(this);
        LogUtil.DEBUG = true;
        // Done before any activity starts, so requests built there find a base URL and a client;
        // the lambda reads BaseConfig.URL_API again on each request.
        ApiService.init(this, () -> BaseConfig.URL_API);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Activities are added on create and removed on destroy, so the manager knows each
                // one from its creation until its destruction.
                MyActivityManager.addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                MyActivityManager.removeActivity(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }
        });
    }
}
