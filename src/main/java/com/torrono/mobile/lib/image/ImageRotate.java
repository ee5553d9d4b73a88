package com.torrono.mobile.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Turns an image file by a quarter turn.
 */
public class ImageRotate {

    /**
     * Rotates src by 90 degrees and writes it to dst as a JPEG; a 800x600 image becomes 600x800.
     *
     * @param mode 0 turns clockwise, any other value anticlockwise
     * @return false when src cannot be decoded or dst cannot be written
     */
    public static boolean rotate(String src, String dst, int mode) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(mode == 0 ? 90 : -90);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        boolean saved = ImageFiles.saveJpeg(rotated, dst);
        if (rotated != bitmap) {
            rotated.recycle();
        }
        bitmap.recycle();
        return saved;
    }
}
