/*
 * Lets the user select clipboard rows by dragging a finger from a side zone across the list while
 * the adapter is in select mode, and auto-scrolls the list near its top and bottom edges.
 * dispatchTouchEvent runs the whole gesture: down records the start point, move picks a slide
 * direction and then checks rows under the finger, and up or cancel ends the slide. While a slide
 * runs, onInterceptTouchEvent, onTouchEvent and DragDropTouchListener all read isSlideSelecting,
 * so the list stops scrolling on its own and touches are consumed. The slide zone, expand view
 * manager and over-scroll flag are set from outside.
 */
package com.huawei.dragdrop.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clipboard.ui.ClipExpandAdapter;
import app.clipboard.ui.ExpandViewManager;
import app.clipboard.ui.ItemViewHolder;
import app.log.AppLog;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * Clipboard HwDragDropRecyclerView
 **/
public class HwDragDropRecyclerView extends HwRecyclerView {
    /**
     * Distance in pixels from the top or bottom edge within which a slide scrolls the list;
     * dispatchTouchEvent picks it by orientation, and the landscape band is half the portrait one.
     */
    private static final int PORT_THRESHOLD = 350;
    private static final int LAND_THRESHOLD = 175;
    /**
     * Vertical distance in pixels the finger must move from the down point before a slide
     * direction is chosen; a smaller move leaves normal touch handling in place.
     */
    private static final int SLIDE_MOVE_THRESHOLD = 20;
    private static final int ORIENTATION_PORTRAIT = 1;
    private static final int ORIENTATION_LANDSCAPE = 2;
    private static final int SLIDE_DIRECTION_RIGHT = 0;
    private static final int SLIDE_DIRECTION_LEFT = 1;
    private static final int NOT_SLIDE_DIRECTION = -1;
    /**
     * Marks lastExpandPosition as having no scroll target yet; every real position is at least 0,
     * so the first downward check lastExpandPosition < itemNum + 1 passes.
     */
    private static final int NOT_SCROLL_COFIRMATION = -1;
    public boolean isSlideSelecting;
    /**
     * Check state given to the first row a slide flips, then copied onto each later row, so one
     * slide either checks or unchecks a whole run of rows.
     */
    public boolean lastCheckState;
    /**
     * Keeps the value chosen during a move until up or cancel, so a slide goes on even when the
     * finger later leaves the zone or returns near its start height.
     */
    public int slideDirection = NOT_SLIDE_DIRECTION;
    public boolean overScroll = false;
    /**
     * Set on down and cleared once the first row is flipped, which marks that row as the source of
     * lastCheckState.
     */
    public boolean touchDown = false;
    public int lastExpandPosition = NOT_SCROLL_COFIRMATION;
    public int downX;
    public int downY;
    public int lastY;
    public ExpandViewManager expandViewManager;
    public RelativeLayout expandSlideZone;

    public HwDragDropRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean slideActive = false;
        final int action = event.getAction();
        switch (action) {
            // Stores the start point: downX decides whether a slide may start, and downY measures
            // the vertical threshold.
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                downX = (int) event.getX();
                downY = (int) event.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                final Adapter<?> adapter = this.getAdapter();
                View itemView = findChildViewUnder(event.getX(), event.getY());
                if (itemView != null && adapter != null
                        && (getLayoutManager() instanceof LinearLayoutManager
                        && adapter instanceof ClipExpandAdapter)) {
                    // Both tests use the same zone: the down point must lie inside it, and whether
                    // the current point is still inside picks the direction. Example: a touch that
                    // starts in the zone and is now 30 px below downY, still inside, gives
                    // SLIDE_DIRECTION_RIGHT; the same move ending outside the zone gives
                    // SLIDE_DIRECTION_LEFT.
                    if (((ClipExpandAdapter) adapter).selectMode && !overScroll) {
                        boolean currentIsLeft = isInExpandSlideZone((int) event.getX());
                        boolean downIsRight = isInExpandSlideZone(downX);
                        if (currentIsLeft && downIsRight && Math.abs(event.getY() - downY) > SLIDE_MOVE_THRESHOLD) {
                            slideDirection = SLIDE_DIRECTION_RIGHT;
                        }
                        if (!currentIsLeft && downIsRight && Math.abs(event.getY() - downY) > SLIDE_MOVE_THRESHOLD) {
                            slideDirection = SLIDE_DIRECTION_LEFT;
                        }
                        slideActive = slideDirection == SLIDE_DIRECTION_RIGHT
                            || slideDirection == SLIDE_DIRECTION_LEFT;
                    }
                }
                if (slideActive) {
                    isSlideSelecting = true;
                    int x = (int) event.getX();
                    final int y = (int) event.getY();
                    itemView = findChildViewUnder(x, y);
                    if (itemView != null) {
                        final int itemNum = getChildAdapterPosition(itemView);
                        // The adapter position is passed as a layout position; when no holder is
                        // found, the event ends here after lastY is updated.
                        RecyclerView.ViewHolder viewHolder = findViewHolderForLayoutPosition(itemNum);
                        if (viewHolder == null) {
                            lastY = y;
                            break;
                        }
                        if (viewHolder instanceof ItemViewHolder) {
                            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                            Configuration configuration =
                                getResources() == null ? null : getResources().getConfiguration();
                            int width;
                            if (configuration != null) {
                                // Orientation values 1 and 2 are compared directly; any other
                                // value skips the rest of the slide handling and passes the event
                                // straight to the superclass.
                                if (configuration.orientation == ORIENTATION_PORTRAIT) {
                                    width = PORT_THRESHOLD;
                                } else if (configuration.orientation == ORIENTATION_LANDSCAPE) {
                                    width = LAND_THRESHOLD;
                                } else {
                                    AppLog.logWarn("HwDragDropRecyclerView", "Slide select Configuration.ORIENTATION error");
                                    lastY = y;
                                    return super.dispatchTouchEvent(event);
                                }
                            } else {
                                AppLog.logWarn("HwDragDropRecyclerView", "Slide select configuration is null ");
                                lastY = y;
                                break;
                            }
                            // Moving down inside the bottom band scrolls to one row past the row
                            // under the finger, at most once per row because lastExpandPosition
                            // must be smaller. Example in portrait with a measured height of 2000:
                            // y = 1700 is above 1650, so over item 5 with lastExpandPosition -1
                            // the target becomes 6.
                            if (y >= lastY && y > getMeasuredHeight() - width
                                && lastExpandPosition < itemNum + 1) {
                                lastExpandPosition = itemNum + 1;
                                smoothScrollToPosition(lastExpandPosition);
                            }
                            // Moving up inside the top band targets the previous row, or row 0
                            // when the finger is already on the first row; the inequality checks
                            // keep the same target from being requested on every move.
                            if (y <= lastY && y < width && itemNum > 0
                                && lastExpandPosition != itemNum - 1) {
                                lastExpandPosition = itemNum - 1;
                                smoothScrollToPosition(lastExpandPosition);
                            }
                            if (y <= lastY && y < width && itemNum == 0
                                && lastExpandPosition != itemNum) {
                                lastExpandPosition = itemNum;
                                smoothScrollToPosition(lastExpandPosition);
                            }
                            CheckBox checkBox = itemViewHolder.mCheckBox;
                            if (checkBox == null) {
                                lastY = y;
                                break;
                            }
                            // Only the RIGHT direction changes check boxes: the first row after
                            // down is flipped and its new state stored, and each later row is set
                            // to that state rather than flipped, so passing over a row twice does
                            // not undo it.
                            if (slideDirection == SLIDE_DIRECTION_RIGHT) {
                                if (touchDown) {
                                    checkBox.setChecked(!checkBox.isChecked());
                                    lastCheckState = itemViewHolder.mCheckBox.isChecked();
                                    touchDown = false;
                                } else {
                                    checkBox.setChecked(lastCheckState);
                                }
                            }
                            lastY = y;
                        }
                    }
                }
                break;
            // Tips are dismissed and the scroll target is cleared on every up, whether or not a
            // slide ran.
            case MotionEvent.ACTION_UP:
                if (null != expandViewManager && null != expandViewManager.tipsManager) {
                    expandViewManager.tipsManager.dismissTips();
                }
                lastExpandPosition = NOT_SCROLL_COFIRMATION;
                if (isSlideSelecting) {
                    slideDirection = NOT_SLIDE_DIRECTION;
                    isSlideSelecting = false;
                    if (getAdapter() instanceof ClipExpandAdapter) {
                        int selectCount = ((ClipExpandAdapter) getAdapter()).selectedItems.size();
                        // report the number of items selected by sliding
                        HiView.report(new HiEvent(991310426).putInt(
                            "SLIDE_SELECTION_COUNT", selectCount));
                    }
                    // Returning true without calling the superclass keeps the up event from
                    // reaching the rows, so ending a slide over a row is not also taken as a tap
                    // on it.
                    return true;
                }
                break;
            // Cancel resets the slide flags but keeps lastExpandPosition, which is cleared only on
            // up.
            case MotionEvent.ACTION_CANCEL:
                slideDirection = NOT_SLIDE_DIRECTION;
                isSlideSelecting = false;
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * True only when xValue lies strictly between the zone's left and right edges, taken from its
     * getX position; with no zone set it logs and returns false, so no slide can start.
     */
    public final boolean isInExpandSlideZone(int xValue) {
        if (expandSlideZone == null) {
            AppLog.logWarn("HwDragDropRecyclerView", "ExpandSlideZone is null");
            return false;
        }
        int left = (int) expandSlideZone.getX();
        int right = (int) (expandSlideZone.getX() + expandSlideZone.getWidth());
        return xValue > left && xValue < right;
    }

    /**
     * While a slide runs the list never intercepts, so the gesture is not turned into a list
     * scroll; at other times normal interception applies.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !isSlideSelecting && super.onInterceptTouchEvent(event);
    }

    /**
     * During a slide every event is consumed here instead of being handled by the list as a scroll
     * or fling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSlideSelecting || super.onTouchEvent(event);
    }

    /**
     * Clipboard DragDropTouchListener
     **/
    public static class DragDropTouchListener implements View.OnTouchListener {
        public RecyclerView recyclerView;

        public DragDropTouchListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Consumes touches on the view it is attached to only while the given list is an
         * HwDragDropRecyclerView in a slide; at all other times the view handles touches normally.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return recyclerView instanceof HwDragDropRecyclerView && ((HwDragDropRecyclerView) recyclerView).isSlideSelecting;
        }
    }

    /**
     * Sets the first expand view manager.
     **/
    public void setFirstExpandViewManager(ExpandViewManager expandViewManager) {
        this.expandViewManager = expandViewManager;
    }

    /**
     * setOverScroll
     **/
    public void setOverScroll(boolean overScroll) {
        // While true, slideActive stays false on every move, so no slide handling happens at all,
        // even mid-slide.
        this.overScroll = overScroll;
    }

    /**
     * setExpandSlideZone
     **/
    public void setExpandSlideZone(RelativeLayout slideZone) {
        this.expandSlideZone = slideZone;
    }
}
