/*
 * Sets each Drawable it is given to the complement of the stored alpha, so a stored 55 gives 200.
 */
package app.clipboard.ui;

import android.graphics.drawable.Drawable;

import java.util.function.Consumer;

public final class AlphaInverseConsumer implements Consumer {
    public final int alpha;

    public AlphaInverseConsumer(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void accept(Object p1) {
        ((Drawable) p1).setAlpha(255 - alpha);
    }
}
