package com.torrono.mobile.zjt.net.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A code and its display name, such as a grade, semester or subject. select is a view flag for
 * lists that highlight a choice.
 */
public class KeyValueBean implements Comparable<KeyValueBean>, Parcelable {

    private String key;
    private String value;
    private boolean select;

    public KeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    protected KeyValueBean(Parcel in) {
        key = in.readString();
        value = in.readString();
        select = in.readByte() != 0;
    }

    public static final Creator<KeyValueBean> CREATOR = new Creator<KeyValueBean>() {
        @Override
        public KeyValueBean createFromParcel(Parcel in) {
            return new KeyValueBean(in);
        }

        @Override
        public KeyValueBean[] newArray(int size) {
            return new KeyValueBean[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Orders by key. Codes are numbers kept as text, so two numeric keys compare as numbers ("2"
     * before "10"); any other pair compares as text.
     */
    @Override
    public int compareTo(KeyValueBean o) {
        try {
            return Long.compare(Long.parseLong(key), Long.parseLong(o.key));
        } catch (NumberFormatException e) {
            return key.compareTo(o.key);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(key);
        dest.writeString(value);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    /**
     * The display name, so pickers and adapters that show an item's text show the value.
     */
    @Override
    public String toString() {
        return value;
    }
}
