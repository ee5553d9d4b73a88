package com.torrono.qrcode.zxing.android;

/**
 * Where a scan request came from. The scanner is only started from inside the app.
 */
public enum IntentSource {
    NONE
}
