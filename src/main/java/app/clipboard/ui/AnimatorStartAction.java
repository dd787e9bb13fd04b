/*
 * Consumer that starts the given Animator and then marks the owning ExpandViewManager's show
 * animation as started by setting isShowAnimatorStarted.
 */
package app.clipboard.ui;

import android.animation.Animator;

import java.util.function.Consumer;

public final class AnimatorStartAction implements Consumer {
    @Override
    public final void accept(Object anim) {
        Animator animator = (Animator) anim;
        animator.start();
        owner.isShowAnimatorStarted = true;
    }

    public AnimatorStartAction(ExpandViewManager mOwner) {
        owner = mOwner;
    }

    public final ExpandViewManager owner;
}
