/*
 * Declares an empty marker interface with nothing to implement.
 */
package drag.ui.animation;

public interface ThumbViewHost {
}
