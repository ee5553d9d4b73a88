/*
 * Downloads one URL with OkHttp, optionally into a file in a given directory or the app cache
 * directory, reporting through IDownloadCallback and optionally capping the rate. startDownLoad
 * checks the network and the URL on the caller's thread, failing through the callback before it
 * returns, then queues doDownloadFile on the download thread pool. That method builds a client and
 * enqueues the request, and the response handler copies the body in 1 KB reads. Each read loop
 * compares the shared stopCount with the value captured at start, and waits while the shared
 * isPause is set; a stopped or failed download deletes its file.
 */
package com.torrono.tv.lib.utils.download;

import android.text.TextUtils;
import android.util.Log;

import com.torrono.tv.lib.utils.AppContext;
import com.torrono.tv.lib.utils.network.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pause and stop are static and shared by all downloads. Pause acts on whichever download is
 * running; a stop acts on every download started before it.
 */
public class DownloadUtils {
    public static final String TAG = "DownloadUtils";
    private static final int HTTP_OK = 200;

    /**
     * Volatile because the caller's thread sets it and the download thread reads it in its loop;
     * it is global, so one pause holds whichever download is running.
     */
    private static volatile boolean isPause; //暂停下载标识
    /**
     * Each download captures this value when queued and ends at its next read once the value
     * differs, so one increment ends every download queued before it and none queued after.
     */
    private static volatile int stopCount;  //停止下载次数，下载开始后它一变就停止

    /**
     * 下载文件
     * @param downloadUrl       下载链接
     * @param speed             下载速度（KB/s）
     * @param callback          回调
     */
    public static void startDownLoad(String downloadUrl, int speed, IDownloadCallback callback) {
        startDownLoad(downloadUrl, speed, false, "","", callback);
    }

    public static void startDownLoad(String downloadUrl, int speed, boolean storageFile, IDownloadCallback callback) {
        startDownLoad(downloadUrl, speed, storageFile, "","", callback);
    }

    public static void startDownLoad(String downloadUrl, int speed, boolean storageFile, String storageDirPath, String fileName, IDownloadCallback callback) {
        // These two checks fail on the calling thread before startDownLoad returns, so the
        // caller's callback can run inside this call.
        if (!NetUtil.checkNetworkAvailable()) {
            if (callback != null) {
                callback.onDownloadFail(IDownloadCallback.CODE_FAIL_NETWORK_ERROR, "网络连接异常");
            }
            return;
        }

        if (TextUtils.isEmpty(downloadUrl)) {
            if (callback != null) {
                callback.onDownloadFail(IDownloadCallback.CODE_FAIL_INVALID_DOWNlOAD_URL, "下载链接为空");
            }
            return;
        }
        // Captured here on the caller's thread rather than in the worker. Example: stopCount is 4,
        // so stops is 4, and a later stopDownload that makes it 5 ends this download at its next
        // read.
        final int stops = stopCount;
        // getFileFromUrl runs inside the task, so the file is created on the pool thread; with
        // storageFile false the file stays null.
        ThreadPoolProxyFactory.getDownLoadThreadPoolProxy().execute(() -> doDownloadFile(downloadUrl, storageFile? getFileFromUrl(downloadUrl, storageDirPath, fileName) : null, speed, stops, callback));
    }

    /**
     * 暂停下载
     */
    public static void pauseDownload() {
        isPause = true;
    }

    /**
     * 继续下载
     */
    public static void resumeDownload() {
        isPause = false;
    }

    /**
     * 停止下载
     */
    public static void stopDownload() {
        // Downloads queued after this call capture the new value and are not affected.
        stopCount++;
    }

    /**
     * 停止下载
     * 并且释放线程池资源
     */
    public static void release(){
        stopDownload();
        ThreadPoolProxyFactory.getDownLoadThreadPoolProxy().shutDown();
    }

    /**
     * 根据URL生成相关的文件路径
     */
    private static File getFileFromUrl(String downloadUrl, String storagePath, String fileName) {
        File dir = null;

        // A given directory is created if missing; if the path is empty or the directory still
        // does not exist, the app cache directory is used instead.
        if (!TextUtils.isEmpty(storagePath)) {
            if (!storagePath.endsWith(File.separator)) {
                storagePath += File.separator;
            }
            dir = new File(storagePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        if (dir == null || !dir.exists()) {
            storagePath = AppContext.getContext().getCacheDir().getPath() + File.separator;
            dir = new File(storagePath);
            dir.mkdirs();
        }

        if (TextUtils.isEmpty(fileName)) {
            // The name is the last path segment without its query, so a path ending in
            // /a/b.mp4?x=1 gives b.mp4.
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(fileName) && fileName.contains("?")){
                try {
                    fileName = fileName.substring(0, fileName.indexOf("?"));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        File file = new File(storagePath + fileName);
        Log.d(TAG, "目标下载文件路径： " + file.getPath());
        // An existing file of the same name is deleted, so every download writes into a new empty
        // file.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            Log.d(TAG, "创建文件结果: " + file.exists());
            return file;
        }catch (IOException e){
            Log.d(TAG, "创建文件失败");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 执行下载文件
     *
     * @param downloadUrl 下载链接
     * @param file  本地文件
     * @param speed 下载速度
     * @param stops 下载开始时的停止次数
     */
    private static void doDownloadFile(final String downloadUrl, final File file, final int speed, final int stops, final IDownloadCallback callback) {
        // The pause flag is reset when the task starts, so a pause issued before the worker ran is
        // cleared. A stop issued after startDownLoad still ends this download.
        isPause = false;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        SSLSocketFactory socketFactory = tlsSocketFactory();
        // The custom TLS factory is set only when both it and the default trust manager were
        // obtained; otherwise OkHttp's own defaults apply.
        if (socketFactory != null && trustManager != null) {
            builder.sslSocketFactory(socketFactory, trustManager);
        }
        OkHttpClient okHttpClient = builder.build();

        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a string that is not an http
            // or https URL, which is reported as an invalid URL from the pool thread.
            request = new Request.Builder()
                    .url(downloadUrl)
                    .addHeader("Connection", "close")   //使下载连接的请求头Connection为close
                    .build();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onDownloadFail(IDownloadCallback.CODE_FAIL_INVALID_DOWNlOAD_URL, "非法的下载链接： " + downloadUrl);
            }
            if (file != null) {
                file.delete();
            }
            return;
        }

        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; onFailure or onResponse then runs on an OkHttp dispatcher
        // thread, not on the pool thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onDownloadFail(IDownloadCallback.CODE_FAIL_DOWNLOAD, e.getLocalizedMessage());
                }
            }


            @Override
            public void onResponse(Call call, Response response) {
                // 下载文件大小
                int filesize;
                // 已下载的大小
                int downloadedsize;
                // 本次下载时间
                long thisTime;
                // 上次下载大小
                int lastSleepSize = 0;
                // 每秒下载的总大小
                int perTotalSize = speed * 1024;
                // 每次读取的大小
                int perReadSize = 1024;

                InputStream is = null;
                byte[] buffer = new byte[perReadSize];
                int len = 0;
                OutputStream fos = null;
                int responseCode = response.code();

                try {
                    //连接服务器
                    if (HTTP_OK == responseCode) {

                        if (callback != null) {
                            callback.onDownloadStart();
                        }

                        is = response.body().byteStream();	//获取流
                        if (file != null) {
                            fos = new FileOutputStream(file);
                        }
                        downloadedsize = 0;
                        filesize = (int) response.body().contentLength();
                        thisTime = System.currentTimeMillis();
                        while ((len = is.read(buffer)) != -1) {
                            // Stop is checked only after a read returns, so the chunk just read is
                            // dropped and the catch below deletes the file.
                            if (stopCount != stops) {   //先判断停止
                                throw new InterruptedException("stop download");
                            }
                            // 暂停时等待，已读取的数据在继续后写入
                            while (isPause) {
                                // Checked while paused too, so a stop ends a paused download
                                // within about one second.
                                if (stopCount != stops) {
                                    throw new InterruptedException("stop download");
                                }
                                Thread.sleep(1000);
                            }

                            if (fos != null) {
                                fos.write(buffer, 0, len);
                            }

                            downloadedsize += len;
                            // Float division keeps the fraction: 524288 of 2097152 bytes gives
                            // 0.25, and times 100 that is 25.
                            final int progress = (int) ((float) downloadedsize / filesize * 100);
                            // 如果限速
                            if (speed > 0) {
                                // The limit works in one-second windows from thisTime: once more
                                // than speed * 1024 bytes have been read in a window, the thread
                                // sleeps for the rest of it. Example: speed 100 allows 102400
                                // bytes, and the 101st 1 KB read brings the total to 103424. If
                                // that read ends at 400 ms, the thread sleeps 600 ms and starts a
                                // new window.
                                final long timeInterval = 1000L + thisTime
                                        - System.currentTimeMillis();
                                // 如果超出执行周期，重新设置并本周期不阻塞
                                if (timeInterval > 0) {
                                    // 本周期内已消耗流量大于限制值，阻塞
                                    if (downloadedsize - lastSleepSize > perTotalSize) {
                                        Thread.sleep(timeInterval);
                                        thisTime = System.currentTimeMillis();
                                        lastSleepSize = downloadedsize;
                                    }
                                } else {
                                    // The window passed without reaching the limit, so a new one
                                    // starts without sleeping.
                                    lastSleepSize = downloadedsize;
                                    thisTime = System.currentTimeMillis();
                                }
                            }
                            if (callback != null) {
                                callback.onDownloadLoading(progress, downloadedsize, filesize);
                            }
                        }

                        // The file is flushed and closed before onDownloadSucceed, so the reported
                        // path holds the complete data; nulling the streams keeps the finally
                        // block from closing them again.
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                            fos = null;
                        }
                        is.close();
                        is = null;

                        if (callback != null) {
                            String filePath = null == file ? "" : file.getPath();
                            callback.onDownloadSucceed(filePath);
                        }
                    } else {
                        // Any code other than 200, including 206 or 404, is reported with
                        // CODE_FAIL_CONNECT_TIMEOUT and the created file is removed.
                        response.body().close();
                        if (callback != null) {
                            callback.onDownloadFail(IDownloadCallback.CODE_FAIL_CONNECT_TIMEOUT, "连接失败，错误码："+responseCode + "，下载链接： " + downloadUrl);
                        }
                        if (file != null) {
                            file.delete();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        // InterruptedException comes from the stop checks or a sleep, and is
                        // reported as a stop rather than a failure.
                        callback.onDownloadStop();
                    }
                    if (file != null) {
                        file.delete();
                    }
                } catch (MalformedURLException e) {
                    // MalformedURLException is a subclass of IOException, so it must be caught
                    // before the IOException handler; otherwise it would be reported as an I/O
                    // error.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onDownloadFail(IDownloadCallback.CODE_FAIL_INVALID_DOWNlOAD_URL, "非法的下载链接： " + downloadUrl);
                    }
                    if (file != null) {
                        file.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onDownloadFail(IDownloadCallback.CODE_FAIL_IO_EXCEPTION, "下载IO异常： " + downloadUrl);
                    }
                    if (file != null) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onDownloadFail(IDownloadCallback.CODE_FAIL_DOWNLOAD, "其他下载异常");
                    }
                    if (file != null) {
                        file.delete();
                    }
                } finally {
                    try {
                        // Closes streams left open when an exception skipped the normal close;
                        // errors here are only logged.
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * The context trusts only what trustManager accepts, and the factory is wrapped in
     * TLSSocketFactory; any exception makes this return null.
     */
    private static SSLSocketFactory tlsSocketFactory() {
        SSLSocketFactory newFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            newFactory = sslContext.getSocketFactory();
            newFactory = new TLSSocketFactory(newFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFactory;
    }

    // 系统默认的证书校验
    private static X509TrustManager defaultTrustManager() {
        try {
            // A null KeyStore makes the factory use the platform's default trust store; the first
            // X509TrustManager found is returned, or null if there is none or an error occurs.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Computed once at class initialisation and shared by every download; when it is null, the
     * client builder keeps OkHttp's defaults.
     */
    private static final X509TrustManager trustManager = defaultTrustManager();
}
