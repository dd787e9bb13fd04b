/*
 * View properties as AnimationProperty constants, each mapping one float onto a single View
 * attribute through a getter and setter pair. SCALE reads only scaleX but writes both axes. The
 * background-alpha pair converts between the drawable's 0 to 255 integer alpha and a 0 to 1 float.
 */
package app.animation.spring2;

import android.view.View;

/**
 * The view properties that an animation interpolator gives their own minimum visible change.
 */
public final class AnimationProperties {
    /**
     * Horizontal translation.
     */
    public static final AnimationProperty<View> POSITION_X = new AnimationProperty<View>("translationX") {
        @Override
        public float getValue(View view) {
            return view.getTranslationX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationX(value);
        }
    };

    /**
     * Vertical translation.
     */
    public static final AnimationProperty<View> POSITION_Y = new AnimationProperty<View>("translationY") {
        @Override
        public float getValue(View view) {
            return view.getTranslationY();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationY(value);
        }
    };

    /**
     * Depth translation.
     */
    public static final AnimationProperty<View> POSITION_Z = new AnimationProperty<View>("translationZ") {
        @Override
        public float getValue(View view) {
            return view.getTranslationZ();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationZ(value);
        }
    };

    /**
     * Scale on both axes.
     */
    public static final AnimationProperty<View> SCALE = new AnimationProperty<View>("scale") {
        @Override
        public float getValue(View view) {
            // Only scaleX is read, so a scaleY set elsewhere to a different value is not reflected
            // here.
            return view.getScaleX();
        }

        @Override
        public void setValue(View view, float value) {
            // Both axes get the same value, so after a set the value read back matches either
            // axis.
            view.setScaleX(value);
            view.setScaleY(value);
        }
    };

    /**
     * Alpha of the view.
     */
    public static final AnimationProperty<View> PRIMARY_ALPHA = new AnimationProperty<View>("alpha") {
        @Override
        public float getValue(View view) {
            return view.getAlpha();
        }

        @Override
        public void setValue(View view, float value) {
            view.setAlpha(value);
        }
    };

    /**
     * Alpha of the view's background.
     */
    public static final AnimationProperty<View> SECONDARY_ALPHA = new AnimationProperty<View>("backgroundAlpha") {
        @Override
        public float getValue(View view) {
            // A view without a background reports fully opaque 1.0; otherwise the 0 to 255
            // drawable alpha is scaled down, so 128 gives about 0.502.
            return view.getBackground() == null ? 1.0F : view.getBackground().getAlpha() / 255.0F;
        }

        @Override
        public void setValue(View view, float value) {
            // Without a background the write is dropped, and getValue keeps returning 1.0.
            if (view.getBackground() != null) {
                // The int cast truncates toward zero: 0.5 times 255 is 127.5, stored as 127.
                view.getBackground().setAlpha((int) (value * 255));
            }
        }
    };

    /**
     * The private constructor keeps this constants-only class from being instantiated from
     * outside.
     */
    private AnimationProperties() {
    }
}
