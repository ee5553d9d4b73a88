// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): connection state listener.
package io.openim.android.sdk.listener;

/**
 * Connection events, delivered on the main thread. Every method does nothing unless overridden.
 */
public interface OnConnListener {

    default void onConnecting() {
    }

    default void onConnectSuccess() {
    }

    default void onConnectFailed(int code, String error) {
    }

    /**
     * The same user logged in on another device.
     */
    default void onKickedOffline() {
    }

    default void onUserTokenExpired() {
    }

    default void onUserTokenInvalid(String reason) {
    }
}
