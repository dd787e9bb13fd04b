package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.FloatUiManager;
import app.drag.UiUtil;

/**
 * Implements the AnimatorUpdateListener interface for updating the X position of the indraft associated with a floating UI.
 * Responds to animation updates by adjusting the positional parameters and refreshing the view layout if necessary.
 */
public final class IndraftTransXposListener implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "FloatUiManager";
    public final FloatUiHost manager;
    /**
     * The animator captured at construction is read on each frame, whichever animator triggers the
     * callback.
     */
    public final ValueAnimator animator;

    public IndraftTransXposListener(FloatUiHost manager, ValueAnimator animator) {
        this.manager = manager;
        this.animator = animator;
    }

    /**
     * Processes each frame of the animation cycle, retrieving the current value for the indraft's X position.
     * Applies this new position to the float view and updates its layout while it is attached to the window
     *
     * @param valueAnimator The animator orchestrating the movement of the indraft
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        FloatUiManager manager = (FloatUiManager) this.manager;
        // A null captured animator only logs; the passed argument is never checked.
        ValueAnimator animator = this.animator;
        AppLog.logInfo(TAG, "indraftTransXposCallback");
        if (animator == null) {
            AppLog.warnTagged(TAG, "indraftTransXposAnimator error, valueAnimator is null");
            return;
        }
        // The animator must produce Integer values, which become the window x position. y is left
        // as it is.
        manager.floatViewLayoutParams.x = (int) animator.getAnimatedValue();
        // Detached views are skipped, but x is still stored and applies on the next update made
        // while attached.
        if (manager.floatView.isAttachedToWindow()) {
            UiUtil.updateViewLayoutSafely(manager.windowManager, manager.floatView, manager.floatViewLayoutParams);
        }
    }
}
