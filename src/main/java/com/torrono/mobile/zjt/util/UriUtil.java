/*
 * Turns a file or content URI into a filesystem path string.
 */
package com.torrono.mobile.zjt.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtil {
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;

        // A file URI already carries the path, e.g. one ending in /x/a.jpg gives /x/a.jpg.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        String result = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Other schemes query the content resolver for the DATA column. A missing column, an
            // empty cursor or any query exception leaves result null.
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Falls back to the URI's own path component.
        if (result == null) {
            result = uri.getPath();
        }

        return result;
    }
}
