/*
 * Consumer that sets the alpha fixed at construction on each Drawable it receives;
 * Drawable.setAlpha takes 0 for transparent up to 255 for opaque.
 */
package app.clipboard.ui;

import android.graphics.drawable.Drawable;

import java.util.function.Consumer;

public final class DrawableAlphaConsumer implements Consumer {
    public final int alpha;

    public DrawableAlphaConsumer(int drawableAlpha) {
        alpha = drawableAlpha;
    }

    @Override
    public final void accept(Object object) {
        ((Drawable) object).setAlpha(alpha);
    }
}
