// Stand-in for Aliyun push (com.alibaba.sdk.android.push): the result callback of push calls.
package com.alibaba.sdk.android.push;

/**
 * Result of a push service call.
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
