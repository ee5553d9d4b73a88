/*
 * Downloads files on the RxJava io scheduler and reports each outcome as a DownloadResult carrying
 * a success flag and either a path or a message. Exceptions thrown in processDownload are turned
 * into failed results rather than stream errors. On Android 10 and later, a file is fetched into
 * the external cache directory, copied into the shared Downloads collection through MediaStore,
 * and the cache copy is then deleted. On older versions the file is written straight into the
 * public Downloads directory.
 */
package com.torrono.mobile.zjt.helper;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.torrono.mobile.zjt.entity.DownloadResult;
import com.torrono.mobile.zjt.entity.DownloadTask;
import com.torrono.mobile.zjt.util.DownloadUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 响应式多文件下载管理器 (RxJava 3版本)
 */
public class RxDownloadManager {

    /**
     * 响应式批量下载 (使用 RxJava 3)
     * @param context 上下文
     * @param tasks 下载任务列表
     * @return 下载结果列表的 Observable
     */
    public static Observable<List<DownloadResult>> downloadFiles(
            Context context, List<DownloadTask> tasks) {

        // Workers receive the application context rather than the caller's context.
        Context appContext = context.getApplicationContext();
        // Each task runs in its own inner Observable subscribed on io, so downloads run
        // concurrently. flatMap emits results in completion order, not task order, and toList
        // emits a single list once every task has finished. An empty task list yields an empty
        // list.
        return Observable.fromIterable(tasks)
                .flatMap(task -> Observable.create((ObservableEmitter<DownloadResult> emitter) -> {
                    DownloadResult result = processDownload(appContext, task);
                    emitter.onNext(result);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())) // 在IO线程池并行执行每个下载任务
                .toList() // 收集所有结果
                .toObservable(); // 转换为Observable
    }

    /**
     * 响应式单个文件下载 (使用 RxJava 3)
     */
    public static Observable<DownloadResult> downloadSingleFile(
            Context context, String url, String fileName) {

        Context appContext = context.getApplicationContext();
        DownloadTask task = new DownloadTask(url, fileName);

        // Nothing is downloaded until the returned Observable is subscribed.
        return Observable.create((ObservableEmitter<DownloadResult> emitter) -> {
            DownloadResult result = processDownload(appContext, task);
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    // ================ 内部实现 ================

    private static DownloadResult processDownload(Context context, DownloadTask task) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 使用 MediaStore
                File tempFile = new File(context.getExternalCacheDir(), task.fileName);
                String tempPath = tempFile.getAbsolutePath();

                // Success requires both a true return from syncDownload and an existing temp file.
                // After that, the temp file is deleted whether or not the MediaStore copy worked.
                if (DownloadUtil.syncDownload(task.url, tempPath) && tempFile.exists()) {
                    String finalPath = copyToDownloadMediaStore(context, tempFile, task.fileName);
                    tempFile.delete();

                    // On this branch a successful result carries the content URI string from
                    // MediaStore, not a file path.
                    if (finalPath != null) {
                        return new DownloadResult(task, true, finalPath);
                    } else {
                        return new DownloadResult(task, false, "写入系统相册失败");
                    }
                } else {
                    return new DownloadResult(task, false, "网络下载失败");
                }
            } else {
                // Android 9 及以下直接下载到公共目录
                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }

                // The file name from the task is joined directly onto the public Downloads
                // directory, and the absolute file path is returned on success.
                File finalFile = new File(downloadDir, task.fileName);
                String finalPath = finalFile.getAbsolutePath();

                if (DownloadUtil.syncDownload(task.url, finalPath)) {
                    return new DownloadResult(task, true, finalPath);
                } else {
                    return new DownloadResult(task, false, "网络下载失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new DownloadResult(task, false, e.getMessage());
        }
    }

    /**
     * Inserts a pending Downloads entry, streams the file into it in 4096-byte chunks, then sets
     * IS_PENDING back to 0 and returns the URI as a string. If copying throws, the entry is
     * deleted and null is returned. Null is also returned when the insert yields no URI.
     */
    private static String copyToDownloadMediaStore(Context context, File srcFile, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // Every file is registered with the generic binary MIME type, whatever its name.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/octet-stream");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        Uri uri = context.getContentResolver()
                .insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

        if (uri != null) {
            try (InputStream is = new FileInputStream(srcFile);
                 OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                os.flush();

                // 更新文件状态
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                context.getContentResolver().update(uri, values, null, null);

                return uri.toString();
            } catch (Exception e) {
                e.printStackTrace();
                context.getContentResolver().delete(uri, null, null);
                return null;
            }
        }
        return null;
    }

}
