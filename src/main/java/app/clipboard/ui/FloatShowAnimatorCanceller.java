/*
 * Consumer that cancels an Animator only while it is running and logs the cancel; any argument
 * that is not an Animator throws ClassCastException.
 */
package app.clipboard.ui;

import android.animation.Animator;

import app.log.AppLog;

import java.util.function.Consumer;

/**
 * 判断是否取消动画
 */
public final class FloatShowAnimatorCanceller implements Consumer {
    public static final FloatShowAnimatorCanceller INSTANCE = new FloatShowAnimatorCanceller();

    @Override
    public final void accept(Object object) {
        Animator it = (Animator) object;
        if (it.isRunning()) {
            it.cancel();
            AppLog.logInfo("FloatUiManager", "cancel on show animation");
        }

    }
}
