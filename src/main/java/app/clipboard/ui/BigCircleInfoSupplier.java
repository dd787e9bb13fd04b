package app.clipboard.ui;

import com.huawei.dragdrop.ui.FastDeleteBigCircleView;

import java.util.function.Supplier;

/**
 * Each call creates a new alpha property, stores it on the view in place of the earlier one, then
 * returns it.
 */
public final /* synthetic */ class BigCircleInfoSupplier implements Supplier {
    public final /* synthetic */ FastDeleteBigCircleView circleView;

    @Override // java.util.function.Supplier
    public final Object get() {
        FastDeleteBigCircleView fastDeleteBigCircleView = this.circleView;
        fastDeleteBigCircleView.alphaProperty = fastDeleteBigCircleView.new BigCircleAlphaProperty();
        return fastDeleteBigCircleView.alphaProperty;
    }

    public /* synthetic */ BigCircleInfoSupplier(FastDeleteBigCircleView fastDeleteBigCircleView) {
        this.circleView = fastDeleteBigCircleView;
    }
}
