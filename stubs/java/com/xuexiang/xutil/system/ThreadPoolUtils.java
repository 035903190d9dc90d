// Stand-in for XUtil's ThreadPoolUtils (com.xuexiang.xutil.system): a thread pool of a given type and size.
package com.xuexiang.xutil.system;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolUtils {

    private final ThreadPoolExecutor mExecutor;

    /** type names the kind of pool; here size alone sets the number of threads. */
    public ThreadPoolUtils(int type, int size) {
        int threads = Math.max(1, size);
        // Idle threads end after a while, so pools nobody shuts down don't pile up.
        mExecutor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "ThreadPoolUtils");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable command) {
        mExecutor.execute(command);
    }

    public void addTask(Runnable command) {
        mExecutor.execute(command);
    }
}
