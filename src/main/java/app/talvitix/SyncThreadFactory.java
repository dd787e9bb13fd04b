/*
 * Shared ThreadFactory that takes threads from the default factory, gives each the same name and
 * attaches SyncExceptionHandler, so uncaught exceptions on them are logged by that handler.
 */
package app.talvitix;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class SyncThreadFactory implements ThreadFactory {
    public static final SyncThreadFactory instance = new SyncThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = Executors.defaultThreadFactory().newThread(runnable);
        thread.setName("SynchronizeTaskThread");
        thread.setUncaughtExceptionHandler(SyncExceptionHandler.instance);
        return thread;
    }
}
