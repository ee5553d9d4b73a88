package com.torrono.tv.lib.utils.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gives the shared thread pool that downloads run on.
 */
public class ThreadPoolProxyFactory {

    private static final int DOWNLOAD_THREAD_COUNT = 3;

    private static ThreadPoolProxy sDownLoadThreadPoolProxy;

    public synchronized static ThreadPoolProxy getDownLoadThreadPoolProxy() {
        if (sDownLoadThreadPoolProxy == null) {
            sDownLoadThreadPoolProxy = new ThreadPoolProxy(DOWNLOAD_THREAD_COUNT);
        }
        return sDownLoadThreadPoolProxy;
    }

    /**
     * A fixed pool created on first use. After shutDown the next execute creates a new pool, so
     * the proxy can be used again.
     */
    public static class ThreadPoolProxy {

        private final int mThreadCount;

        private ExecutorService mExecutor;

        ThreadPoolProxy(int threadCount) {
            mThreadCount = threadCount;
        }

        public synchronized void execute(Runnable task) {
            if (mExecutor == null || mExecutor.isShutdown()) {
                mExecutor = Executors.newFixedThreadPool(mThreadCount);
            }
            mExecutor.execute(task);
        }

        /**
         * Tasks already queued still run; no new ones are taken until execute is called again.
         */
        public synchronized void shutDown() {
            if (mExecutor != null) {
                mExecutor.shutdown();
                mExecutor = null;
            }
        }
    }
}
