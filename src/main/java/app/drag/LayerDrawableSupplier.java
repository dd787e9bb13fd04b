/*
 * On each call, supplies a new LayerDrawable that stacks the wrapped drawable twice, with the same
 * instance in both layers.
 */
package app.drag;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.function.Supplier;

/**
 * 所属模块:  应用拖入
 * 功能描述:  返回图层的Drawable
 */
public final class LayerDrawableSupplier implements Supplier<Drawable> {
    public final Drawable drawable;

    public LayerDrawableSupplier(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable get() {
        return new LayerDrawable(new Drawable[]{this.drawable, this.drawable});
    }
}
