// Stand-in for Aliyun push (com.alibaba.sdk.android.push): keeps the bound account in memory and sends nothing.
package com.alibaba.sdk.android.push;

/**
 * The push channel of this device. No push server is reached: binding only remembers the
 * account, and every call reports success at once, on the calling thread.
 */
public class CloudPushService {

    private String account;

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        account = null;
        callback.onSuccess("");
    }
}
