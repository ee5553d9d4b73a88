/*
 * Request body naming a restore paper by id together with its PrintConfigBean; both fields start
 * null and are set only through the setters.
 */
package com.torrono.mobile.zjt.net.request;

import com.torrono.mobile.zjt.net.response.PrintConfigBean;

public class RestorePaperRequest {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private PrintConfigBean printConfig;

    public PrintConfigBean getPrintConfig() {
        return printConfig;
    }

    public void setPrintConfig(PrintConfigBean printConfig) {
        this.printConfig = printConfig;
    }
}
