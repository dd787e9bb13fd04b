/*
 * Schedules a delayed long-click action on a view and lets it be withdrawn. postCheckForLongClick
 * posts the stored runnable to run 300 milliseconds later. cancelLongClick removes that runnable
 * and clears the reference. Both reset pendingLongClick to false.
 */
package app.clipboard.ui;

import android.view.View;

import app.log.AppLog;

public class LongClickHelper {
    public Runnable longClickRunnable;
    public boolean pendingLongClick;
    public View targetView;

    public LongClickHelper(View targetView) {
        this.targetView = targetView;
    }

    public void cancelLongClick() {
        AppLog.logDebug("LongClickHelper", "cancelLongClick");
        this.pendingLongClick = false;
        if (this.targetView == null) {
            AppLog.logWarn("LongClickHelper", "cancel long click error, target view is null");
            return;
        }
        Runnable runnable = this.longClickRunnable;
        if (runnable != null) {
            this.targetView.removeCallbacks(runnable);
            this.longClickRunnable = null;
        }
    }

    public void postCheckForLongClick(Runnable action) {
        AppLog.logDebug("LongClickHelper", "postCheckForLongClick");
        this.pendingLongClick = false;
        // Keeps the first action until a cancel clears it, so a later, different action is ignored
        // and the old one is posted again.
        if (this.longClickRunnable == null) {
            this.longClickRunnable = action;
        }
        if (this.targetView == null) {
            AppLog.logWarn("LongClickHelper", "post the target view is null");
        } else {
            this.targetView.postDelayed(this.longClickRunnable, 300);
        }
    }
}
