/*
 * Shares either a PDF given by path or a Bitmap first saved as a PNG in the app cache, through the
 * system share chooser. Both routes end in shareFile, which turns the File into a FileProvider
 * content Uri and sends it with ACTION_SEND.
 */
package com.torrono.mobile.zjt.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 调起系统分享面板。文件以 FileProvider（"<包名>.fileProvider"，路径见 res/xml/file_paths.xml）的
 * content Uri 交给其他应用
 */
public class ShareUtil {

    private static final String TAG = "ShareUtil";

    /**
     * 分享pdf文件
     */
    public static void sharePdf(Activity activity, String path) {
        shareFile(activity, new File(path), "application/pdf", "分享文件");
    }

    /**
     * 分享图片：先存为缓存目录下的png，再分享该文件
     */
    public static void shareBitmap(Activity activity, Bitmap bitmap) {
        File dir = new File(activity.getCacheDir(), "share");
        dir.mkdirs();
        // The current millisecond in the name keeps successive shares from writing over one
        // another's file.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect; when compress fails nothing is
            // shared and the stream is still closed by the try block.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                Log.e(TAG, "shareBitmap: compress failed");
                return;
            }
        } catch (IOException e) {
            Log.e(TAG, "shareBitmap: " + e.getMessage());
            return;
        }
        shareFile(activity, file, "image/png", "分享图片");
    }

    private static void shareFile(Activity activity, File file, String type, String title) {
        // The file must lie under a root declared for this authority, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // 授予接收方读取该Uri的临时权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
