package com.torrono.qrcode.zxing.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

/**
 * Beeps (a generated tone, no sound file) and vibrates when a code is scanned. The beep is left
 * out while the phone is silenced, the vibration when the app may not vibrate.
 */
public final class BeepManager {
    private static final String TAG = "BeepManager";
    private static final int BEEP_VOLUME = 80;
    private static final int BEEP_DURATION_MS = 150;
    private static final long VIBRATE_DURATION_MS = 200L;

    private final Activity mActivity;
    private ToneGenerator mToneGenerator;
    private boolean mPlayBeep;
    private boolean mVibrate;

    public BeepManager(Activity activity) {
        mActivity = activity;
    }

    /** Reads the ringer mode and the vibrate permission again, and gets the tone ready. */
    public synchronized void updatePrefs() {
        AudioManager audio = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        mPlayBeep = audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        mVibrate = mActivity.checkCallingOrSelfPermission(Manifest.permission.VIBRATE)
                == PackageManager.PERMISSION_GRANTED;
        if (mPlayBeep && mToneGenerator == null) {
            // The volume keys change the music volume the beep plays at.
            mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            try {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
            } catch (RuntimeException e) {
                // The audio system has no tone generator free: scan silently.
                Log.w(TAG, "No tone generator: " + e.getMessage());
            }
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (mPlayBeep && mToneGenerator != null) {
            mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
        }
        if (mVibrate) {
            Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(VIBRATE_DURATION_MS);
            }
        }
    }

    /** Frees the tone generator; updatePrefs makes a new one. */
    public synchronized void close() {
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }
}
