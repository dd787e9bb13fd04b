/*
 * Applies one fixed alpha (0 transparent to 255 opaque) to each Drawable it is given; anything
 * else fails the cast.
 */
package app.clipboard.ui;

import android.graphics.drawable.Drawable;

import java.util.function.Consumer;

public final class AlphaConsumer implements Consumer {
    public final int alpha;

    public AlphaConsumer(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void accept(Object p1) {
        ((Drawable) p1).setAlpha(alpha);
    }
}
