/*
 * Behaves like ViewValueListener: each frame's float value goes to AnimatorUtil.setCoverViewAlpha
 * for the held view.
 */
package drag.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewValueListenerB implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public ViewValueListenerB(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // A null animation or a non-Float value throws here.
        float value = (float) animation.getAnimatedValue();
        AnimatorUtil.setCoverViewAlpha(view, value);
    }
}
