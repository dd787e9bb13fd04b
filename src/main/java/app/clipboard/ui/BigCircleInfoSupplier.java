/*
 * On each get, builds a BigCircleAlphaProperty inner instance bound to the captured view, stores
 * it in that view's alphaProperty and returns it.
 */
package app.clipboard.ui;

import com.huawei.dragdrop.ui.FastDeleteBigCircleView;

import java.util.function.Supplier;

public final class BigCircleInfoSupplier implements Supplier {
    public final FastDeleteBigCircleView circleView;

    @Override
    public final Object get() {
        FastDeleteBigCircleView fastDeleteBigCircleView = this.circleView;
        // Each call replaces any property stored earlier.
        fastDeleteBigCircleView.alphaProperty = fastDeleteBigCircleView.new BigCircleAlphaProperty();
        return fastDeleteBigCircleView.alphaProperty;
    }

    public BigCircleInfoSupplier(FastDeleteBigCircleView fastDeleteBigCircleView) {
        this.circleView = fastDeleteBigCircleView;
    }
}
