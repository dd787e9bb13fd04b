package app.loading.reflect;

/**
 * Styleable attribute ids for the loading anim
 */
public final class LoadingStyleAttrs {
    /**
     * Ids are in ascending order, as obtainStyledAttributes expects; each id's position is its
     * index in the TypedArray.
     */
    public static final int[] attrs = {2130968728, 2130968729, 2130968730, 2130968731, 2130968751, 2130968752,
            2130968754, 2130968765, 2130968845, 2130968846, 2130968864};
}
