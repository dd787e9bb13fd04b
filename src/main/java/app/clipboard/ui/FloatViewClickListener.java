/*
 * Handles a click on the floating view. It records the click time and cancels any pending long
 * press and haptic effect. Unless a show/hide animation is running or the offset is near zero, it
 * posts message 21 (left side) or 22 (right) carrying that time, starting the unfold. When the
 * offset is near zero it instead removes the float view and posts 10 (left) or 9 (right). Both
 * paths report the drag result, and running animators are cancelled last in every case.
 */
package app.clipboard.ui;

import android.os.Message;
import android.view.View;

import app.log.AppLog;
import app.drag.ReportUtil;

public final class FloatViewClickListener implements View.OnClickListener {
    public final FloatUiManager manager;

    public FloatViewClickListener(FloatUiManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        FloatUiManager self = manager;
        AppLog.logInfo("FloatUiManager", "mFloatView onClick.");
        self.lastUpTime = System.currentTimeMillis();
        self.floatView.cancelLongPress();
        self.hapticEffect.cancel();
        AppLog.logInfo("FloatUiManager", "start Unfold Transition");
        if (self.isShowHideAnimating || self.isNearZeroOffset()) {
            AppLog.warnTagged("FloatUiManager", "already animating or animation scale is null");
        } else {
            // Set before posting, so a second click during the animation takes the warning branch.
            self.isShowHideAnimating = true;
            self.hasPendingShow = true;
            boolean isLeftSide = self.isLeftSide();
            int msgId = isLeftSide ? 21 : 22;
            Message.obtain(self.uiHandler, msgId, Long.valueOf(self.lastUpTime)).sendToTarget();
            ReportUtil.reportDragResult(true, self.dragItemManager.getTotalItemCount());
        }

        if (self.isNearZeroOffset()) {
            self.removeFloatView();
            boolean isLeftSide2 = self.isLeftSide();
            int msgId2 = isLeftSide2 ? 10 : 9;
            Message.obtain(self.uiHandler, msgId2).sendToTarget();
            ReportUtil.reportDragResult(true, self.dragItemManager.getTotalItemCount());
        }

        self.cancelAnimators();
    }
}
