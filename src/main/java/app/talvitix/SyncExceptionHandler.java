/*
 * Shared handler that logs one fixed warning for any uncaught exception; neither the thread nor
 * the throwable is logged.
 */
package app.talvitix;

import app.log.AppLog;

public final class SyncExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final SyncExceptionHandler instance = new SyncExceptionHandler();

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        AppLog.logWarn("SynchronizeTaskExecutor", "uncaught exception happens!");
    }
}
