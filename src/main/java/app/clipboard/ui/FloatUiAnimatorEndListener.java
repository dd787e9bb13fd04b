/*
 * Consumer that cancels a still-running animator and then asks the float UI manager to show
 * itself; an animator that has already finished triggers nothing.
 */
package app.clipboard.ui;

import android.animation.Animator;

import java.util.function.Consumer;

/**
 * 取消正在进行的动画并显示浮球
 *
 */
public final class FloatUiAnimatorEndListener implements Consumer<Animator> {
    public final FloatUiManager floatUiManager;

    public FloatUiAnimatorEndListener(FloatUiManager floatUiManager) {
        this.floatUiManager = floatUiManager;
    }

    @Override
    public void accept(Animator animator) {
        if (animator.isRunning()) {
            animator.cancel();
            floatUiManager.onShow();
        }
    }
}
