/*
 * When the thumbnail content animator ends, plays the drag-drop success bubble animation and then
 * fully hides the float view. onAnimationEnd also follows a cancel, so a cancelled animation takes
 * the same path.
 */
package app.clipboard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.log.AppLog;

public class ThumbAnimatorListener extends AnimatorListenerAdapter {
    public final FloatUiManager manager;

    public ThumbAnimatorListener(FloatUiManager mFloatUiManager) {
        manager = mFloatUiManager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppLog.logInfo("FloatUiManager", "mThumbContentViewAnimator onAnimationEnd");
        manager.tipsBubbleHelper.playAnimation("success_drag_drop");
        manager.onFullHide();
    }
}
