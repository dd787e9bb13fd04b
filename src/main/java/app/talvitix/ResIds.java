/*
 * Holds two constant integer arrays of resource identifiers, named for attributes and styles.
 */
package app.talvitix;

/**
 * resource Ids
 */
public final class ResIds {
    public static final int[] attrIds = new int[] {2130968683, 2130968684, 2130968877, 2130968957};

    public static final int[] styleIds = new int[] {2130968932};
}
