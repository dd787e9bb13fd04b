package app.anim.interpolator;

import android.view.animation.PathInterpolator;

/**
 * Cubic Bezier easing curve from (0, 0) to (1, 1) with the control points (x1, y1) and (x2, y2).
 */
public class CubicBezierInterpolator extends PathInterpolator {
    /**
     * Creates the curve.
     *
     * @param x1 x of the first control point
     * @param y1 y of the first control point
     * @param x2 x of the second control point
     * @param y2 y of the second control point
     */
    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
