// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): one chat message, parsed by Gson with the SDK's field names.
package io.openim.android.sdk.models;

/**
 * A message. Only the elem matching contentType is set (101 text, 102 picture, 105 file, 110
 * custom, 15xx notification).
 */
public class Message {

    private String clientMsgID;
    private long sendTime;
    /**
     * 1 private chat, 2 or 3 group chat.
     */
    private int sessionType;
    private String sendID;
    private String recvID;
    private int contentType;
    private String senderNickname;
    private String senderFaceUrl;
    private String groupID;
    private int seq;
    private boolean isRead;
    /**
     * 1 while sending.
     */
    private int status;
    /**
     * JSON kept on this device only.
     */
    private String localEx;
    /**
     * Display state the app attaches; never serialized.
     */
    private transient Object ext;
    private TextElem textElem;
    private PictureElem pictureElem;
    private FileElem fileElem;
    private CustomElem customElem;
    private NotificationElem notificationElem;

    public int getContentType() {
        return contentType;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public String getLocalEx() {
        return localEx;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public TextElem getTextElem() {
        return textElem;
    }

    public CustomElem getCustomElem() {
        return customElem;
    }

    public NotificationElem getNotificationElem() {
        return notificationElem;
    }
}
