/*
 * Pairs a selection flag with a float array named blockBbox and makes the pair Parcelable.
 * writeToParcel writes the flag as one byte and then the array, the same order the Parcel
 * constructor reads them; changing one side alone breaks the other.
 */
package com.torrono.mobile.zjt.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class QuestionBlockBean implements Parcelable {
    private boolean isSelected;//是否选择
    /**
     * Stored by reference: the constructor, getter and setter hand out and take the same array, so
     * changes through one holder show in the other.
     */
    private float[] blockBbox;

    public QuestionBlockBean(boolean isSelected, float[] blockBbox) {
        this.isSelected = isSelected;
        this.blockBbox = blockBbox;
    }


    protected  QuestionBlockBean (Parcel in) {
        // Any nonzero byte reads as selected; writeToParcel writes only 1 or 0.
        isSelected = in.readByte() != 0;
        blockBbox = in.createFloatArray();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeFloatArray(blockBbox);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionBlockBean> CREATOR = new Creator<QuestionBlockBean>() {
        @Override
        public QuestionBlockBean createFromParcel(Parcel in) {
            return new QuestionBlockBean(in);
        }

        @Override
        public QuestionBlockBean[] newArray(int size) {
            return new QuestionBlockBean[size];
        }
    };


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public float[] getBlockBbox() {
        return blockBbox;
    }

    public void setBlockBbox(float[] blockBbox) {
        this.blockBbox = blockBbox;
    }

    @Override
    public String toString() {
        // The text contains only the array, for example blockBbox=[1.0, 2.0], without the
        // selection flag.
        return "blockBbox=" + Arrays.toString(blockBbox);
    }

}
