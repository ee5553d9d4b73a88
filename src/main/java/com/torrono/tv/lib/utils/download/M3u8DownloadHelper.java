/*
 * Downloads a playlist on the download thread pool. startDownload checks the network and the URL,
 * copies the settings and hands off to doDownload. doFetch follows a master playlist to its first
 * variant, counts the segment lines, then downloads the segments one after another while it builds
 * a local playlist with numbered segment names and absolute tag URIs. Any failure deletes the
 * partly filled folder before the callback hears of it.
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an m3u8 playlist and every segment it lists into one folder, and writes a local copy
 * of the playlist that names the saved segments. A master playlist is followed to its first
 * variant. Events go to the callback as in DownloadUtils, from a download thread; for a playlist
 * the sizes in onDownloadLoading count segments, not bytes.
 */
public class M3u8DownloadHelper {
    public static final String TAG = "M3u8DownloadHelper";
    private static final int HTTP_OK = 200;

    /**
     * URI="..." inside tags such as #EXT-X-KEY and #EXT-X-MAP.
     */
    private static final Pattern TAG_URI = Pattern.compile("URI=\"([^\"]*)\"");

    /**
     * One OkHttpClient per helper, reused for the playlist request and every segment request.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    /**
     * When false, segments are read and dropped, and no folder or playlist file is written.
     */
    private boolean mStorageFile = true;

    /**
     * When empty or null, the app cache directory is used, which needs AppContext.init to have
     * run.
     */
    private String mStorageDirPath;

    /**
     * Kilobytes per second; 0 or below means no limit.
     */
    private int mSpeed;

    public void setStorageFile(boolean storageFile) {
        mStorageFile = storageFile;
    }

    public void setStorageDirPath(String storageDirPath) {
        mStorageDirPath = storageDirPath;
    }

    /**
     * @param speed 下载速度上限（KB/s），0为不限速
     */
    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    /**
     * 下载m3u8及其全部分片
     *
     * @param url      m3u8链接
     * @param callback 回调，成功时返回本地m3u8路径；storageFile为false时返回空字符串
     */
    public void startDownload(String url, IDownloadCallback callback) {
        // A null callback is replaced by an empty anonymous one, so the rest of the code calls it
        // without null checks.
        final IDownloadCallback cb = callback != null ? callback : new IDownloadCallback() {};
        // As in DownloadUtils these failures are reported on the caller's thread.
        if (!NetUtil.checkNetworkAvailable()) {
            cb.onDownloadFail(IDownloadCallback.CODE_FAIL_NETWORK_ERROR, "网络连接异常");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            cb.onDownloadFail(IDownloadCallback.CODE_FAIL_INVALID_DOWNlOAD_URL, "下载链接为空");
            return;
        }
        // The settings are read now, so setter calls made while a download runs only affect later
        // downloads.
        final boolean storageFile = mStorageFile;
        final String storageDirPath = mStorageDirPath;
        final int speed = mSpeed;
        ThreadPoolProxyFactory.getDownLoadThreadPoolProxy().execute(() -> doDownload(url, storageFile, storageDirPath, speed, cb));
    }

    private void doDownload(String url, boolean storageFile, String storageDirPath, int speed, IDownloadCallback callback) {
        File dir = null;
        try {
            String playlistUrl = url;
            // The lines come back trimmed. For a master playlist, the variant is resolved against
            // the master's URL, and only that one further level is fetched.
            List<String> lines = fetchLines(playlistUrl);
            // 主播放列表：取第一个子列表
            String variant = firstVariant(lines);
            if (variant != null) {
                playlistUrl = resolve(playlistUrl, variant);
                lines = fetchLines(playlistUrl);
            }
            // Segments are counted first so progress can be a percentage. A playlist without any
            // segments fails before onDownloadStart is called.
            int segmentCount = 0;
            for (String line : lines) {
                if (isUriLine(line)) {
                    segmentCount++;
                }
            }
            if (segmentCount == 0) {
                callback.onDownloadFail(IDownloadCallback.CODE_FAIL_DOWNLOAD, "m3u8中没有分片： " + url);
                return;
            }

            callback.onDownloadStart();
            // Named from the URL the caller gave, not the variant's: ".../index.m3u8?t=1" gives
            // folder "index" and file "index.m3u8".
            String playlistName = fileNameOf(url);
            if (storageFile) {
                dir = getDir(storageDirPath, playlistName);
            }
            // One limiter serves the whole download, so the rate limit spans all segments rather
            // than each one.
            SpeedLimiter limiter = new SpeedLimiter(speed);
            StringBuilder localPlaylist = new StringBuilder();
            int index = 0;
            for (String line : lines) {
                if (isUriLine(line)) {
                    String name = segmentName(index, line);
                    // Relative URIs are resolved against the media playlist's URL. The local
                    // playlist lists the new names, which resolve to files in its own folder.
                    downloadSegment(resolve(playlistUrl, line), dir == null ? null : new File(dir, name), limiter);
                    localPlaylist.append(name).append('\n');
                    index++;
                    // Integer percentage: after the 3rd of 7 segments this reports 42, 3, 7.
                    callback.onDownloadLoading(index * 100 / segmentCount, index, segmentCount);
                } else {
                    // Keys and init sections stay online: their URIs are made absolute.
                    localPlaylist.append(absoluteTagUri(playlistUrl, line)).append('\n');
                }
            }

            String filePath = "";
            if (dir != null) {
                File playlist = new File(dir, playlistName);
                try (OutputStream os = new FileOutputStream(playlist)) {
                    os.write(localPlaylist.toString().getBytes(StandardCharsets.UTF_8));
                }
                filePath = playlist.getPath();
            }
            callback.onDownloadSucceed(filePath);
        } catch (HttpCodeException e) {
            e.printStackTrace();
            // HttpCodeException must be caught before IOException, its superclass, or the later
            // clause would not compile. A status other than 200 is reported under
            // CODE_FAIL_CONNECT_TIMEOUT with the status and URL.
            callback.onDownloadFail(IDownloadCallback.CODE_FAIL_CONNECT_TIMEOUT, "连接失败，错误码：" + e.code + "，下载链接： " + e.url);
            // dir is still null when storage is off or the failure came before getDir, and
            // deleteDir then does nothing.
            deleteDir(dir);
        } catch (IllegalArgumentException e) {
            // Thrown by resolve, or by OkHttp for a URL that is not http or https.
            e.printStackTrace();
            callback.onDownloadFail(IDownloadCallback.CODE_FAIL_INVALID_DOWNlOAD_URL, "非法的下载链接： " + url);
            deleteDir(dir);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onDownloadFail(IDownloadCallback.CODE_FAIL_IO_EXCEPTION, "下载IO异常： " + url);
            deleteDir(dir);
        } catch (InterruptedException e) {
            // Only the speed limiter's sleep throws this, so an interrupted download is reported
            // as stopped, not failed.
            e.printStackTrace();
            callback.onDownloadStop();
            deleteDir(dir);
        }
    }

    private List<String> fetchLines(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = mClient.newCall(request).execute()) {
            if (response.code() != HTTP_OK) {
                throw new HttpCodeException(response.code(), url);
            }
            List<String> lines = new ArrayList<>();
            // Splits on LF or CRLF and trims each line, so isUriLine and the tag checks see no
            // stray whitespace.
            for (String line : response.body().string().split("\r?\n")) {
                lines.add(line.trim());
            }
            return lines;
        }
    }

    private void downloadSegment(String url, File target, SpeedLimiter limiter) throws IOException, InterruptedException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = mClient.newCall(request).execute()) {
            if (response.code() != HTTP_OK) {
                throw new HttpCodeException(response.code(), url);
            }
            // Without storage the data is read and dropped, as DownloadUtils does.
            try (InputStream is = response.body().byteStream();
                 OutputStream os = target == null ? null : new FileOutputStream(target)) {
                // target may be null: try-with-resources skips closing a null resource, and each
                // write is guarded.
                byte[] buffer = new byte[8 * 1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    if (os != null) {
                        os.write(buffer, 0, len);
                    }
                    limiter.onRead(len);
                }
            }
        }
    }

    /**
     * The URI after the first #EXT-X-STREAM-INF tag, or null for a media playlist.
     */
    private static String firstVariant(List<String> lines) {
        // When there are several STREAM-INF tags, the first one followed by a URI line wins; order
        // in the file decides, not bandwidth.
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith("#EXT-X-STREAM-INF")) {
                for (int j = i + 1; j < lines.size(); j++) {
                    if (isUriLine(lines.get(j))) {
                        return lines.get(j);
                    }
                }
            }
        }
        return null;
    }

    private static boolean isUriLine(String line) {
        // Relies on the lines being trimmed: blank lines and every line starting with '#' are not
        // URIs.
        return !line.isEmpty() && !line.startsWith("#");
    }

    private static String resolve(String base, String uri) {
        // An absolute uri replaces the base, and a relative one is taken from the base's folder:
        // "seg1.ts" against ".../a/index.m3u8" gives ".../a/seg1.ts". A null result becomes
        // IllegalArgumentException, which doDownload reports as an invalid URL.
        HttpUrl resolved = HttpUrl.get(base).resolve(uri);
        if (resolved == null) {
            throw new IllegalArgumentException(uri);
        }
        return resolved.toString();
    }

    private static String absoluteTagUri(String base, String line) {
        if (!line.startsWith("#")) {
            return line;
        }
        Matcher matcher = TAG_URI.matcher(line);
        if (!matcher.find()) {
            return line;
        }
        // Only the first URI="..." is rewritten and the rest of the line is kept. For example,
        // URI="key.bin" in a playlist at ".../a/index.m3u8" becomes URI=".../a/key.bin".
        return line.substring(0, matcher.start(1)) + resolve(base, matcher.group(1)) + line.substring(matcher.end(1));
    }

    /**
     * 分片按序号命名并保留扩展名，如 "3.ts"
     */
    private static String segmentName(int index, String uri) {
        String name = fileNameOf(uri);
        int dot = name.lastIndexOf('.');
        // Index 3 with "seg-0003.ts?x=1" gives "3.ts"; a last path part without a dot gives "3".
        return dot >= 0 ? index + name.substring(dot) : String.valueOf(index);
    }

    /**
     * The last path part of a URL without its query, e.g. "index.m3u8".
     */
    private static String fileNameOf(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // A URL ending in '/' gives an empty name.
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * A folder named after the playlist inside the storage path, or inside the app cache directory
     * when no storage path is given. Files already there are overwritten.
     */
    private static File getDir(String storagePath, String playlistName) {
        File parent = TextUtils.isEmpty(storagePath) ? AppContext.getContext().getCacheDir() : new File(storagePath);
        int dot = playlistName.lastIndexOf('.');
        // "index.m3u8" gives folder "index". A name without a dot, or with only a leading one,
        // gets "_m3u8" appended, so "list" gives "list_m3u8".
        File dir = new File(parent, dot > 0 ? playlistName.substring(0, dot) : playlistName + "_m3u8");
        dir.mkdirs();
        Log.d(TAG, "目标下载目录： " + dir.getPath());
        return dir;
    }

    private static void deleteDir(File dir) {
        if (dir == null) {
            return;
        }
        // Removes the files directly inside, then the folder, which File.delete only removes once
        // it is empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }

    /**
     * Sleeps out the rest of each second once more than speed KB were read in it.
     */
    private static class SpeedLimiter {
        private final int mBytesPerSecond;
        private long mPeriodStart = System.currentTimeMillis();
        private long mPeriodBytes;

        SpeedLimiter(int speed) {
            // KB to bytes: 100 becomes 102400.
            mBytesPerSecond = speed * 1024;
        }

        void onRead(int len) throws InterruptedException {
            if (mBytesPerSecond <= 0) {
                return;
            }
            mPeriodBytes += len;
            long elapsed = System.currentTimeMillis() - mPeriodStart;
            // Once a second has passed, the count restarts at zero without this read. Otherwise,
            // going over the budget sleeps out the rest of the second. For example, at 100 KB/s
            // with 8 KB reads, the 13th read within a second reaches 106496 bytes; if that happens
            // at 300 ms, the thread sleeps 700 ms.
            if (elapsed >= 1000) {
                mPeriodStart = System.currentTimeMillis();
                mPeriodBytes = 0;
            } else if (mPeriodBytes > mBytesPerSecond) {
                Thread.sleep(1000 - elapsed);
                mPeriodStart = System.currentTimeMillis();
                mPeriodBytes = 0;
            }
        }
    }

    /**
     * Extends IOException so the fetch methods only declare IOException, while doDownload can
     * still pick out the status and URL.
     */
    private static class HttpCodeException extends IOException {
        final int code;
        final String url;

        HttpCodeException(int code, String url) {
            super("HTTP " + code + " " + url);
            this.code = code;
            this.url = url;
        }
    }
}
