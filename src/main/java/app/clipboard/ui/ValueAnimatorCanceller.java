/*
 * Shared stateless consumer that cancels a ValueAnimator only while it is running; an animator
 * that is idle or has ended is left as it is.
 */
package app.clipboard.ui;

import android.animation.ValueAnimator;

import java.util.function.Consumer;

/**
 * 取消正在进行的动画
 *
 */
public final class ValueAnimatorCanceller implements Consumer<ValueAnimator> {
    public static final ValueAnimatorCanceller instance = new ValueAnimatorCanceller();

    @Override
    public void accept(ValueAnimator animator) {
        if (animator.isRunning()) {
            animator.cancel();
        }
    }
}
