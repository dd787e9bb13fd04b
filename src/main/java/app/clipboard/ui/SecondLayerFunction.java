/*
 * Function mapping a LayerDrawable to its layer at index 1, the index-1 counterpart of
 * FirstLayerFunction; other argument types throw ClassCastException.
 */
package app.clipboard.ui;

import android.graphics.drawable.LayerDrawable;

import java.util.function.Function;

/**
 * 取图层中的第二层
 *
 */
public final class SecondLayerFunction implements Function {
    public static final SecondLayerFunction INSTANCE = new SecondLayerFunction();

    @Override
    public final Object apply(Object object) {
        LayerDrawable it = (LayerDrawable) object;
        return it.getDrawable(1);
    }
}
