/*
 * Cancels the unfold animation, clears the animation manager's cache, drops the manager's
 * reference to it and resets the expand view, in that order.
 */
package app.dragdrop.manager;

/**
 * 取消并释放动画管理器，重置展开视图
 */
public final class ReleaseTask implements Runnable {

    public final DragDropManager manager;

    public ReleaseTask(DragDropManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        DragDropManager manager = this.manager;
        do {
            manager.transAnimationManager.cancelUnFoldAnimation();
            manager.transAnimationManager.clearCache();
            manager.transAnimationManager = null;
            manager.resetExpandView();
            break;
        } while (true);
    }
}
