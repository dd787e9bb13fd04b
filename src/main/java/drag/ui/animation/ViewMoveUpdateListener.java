/*
 * Moves the floating view vertically during a translation animation: each frame the captured
 * animator's integer value becomes the window y position, and relayout is requested only while the
 * view is attached. The host must be a FloatUiManager, and an info log is written on every frame.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.FloatUiManager;
import app.drag.UiUtil;

public final class ViewMoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final FloatUiHost host;
    public final ValueAnimator animator;

    public ViewMoveUpdateListener(FloatUiHost host, ValueAnimator animator) {
        this.host = host;
        this.animator = animator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        FloatUiManager mgr = (FloatUiManager) host;
        AppLog.logInfo("FloatUiManager", "indraftTransYposCallback");
        // Uses the captured animator; the callback argument is ignored.
        if (animator == null) {
            AppLog.warnTagged("FloatUiManager", "indraftTransYposAnimator error, valueAnimator is null");
            return;
        }
        mgr.floatViewLayoutParams.y = (int) animator.getAnimatedValue();
        if (mgr.floatView.isAttachedToWindow()) {
            UiUtil.updateViewLayoutSafely(mgr.windowManager, mgr.floatView, mgr.floatViewLayoutParams);
        }
    }
}
