package com.torrono.mobile.zjt.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images the server sends as base64 text.
 */
public class Base64ImageUtil {

    /**
     * Decodes a base64 JPEG, with or without a "data:image/jpeg;base64," prefix, and writes its
     * bytes unchanged to path, replacing any file there.
     *
     * @return false when base64 is empty, not base64, not an image, or the file cannot be
     * written
     */
    public static boolean saveBase64ToJpg(String base64, String path) {
        if (TextUtils.isEmpty(base64)) {
            return false;
        }
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma >= 0) {
            base64 = base64.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        try (FileOutputStream os = new FileOutputStream(path)) {
            os.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            new File(path).delete();
            return false;
        }
        return true;
    }
}
