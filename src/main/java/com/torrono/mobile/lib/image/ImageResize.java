package com.torrono.mobile.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Scales an image file to a given size.
 */
public class ImageResize {

    /**
     * Scales src to exactly width x height, not keeping its aspect ratio, and writes it to dst as
     * a JPEG. Used to bring an image back to the size of the one its boxes were found in.
     *
     * @return false when src cannot be decoded, a size is not positive or dst cannot be written
     */
    public static boolean resize(String src, String dst, int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        boolean saved = ImageFiles.saveJpeg(scaled, dst);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
        return saved;
    }
}
