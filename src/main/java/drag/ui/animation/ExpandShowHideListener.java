/*
 * Slides the expand window sideways during a show or hide animation: each frame's value becomes
 * the window x position. The host must be an ExpandViewManager. The params change every frame, but
 * relayout is requested only while the view is attached.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;

import app.log.AppLog;
import app.clipboard.ui.ExpandViewManager;
import app.drag.UiUtil;

public final class ExpandShowHideListener implements ValueAnimator.AnimatorUpdateListener {

    public final ExpandViewHost host;

    public ExpandShowHideListener(ExpandViewHost host) {
        this.host = host;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ExpandViewManager mgr = (ExpandViewManager) host;
        AppLog.logDebug("ExpandViewManager", "onShowHideAnimUpdate");
        if (valueAnimator == null) {
            AppLog.warnTagged("ExpandViewManager", "onShowHideAnimUpdate get value animator error");
            return;
        }
        // Needs an Integer-valued animator; Float values throw ClassCastException here.
        mgr.expandWindowParams.x = (int) valueAnimator.getAnimatedValue();
        if (mgr.expandWindowView.isAttachedToWindow()) {
            UiUtil.updateViewLayoutSafely(mgr.windowManager, mgr.expandWindowView, mgr.expandWindowParams);
        }
    }
}
