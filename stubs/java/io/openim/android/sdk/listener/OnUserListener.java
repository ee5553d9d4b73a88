// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): listener of the user's own profile.
package io.openim.android.sdk.listener;

/**
 * Profile events of the logged-in user. The stand-in fires none.
 */
public interface OnUserListener {
    default void onSelfInfoUpdated(String info) {
    }
}
