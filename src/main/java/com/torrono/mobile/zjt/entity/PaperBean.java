/*
 * Describes one page of a test paper: its path and url, the corrected and handwriting-removed
 * images, a selection flag and its list of PaperBlockBean blocks. The constructors fill different
 * subsets of fields and leave the rest null, and the two that take only a path start with an empty
 * blocks list. As a Parcelable it can be written into a Parcel, with reading and writing kept in
 * the same order.
 */
package com.torrono.mobile.zjt.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 试卷统计
 */
public class PaperBean implements Parcelable {

    public String path;
    public String url;
    public String rectified;// 接口返回矫正后的图片
    public boolean isSelected;
    public String handwriteRemovePath;//手写擦除原图
    public String handwriteRemoveUrl;//手写擦除图片路径

    public ArrayList<PaperBlockBean> blocks;

    /**
     * Leaves path, rectified and handwriteRemovePath null and isSelected false.
     */
    public PaperBean(String handwriteRemoveUrl, String url, ArrayList<PaperBlockBean> blocks) {
        this.handwriteRemoveUrl = handwriteRemoveUrl;
        this.url = url;
        this.blocks = blocks;
    }

    public PaperBean(String path, boolean isSelected, ArrayList<PaperBlockBean> blocks) {
        this.path = path;
        this.isSelected = isSelected;
        this.blocks = blocks;
    }

    public PaperBean(String path) {
        this.path = path;
        this.isSelected = false;
        this.blocks = new ArrayList<>(3);
    }

    public PaperBean(String path, boolean isSelected) {
        this.path = path;
        this.isSelected = isSelected;
        this.blocks = new ArrayList<>(3);
    }

    /**
     * The field order here differs from the declaration order but matches writeToParcel exactly:
     * the flag, the two handwriting fields, path, url, blocks, then rectified. A new field has to
     * be appended on both sides at the same position.
     */
    protected PaperBean(Parcel in) {
        isSelected = in.readByte() != 0;
        handwriteRemovePath = in.readString();
        handwriteRemoveUrl = in.readString();
        path = in.readString();
        url = in.readString();
        blocks = in.createTypedArrayList(PaperBlockBean.CREATOR);
        rectified = in.readString();
    }

    public static final Creator<PaperBean> CREATOR = new Creator<PaperBean>() {
        @Override
        public PaperBean createFromParcel(Parcel in) {
            return new PaperBean(in);
        }

        @Override
        public PaperBean[] newArray(int size) {
            return new PaperBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(handwriteRemovePath);
        dest.writeString(handwriteRemoveUrl);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeTypedList(blocks);
        dest.writeString(rectified);
    }
}
