/*
 * Function mapping a LayerDrawable to its layer at index 0; any argument that is not a
 * LayerDrawable throws ClassCastException.
 */
package app.clipboard.ui;

import android.graphics.drawable.LayerDrawable;

import java.util.function.Function;

/**
 * FirstLayerFunction
 *
 */
public final class FirstLayerFunction implements Function {
    /**
     * Holds no state, so this one shared instance serves all callers.
     */
    public static final FirstLayerFunction INSTANCE = new FirstLayerFunction();

    /**
     * 取图层中的第一层
     *
     * @param object 图层
     * @return 第一层图片
     */
    @Override
    public final Object apply(Object object) {
        LayerDrawable it = (LayerDrawable) object;
        return it.getDrawable(0);
    }
}
