package drag.ui.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;

import app.log.AppLog;
import app.clipboard.ui.FloatUiAutoHideCanceller;
import app.clipboard.ui.FloatUiManager;
import app.drag.UiUtil;
import app.tips.util.TipsUtils;

import com.huawei.distributedpasteboard.R;

/**
 * Implementation of the AnimatorUpdateListener interface to handle the show and hide transitions of a UI component.
 * This listener moves the UI element horizontally while it is shown or hidden.
 * It also hands a pending auto-hide animator to the auto-hide canceller once the start event has been received.
 */
public final class ShowHideAnimListener implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "FloatUiManager";
    /**
     * Held as the FloatUiHost interface but used as a FloatUiManager, so only a FloatUiManager may
     * be passed in.
     */
    public final FloatUiHost manager;

    public ShowHideAnimListener(FloatUiHost manager) {
        this.manager = manager;
    }

    /**
     * Invoked on each frame of the show/hide animation. It applies the updated animation value as the horizontal
     * position of the float view and, when the view is not being dragged, clamps its vertical position to the
     * allowed window area. If the auto-hide start event is pending while the side animation runs, the
     * full-hide animator is handed to the auto-hide canceller
     *
     * @param valueAnimator The animator instance executing the visibility transition
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        FloatUiManager manager = (FloatUiManager) this.manager;
        AppLog.logDebug(TAG, "onShowHideAnimUpdate");
        if (valueAnimator == null) {
            AppLog.warnTagged(TAG, "onShowHideAnimUpdate get value animator error");
            return;
        }
        // Read before x changes; this is the starting point for the vertical clamp below.
        int beforeY = manager.floatViewLayoutParams.y;
        // The animator must produce Integer values, which become the window x position.
        manager.floatViewLayoutParams.x = (int) valueAnimator.getAnimatedValue();
        // While the view is being dragged, y is left untouched and not saved.
        if (!manager.isFloatViewDragging) {
            int y = beforeY;
            Context context = manager.context;
            if (context == null) {
                AppLog.logError("UiUtil", "Context is null, getFloatViewShowAndHideY failed and return 0.");
                // With no context the view is moved to y 0 and nothing is saved.
                y = 0;
            } else {
                Resources resources = context.getResources();
                if (resources != null) {
                    int statusBarHeight = TipsUtils.getStatusBarHeight(context);
                    // For example, top 100 and status bar 40 give minY 60. Screen 2000 and view
                    // height 200 give maxY 2000 - 200 - 100 - 40 = 1660.
                    int minY = resources.getDimensionPixelSize(R.dimen.float_view_window_top) - statusBarHeight;
                    int maxY = UiUtil.getScreenHeight(context) - UiUtil.getFloatViewHeight(context)
                        - resources.getDimensionPixelSize(R.dimen.float_view_window_top) - statusBarHeight;
                    // keep the float view inside the allowed vertical range
                    if (y <= minY) {
                        y = minY;
                    } else if (y >= maxY) {
                        y = maxY;
                    }
                    // The clamped y is persisted on every frame, not only at the end of the
                    // animation.
                    UiUtil.updateFloatWindowMoveYRatio(context, y);
                } else {
                    AppLog.logError("UiUtil", "Resources is null, getFloatViewShowAndHideY failed and return");
                    y = 0;
                }
            }
            manager.floatViewLayoutParams.y = y;
        }
        // The window layout is only pushed while the view is attached; the new params still stay
        // stored.
        if (manager.floatView.isAttachedToWindow()) {
            UiUtil.updateViewLayoutSafely(manager.windowManager, manager.floatView, manager.floatViewLayoutParams);
        }
        // Both flags must be set. Clearing isHideAfterDrag first makes the hand-off happen once
        // per start event.
        if (manager.isHideAfterDrag && manager.isFloatViewDragging) {
            AppLog.logInfo(TAG, "autoHideReceiveStartEvent");
            manager.isHideAfterDrag = false;
            // The canceller only runs when a full-hide animator is present.
            manager.fullHideAnimator.ifPresent(new FloatUiAutoHideCanceller(manager));
        }
    }
}
