/*
 * Holds one optional pending AnimatorSet in a single instance, which the nested holder class
 * creates on first access.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;

import java.util.HashMap;
import java.util.Optional;

public class AnimationStateCache {
    /**
     * Empty until a caller stores an animator set.
     */
    public Optional<AnimatorSet> pendingAnimator;

    private AnimationStateCache() {
        new HashMap<>();
        pendingAnimator = Optional.empty();
    }

    public static final class SharedInstanceHolder {
        public static final AnimationStateCache INSTANCE = new AnimationStateCache();
    }
}
