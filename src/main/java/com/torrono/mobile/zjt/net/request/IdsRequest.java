package com.torrono.mobile.zjt.net.request;

import java.util.List;

/**
 * Request body listing the ids of records to act on, e.g. to delete them.
 */
public class IdsRequest {

    private List<String> ids;

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
