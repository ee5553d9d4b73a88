package com.torrono.mobile.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Cuts a rectangle out of an image file.
 */
public class ImageCrop {

    /**
     * Crops src to a box in its pixels and writes the piece to dst as a JPEG. box is either four
     * floats left, top, right, bottom, or eight floats x,y of four corners (top-left, top-right,
     * bottom-right, bottom-left), of which the bounding rectangle is cut. Values are rounded and
     * the box is clamped to the image, so a box of (-50, 20, 400, 300) on a 300x200 image gives
     * the piece (0, 20) - (300, 200).
     *
     * @return false when box is null or short, src cannot be decoded, nothing of the box lies on
     * the image or dst cannot be written
     */
    public static boolean crop(String src, String dst, float[] box) {
        if (box == null || box.length < 4) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        int pairs = box.length >= 8 ? 4 : 2;
        float minX = box[0];
        float maxX = box[0];
        float minY = box[1];
        float maxY = box[1];
        for (int i = 1; i < pairs; i++) {
            minX = Math.min(minX, box[i * 2]);
            maxX = Math.max(maxX, box[i * 2]);
            minY = Math.min(minY, box[i * 2 + 1]);
            maxY = Math.max(maxY, box[i * 2 + 1]);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = clamp(Math.round(minX), width);
        int right = clamp(Math.round(maxX), width);
        int top = clamp(Math.round(minY), height);
        int bottom = clamp(Math.round(maxY), height);
        if (right <= left || bottom <= top) {
            bitmap.recycle();
            return false;
        }
        Bitmap piece = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        boolean saved = ImageFiles.saveJpeg(piece, dst);
        if (piece != bitmap) {
            piece.recycle();
        }
        bitmap.recycle();
        return saved;
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
