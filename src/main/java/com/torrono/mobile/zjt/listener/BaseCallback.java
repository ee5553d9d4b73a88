/*
 * Generic callback whose success and error hooks do nothing until overridden.
 */
package com.torrono.mobile.zjt.listener;

public interface BaseCallback<T> {

    default void onError(int code, String msg) {
    }

    default void onSuccess(T result) {
    }

}
