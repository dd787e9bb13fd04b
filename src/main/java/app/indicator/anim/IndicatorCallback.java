/*
 * Callbacks for page selection, offset progress and dot moves.
 */
package app.indicator.anim;

public interface IndicatorCallback {

    void onPageSelected(int position);

    void onOffset(float progress);

    void onDotMoved(int offset, int index);
}
