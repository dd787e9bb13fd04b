/*
 * Slides the floating view toward a screen side: each frame the captured animator's value becomes
 * the window x position, and relayout is requested only while the view is attached. The host must
 * be a FloatUiManager.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.FloatUiManager;
import app.drag.UiUtil;

public final class MoveToSideXListener implements ValueAnimator.AnimatorUpdateListener {

    public final FloatUiHost host;
    public final ValueAnimator animator;

    public MoveToSideXListener(FloatUiHost host, ValueAnimator animator) {
        this.host = host;
        this.animator = animator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        FloatUiManager mgr = (FloatUiManager) host;
        AppLog.logInfo("FloatUiManager", "moveToSideAnimUpdateCallback");
        // Checks and reads the animator given at construction; the callback argument is ignored.
        if (animator == null) {
            AppLog.warnTagged("FloatUiManager", "xMoveToSideAnimUpdateCallback error, valueAnimator is null");
            return;
        }
        // Needs Integer values.
        mgr.floatViewLayoutParams.x = (int) animator.getAnimatedValue();
        if (mgr.floatView.isAttachedToWindow()) {
            UiUtil.updateViewLayoutSafely(mgr.windowManager, mgr.floatView, mgr.floatViewLayoutParams);
        }
    }
}
