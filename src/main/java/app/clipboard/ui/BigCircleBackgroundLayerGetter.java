package app.clipboard.ui;

import android.graphics.drawable.LayerDrawable;

import java.util.function.Function;

/**
 * Returns the layer at index 0, which a LayerDrawable draws beneath all higher layers. Any other
 * drawable type fails the cast.
 */
public final /* synthetic */ class BigCircleBackgroundLayerGetter implements Function {
    public static final /* synthetic */ BigCircleBackgroundLayerGetter INSTANCE = new BigCircleBackgroundLayerGetter();

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        LayerDrawable layerDrawable = (LayerDrawable) obj;
        return layerDrawable.getDrawable(0);
    }
}
