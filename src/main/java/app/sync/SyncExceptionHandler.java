/*
 * Handles uncaught exceptions on sync pool threads by logging one fixed warning line without the
 * thread or throwable.
 */
package app.sync;

import app.log.AppLog;

public final class SyncExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final SyncExceptionHandler INSTANCE = new SyncExceptionHandler();

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        AppLog.logWarn("SyncTaskExecutor", "uncaught exception happens!");
    }
}
