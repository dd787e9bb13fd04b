/*
 * Returns layer 1 of a LayerDrawable, the one drawn above layer 0, through a shared stateless
 * INSTANCE; other input types throw ClassCastException.
 */
package app.clipboard.ui;

import android.graphics.drawable.LayerDrawable;

import java.util.function.Function;

public final class BigCircleForegroundLayerFetcher implements Function {
    public static final BigCircleForegroundLayerFetcher INSTANCE = new BigCircleForegroundLayerFetcher();

    @Override
    public final Object apply(Object obj) {
        LayerDrawable layerDrawable = (LayerDrawable) obj;
        return layerDrawable.getDrawable(1);
    }
}
