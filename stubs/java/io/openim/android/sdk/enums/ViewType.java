// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): which history a page is read for.
package io.openim.android.sdk.enums;

public enum ViewType {
    History(0), Search(1);

    private final int value;

    ViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
