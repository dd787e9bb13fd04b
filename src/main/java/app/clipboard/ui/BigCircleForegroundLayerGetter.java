/*
 * Maps a LayerDrawable to its second layer, index 1, drawn over index 0; the single INSTANCE holds
 * no state, and non-LayerDrawable input throws ClassCastException.
 */
package app.clipboard.ui;

import android.graphics.drawable.LayerDrawable;

import java.util.function.Function;

public final class BigCircleForegroundLayerGetter implements Function {
    public static final BigCircleForegroundLayerGetter INSTANCE = new BigCircleForegroundLayerGetter();

    @Override
    public final Object apply(Object obj) {
        LayerDrawable layerDrawable = (LayerDrawable) obj;
        return layerDrawable.getDrawable(1);
    }
}
