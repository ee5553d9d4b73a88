package com.torrono.mobile.zjt;

import android.app.Application;

import com.torrono.mobile.zjt.base.BaseApp;

/**
 * The application named in the manifest.
 */
public class MyApplication extends BaseApp {

    public static Application getApplication() {
        return inst();
    }
}
