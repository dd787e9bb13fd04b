package app.animation.spring2;

/**
 * Base of a physics animation: the current start value, the target, the velocity and the
 * thresholds under which the motion counts as settled.
 */
public abstract class Animation {
    /**
     * Value the current motion starts from.
     */
    public float value;

    /**
     * Value the motion settles at.
     */
    public float target;

    /**
     * Start velocity of the current motion.
     */
    public float velocity;

    /**
     * Distance to the target under which the motion counts as settled.
     */
    public float positionThreshold;

    /**
     * Speed under which the motion counts as settled.
     */
    public float velocityThreshold;

    /**
     * Start of the current motion, in elapsedRealtime milliseconds.
     */
    public long startTime;

    /**
     * Returns the value at a time.
     *
     * @param time seconds since the start, or a negative value for now
     * @return the value
     */
    public abstract float valueAt(float time);
}
