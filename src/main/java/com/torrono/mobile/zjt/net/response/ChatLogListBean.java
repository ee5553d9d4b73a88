package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * The page of chat logs returned by agent/chat-log/list for one type. dataList is null when the
 * reply has none.
 */
public class ChatLogListBean {

    private List<ChatLogBean> dataList;

    public List<ChatLogBean> getDataList() {
        return dataList;
    }
}
