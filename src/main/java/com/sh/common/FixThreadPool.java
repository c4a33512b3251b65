/*
 * Shared fixed-size thread pool: every caller uses the one instance, and execute builds a
 * three-thread pool on first use unless init sized it earlier. Extra tasks wait in an unbounded
 * queue.
 */
package com.sh.common;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FixThreadPool {
    private volatile ThreadPoolExecutor threadPoolExecutor;

    private static final FixThreadPool instance = new FixThreadPool();


    public synchronized void init(int num) {
        if (threadPoolExecutor == null) {
            threadPoolExecutor = new ThreadPoolExecutor(num, num, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingDeque<Runnable>());
        }
    }

    public void execute(Runnable r) {
        // init checks again under its lock, so racing first calls still build only one pool.
        if (threadPoolExecutor == null) {
            init(3);
        }
        threadPoolExecutor.execute(r);
    }

    public static FixThreadPool getInstance() {
        return instance;
    }
}
