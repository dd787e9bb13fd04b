package app.loading.attrs;

/**
 * Styleable attribute ids for the loading anim
 */
public final class LoadingAttrs {
    /**
     * Ids are in ascending order, as obtainStyledAttributes expects; each id's position is its
     * index in the TypedArray.
     */
    public static final int[] attrs = {2130968726, 2130968791, 2130968845, 2130968846, 2130968864};
}
