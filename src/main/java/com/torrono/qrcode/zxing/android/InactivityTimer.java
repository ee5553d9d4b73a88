package com.torrono.qrcode.zxing.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner when nothing has happened for five minutes, so the camera is not left
 * running. Counting stops while the activity is paused.
 */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinishTask;

    public InactivityTimer(Activity activity) {
        mActivity = activity;
        mFinishTask = mActivity::finish;
    }

    /** Starts the count again from now. */
    public void onActivity() {
        mHandler.removeCallbacks(mFinishTask);
        mHandler.postDelayed(mFinishTask, INACTIVITY_DELAY_MS);
    }

    public void onResume() {
        onActivity();
    }

    public void onPause() {
        mHandler.removeCallbacks(mFinishTask);
    }

    public void shutdown() {
        mHandler.removeCallbacks(mFinishTask);
    }
}
