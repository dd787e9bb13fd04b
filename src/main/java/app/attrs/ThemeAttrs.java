/*
 * Holds a one-element public static array of attribute resource ids, shared by reference with
 * every reader.
 */
package app.attrs;

public final class ThemeAttrs {
    public static final int[] attributeIds = {2130968766};
}
