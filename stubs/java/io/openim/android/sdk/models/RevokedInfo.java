// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): RevokedInfo, only passed around by the app.
package io.openim.android.sdk.models;

public class RevokedInfo {
}
