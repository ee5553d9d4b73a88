package com.torrono.mobile.lib.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writing the results of the image library. Sources are read with BitmapFactory.decodeFile, which
 * ignores EXIF orientation, so all coordinates are in the pixels inJustDecodeBounds reports.
 */
public final class ImageFiles {

    private ImageFiles() {
    }

    /**
     * Writes bitmap to path as a JPEG at quality 100, replacing any file there.
     *
     * @return true when the whole image was written; on failure no partial file is left
     */
    public static boolean saveJpeg(Bitmap bitmap, String path) {
        boolean saved;
        try (FileOutputStream os = new FileOutputStream(path)) {
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }
        if (!saved) {
            new File(path).delete();
        }
        return saved;
    }
}
