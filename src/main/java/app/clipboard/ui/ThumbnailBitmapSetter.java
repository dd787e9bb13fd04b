package app.clipboard.ui;

import android.graphics.Bitmap;

import java.util.function.Consumer;

/**
 * Stores the bitmap as the target's transBitmap and replaces any earlier one. A null is stored as
 * is.
 */
public final /* synthetic */ class ThumbnailBitmapSetter implements Consumer {
    public final /* synthetic */ TransAnimationManager target;

    public /* synthetic */ ThumbnailBitmapSetter(TransAnimationManager transAnimationManager) {
        this.target = transAnimationManager;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        this.target.transBitmap = (Bitmap) obj;
    }
}
