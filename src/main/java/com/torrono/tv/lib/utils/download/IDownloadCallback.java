package com.torrono.tv.lib.utils.download;

/**
 * Every method defaults to doing nothing, so callers override only the events they need. Request
 * failures pass -1, equal to CODE_FAIL_DOWNLOAD.
 */
public interface IDownloadCallback {

    int CODE_SUCCESS_DOWNLOAD = 0;

    int CODE_FAIL_DOWNLOAD = -1;

    int CODE_FAIL_DOWNLOAD_STOP = -2;

    int CODE_FAIL_NETWORK_ERROR = -3;

    int CODE_FAIL_INVALID_DOWNlOAD_URL = -4;

    int CODE_FAIL_CONNECT_TIMEOUT = -5;

    int CODE_FAIL_IO_EXCEPTION = -6;

    /**
     * 开始下载
     */
    default void onDownloadStart(){};

    /**
     * 下载中
     *
     * @param progress    下载进度（百分比）
     * @param currentSize 当前已下载长度
     * @param totalSize   总长度
     */
    default void onDownloadLoading(int progress, long currentSize, long totalSize){}

    /**
     * 停止
     */
    default void onDownloadStop(){};

    /**
     * 下载失败
     *
     * @param code 错误码，参阅CODE_*
     * @param msg  错误说明
     */
    default void onDownloadFail(int code, String msg){};

    /**
     * 下载成功
     * @param filePath 文件路径。 如果指定"storageFile=false"，返回空字符串
     */
    default void onDownloadSucceed(String filePath){};
}
