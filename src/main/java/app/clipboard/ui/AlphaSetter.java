package app.clipboard.ui;

import android.graphics.drawable.Drawable;

import java.util.function.Consumer;

public final /* synthetic */ class AlphaSetter implements Consumer {
    public final /* synthetic */ int alpha;

    public /* synthetic */ AlphaSetter(int i) {
        this.alpha = i;
    }

    /**
     * Inverts the value: alpha 0 makes the drawable fully opaque (255), and 255 makes it
     * transparent.
     */
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ((Drawable) obj).setAlpha(255 - this.alpha);
    }
}
