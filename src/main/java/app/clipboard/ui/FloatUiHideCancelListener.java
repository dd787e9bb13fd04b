/*
 * Consumer that stops a running hide animator and then sets the float view status to true on
 * whichever side the manager currently reports; an idle animator changes no status.
 */
package app.clipboard.ui;

import android.animation.Animator;

import java.util.function.Consumer;

/**
 * 如果收起动画正在进行：取消收起动画，更新浮球状态
 *
 */
public final class FloatUiHideCancelListener implements Consumer<Animator> {
    public final FloatUiManager floatUiManager;

    public FloatUiHideCancelListener(FloatUiManager floatUiManager) {
        this.floatUiManager = floatUiManager;
    }

    @Override
    public void accept(Animator animator) {
        if (animator.isRunning()) {
            animator.cancel();
            floatUiManager.setFloatViewStatus(true, floatUiManager.isLeftSide());
        }
    }
}
