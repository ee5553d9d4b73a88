package com.torrono.mobile.zjt.net.response;

/**
 * Reply of agent/chinese-writing/chat. The essay itself streams over the WebSocket, so the reply
 * carries nothing the app reads.
 */
public class AiWritingBean {
}
