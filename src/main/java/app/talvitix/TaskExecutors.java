/*
 * Runs background work on a pool of 5 to 25 threads with a 30-slot queue; extra threads start only
 * when the queue is full, and rejected tasks are logged and dropped.
 */
package app.talvitix;

import app.log.AppLog;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutors {

    public static final class SingletonHolder {
        public static final TaskExecutors INSTANCE = new TaskExecutors();
    }

    private TaskExecutors() {
        // Example: with 25 threads busy and 30 tasks queued, the 56th concurrent task is rejected;
        // threads above 5 exit after 5 idle seconds.
        this.executor = new ThreadPoolExecutor(5, 25, 5L, TimeUnit.SECONDS,
                new LinkedBlockingDeque(30), SyncThreadFactory.instance);
    }

    public final ThreadPoolExecutor executor;

    /**
     * 在子线程中执行runnable方法
     */
    public void execute(Runnable runnable) {
        AppLog.logInfo("SynchronizeTaskExecutor", "execute runnable.");
        try {
            this.executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            AppLog.logWarn("SynchronizeTaskExecutor", "execute rejected exception.");
        }
    }
}
