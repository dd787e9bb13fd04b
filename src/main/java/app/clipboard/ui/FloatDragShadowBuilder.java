/*
 * Builds the drag shadow for the float view at 105 percent of the thumbnail container's size. The
 * shadow touch point comes from UiUtil.getDragViewPosition, using the manager's down point and
 * touch offset. When it cannot be computed, the manager's isShadowValid flag is cleared.
 * onDrawShadow scales the canvas by the same factor so the drawing fills the enlarged size.
 */
package app.clipboard.ui;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;

import app.log.AppLog;
import app.drag.UiUtil;

/**
 * Drag shadow builder that draws the view scaled up by 5 percent.
 */
public class FloatDragShadowBuilder extends View.DragShadowBuilder {
    public final FloatUiManager manager;
    public final LinearLayout container;

    public FloatDragShadowBuilder(FloatUiManager mFloatUiManager, View view, LinearLayout thumbLayout) {
        super(view);
        manager = mFloatUiManager;
        container = thumbLayout;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
        // The size comes from the container rather than from the view passed to super. A 200 by
        // 100 container gives a 210 by 105 shadow after the int casts truncate.
        outShadowSize.set((int) (container.getWidth() * 1.05F), (int) (container.getHeight() * 1.05F));
        Point touchPoint = manager.downPoint;
        // Without a down point, the touch point stays where super put it, at the center of the
        // view.
        if (touchPoint == null) {
            AppLog.logWarn("FloatUiManager", "touch point is null, cannot calculate out shadow touch point");
        } else {
            int[] shadowOffset = UiUtil.getDragViewPosition(manager.context, manager.floatView, outShadowSize,
                    manager.touchOffset, touchPoint);
            int offsetX = shadowOffset[0];
            int offsetY = shadowOffset[1];
            // Zero is accepted. A negative coordinate leaves the touch point set by super in place
            // and clears isShadowValid.
            if (offsetX >= 0 && offsetY >= 0) {
                outShadowTouchPoint.set(offsetX, offsetY);
            } else {
                AppLog.logWarn("FloatUiManager", "build shadow fail, the shadow offset invalid");
                manager.isShadowValid = false;
            }
        }
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // save and restore keep the scale from carrying over to anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.scale(1.05F, 1.05F);
        super.onDrawShadow(canvas);
        canvas.restore();
    }
}
