// Stand-in for the OpenIM Android SDK (io.openim.android.sdk): body of a custom message (contentType 110).
package io.openim.android.sdk.models;

/**
 * data is the payload as JSON; extension tells what kind of payload it is.
 */
public class CustomElem {

    private String data;
    private String extension;
    private String description;

    public String getData() {
        return data;
    }

    public String getExtension() {
        return extension;
    }

    public String getDescription() {
        return description;
    }
}
