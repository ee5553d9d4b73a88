package com.torrono.mobile.zjt.net.response;

/**
 * Result of user/bind-third-id. bound is true once the scanned TV is bound to the account.
 */
public class ThirdIDBindBean {

    private boolean bound;

    public boolean isBound() {
        return bound;
    }
}
