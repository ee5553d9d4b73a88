// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): body of a picture message (contentType 102).
package io.openim.android.sdk.models;

public class PictureElem {

    /**
     * The original picture.
     */
    private PictureInfo sourcePicture;
    /**
     * The thumbnail.
     */
    private PictureInfo snapshotPicture;
}
