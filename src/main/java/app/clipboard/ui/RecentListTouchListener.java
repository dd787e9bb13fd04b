/*
 * Touch listener for the recent list that tracks one gesture in the shared
 * RecyclerViewNestedListener state unless the recycler view's W1 is true. Down records the raw Y,
 * and a move past the touch slop resets the current adapter state. On up or cancel, a pull long
 * enough loads history data, refreshes item decorations and cancels the adapter's pending long
 * click. While W1 is true every event is consumed; otherwise none is.
 */
package app.clipboard.ui;

import android.view.MotionEvent;
import android.view.View;

import app.drag.UiUtil;
import app.log.AppLog;

import java.util.Objects;

/**
 * 收藏栏滑动事件执行类
 *
 */
public final class RecentListTouchListener implements View.OnTouchListener {
    public final ExpandViewManager.RecyclerViewNestedListener state;

    public RecentListTouchListener(ExpandViewManager.RecyclerViewNestedListener touchState) {
        this.state = touchState;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean isW1Visible = state.recyclerView.W1;
        if (!isW1Visible) {
            // Stays false on this path, so the list still receives and handles each event.
            boolean isYChanged = false;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    state.downRawY = (int) motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int y2 = (int) motionEvent.getRawY();
                    // Compared with the system touch slop for the expand view's context, so small
                    // jitter leaves the adapter state alone.
                    if (Math.abs(state.downRawY - y2)
                        > UiUtil.getTouchSlop(state.expandViewManager.context)) {
                        state.expandViewManager.resetCurrentAdapterState();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The threshold is one eighth of the measured height; a view 800 px tall gives
                    // 100 px.
                    int height = view.getMeasuredHeight();
                    int threshold = (int) ((float) height *0.125f);
                    int y = (int) motionEvent.getRawY();
                    int downRawY = state.downRawY;
                    ExpandViewManager manager = state.expandViewManager;

                    Objects.requireNonNull(manager);
                    // With a threshold of 100, an over-scroll distance of -120 triggers the load
                    // when recent groups exist. With none, a finger going from raw Y 900 up to
                    // 780, a travel of 120, triggers it.
                    int overScrollDistance = state.overScrollDistance;

                    // With recent groups, the over-scroll distance decides. Without them, an upward finger
                    // travel of at least the threshold decides. Both paths load history, refresh
                    // decorations and reset the touch helper.
                    if (manager.dataManager.getRecentGroupCount() > 0 && -overScrollDistance >= threshold) {
                        AppLog.logInfo("ExpandViewManager",
                            "HwRecyclerView self over scroll triggers onTouchUpOverScroll.");
                        if (manager.dataAdapter != null) {
                            ClipExpandAdapter adapter = manager.dataAdapter;
                            adapter.loadHistoryData();
                            manager.updateItemDecorations();
                            adapter = manager.dataAdapter;
                            adapter.longClickTimer.cancelLongClick();
                        }
                    } else if (manager.dataManager.getRecentGroupCount() == 0 && downRawY - y >= threshold) {
                        AppLog.logInfo("ExpandViewManager", "MotionEvent touching up triggers onTouchUpOverScroll.");
                        if (manager.dataAdapter != null) {
                            ClipExpandAdapter adapter = manager.dataAdapter;
                            adapter.loadHistoryData();
                            manager.updateItemDecorations();
                            manager.dataAdapter.longClickTimer.cancelLongClick();
                        }
                    } else {
                        AppLog.logInfo("ExpandViewManager", "Touching up does not trigger onTouchUpOverScroll");
                    }
                    break;
                default:
                    break;
            }
            return isYChanged;
        }
        return true;
    }
}
