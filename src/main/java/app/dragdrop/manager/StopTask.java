/*
 * Cancels the unfold animation, then clears the expand view's closing flag and the float UI's
 * show/hide animating flag. Each flag is skipped when its manager is null.
 */
package app.dragdrop.manager;

/**
 * 取消动画，并重置展开视图与浮窗的动画状态
 */
public final class StopTask implements Runnable {

    public final DragDropManager manager;

    public StopTask(DragDropManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        DragDropManager manager = this.manager;
        do {
            manager.transAnimationManager.cancelUnFoldAnimation();
            if (manager.expandViewManager != null) {
                manager.expandViewManager.isExpandClosing = false;
            }
            if (manager.floatUiManager != null && manager.floatUiManager.isShowHideAnimating) {
                manager.floatUiManager.isShowHideAnimating = false;
            }
            break;
        } while (true);
    }
}
