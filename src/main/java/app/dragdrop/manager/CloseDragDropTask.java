/*
 * Closes the transfer station's window: dismisses its dialogs, stops a running transition through
 * StopTask, then drops the expand view so the next start builds it again.
 */
package app.dragdrop.manager;

/**
 * 关闭中转站：关闭对话框与展开视图，停止动画
 */
public final class CloseDragDropTask implements Runnable {

    public final DragDropManager manager;

    public CloseDragDropTask(DragDropManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        DragDropManager manager = this.manager;
        if (manager.expandViewManager != null) {
            manager.expandViewManager.dismissDialogs();
        }
        if (manager.transAnimationManager != null) {
            new StopTask(manager).run();
        }
        // Runs even when no window exists; it then only leaves expandViewManager null.
        manager.resetExpandView();
    }
}
