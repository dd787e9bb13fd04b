/*
 * Shared consumer that cancels an animator only while it runs and then logs the cancel, so a show
 * animation that has already finished is neither touched nor logged.
 */
package app.clipboard.ui;

import android.animation.Animator;

import app.log.AppLog;

import java.util.function.Consumer;

/**
 * 取消正在进行的展开动画
 *
 */
public final class ShowAnimatorCanceller implements Consumer<Animator> {
    public static final ShowAnimatorCanceller instance = new ShowAnimatorCanceller();

    @Override
    public void accept(Animator animation) {
        if (animation.isRunning()) {
            animation.cancel();
            AppLog.logInfo("ExpandViewManager", "cancel on show animation");
        }
    }
}
