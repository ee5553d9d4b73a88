package com.torrono.mobile.zjt.entity;

/**
 * One message of a XiaoK chat, kept in XiaoKChatDatabase. type is who wrote it (0 the user, 1 the
 * AI); chatType is the conversation it belongs to ("xiao_k" or "teacher_k").
 */
public class XiaoKChatMessage {

    private long id;
    private int type;
    private String content;
    private String chatType;

    public XiaoKChatMessage(int type, String content, String chatType) {
        this.type = type;
        this.content = content;
        this.chatType = chatType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChatType() {
        return chatType;
    }
}
