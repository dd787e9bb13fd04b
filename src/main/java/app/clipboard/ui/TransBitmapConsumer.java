/*
 * Receives a Bitmap and queues a BitmapCopyRunnable on the shared SyncTaskExecutor. The runnable
 * carries the bitmap plus the owner, bounds, animation flag and end callback given at
 * construction. accept returns at once, and the work happens whenever the executor runs the task.
 */
package app.clipboard.ui;

import android.graphics.Bitmap;

import app.sync.SyncTaskExecutor;

import java.util.function.Consumer;

public final class TransBitmapConsumer implements Consumer {
    public final TransAnimationManager owner;
    public final int[] bounds;
    public final boolean withAnimation;
    public final Runnable callback;

    public TransBitmapConsumer(TransAnimationManager manager, int[] bitmapBounds, boolean animate, Runnable endCallback) {
        owner = manager;
        bounds = bitmapBounds;
        withAnimation = animate;
        callback = endCallback;
    }

    @Override
    public final void accept(Object object) {
        Bitmap bitmap = (Bitmap) object;
        SyncTaskExecutor mSyncTaskExecutor = SyncTaskExecutor.InstanceHolder.INSTANCE;
        mSyncTaskExecutor.execute(new BitmapCopyRunnable(owner, bitmap, bounds, withAnimation, callback));
    }
}
