// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): body of a picture message (contentType 102).
package io.openim.android.sdk.models;

public class PictureElem {

    /**
     * The picture on this device, before it is uploaded.
     */
    private String sourcePath;
    /**
     * The original picture.
     */
    private PictureInfo sourcePicture;
    private PictureInfo bigPicture;
    /**
     * The thumbnail.
     */
    private PictureInfo snapshotPicture;

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public PictureInfo getSourcePicture() {
        return sourcePicture;
    }

    public void setSourcePicture(PictureInfo sourcePicture) {
        this.sourcePicture = sourcePicture;
    }

    public PictureInfo getBigPicture() {
        return bigPicture;
    }

    public void setBigPicture(PictureInfo bigPicture) {
        this.bigPicture = bigPicture;
    }

    public PictureInfo getSnapshotPicture() {
        return snapshotPicture;
    }

    public void setSnapshotPicture(PictureInfo snapshotPicture) {
        this.snapshotPicture = snapshotPicture;
    }
}
