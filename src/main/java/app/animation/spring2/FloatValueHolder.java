package app.animation.spring2;

/**
 * Holds a float value that an animation drives without a target object.
 */
public class FloatValueHolder {
    /**
     * The held value.
     */
    public float value;

    /**
     * Creates a holder.
     *
     * @param value start value
     */
    public FloatValueHolder(float value) {
        this.value = value;
    }
}
