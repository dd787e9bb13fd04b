/*
 * Builds the drag shadow for a clipboard item. The shadow is sized from the container layout
 * rather than the dragged view and is drawn scaled up by the same factor. Its touch point is
 * placed from the adapter's recorded touch-down points, and a failed offset calculation is
 * reported back through adapter.isShadowValid.
 */
package app.clipboard.ui;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;

import app.drag.UiUtil;
import app.log.AppLog;

public class ClipDragShadowBuilder extends View.DragShadowBuilder {
    public ClipDragShadowBuilder(ClipExpandAdapter owner, View groupContent, LinearLayout dragShadow) {
        super(groupContent);
        adapter = owner;
        container = dragShadow;
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        // super first fills in the view's size and a centred touch point; that touch point stays
        // as the fallback when the one below cannot be computed.
        super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
        AppLog.logError("DataAdapter", "setShadowMetrics");
        // The shadow is drawn 5% larger than the dragged view
        shadowSize.set((int) (container.getWidth() * 1.05F), (int) (container.getHeight() * 1.05F));
        Point touchPoint = adapter.touchDownRawPoint;
        if (touchPoint == null) {
            AppLog.logError("DataAdapter", "touch point is null, cannot calculate out shadow touch point");
        } else {
            int[] offset = UiUtil.getDragViewPosition(adapter.context, adapter.draggedView, shadowSize,
                    adapter.touchDownPoint, touchPoint);
            int offsetX = offset[0];
            int offsetY = offset[1];
            // Both offsets must be non-negative; a negative one keeps the default touch point and
            // marks the shadow invalid on the adapter.
            if (offsetX >= 0 && offsetY >= 0) {
                shadowTouchPoint.set(offsetX, offsetY);
            } else {
                AppLog.logError("DataAdapter", "build shadow fail, the shadow offset invalid");
                adapter.isShadowValid = false;
            }
        }
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        canvas.save();
        // The scale matches the enlarged shadowSize, so a 200x100 container gives a 210x105
        // shadow; restore() keeps the scale from affecting later drawing.
        canvas.scale(1.05F, 1.05F);
        super.onDrawShadow(canvas);
        canvas.restore();
    }

    public final ClipExpandAdapter adapter;

    public final LinearLayout container;
}
