/*
 * Notifies a message session that one question's mastered state has changed, carrying the question
 * id and the new grasped flag.
 */
package com.torrono.mobile.zjt.entity;

/**
 * 消息会话中，切换掌握状态的通知体
 */
public class MsgSwitchLeanStatusBean {

    private String id;
    /**
     * True when the question is marked mastered; the constructor's pState is stored here.
     */
    private boolean grasped;

    /**
     * 切换掌握状态通知体的构造函数
     *
     * @param pId    题目 id
     * @param pState 试题的掌握状态
     */
    public MsgSwitchLeanStatusBean( String pId, boolean pState ) {
        this.id = pId;
        this.grasped = pState;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isGrasped() {
        return grasped;
    }

    public void setGrasped(boolean grasped) {
        this.grasped = grasped;
    }
}
