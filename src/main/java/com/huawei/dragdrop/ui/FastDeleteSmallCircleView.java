/*
 * Shows the fast-delete small circle as a layered drawable built from the supplied image and the
 * delete_small_background resource, with an "alpha" IntProperty for animation. The property reads
 * the alpha of the layer picked by SecondLayerFunction and, when set, passes the value to the
 * layers picked by FirstLayerFunction and SmallCircleForegroundLayerGetter before redrawing.
 */
package com.huawei.dragdrop.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.IntProperty;
import android.widget.ImageView;

import app.clipboard.ui.AlphaConsumer;
import app.clipboard.ui.AlphaInverseConsumer;
import app.clipboard.ui.FirstLayerFunction;
import app.clipboard.ui.SecondLayerFunction;
import app.clipboard.ui.SmallCircleForegroundLayerGetter;
import app.clipboard.ui.SmallCircleViewFactory;
import app.drag.UiUtil;
import app.log.AppLog;

import com.huawei.distributedpasteboard.R;

import java.util.Optional;

/**
 * the FastDeleteSmallCircleView
 */
public class FastDeleteSmallCircleView extends ImageView {
    public LayerDrawable layerDrawable;
    public SmallCircleAlphaProperty alphaProperty;

    public FastDeleteSmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    public IntProperty getAlphaAnimProp() {
        // A null alphaProperty is replaced by the value the SmallCircleViewFactory built on this
        // view supplies.
        return (IntProperty) Optional.ofNullable(alphaProperty).orElseGet(new SmallCircleViewFactory(this));
    }

    @Override
    public Drawable getDrawable() {
        // Layer 1 of the composite is returned, which requires setImageDrawable to have run first.
        return layerDrawable.getDrawable(1);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        AppLog.logInfo("FastDeleteSmallCircleView", "set fast delete small circle view image drawable");
        // The old layer drawable goes into the rebuild with the new image; the result is stored
        // and displayed.
        layerDrawable = UiUtil.buildLayerDrawable(this, layerDrawable, drawable, R.drawable.delete_small_background);
        super.setImageDrawable(layerDrawable);
    }

    public class SmallCircleAlphaProperty extends IntProperty {
        /**
         * Reported by get when there is no layer drawable or no matching layer.
         */
        public static final int defaultAlpha = 0;

        @SuppressWarnings("unchecked")
        @Override
        public Object get(Object obj) {
            return (Integer) Optional.ofNullable(layerDrawable)
                    .map(SecondLayerFunction.INSTANCE)
                    .map(layer -> ((Drawable) layer).getAlpha())
                    .orElse(defaultAlpha);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void setValue(Object obj, int alpha) {
            // The two layers receive the value through different consumers, AlphaInverseConsumer
            // and AlphaConsumer, each built with the same alpha.
            Optional.ofNullable(layerDrawable)
                    .map(FirstLayerFunction.INSTANCE)
                    .ifPresent(new AlphaInverseConsumer(alpha));
            Optional.ofNullable(layerDrawable)
                    .map(SmallCircleForegroundLayerGetter.INSTANCE)
                    .ifPresent(new AlphaConsumer(alpha));
            // Redraws so both layer changes show on the next frame.
            invalidate();
        }

        public SmallCircleAlphaProperty() {
            super("alpha");
        }
    }
}
