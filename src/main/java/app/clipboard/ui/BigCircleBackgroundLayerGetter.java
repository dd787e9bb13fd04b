/*
 * Returns layer 0 of a LayerDrawable, the bottom-most layer, through one shared stateless
 * INSTANCE; any other input type throws ClassCastException.
 */
package app.clipboard.ui;

import android.graphics.drawable.LayerDrawable;

import java.util.function.Function;

public final class BigCircleBackgroundLayerGetter implements Function {
    public static final BigCircleBackgroundLayerGetter INSTANCE = new BigCircleBackgroundLayerGetter();

    @Override
    public final Object apply(Object obj) {
        LayerDrawable layerDrawable = (LayerDrawable) obj;
        return layerDrawable.getDrawable(0);
    }
}
