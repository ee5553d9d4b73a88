/*
 * Downloads each given image URL as a bitmap with Glide and saves it as a JPEG in the shared image
 * collection of MediaStore, reporting one result per URL. downloadImages turns every URL into its
 * own child Observable on the RxJava io scheduler. Each child blocks on Glide, calls
 * saveBitmapToGallery, emits exactly one DownloadResult and completes. toList then gathers every
 * result into a single list once all children have completed.
 */
package com.torrono.mobile.zjt.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class ImageDownloader {
    /**
     * Outcome for one URL: errorMsg is null on success, the save-failure text when saving returns
     * false, or the exception message (possibly null) when loading or saving throws.
     */
    public static class DownloadResult {
        public String url;
        public boolean isSuccess;
        public String errorMsg;

        public DownloadResult(String url, boolean isSuccess, String errorMsg) {
            this.url = url;
            this.isSuccess = isSuccess;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * Emits exactly one list once every URL has been handled, and an empty list for an empty url
     * list. flatMap merges children as they finish on separate io threads, so list order follows
     * completion order and may differ from the order of urls.
     */
    public static Observable<List<DownloadResult>> downloadImages(Context context, List<String> urls) {
        final Context appContext = context.getApplicationContext(); // 避免 Activity/Fragment 被意外持有的关联（防内存泄漏）

        // 核心逻辑
        return Observable.fromIterable(urls) // 将 List<String> 拆分为流式发射 String
                .flatMap(new Function<String, ObservableSource<DownloadResult>>() {
                    @Override
                    public ObservableSource<DownloadResult> apply(String url) throws Throwable {
                        // 为每个 URL 单独创建一个子 Observable
                        return Observable.<DownloadResult>create(emitter -> {
                                    // Declared outside the try so the finally block can still
                                    // clear the request when get() or saving throws.
                                    FutureTarget<Bitmap> target = null;
                                    try {
                                        // 1. 网络请求得到 Bitmap
                                        target = Glide.with(appContext)
                                                .asBitmap()
                                                .load(url)
                                                .submit(); // 获取 FutureTarget<Bitmap>
                                        // Blocks until Glide delivers the bitmap; a failed load
                                        // throws here and becomes a failure result in the catch
                                        // below.
                                        Bitmap bitmap = target.get();           // 阻塞获取结果 (所以子 Observable 必须在 io 线程)

                                        // 2. 写入系统相册
                                        String fileName = "img_" + System.currentTimeMillis();
                                        // The name is "img_" plus the current millisecond count;
                                        // saveBitmapToGallery appends ".jpg" to it.
                                        boolean isSuccess = saveBitmapToGallery(appContext, bitmap, fileName);
                                        if (isSuccess) {
                                            emitter.onNext(new DownloadResult(url, true, null));
                                        } else {
                                            emitter.onNext(new DownloadResult(url, false, "保存文件失败"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // 单个图片失败不会导致整体流式任务崩溃，向下游返回失败状态类
                                        emitter.onNext(new DownloadResult(url, false, e.getMessage()));
                                    } finally {
                                        // Clearing happens only after saving, so the bitmap stays
                                        // usable while it is compressed and is handed back to
                                        // Glide afterwards.
                                        if (target != null) {
                                            Glide.with(appContext).clear(target);
                                        }
                                    }
                                    // Reached on both success and failure, so each URL contributes
                                    // exactly one item and toList is never left waiting on an
                                    // unfinished child.
                                    emitter.onComplete();
                                }).subscribeOn(Schedulers.io()); // 每个 URL 子任务独立在 IO 线程池运行
                    }
                })
                .toList() // 🔥 核心：将 Observable<DownloadResult> 聚合为 Observable<List<DownloadResult>>
                .toObservable(); // 统一回到 Observable 流中（流中只包含 1 个 List 对象）
    }

    /**
     * Returns true only after the JPEG is written and, on Q and later, the pending flag is
     * cleared. Returns false when insert gives no URI, no stream can be opened or the JPEG cannot
     * be written.
     */
    private static boolean saveBitmapToGallery(Context context, Bitmap bitmap, String fileName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".jpg");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

        // From Q on, the image goes under Pictures/MyAppName and is marked pending, which hides it
        // from other apps until the write finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyAppName");
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        }

        // Inserting creates the gallery row first; a null URI means no row exists, so the method
        // falls through to false.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (uri != null) {
            try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                if (os != null) {
                    // Quality 100 is the highest JPEG quality; a false return is turned into an
                    // exception so the catch removes the row.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                        throw new IOException("compress failed");
                    }
                    // Clearing the values drops the name, type and path, so the update only resets
                    // the pending flag to 0 and the image becomes visible.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentValues.clear();
                        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                        context.getContentResolver().update(uri, contentValues, null, null);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Deletes the row that insert created, so a failed write leaves no empty image
                // entry behind.
                context.getContentResolver().delete(uri, null, null);
            }
        }
        return false;
    }
}
