/*
 * Listener for the unfold animation: on start it reports the result to the TransAnimationManager
 * with true, and on end it calls addTransBitmap(true). Unlike FoldAnimatorListener, it leaves
 * isUnfolding untouched.
 */
package app.clipboard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.log.AppLog;

public class UnfoldAnimatorListener extends AnimatorListenerAdapter {
    public UnfoldAnimatorListener(TransAnimationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        AppLog.logInfo("TransAnimationManager", "unfold animation start");
        TransAnimationManager.reportAnimationResult(owner,true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppLog.logInfo("TransAnimationManager", "unfold animation end");
        owner.addTransBitmap(true);
    }

    public final TransAnimationManager owner;
}
