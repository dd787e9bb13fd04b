package app.vendor.device.fold;

/**
 * Stand-in for the maker's device configuration of the product shape, which the OS image provides.
 * This machine is a bar phone, so the shape is never the fold shape (1).
 */
public final class FoldScreenConfig {
    /** The product shape; 1 is the fold product shape. */
    public final int productShape = 0;

    /** Holds the one configuration, read when first asked. */
    public static final class Holder {
        public static final FoldScreenConfig INSTANCE = new FoldScreenConfig();
    }
}
