/*
 * Listener for the fold animation of a TransAnimationManager. At start it sets isUnfolding and
 * reports the animation result with false. At end it clears isUnfolding and calls
 * addTransBitmap(false).
 */
package app.clipboard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.log.AppLog;

public class FoldAnimatorListener extends AnimatorListenerAdapter {
    public FoldAnimatorListener(TransAnimationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        AppLog.logInfo("TransAnimationManager", "startFoldAnimation animation start");
        owner.isUnfolding = true;
        TransAnimationManager.reportAnimationResult(owner,false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppLog.logInfo("TransAnimationManager", "startFoldAnimation animation end");
        owner.isUnfolding = false;
        owner.addTransBitmap(false);
    }

    public final TransAnimationManager owner;
}
