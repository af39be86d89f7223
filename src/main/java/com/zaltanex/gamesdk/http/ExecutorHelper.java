/*
 * Runs submitted tasks in the background on one thread pool shared by every caller through the
 * single enum constant.
 */
package com.zaltanex.gamesdk.http;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public enum  ExecutorHelper {

    INSTANCE;

    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    /**
     * Because the queue has no capacity limit, tasks wait in it once three threads are busy, so
     * the pool never grows past three toward five.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS, queue);

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
