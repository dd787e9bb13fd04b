package app.indicator.anim;

import android.graphics.RectF;

import java.util.concurrent.ConcurrentHashMap;

/**
 * What the dots page indicator draws: the dots' colour, radius, centres and sizes, the bounds, and
 * the focus (the highlight over the current page's dot) as start, end, top and bottom edges.
 * Start and end follow the layout direction; {@link #refreshFocusRect()} orders them into
 * {@link #focusRect}.
 */
public class IndicatorModel {
    public int color;

    public float radius;

    public RectF bounds = new RectF();

    public RectF focusRect = new RectF();

    public float[] dotPositions;

    public float[] dotSizes;

    /**
     * Animated value of the selected dot.
     */
    public float selectedValue;

    /**
     * Animated values of the dots that are changing, by position.
     */
    public ConcurrentHashMap<Integer, Float> dotValues = new ConcurrentHashMap<>();

    private float focusStart;

    private float focusEnd;

    /**
     * Returns a copy that shares no bounds, rectangle, array or map with this model.
     *
     * @return the copy
     */
    public IndicatorModel copy() {
        IndicatorModel model = new IndicatorModel();
        model.color = color;
        model.radius = radius;
        model.bounds = new RectF(bounds);
        model.focusRect = new RectF(focusRect);
        model.dotPositions = dotPositions == null ? null : dotPositions.clone();
        model.dotSizes = dotSizes == null ? null : dotSizes.clone();
        model.selectedValue = selectedValue;
        model.dotValues = new ConcurrentHashMap<>(dotValues);
        model.focusStart = focusStart;
        model.focusEnd = focusEnd;
        return model;
    }

    /**
     * Sets the bounds.
     */
    public void setBounds(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
    }

    /**
     * Takes the bounds from a rectangle; null leaves them unchanged.
     *
     * @param rect the new bounds
     */
    public void updateBounds(RectF rect) {
        if (rect != null) {
            bounds.set(rect);
        }
    }

    public float getFocusStart() {
        return focusStart;
    }

    public void setFocusStart(float focusStart) {
        this.focusStart = focusStart;
    }

    public float getFocusEnd() {
        return focusEnd;
    }

    public void setFocusEnd(float focusEnd) {
        this.focusEnd = focusEnd;
    }

    public float getFocusTop() {
        return focusRect.top;
    }

    public void setFocusTop(float focusTop) {
        focusRect.top = focusTop;
    }

    public float getFocusBottom() {
        return focusRect.bottom;
    }

    public void setFocusBottom(float focusBottom) {
        focusRect.bottom = focusBottom;
    }

    /**
     * Sets the focus rectangle's left and right from the focus start and end, whichever is less
     * on the left.
     */
    public void refreshFocusRect() {
        focusRect.left = Math.min(focusStart, focusEnd);
        focusRect.right = Math.max(focusStart, focusEnd);
    }

    /**
     * Stores the animated value of one dot.
     *
     * @param position the dot
     * @param value its value
     */
    public void setDotValue(int position, float value) {
        dotValues.put(position, value);
    }
}
