/*
 * Runs background work on a single shared thread pool and logs, then drops, any task the pool
 * refuses.
 */
package app.sync;

import app.log.AppLog;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SyncTaskExecutor {

    public static final class InstanceHolder {

        public static final SyncTaskExecutor INSTANCE = new SyncTaskExecutor();
    }

    public final ThreadPoolExecutor executor;

    private SyncTaskExecutor() {
        // The pool keeps 5 core threads and grows past them only after 50 tasks are queued, up to
        // 45 threads. With 45 busy threads and 50 queued tasks, the next task is rejected. Extra
        // threads exit after 5 seconds idle.
        this.executor = new ThreadPoolExecutor(5, 45, 5L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(50), SyncThreadFactory.INSTANCE);
    }

    public void execute(Runnable runnable) {
        AppLog.logInfo("SyncTaskExecutor", "execute runnable.");

        try {
            executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            AppLog.logWarn("SyncTaskExecutor", "execute rejected exception.");
        }
    }
}
