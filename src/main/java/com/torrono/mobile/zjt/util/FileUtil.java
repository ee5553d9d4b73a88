package com.torrono.mobile.zjt.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cache folders and copies of picked files.
 */
public class FileUtil {

    /**
     * Folder in the app cache for compressed, rectified and cropped copies of images. It is made
     * when missing.
     */
    public static String getRectifyImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "rectify");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Like getRectifyImageCacheDir(Context); with clear true the files left in the folder by
     * earlier runs are deleted first, so the results of a new recognition do not pile up.
     */
    public static String getRectifyImageCacheDir(Context context, boolean clear) {
        String path = getRectifyImageCacheDir(context);
        if (clear) {
            File[] files = new File(path).listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        return path;
    }

    /**
     * The name the provider shows for uri, e.g. "report.pdf"; for a file uri the last path
     * segment.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /**
     * Size in bytes of the file behind uri, or -1 when it cannot be told.
     */
    public static long getFileSizeFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try (AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            if (fd != null) {
                return fd.getLength();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Copies the content behind uri into the app cache under its own name (a file of the same
     * name is replaced), so it can be sent as a File. Delete the copy with deleteTempFile.
     *
     * @return the copy's path, or null when the content cannot be read or written
     */
    public static String copyFileToCacheAndGetPath(Context context, Uri uri) {
        String name = getFileName(context, uri);
        if (name != null) {
            name = new File(name).getName();
        }
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = "file_" + System.currentTimeMillis();
        }
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(file)) {
            if (is == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes a copy made by copyFileToCacheAndGetPath; a missing file is ignored.
     */
    public static void deleteTempFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
