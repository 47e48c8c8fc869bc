package com.tencent.common.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the host's thread pool: runs background tasks on a worker thread. */
public class BrowserExecutorSupplier {
    private static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    public static abstract class BackgroundRunable implements Runnable {
        @Override
        public void run() {
            doRun();
        }

        public abstract void doRun();
    }

    public static void postForBackgroundTasks(BackgroundRunable task) {
        backgroundExecutor.execute(task);
    }
}
