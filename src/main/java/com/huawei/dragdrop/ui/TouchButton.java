/*
 * Drag handle for a floating expand window: a finger that moves past the touch slop moves the
 * window with it, and lifting snaps the window to the left or right screen edge based on fling
 * velocity, swipe distance and the button's position. The callback must be an ExpandViewManager,
 * because it is cast to one to reach the window's layout parameters and side-snapping methods.
 * Touches that stay inside the slop go to normal image view handling, and setTouchButtonMoveLock
 * makes the button ignore all touches.
 */
package com.huawei.dragdrop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.WindowManager;
import android.widget.ImageView;

import app.clipboard.ui.DragMarkerInterface;
import app.clipboard.ui.ExpandViewManager;
import app.drag.UiUtil;
import app.log.AppLog;

import com.huawei.distributedpasteboard.R;

/**
 * Touch button.
 */
public class TouchButton extends ImageView {
    public DragMarkerInterface touchCallback;
    /**
     * Static, so every button shares the value from the most recently constructed one.
     */
    public static int touchSlop;
    public VelocityTracker velocityTracker;
    /**
     * When true, dispatchTouchEvent returns false at once, so the button takes no part in the
     * gesture.
     */
    public boolean moveLocked;
    public int downRawX;
    public int downRawY;
    public boolean moved;
    public int lastRawX;
    public int lastRawY;
    public Context context;

    public TouchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = UiUtil.getTouchSlop(context);
        this.context = context;
        velocityTracker = VelocityTracker.obtain();
        moveLocked = false;
        moved = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        AppLog.logDebug("TouchButton",
                "dispatchTouchEvent, action: " + MotionEvent.actionToString(event.getAction())
                        + ", mIsMoveLocked: " + moveLocked);
        if (moveLocked) {
            return false;
        }
        final int action = event.getAction();
        switch (action) {
            // Resets the gesture: lastRaw tracks the previous point for per-move deltas, while
            // downRaw stays fixed for the slop and swipe tests.
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                lastRawX = downRawX;
                lastRawY = downRawY;
                moved = false;
                velocityTracker.clear();
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) event.getRawX();
                int currentY = (int) event.getRawY();
                // The slop box is measured from the down point, not the last point. Example with a
                // slop of 8: a move 5 px right and 3 px down is still inside, so the window does
                // not move.
                boolean inClickThreshold =
                        Math.abs(currentX - downRawX) <= touchSlop && Math.abs(currentY - downRawY) <= touchSlop;
                if (!inClickThreshold) {
                    moved = true;
                    velocityTracker.addMovement(event);
                    // The window moves by the change since the last event, which keeps its offset
                    // from the finger; raw screen coordinates are used because the button moves
                    // with the window.
                    int deltaX = currentX - lastRawX;
                    int deltaY = currentY - lastRawY;
                    // move the expand window by the finger's offset
                    ExpandViewManager manager = (ExpandViewManager) touchCallback;
                    AppLog.logInfo("ExpandViewManager", "onUpdateLocation");
                    WindowManager.LayoutParams params = manager.expandWindowParams;
                    params.x += deltaX;
                    params.y += deltaY;
                    // The layout is updated only while the window view is attached; otherwise the
                    // new position stays in the params.
                    if (manager.expandWindowView.isAttachedToWindow()) {
                        UiUtil.updateViewLayoutSafely(manager.windowManager, manager.expandWindowView, manager.expandWindowParams);
                    }
                    lastRawX = currentX;
                    lastRawY = currentY;
                } else {
                    AppLog.logDebug("TouchButton", "onTouchMove, x or y IN slop, not move");
                    break;
                }
                // Consumes the move so the image view does not also treat it as a press.
                return true;
            case MotionEvent.ACTION_UP:
                currentX = (int) event.getRawX();
                currentY = (int) event.getRawY();
                setPressed(false);
                // A release counts as a drag when it ends outside the slop box or any earlier move
                // left it; a plain tap falls through to the superclass.
                if (!(Math.abs(currentX - downRawX) <= touchSlop
                        && Math.abs(currentY - downRawY) <= touchSlop) || moved) {
                    velocityTracker.addMovement(event);
                    // Velocity is in pixels per 16 ms, capped at 60, so the fling threshold of 1.5
                    // is about 94 pixels per second.
                    velocityTracker.computeCurrentVelocity(16, 60.0F);
                    float xVelocity = velocityTracker.getXVelocity();
                    boolean fling = Math.abs(xVelocity) > 1.5F;
                    int swipe = currentX - downRawX;
                    // True when velocity and swipe point opposite ways or either is zero, when the
                    // release is not a fling, or when the swipe is at most a quarter of the expand
                    // content width; with a width of 800 px, a 200 px swipe is too short.
                    boolean fastMove = xVelocity * swipe < 1.0E-5F || !fling
                        || Math.abs(swipe) <= UiUtil.getExpandContentViewWidth(context) >> 2;
                    boolean toRight = currentX - downRawX > 0;
                    // Goes to the nearest side when fastMove holds or isLeftSide() equals toRight;
                    // otherwise it snaps in the swipe direction.
                    if (fastMove || ((ExpandViewManager) touchCallback).isLeftSide() == toRight) {
                        // rawX minus x gives the button's left edge on screen; adding half the
                        // button width gives its centre, which is compared with the middle of the
                        // screen.
                        boolean moveToRight = event.getRawX() - event.getX()
                            + (UiUtil.getDimensionPixelsFromId(context, R.dimen.touch_button_width) >> 1)
                            > UiUtil.getScreenWidth(context) >> 1;
                        ((ExpandViewManager) touchCallback).onMoveToSide(moveToRight);
                    } else {
                        ((ExpandViewManager) touchCallback).onMoveToSide(toRight);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelTouch();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Snaps the window back to the side it is already on, and clears the velocity samples and the
     * pressed state.
     */
    public final void cancelTouch() {
        AppLog.logInfo("TouchButton", "onTouchCancel");
        velocityTracker.clear();
        ((ExpandViewManager) touchCallback).onMoveToSide(((ExpandViewManager) touchCallback).isLeftSide());
        setPressed(false);
    }

    public void setTouchCallback(DragMarkerInterface callback) {
        touchCallback = callback;
    }

    public void setTouchButtonMoveLock(boolean lock) {
        moveLocked = lock;
    }
}
