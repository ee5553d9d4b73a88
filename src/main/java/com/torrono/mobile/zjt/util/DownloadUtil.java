package com.torrono.mobile.zjt.util;

import android.content.Context;

import com.torrono.mobile.zjt.entity.DownloadResult;
import com.torrono.mobile.zjt.helper.RxDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain file downloads over HTTP.
 */
public class DownloadUtil {

    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * Downloads url to localPath, blocking the calling thread; call it off the main thread.
     * Missing folders are created and an existing file is replaced.
     *
     * @return true when the server answered 200 and the whole body was written; on failure no
     * partial file is left
     */
    public static boolean syncDownload(String url, String localPath) {
        File file = new File(localPath);
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = sClient.newCall(request).execute()) {
                if (response.code() != 200) {
                    return false;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream is = response.body().byteStream();
                     OutputStream os = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8 * 1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.flush();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
    }

    /**
     * Downloads url as fileName into the public Downloads folder through RxDownloadManager and
     * hands the result to callback on the main thread. Failures arrive as a result with isSuccess
     * false, not as an error.
     */
    public static void asyncDownload(Context context, String url, String fileName, Consumer<DownloadResult> callback) {
        RxDownloadManager.downloadSingleFile(context, url, fileName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
