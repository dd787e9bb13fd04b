package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.FloatUiManager;
import app.drag.UiUtil;

/**
 * Implements the AnimatorUpdateListener interface for managing the vertical movement animation
 * of a floating UI element toward the side of the screen.
 * This class handles updating the vertical position of the float view and refreshes its window layout.
 */
public final class MoveToSideListener implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "FloatUiManager";
    public final FloatUiHost manager;
    /**
     * The animator captured at construction is read on each frame, whichever animator triggers the
     * callback.
     */
    public final ValueAnimator animator;

    public MoveToSideListener(FloatUiHost manager, ValueAnimator animator) {
        this.manager = manager;
        this.animator = animator;
    }

    /**
     * Called on each frame of the animation cycle. This method fetches the current vertical position from the animation
     * and updates the layout parameters of the float view accordingly.
     * It also ensures that the float view is still attached to the window before attempting to update its layout
     *
     * @param valueAnimator The animator driving the movement of the FloatUI element towards the screen side
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        FloatUiManager manager = (FloatUiManager) this.manager;
        // A null captured animator only logs; the passed argument is never checked.
        ValueAnimator animator = this.animator;
        AppLog.logInfo(TAG, "moveToSideAnimUpdateCallback");
        if (animator == null) {
            AppLog.warnTagged(TAG, "yMoveToSideAnimUpdateCallback error, valueAnimator is null");
            return;
        }
        // The animator must produce Integer values, which become the window y position. Unlike the
        // show/hide listener, y is neither clamped nor saved here.
        manager.floatViewLayoutParams.y = (int) animator.getAnimatedValue();
        // Detached views are skipped, but y is still stored and applies on the next update made
        // while attached.
        if (manager.floatView.isAttachedToWindow()) {
            UiUtil.updateViewLayoutSafely(manager.windowManager, manager.floatView, manager.floatViewLayoutParams);
        }
    }
}
