/*
 * Shows the fast-delete large circle as a layered drawable built from the supplied image and the
 * delete_big_background resource, and exposes an "alpha" IntProperty that animators can drive.
 * setImageDrawable rebuilds the layers and getDrawable returns layer 1 of them; the property reads
 * the alpha of one layer, writes alpha to two layers through helper functions, then invalidates
 * the view.
 */
package com.huawei.dragdrop.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.IntProperty;
import android.widget.ImageView;

import app.clipboard.ui.AlphaSetter;
import app.clipboard.ui.BigCircleBackgroundLayerGetter;
import app.clipboard.ui.BigCircleForegroundLayerFetcher;
import app.clipboard.ui.BigCircleForegroundLayerGetter;
import app.clipboard.ui.BigCircleInfoSupplier;
import app.clipboard.ui.DrawableAlphaConsumer;
import app.drag.UiUtil;
import app.log.AppLog;

import com.huawei.distributedpasteboard.R;

import java.util.Optional;

/**
 * the FastDeleteBigCircleView
 */
public class FastDeleteBigCircleView extends ImageView {
    public LayerDrawable layerDrawable;
    public BigCircleAlphaProperty alphaProperty;

    public FastDeleteBigCircleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    public IntProperty getAlphaAnimProp() {
        // When alphaProperty is null, the value from the BigCircleInfoSupplier built on this view
        // is returned instead.
        return (IntProperty) Optional.ofNullable(alphaProperty)
                .orElseGet(new BigCircleInfoSupplier(this));
    }

    @Override
    public Drawable getDrawable() {
        // Returns layer 1 of the composite rather than the composite itself, so layerDrawable must
        // already have been set by setImageDrawable.
        return layerDrawable.getDrawable(1);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        AppLog.logInfo("FastDeleteBigCircleView", "set fast delete big circle view image drawable");
        // The previous layer drawable is passed in with the new image, and the result becomes both
        // the stored field and the displayed drawable.
        layerDrawable = UiUtil.buildLayerDrawable(this, layerDrawable, drawable, R.drawable.delete_big_background);
        super.setImageDrawable(layerDrawable);
    }

    public class BigCircleAlphaProperty extends IntProperty {
        /**
         * Returned by get when layerDrawable is null or the layer lookup yields nothing.
         */
        public static final int defaultAlpha = 0;

        @SuppressWarnings("unchecked")
        @Override
        public Object get(Object obj) {
            // As an inner class, the property reads the outer view's current layerDrawable on
            // every call.
            return (Integer) Optional.ofNullable(layerDrawable)
                    .map(BigCircleForegroundLayerFetcher.INSTANCE)
                    .map(layer -> ((Drawable) layer).getAlpha())
                    .orElse(defaultAlpha);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void setValue(Object obj, int alpha) {
            Optional.ofNullable(layerDrawable)
                    .map(BigCircleBackgroundLayerGetter.INSTANCE)
                    .ifPresent(new AlphaSetter(alpha));
            Optional.ofNullable(layerDrawable)
                    .map(BigCircleForegroundLayerGetter.INSTANCE)
                    .ifPresent(new DrawableAlphaConsumer(alpha));
            // Invalidate so the new alpha values appear on the next frame.
            invalidate();
        }

        public BigCircleAlphaProperty() {
            super("alpha");
        }
    }
}
