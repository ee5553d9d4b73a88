// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): result callback of SDK calls.
package io.openim.android.sdk.listener;

/**
 * Result of one SDK call, delivered on the main thread. Both methods do nothing unless overridden.
 */
public interface OnBase<T> {

    default void onError(int code, String error) {
    }

    default void onSuccess(T data) {
    }
}
