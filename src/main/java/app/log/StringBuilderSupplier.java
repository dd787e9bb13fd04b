/*
 * Supplies each thread's first StringBuilder, 256 characters in capacity, for AppLog's reusable
 * join buffer.
 */
package app.log;

import java.util.function.Supplier;

public final class StringBuilderSupplier implements Supplier {

    public static final StringBuilderSupplier INSTANCE = new StringBuilderSupplier();

    @Override
    public final Object get() {
        String userType = AppLog.USER_TYPE;
        return new StringBuilder(256);
    }
}
