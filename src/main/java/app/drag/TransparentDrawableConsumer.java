/*
 * Sets a drawable's alpha to 0, making it fully transparent; the stateless INSTANCE can be reused
 * wherever a Consumer is needed.
 */
package app.drag;

import android.graphics.drawable.Drawable;

import java.util.function.Consumer;

/**
 * 所属模块:  应用拖入
 * 功能描述:  将传入的drawable设为全透明
 */
public final class TransparentDrawableConsumer implements Consumer<Drawable> {

    public static final TransparentDrawableConsumer INSTANCE = new TransparentDrawableConsumer();

    public void accept(Drawable drawable) {
        drawable.setAlpha(0);
    }
}
