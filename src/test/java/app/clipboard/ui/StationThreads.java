package app.clipboard.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.dragdrop.manager.DragDropManager;
import app.sync.SyncTaskExecutor;

import java.time.Duration;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Lets the station finish what a test started, however slow the machine: three rounds of its
 * main looper for the given time, its work thread, and every task already given to its thread
 * pool (file copies, the transition's bitmap, the stores).
 */
final class StationThreads {
    private StationThreads() {
    }

    static void settle(DragDropManager station, Duration time) {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(time);
            if (station.handlerThread != null) {
                shadowOf(station.handlerThread.getLooper()).idle();
            }
            awaitPool();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One waiting task per pool thread: they all run, and meet, only once the tasks queued before
     * them are done.
     */
    private static void awaitPool() {
        ThreadPoolExecutor pool = SyncTaskExecutor.InstanceHolder.INSTANCE.executor;
        CyclicBarrier allFree = new CyclicBarrier(pool.getCorePoolSize() + 1);
        for (int i = 0; i < pool.getCorePoolSize(); i++) {
            pool.execute(() -> {
                try {
                    allFree.await();
                } catch (Exception e) {
                    // The test's side gave up waiting; the thread is free again.
                }
            });
        }
        try {
            allFree.await(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("the station's thread pool did not finish its tasks", e);
        }
    }
}
