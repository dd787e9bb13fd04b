/*
 * Stores each accepted Bitmap as the target manager's transBitmap, overwriting the previous one;
 * passing null clears it.
 */
package app.clipboard.ui;

import android.graphics.Bitmap;

import java.util.function.Consumer;

public final class PreviewBitmapSetter implements Consumer {
    public final TransAnimationManager target;

    public PreviewBitmapSetter(TransAnimationManager transAnimationManager) {
        this.target = transAnimationManager;
    }

    @Override
    public final void accept(Object obj) {
        this.target.transBitmap = (Bitmap) obj;
    }
}
