package com.huawei.dragdrop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.clipboard.ui.ExpandViewManager;
import app.clipboard.ui.ExpandWindowCallback;

/**
 * expand operate window view.
 */
public class ExpandWindowView extends RelativeLayout {
    /**
     * This listener must be an ExpandWindowCallback, or the cast in dispatchKeyEvent throws
     * ClassCastException.
     */
    public DispatchKeyEventListener listener;

    public ExpandWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gets the listener that handles dispatched key events.
     *
     * @return the dispatch key event listener
     */
    public DispatchKeyEventListener getDispatchKeyEventListener() {
        return this.listener;
    }

    public void setDispatchKeyEventListener(DispatchKeyEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatchKeyEventSuccess = false;
        // Without a listener, events follow normal dispatch.
        if (this.listener == null) {
            return super.dispatchKeyEvent(event);
        }
        ExpandViewManager manager = ((ExpandWindowCallback) listener).expandManager;
        // Every key event with a listener set refreshes the last operation time, including events
        // that are then ignored.
        manager.exitTimestamp = System.currentTimeMillis();
        // back key released while the expand view is shown
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && manager.isExpandViewAttached()) {
            // While animating, the back release is still consumed but does nothing.
            if (!manager.isAnimating) {
                if (manager.isFirstView()) {
                    manager.destroyUIAndShowFloatView();
                } else {
                    // Leaving a sub page sets expandViewState to 3 or 2 depending on
                    // isLeftSide, then shows the previous page.
                    manager.expandViewState = manager.isLeftSide() ? 3 : 2;
                    manager.groupDetailLayout.setVisibility(View.INVISIBLE);
                    manager.recentClipDataDisplayLayout.setVisibility(View.VISIBLE);
                }
            }
            dispatchKeyEventSuccess = true;
        }
        // Any other key is passed to super, so child views receive it.
        return dispatchKeyEventSuccess || super.dispatchKeyEvent(event);
    }

    /**
     * to handle event if need
     */
    public interface DispatchKeyEventListener {
    }
}
