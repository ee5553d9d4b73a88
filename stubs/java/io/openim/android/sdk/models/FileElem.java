// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): body of a file message (contentType 105).
package io.openim.android.sdk.models;

public class FileElem {

    private String filePath;
    private String fileName;
    private long fileSize;
    private String sourceUrl;
}
