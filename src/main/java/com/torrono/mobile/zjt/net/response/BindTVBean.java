/*
 * Pairs a third-party id with its key in two string fields, both null until set.
 */
package com.torrono.mobile.zjt.net.response;

public class BindTVBean {
    private String thirdId;
    private String thirdKey;

    public String getThirdKey() {
        return thirdKey;
    }

    public void setThirdKey(String thirdKey) {
        this.thirdKey = thirdKey;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }
}
