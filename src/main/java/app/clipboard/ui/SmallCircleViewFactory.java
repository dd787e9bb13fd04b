/*
 * Creates a new SmallCircleAlphaProperty for the given view, stores it in the view's alphaProperty
 * field and returns it; each get call replaces the previous one.
 */
package app.clipboard.ui;

import com.huawei.dragdrop.ui.FastDeleteSmallCircleView;

import java.util.function.Supplier;

public final class SmallCircleViewFactory implements Supplier {
    public final FastDeleteSmallCircleView view;

    public SmallCircleViewFactory(FastDeleteSmallCircleView view) {
        this.view = view;
    }

    @Override
    public Object get() {
        FastDeleteSmallCircleView self = view;
        return (self.alphaProperty = self.new SmallCircleAlphaProperty());
    }
}
