package com.torrono.mobile.zjt.net.response;

/**
 * One wrong question the server has just added; its id loads the question's detail.
 */
public class WrongsAddBean {

    private String id;

    public String getId() {
        return id;
    }
}
