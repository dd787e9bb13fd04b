package app.indicator.anim;

/**
 * AnimationStateListener receives position, progress and state changes.
 */
public interface AnimationStateListener {

    /**
     * Receives a float position together with two int values, current and step.
     */
    void onPositionChanged(float position, int current, int step);

    void onProgress(float progress);

    void onStateChanged(int currentState);

}
