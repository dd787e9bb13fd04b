/*
 * Sets a drawable's alpha to 255, fully opaque; the stateless INSTANCE can be reused by any
 * caller.
 */
package app.drag;

import android.graphics.drawable.Drawable;

import java.util.function.Consumer;

/**
 * 所属模块:  应用拖入
 * 功能描述:  将传入的drawable设为不透明
 */
public final class OpaqueDrawableConsumer implements Consumer<Drawable> {

    public static final OpaqueDrawableConsumer INSTANCE = new OpaqueDrawableConsumer();

    public void accept(Drawable drawable) {
        drawable.setAlpha(255);
    }
}
