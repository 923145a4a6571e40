/*
 * A thin wrapper that picks one ExecutorService when it is constructed and passes execute,
 * isShutDown and shutDown on to it.
 */
package com.nornezo.tv.page.voicesearch.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A thread pool of a given type: TYPE_FIXED (0) runs at most corePoolSize tasks at once,
 * TYPE_SINGLE (1) one after another, TYPE_CACHED (2) each at once.
 */
public class ThreadPoolUtils {
    public static final int TYPE_FIXED = 0;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_CACHED = 2;

    private final ExecutorService executor;

    public ThreadPoolUtils(int type, int corePoolSize) {
        switch (type) {
            case TYPE_SINGLE:
                executor = Executors.newSingleThreadExecutor();
                break;
            case TYPE_CACHED:
                executor = Executors.newCachedThreadPool();
                break;
            // Any type other than 1 or 2 ends up here, so an unknown type gives a fixed pool;
            // corePoolSize is read only on this path, and newFixedThreadPool throws
            // IllegalArgumentException for a value below 1.
            default:
                executor = Executors.newFixedThreadPool(corePoolSize);
                break;
        }
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public boolean isShutDown() {
        return executor.isShutdown();
    }

    public void shutDown() {
        // Tasks already queued still run, and any execute after this throws
        // RejectedExecutionException.
        executor.shutdown();
    }
}
