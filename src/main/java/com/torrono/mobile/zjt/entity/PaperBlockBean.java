package com.torrono.mobile.zjt.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One question box on a paper page, as edges in the page image's pixels. path and
 * handwriteRemovePath are local crops of the box, url and handwriteRemoveUrl their uploaded copies.
 */
public class PaperBlockBean implements Parcelable {

    public String id;// 服务端错题id，新框选的为null
    public float left;
    public float top;
    public float right;
    public float bottom;
    public String url;// 裁剪图上传后的地址
    public String path;// 矫正图裁剪后的本地路径
    public String handwriteRemovePath;// 手写擦除图裁剪后的本地路径
    public String handwriteRemoveUrl;// 手写擦除裁剪图上传后的地址

    /**
     * A box drawn on this device: id and all paths stay null.
     */
    public PaperBlockBean(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * A box that already exists on the server, with its id and the url of its image.
     */
    public PaperBlockBean(String id, int left, int top, int right, int bottom, String url) {
        this.id = id;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.url = url;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected PaperBlockBean(Parcel in) {
        id = in.readString();
        left = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
        url = in.readString();
        path = in.readString();
        handwriteRemovePath = in.readString();
        handwriteRemoveUrl = in.readString();
    }

    public static final Creator<PaperBlockBean> CREATOR = new Creator<PaperBlockBean>() {
        @Override
        public PaperBlockBean createFromParcel(Parcel in) {
            return new PaperBlockBean(in);
        }

        @Override
        public PaperBlockBean[] newArray(int size) {
            return new PaperBlockBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(id);
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(handwriteRemovePath);
        dest.writeString(handwriteRemoveUrl);
    }

    @Override
    public String toString() {
        return "PaperBlockBean{" +
                "id='" + id + '\'' +
                ", left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", handwriteRemovePath='" + handwriteRemovePath + '\'' +
                ", handwriteRemoveUrl='" + handwriteRemoveUrl + '\'' +
                '}';
    }
}
