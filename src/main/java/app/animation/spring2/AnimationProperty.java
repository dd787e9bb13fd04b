package app.animation.spring2;

/**
 * A float property of an object that an animation reads and writes.
 *
 * @param <T> type of the animated object
 */
public abstract class AnimationProperty<T> {
    /**
     * Name of the property.
     */
    public final String name;

    /**
     * Creates a property.
     *
     * @param name name of the property
     */
    public AnimationProperty(String name) {
        this.name = name;
    }

    /**
     * Returns the property's value on an object.
     *
     * @param object the animated object
     * @return the value
     */
    public abstract float getValue(T object);

    /**
     * Sets the property's value on an object.
     *
     * @param object the animated object
     * @param value the value
     */
    public abstract void setValue(T object, float value);
}
