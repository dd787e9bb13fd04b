/*
 * Builds pool threads from the default factory, names each one "SyncTaskThread" and attaches the
 * shared handler that logs uncaught exceptions.
 */
package app.sync;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class SyncThreadFactory implements ThreadFactory {

    public static final SyncThreadFactory INSTANCE = new SyncThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = Executors.defaultThreadFactory().newThread(runnable);
        thread.setName("SyncTaskThread");
        thread.setUncaughtExceptionHandler(SyncExceptionHandler.INSTANCE);
        return thread;
    }
}
