/*
 * Creates the expand view manager on the first run. When one already exists, it refreshes that
 * manager's adapter and decorations instead of replacing it, so repeated runs keep a single
 * instance.
 */
package app.dragdrop.manager;

import app.clipboard.ui.ExpandViewManager;

/**
 * 创建展开视图管理器，已存在时刷新其数据
 */
public final class StartTask implements Runnable {

    public final DragDropManager manager;

    public StartTask(DragDropManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        DragDropManager manager = this.manager;
        do {
            if (manager.expandViewManager == null) {
                manager.expandViewManager = new ExpandViewManager(true);
            } else {
                manager.expandViewManager.updateAdapterAndDecorations();
            }
            break;
        } while (true);
    }
}
