package app.indicator.anim;

/**
 * An indicator's draw model together with the engine animating it.
 */
public class IndicatorState {
    public IndicatorModel model;

    public IndicatorAnimator animator;
}
