package app.dragdrop.manager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.sync.SyncTaskExecutor;

import java.time.Duration;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The transfer station in tests, which share one process: started as in a new process, and waited
 * for however slow the machine.
 */
public final class Station {
    private Station() {
    }

    /**
     * Lets the next DragDropService.onCreate build the station again, as in a new process: the
     * last test's work thread ends and its ball, window and transition are dropped.
     *
     * @return the station
     */
    public static DragDropManager fresh() {
        DragDropManager station = DragDropManager.InstanceHolder.instance;
        if (station.handlerThread != null) {
            station.handlerThread.quitSafely();
        }
        station.initialized = false;
        station.floatUiManager = null;
        station.expandViewManager = null;
        station.transAnimationManager = null;
        return station;
    }

    /**
     * Lets the station finish what a test started: three rounds of its main looper for the given
     * time, its work thread, and every task already given to its thread pool (file copies, the
     * transition's bitmap, the stores).
     *
     * @param time main-looper time each round
     */
    public static void settle(Duration time) {
        DragDropManager station = DragDropManager.InstanceHolder.instance;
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
            allFree.await(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("the station's thread pool did not finish its tasks", e);
        }
    }
}
