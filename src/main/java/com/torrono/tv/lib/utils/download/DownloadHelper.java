/*
 * Runs a list of URLs one download at a time, sending URLs that contain ".m3u8" to
 * m3u8DownloadHelper and the rest to DownloadUtils. mInnerCallback forwards every event to the
 * caller's callback. After a failure or success it also advances mCurrentIndex and calls
 * doDownload again, so each result starts the next URL chosen by mDownloadMode. Results delivered
 * synchronously during a start are run as loop passes through mStarting, mRestartPending and
 * mSyncRestarts.
 */
package com.torrono.tv.lib.utils.download;

import android.text.TextUtils;

import java.util.Random;

/**
 * Title: DownloadHelper
 * <p>
 * Description: support m3u8
 */
public class DownloadHelper {

    /**
     * When false, DownloadUtils is given no file, so data is read but not saved and the success
     * path is an empty string.
     */
    private boolean mStorageFile = true;

    private String mStorageDirPath;

    /**
     * Rate limit in KB/s passed to both downloaders; DownloadUtils applies no limit when it is
     * zero or less.
     */
    private int mSpeed;

    private DownloadMode mDownloadMode = DownloadMode.MODEL_IN_ORDER;

    private String[] mUrls;

    private int mCurrentIndex = 0;

    private IDownloadCallback mCallback = null;

    private boolean mStarting = false;

    private boolean mRestartPending = false;

    private int mSyncRestarts = 0;

    private IDownloadCallback mInnerCallback = new IDownloadCallback() {
        @Override
        public void onDownloadStart() {
            if (mCallback !=null){
                mCallback.onDownloadStart();
            }
        }

        @Override
        public void onDownloadLoading(int progress, long currentSize, long totalSize) {
            if (mCallback !=null){
                mCallback.onDownloadLoading(progress, currentSize,totalSize);
            }
        }

        @Override
        public void onDownloadStop() {
            if (mCallback !=null){
                mCallback.onDownloadStop();
            }
        }

        @Override
        public void onDownloadFail(int code, String msg) {
            if (mCallback !=null){
                mCallback.onDownloadFail(code,msg);
            }
            // A failed URL is skipped rather than retried; in random mode the increment is
            // overwritten by the next pick.
            mCurrentIndex ++;
            doDownload();
        }

        @Override
        public void onDownloadSucceed(String filePath) {
            if (mCallback !=null){
                mCallback.onDownloadSucceed(filePath);
            }
            mCurrentIndex ++;
            doDownload();
        }
    };

    private M3u8DownloadHelper m3u8DownloadHelper = new M3u8DownloadHelper();

    public DownloadHelper setStorageFile(boolean storageFile) {
        mStorageFile = storageFile;
        m3u8DownloadHelper.setStorageFile(storageFile);
        return this;
    }

    public DownloadHelper setStorageDirPath(String storageDirPath) {
        mStorageDirPath = storageDirPath;
        m3u8DownloadHelper.setStorageDirPath(storageDirPath);
        return this;
    }

    public DownloadHelper setDownloadMode(DownloadMode downloadMode) {
        mDownloadMode = downloadMode;
        return this;
    }

    public DownloadHelper setSpeed(int speed) {
        mSpeed = speed;
        m3u8DownloadHelper.setSpeed(speed);
        return this;
    }

    public int getCurrentIndex(){
        return mCurrentIndex;
    }

    public String getCurrentUrl(){
        if (mUrls != null && mCurrentIndex <= mUrls.length - 1){
            return mUrls[mCurrentIndex];
        }
        return "";
    }

    /**
     * A new list starts from its first URL.
     */
    public void startDownload(IDownloadCallback callback, String ... urls) {
        // If a plain download from an earlier list is still running, this ends it; its
        // onDownloadStop arrives later and is forwarded to the new callback set below.
        stopDownload();
        mCallback = callback;
        mUrls = urls;
        mCurrentIndex = 0;
        mSyncRestarts = 0;
        doDownload();
    }

    private void doDownload(){
        if (mUrls == null || mUrls.length == 0){ //链接为空
            return;
        }
        // A restart asked for while a start is still running (a synchronous result) is run after
        // that start returns, and at most one pass over the list is made this way.
        if (mStarting){
            mRestartPending = true;
            return;
        }
        switch (mDownloadMode){
            case MODEL_IN_ORDER:
                if (mCurrentIndex > mUrls.length - 1){
                    return;
                }
                break;
            case MODEL_RANDOM:
                // The pick is independent of the previous one and always in range, so random and
                // cycle modes start another download after every asynchronous result, while
                // in-order mode ends after the last URL.
                Random random = new Random();
                mCurrentIndex = random.nextInt(mUrls.length);
                break;
            case MODEL_CYCLE:
                if (mCurrentIndex > mUrls.length - 1){
                    mCurrentIndex = 0;
                }
                break;
        }
        String url = mUrls[mCurrentIndex];
        // Set before the start call so that a result delivered synchronously inside it, such as
        // DownloadUtils failing on no network or an empty URL, only marks a pending restart.
        mStarting = true;
        if (!TextUtils.isEmpty(url) && url.contains(".m3u8")){
            //走对m3u8特殊处理的下载
            m3u8DownloadHelper.startDownload(url, mInnerCallback);
        } else {
            //普通下载逻辑
            DownloadUtils.startDownLoad(url, mSpeed, mStorageFile, mStorageDirPath, "", mInnerCallback);
        }
        mStarting = false;
        if (mRestartPending){
            mRestartPending = false;
            // Example with 3 URLs and no network: each start fails at once and the count goes 1,
            // 2, then 3, which is not below 3. Three starts are made in total, and the loop stops
            // with the count reset.
            if (++mSyncRestarts < mUrls.length){
                doDownload();
            } else {
                mSyncRestarts = 0;
            }
        } else {
            mSyncRestarts = 0;
        }
    }

    public void stopDownload(){
        DownloadUtils.stopDownload();
        //todo: 停止对m3u8的下载
    }

    public void pauseDownload() {
        DownloadUtils.pauseDownload();
        //todo: 暂停对m3u8的下载
    }

    public void resumeDownload() {
        DownloadUtils.resumeDownload();
        //todo: 继续对m3u8的下载
    }

    public void release(){
        DownloadUtils.release();
    }

    public enum DownloadMode{
        MODEL_IN_ORDER, //按数组顺序下载
        MODEL_RANDOM,   //随机下载数组内容
        MODEL_CYCLE,    //数组内容轮流下载
    }
}
