package com.torrono.mobile.zjt.util;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Stops an Rx subscription.
 */
public class DisposeObserverUtil {

    /**
     * Disposes the subscription unless it is null or already disposed, so it can be called any
     * number of times.
     */
    public static void disposeObserver(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
