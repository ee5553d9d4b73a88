/*
 * Carries print options as nullable wrappers so each option can be absent: answer area, answer
 * position, font size, handwriting removal, watermark removal and a tag flag. It moves them
 * between Android components through Parcelable. writeToParcel and the Parcel constructor share
 * one field order and one byte code per field, and CREATOR is the entry that calls that
 * constructor. getFontEnum maps the stored font size to one of three PdfFontSizeEnum values.
 * equals compares only the fields that are set on both sides.
 */
package com.torrono.mobile.zjt.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrono.mobile.zjt.entity.PdfFontSizeEnum;

import java.util.Objects;

/**
 * 打印配置实体
 */
public class PrintConfigBean implements Parcelable {
    /**
     * Every field is a wrapper type, so null means the option was not given; the parcel code keeps
     * that null apart from false or zero.
     */
    private Boolean answerArea;
    private Integer answerPosition;
    private Integer fontSize;
    private Boolean removeHandwriting;
    private Boolean removeWatermark;
    private Boolean tag;

    public PrintConfigBean() {
    }

    protected PrintConfigBean(Parcel in) {
        byte tmpAnswerArea = in.readByte();
        // Tri-state byte: 0 reads as null, 1 as true and any other value as false; writeToParcel
        // emits 2 for false.
        answerArea = tmpAnswerArea == 0 ? null : tmpAnswerArea == 1;
        // Integers carry a presence byte first, and the int follows only when that byte is
        // nonzero, so a null value costs one byte and reads back as null.
        if (in.readByte() == 0) {
            answerPosition = null;
        } else {
            answerPosition = in.readInt();
        }
        if (in.readByte() == 0) {
            fontSize = null;
        } else {
            fontSize = in.readInt();
        }
        byte tmpRemoveHandwriting = in.readByte();
        removeHandwriting = tmpRemoveHandwriting == 0 ? null : tmpRemoveHandwriting == 1;
        byte tmpRemoveWatermark = in.readByte();
        removeWatermark = tmpRemoveWatermark == 0 ? null : tmpRemoveWatermark == 1;
        byte tmpTag = in.readByte();
        tag = tmpTag == 0 ? null : tmpTag == 1;
    }

    public Boolean getAnswerArea() {
        return answerArea;
    }

    public void setAnswerArea(Boolean answerArea) {
        this.answerArea = answerArea;
    }

    public Integer getAnswerPosition() {
        return answerPosition;
    }

    public void setAnswerPosition(Integer answerPosition) {
        this.answerPosition = answerPosition;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public Boolean getRemoveHandwriting() {
        return removeHandwriting;
    }

    public void setRemoveHandwriting(Boolean removeHandwriting) {
        this.removeHandwriting = removeHandwriting;
    }

    public Boolean getRemoveWatermark() {
        return removeWatermark;
    }

    public void setRemoveWatermark(Boolean removeWatermark) {
        this.removeWatermark = removeWatermark;
    }

    public Boolean getTag() {
        return tag;
    }

    public void setTag(Boolean tag) {
        this.tag = tag;
    }

    /**
     * Picks the enum by exact value: 60 gives SMALL, 80 gives MIDDLE, and every other value, such
     * as 70 or 100, gives BIG. fontSize must be set, because comparing a null Integer with an int
     * literal unboxes it and throws NullPointerException.
     */
    public PdfFontSizeEnum getFontEnum(){
        if(fontSize == 60){
            return PdfFontSizeEnum.SMALL;
        } else if(fontSize == 80){
            return PdfFontSizeEnum.MIDDLE;
        } else {
            return PdfFontSizeEnum.BIG;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and encoding here must match the Parcel constructor field for field; adding or
        // moving a field on one side alone shifts every later read. Example: answerArea false
        // writes byte 2, which the constructor reads back as false.
        dest.writeByte((byte) (answerArea == null ? 0 : answerArea ? 1 : 2));
        if (answerPosition == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(answerPosition);
        }
        if (fontSize == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(fontSize);
        }
        dest.writeByte((byte) (removeHandwriting == null ? 0 : removeHandwriting ? 1 : 2));
        dest.writeByte((byte) (removeWatermark == null ? 0 : removeWatermark ? 1 : 2));
        dest.writeByte((byte) (tag == null ? 0 : tag ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintConfigBean> CREATOR = new Creator<PrintConfigBean>() {
        @Override
        public PrintConfigBean createFromParcel(Parcel in) {
            return new PrintConfigBean(in);
        }

        @Override
        public PrintConfigBean[] newArray(int size) {
            return new PrintConfigBean[size];
        }
    };

    /**
     * A field that is null on either side is skipped, so null acts as a wildcard. For example, an
     * instance with answerArea null equals one with answerArea true when all other set fields
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrintConfigBean that = (PrintConfigBean) o;
        if (answerArea != null && that.answerArea != null && !answerArea.equals(that.answerArea))
            return false;
        if (answerPosition != null && that.answerPosition != null && !answerPosition.equals(that.answerPosition))
            return false;
        if (fontSize != null && that.fontSize != null && !fontSize.equals(that.fontSize))
            return false;
        if (removeHandwriting != null && that.removeHandwriting != null && !removeHandwriting.equals(that.removeHandwriting))
            return false;
        if (removeWatermark != null && that.removeWatermark != null && !removeWatermark.equals(that.removeWatermark))
            return false;
        // Same wildcard rule for tag: the result is true when either tag is null, and otherwise
        // the two values must match.
        return tag == null || that.tag == null || tag.equals(that.tag);
    }

    @Override
    public int hashCode() {
        // Hashes all six fields, nulls included, through Objects.hash.
        return Objects.hash(answerArea, answerPosition, fontSize, removeHandwriting, removeWatermark, tag);
    }
}
