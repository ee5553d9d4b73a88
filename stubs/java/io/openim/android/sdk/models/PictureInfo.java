// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): one size of a picture message.
package io.openim.android.sdk.models;

public class PictureInfo {

    private String url;
    private int width;
    private int height;
}
