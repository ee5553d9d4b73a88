// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): one chat message, parsed by Gson with the SDK's field names.
package io.openim.android.sdk.models;

import java.util.Objects;

/**
 * A message. Only the elem matching contentType is set (101 text, 102 picture, 105 file, 110
 * custom, 15xx notification). Two messages are equal when their clientMsgID is.
 */
public class Message {

    private String clientMsgID;
    private String serverMsgID;
    private long createTime;
    private long sendTime;
    /**
     * 1 private chat, 2 or 3 group chat.
     */
    private int sessionType;
    private String sendID;
    private String recvID;
    private int msgFrom;
    private int contentType;
    private int senderPlatformID;
    private String senderNickname;
    private String senderFaceUrl;
    private String groupID;
    private int seq;
    private boolean isRead;
    /**
     * 1 sending, 2 sent, 3 failed.
     */
    private int status;
    /**
     * JSON kept on this device only.
     */
    private String localEx;
    private String ex;
    /**
     * Display state the app attaches; never serialized.
     */
    private transient Object ext;
    private TextElem textElem;
    private PictureElem pictureElem;
    private FileElem fileElem;
    private CustomElem customElem;
    private NotificationElem notificationElem;
    private AttachedInfoElem attachedInfoElem;

    public String getClientMsgID() {
        return clientMsgID;
    }

    public void setClientMsgID(String clientMsgID) {
        this.clientMsgID = clientMsgID;
    }

    public String getServerMsgID() {
        return serverMsgID;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getSessionType() {
        return sessionType;
    }

    public String getSendID() {
        return sendID;
    }

    public String getRecvID() {
        return recvID;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public String getSenderFaceUrl() {
        return senderFaceUrl;
    }

    public void setSenderFaceUrl(String senderFaceUrl) {
        this.senderFaceUrl = senderFaceUrl;
    }

    public String getGroupID() {
        return groupID;
    }

    public int getSeq() {
        return seq;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocalEx() {
        return localEx;
    }

    public String getEx() {
        return ex;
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

    public void setTextElem(TextElem textElem) {
        this.textElem = textElem;
    }

    public PictureElem getPictureElem() {
        return pictureElem;
    }

    public void setPictureElem(PictureElem pictureElem) {
        this.pictureElem = pictureElem;
    }

    public FileElem getFileElem() {
        return fileElem;
    }

    public void setFileElem(FileElem fileElem) {
        this.fileElem = fileElem;
    }

    public CustomElem getCustomElem() {
        return customElem;
    }

    public NotificationElem getNotificationElem() {
        return notificationElem;
    }

    public AttachedInfoElem getAttachedInfoElem() {
        return attachedInfoElem;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Message && Objects.equals(clientMsgID, ((Message) o).clientMsgID);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(clientMsgID);
    }
}
