/*
 * Single callback reporting a dot's old and new positions.
 */
package app.indicator.anim;

public interface IndicatorListener {
    public abstract void onDotChanged(int oldPosition, int newPosition);
}
