/*
 * Shows the screenshot held by the TransAnimationManager, reached through the BitmapCopyRunnable,
 * in that manager's bitmap view. The view is raised to Z 101 and made visible. An empty screenshot
 * Optional clears the image instead. If the view is null, only a log line is written.
 */
package app.clipboard.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.log.AppLog;

import java.util.Optional;

public final class TransBitmapRunnable implements Runnable {
    public final BitmapCopyRunnable owner;

    public TransBitmapRunnable(BitmapCopyRunnable bitmapCopyRunnable) {
        owner = bitmapCopyRunnable;
    }

    @Override
    public final void run() {
        TransAnimationManager manager = owner.owner;
        // screenshotBitmap is read when run executes, not when this runnable is created.
        Optional<Bitmap> bitmap = manager.screenshotBitmap;
        ImageView bitmapView = manager.bitmapView;
        if (bitmapView != null) {
            bitmapView.setZ(101.0F);
            if (bitmap.isPresent()) {
                manager.bitmapView.setImageBitmap(bitmap.get());
                AppLog.logInfo("TransAnimationManager", "setImageBitmap success");
            } else {
                manager.bitmapView.setImageBitmap(null);
                AppLog.logInfo("TransAnimationManager", "setImageBitmap null");
            }

            manager.bitmapView.setVisibility(View.VISIBLE);
        } else {
            AppLog.logInfo("TransAnimationManager", "mTransferBitmapView is null, cancel addTransBitmap");
        }
    }
}
