package com.torrono.mobile.zjt.net.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One check-in task, as listed by chat/check-in/list, read by chat/check-in/detail and carried in a
 * "checkIn" chat message. type is how work is handed in: 2 video, 3 pictures, 4 audio, 5 document.
 * endTime is text ("yyyy-MM-dd HH:mm:ss"). needCheckIn and isCheckIn are the current user's state
 * for the task; messageRead is whether its message was read. Passed to the submit screen as a
 * Parcelable.
 */
public class CheckInBean implements Parcelable {

    private String id;
    private String title;
    private String content;
    private String userName;
    private String endTime;
    private int type;
    private String classId;
    private boolean needCheckIn;
    /**
     * Named like CheckInDateBean's flag; the accessors are isCheckIn and setCheckIn.
     */
    private boolean isCheckIn;
    private boolean messageRead;

    protected CheckInBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        userName = in.readString();
        endTime = in.readString();
        type = in.readInt();
        classId = in.readString();
        needCheckIn = in.readByte() != 0;
        isCheckIn = in.readByte() != 0;
        messageRead = in.readByte() != 0;
    }

    public static final Creator<CheckInBean> CREATOR = new Creator<CheckInBean>() {
        @Override
        public CheckInBean createFromParcel(Parcel in) {
            return new CheckInBean(in);
        }

        @Override
        public CheckInBean[] newArray(int size) {
            return new CheckInBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }

    public String getClassId() {
        return classId;
    }

    public boolean isNeedCheckIn() {
        return needCheckIn;
    }

    public boolean isCheckIn() {
        return isCheckIn;
    }

    public boolean isMessageRead() {
        return messageRead;
    }

    public void setMessageRead(boolean messageRead) {
        this.messageRead = messageRead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(userName);
        dest.writeString(endTime);
        dest.writeInt(type);
        dest.writeString(classId);
        dest.writeByte((byte) (needCheckIn ? 1 : 0));
        dest.writeByte((byte) (isCheckIn ? 1 : 0));
        dest.writeByte((byte) (messageRead ? 1 : 0));
    }
}
