/*
 * Sets each accepted Drawable's alpha to 255 minus the stored alpha, so a stored 55 gives 200 and
 * 0 gives full opacity.
 */
package app.clipboard.ui;

import android.graphics.drawable.Drawable;

import java.util.function.Consumer;

public final class AlphaSetter implements Consumer {
    public final int alpha;

    public AlphaSetter(int i) {
        this.alpha = i;
    }

    @Override
    public final void accept(Object obj) {
        ((Drawable) obj).setAlpha(255 - this.alpha);
    }
}
