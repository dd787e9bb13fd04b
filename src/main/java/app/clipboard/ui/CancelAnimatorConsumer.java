/*
 * Shared stateless action that cancels an Animator only while it is running and logs it; idle
 * animators are left alone.
 */
package app.clipboard.ui;

import android.animation.Animator;

import app.log.AppLog;

import java.util.function.Consumer;

public final class CancelAnimatorConsumer implements Consumer {
    public static final CancelAnimatorConsumer INSTANCE = new CancelAnimatorConsumer();

    @Override
    public void accept(Object obj) {
        Animator animator = (Animator) obj;
        if (animator.isRunning()) {
            animator.cancel();
            AppLog.logInfo("FloatUiManager", "cancel onhide animation");
        }
    }
}
