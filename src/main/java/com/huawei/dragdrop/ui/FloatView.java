/*
 * Runs a floating overlay that the user drags, taps or long-presses, and moves its window by
 * changing the layout params held by the callback, which every touch path casts to FloatUiManager.
 * An accepted ACTION_DOWN records baseline coordinates and starts a press animation. Each
 * ACTION_MOVE past the touch slop shifts the window and updates the linked shelf, shadow and
 * delete views. ACTION_UP then deletes the overlay, shows it, hides it or snaps it to a side,
 * judged by distance, direction and fling velocity. The view shares state with the manager,
 * including downPoint, touchOffset, floatViewLayoutParams and its running animators, and
 * setCallBack must run before any touch is accepted.
 */
package com.huawei.dragdrop.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.log.AppLog;
import drag.ui.animation.AnimatorUtil;
import drag.ui.animation.FloatLayoutListener;
import drag.ui.animation.FloatUiProportionListener;
import drag.ui.animation.IndraftTransXposListener;
import drag.ui.animation.ViewMoveUpdateListener;
import drag.ui.animation.ScaleAnimatorStarter;
import drag.ui.animation.ThumbViewProgressListener;
import app.clipboard.ui.DeleteAnimatorCanceller;
import app.clipboard.ui.ExpandViewManager;
import app.clipboard.ui.FloatUiHideCancelListener;
import app.clipboard.ui.FloatUiManager;
import app.clipboard.ui.FloatViewAnimatorCancelAction;
import app.clipboard.ui.FloatViewDialogCancelListener;
import app.clipboard.ui.FloatViewDialogOkListener;
import app.clipboard.ui.FloatViewTouchDownCancelAction;
import app.clipboard.ui.HideTipsClickListener;
import app.clipboard.ui.LongClickHelper;
import app.clipboard.ui.TouchUpAnimatorCanceller;
import app.clipboard.ui.ViewCallback;
import app.dragdrop.manager.DragDropManager;
import app.transfer.session.SessionManager;
import app.ui.adapter.TouchStateHolder;
import app.drag.CheckBoxClickListener;
import app.drag.DialogUtils;
import app.drag.ReportUtil;
import app.drag.UiUtil;
import app.loading.reflect.ReflectUtil;
import app.anim.interpolator.CubicBezierInterpolator;
import app.tips.util.TipsUtils;

import com.huawei.distributedpasteboard.R;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Every branch casts callBack to FloatUiManager, so the object given to setCallBack must be one,
 * or a ClassCastException is thrown on the first accepted event.
 */
public class FloatView extends RelativeLayout implements FloatLayoutListener {

    /**
     * Index of the only Rect in exclusionRects, which is a singleton list.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Used for dimensions, the global settings resolver, the close dialog and animator
     * interpolators; the animator builders skip their work and log an error when it is null.
     */
    public final Context context;

    /**
     * Holds UiUtil.getFloatViewWidth, not a screen measure; half of it is the drag distance that
     * counts as a show or hide gesture on ACTION_UP and in adjustPositionByVelocity.
     */
    public final int screenWidth;

    /**
     * Touch slop: a drag is treated as a move only once either axis exceeds it from the down
     * point, and updateVelocity records a direction only for steps of at least half of it.
     */
    public final int moveThreshold;

    /**
     * 手势排除区域列表
     */
    public final List<Rect> exclusionRects = Collections.singletonList(new Rect());

    /**
     * Obtained once per view and fed a raw-coordinate copy of every accepted event; it is cleared
     * on ACTION_DOWN, so velocities cover only the current gesture.
     */
    public final VelocityTracker velocityTracker;

    /**
     * Set true once a move has shifted the window or an up has been handled, and reset to false on
     * down and cancel; while true, performLongClick refuses to fire.
     */
    public boolean touchHandled;

    /**
     * Cleared when a down lands outside the hot zone, so following moves are rejected; the next
     * ACTION_UP is still accepted, sets it back to true and returns false.
     */
    public boolean touchEnabled = true;

    /**
     * While true every event is rejected, including ACTION_DOWN, so not even the baseline
     * coordinates are recorded.
     */
    public boolean touchLocked;

    /**
     * Holds the release animation built in resetTouchState. ACTION_DOWN cancels and empties it,
     * and resetTouchState builds a new one only while it is empty, so one release runs per
     * gesture.
     */
    public Optional<AnimatorSet> touchDownAnimator;

    /**
     * Holds the press animation started on ACTION_DOWN; resetTouchState cancels and empties it
     * before the release animation is built.
     */
    public Optional<AnimatorSet> touchUpAnimator;

    /**
     * Set by LongClickRunnable when the long-press delay expires; cancelled and emptied by both
     * resetTouchState and cancelLongPress.
     */
    public Optional<AnimatorSet> longClickAnimator;

    /**
     * Target of the press, release and long-click animations. The animation builders skip their
     * work when it is null, but resetThumbLayout uses it directly, so it must be set before a
     * cancel arrives during a pending long click.
     */
    public FloatThumbView thumbView;

    public RelativeLayout thumbWithTipsLayout;

    /**
     * Built around this view; ACTION_DOWN posts a LongClickRunnable through it, and its
     * pendingLongClick and longClickRunnable fields decide what ACTION_CANCEL and performLongClick
     * do.
     */
    public LongClickHelper longPressHelper;

    /**
     * Must be a FloatUiManager; dispatchTouchEvent rejects every event while it is null.
     */
    public ViewCallback callBack;

    /**
     * Raw x last consumed by a move step. Per-event deltas are measured from it, and
     * initTouchState resets it to the down position.
     */
    public int lastRawX;

    public int lastRawY;

    /**
     * Raw down position: the baseline for the slop test, for total drag distance and for the jump
     * offsets.
     */
    public int downRawX;

    public int downRawY;

    /**
     * 按下的x位置(相对窗口位置)
     */
    public int downX;

    /**
     * Latest raw position from a move or an up; getCurTouchPos hands it to the delete-area checks.
     */
    public int curRawX;

    public int curRawY;

    /**
     * 统计移动方向 0 no move, -1 left, 1 right
     */
    public int mLastMoveDirection = 0;

    /**
     * 是否改变过移动方向
     */
    public boolean mHasChangeDirection = false;

    /**
     * x速度
     */
    public int velocityX;

    /**
     * y速度
     */
    public int velocityY;

    /**
     * 是否发生了移动
     */
    public boolean hasMoved;

    /**
     * Recomputed on each move past the slop; it is always false while the manager reports the
     * right side.
     */
    public boolean isPreparingToHide;

    /**
     * Recomputed on each move past the slop; it can only be true on the right side with a drag
     * that stays within the slop vertically.
     */
    public boolean isPreparingToShow;

    /**
     * 计算偏移量，当前位置减去down的位置
     * 即和down时的差值
     */
    public int moveDistanceX;

    /**
     * Vertical counterpart of moveDistanceX, updated only while both distances are under the jump
     * threshold.
     */
    public int moveDistanceY;

    /**
     * 上一次移动的偏移量
     */
    public int lastDistanceX;

    /**
     * Vertical counterpart of lastDistanceX; once it passes the jump threshold the view switches
     * to the jump path.
     */
    public int lastDistanceY;

    /**
     * x差值
     */
    public int deltaX;

    /**
     * y差值
     */
    public int offsetY;

    /**
     * 累计的拖拽偏移量
     */
    public int totalOffsetX;

    /**
     * Horizontal counterpart of jumpOffsetY, captured once when the jump starts.
     */
    public int jumpOffsetX;

    /**
     * 跳动的位移偏移量，用于计算最后跳出动画的位移偏移量
     */
    public int jumpOffsetY;

    /**
     * Ensures the jump animator starts at most once per gesture. Once it is true, moves on the
     * right side also switch the background, shadow and thumb to status 1; initTouchState clears
     * it.
     */
    public boolean hasJumped;

    /**
     * Share of the jump offsets, from 0 to 100, already added to deltaX and offsetY; it catches up
     * to curProportion on each move after the jump.
     */
    public int jumpProgress;

    /**
     * Latest jump progress pushed in through setCurProportion while the 0 to 100 jump animator
     * runs; initTouchState resets it to 0.
     */
    public int curProportion;

    public FloatView(Context context, AttributeSet attributeSet) {
        // The four-argument super call passes 0 for both the default style attribute and the
        // default style resource.
        super(context, attributeSet, 0, 0);
        this.context = context;
        screenWidth = UiUtil.getFloatViewWidth(context);
        this.moveThreshold = UiUtil.getTouchSlop(context);
        velocityTracker = VelocityTracker.obtain();
        touchLocked = false;
        hasMoved = false;
        longPressHelper = new LongClickHelper(this);

        // The setters below replace these references once the content views are available.
        thumbView = findViewById(R.id.thumb_content_layout);
        thumbWithTipsLayout = findViewById(R.id.thumb_content_with_tips_layout);

        // Starting with empty Optionals lets the ifPresent calls on the first touch do nothing
        // instead of dereferencing null.
        touchDownAnimator = Optional.empty();
        touchUpAnimator = Optional.empty();
        longClickAnimator = Optional.empty();

    }

    /**
     * The callback must be a FloatUiManager, because dispatchTouchEvent, performLongClick and
     * deleteFromScreen all cast it.
     */
    public void setCallBack(ViewCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Read on each move after the jump, where the gap between this value and jumpProgress decides
     * how much of the jump offsets is added.
     */
    public void setCurProportion(int curProportion) {
        AppLog.logDebug("FloatView","set CurProportion");
        this.curProportion = curProportion;
    }

    /**
     * 设置Touch锁
     * @param lock 对悬浮球是否lock
     */
    public void setFloatViewTouchLock(boolean lock) {
        touchLocked = lock;
    }

    /**
     * setThumbContentView
     * @param floatThumbView 缩略图视图
     */
    public void setThumbContentView(FloatThumbView floatThumbView) {
        this.thumbView = floatThumbView;
    }

    /**
     * setThumbContentViewWithTips
     * @param layout 缩略图视图
     */
    public void setThumbContentViewWithTips(RelativeLayout layout) {
        this.thumbWithTipsLayout = layout;
    }

    /**
     * Handles the whole gesture here instead of in onTouchEvent: it filters events, updates
     * velocity, then branches on the action. It returns true for moves past the slop and for
     * handled ups, so children never see those, and passes everything else to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        AppLog.logInfo("FloatView", "dispatchTouchEvent, action: "
            + MotionEvent.actionToString(event.getAction()));
        AppLog.logInfo("FloatView", "indicates whether to accept dispatch events.");
        // An event is accepted only when the view is unlocked, touch is enabled (an up is let
        // through even when it is not), a callback exists, and neither the manager's delete
        // animator nor its move-to-side animator is running.
        boolean acceptEvent = !touchLocked && (touchEnabled || event.getAction() == MotionEvent.ACTION_UP)
            && callBack != null
            && !(((FloatUiManager) callBack).deleteAnimator.isPresent()
                && ((FloatUiManager) callBack).deleteAnimator.get().isRunning())
            && !(((FloatUiManager) callBack).moveToSideAnimator.isPresent()
                && ((FloatUiManager) callBack).moveToSideAnimator.get().isRunning());
        if (!acceptEvent) {
            // A rejected down while touch is enabled still records baseline coordinates, so the
            // next accepted move measures from the real down point; every other rejected event
            // just returns false.
            if (event.getAction() != MotionEvent.ACTION_DOWN || !touchEnabled) {
                return false;
            }
            initTouchState(event);
            return false;
        }
        // Cancel followed by start restarts the shared countdown from its full length on every
        // accepted event.
        CountDownTimer timer = TouchStateHolder.InstanceHolder.instance;
        timer.cancel();
        timer.start();

        // Runs before the switch so the direction flags and the velocity tracker already include
        // this event when ACTION_UP reads them.
        updateVelocity(event);

        // ACTION_DOWN时重置标记位
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下位置不在悬浮窗范围内时忽略本次触摸
                float touchX = event.getX();
                float touchY = event.getY();
                int floatMargin = UiUtil.getFloatViewHotZoneRange(context);
                // Off the right side the margin counts twice. Example with floatMargin 20: left
                // side gives minPos 0 and a max x of width plus 40; right side gives minPos 20 and
                // a max x of width plus 20.
                int hideMargin = !((FloatUiManager) callBack).isRightSide() ? floatMargin : 0;
                float minPos = floatMargin - hideMargin;
                if (!(touchX >= minPos && touchX <= UiUtil.getFloatViewWidth(context) + floatMargin + hideMargin
                        && touchY >= minPos
                        && touchY <= UiUtil.getFloatViewHeight(context) + floatMargin + hideMargin)) {
                    // Disabling touch makes the moves of this gesture rejected until the up
                    // restores it.
                    touchEnabled = false;
                    return false;
                }

                touchHandled = false;
                AppLog.logDebug("FloatView", "onTouchDown");
                initTouchState(event);

                // The manager keeps the raw down point, which is cleared on up, and the touch
                // offset inside the view.
                Point point = new Point((int) event.getRawX(), (int) event.getRawY());
                Point localPoint = new Point((int) event.getX(), (int) event.getY());
                ((FloatUiManager) callBack).downPoint = point;
                ((FloatUiManager) callBack).touchOffset = localPoint;
                ((FloatUiManager) callBack).showAnimator.ifPresent(
                        new FloatUiHideCancelListener((FloatUiManager) callBack));

                // Arms the long-press check; a move past the slop, an up or a cancel cancels it
                // through resetTouchState or cancelLongPress.
                longPressHelper.postCheckForLongClick(new LongClickRunnable(this));

                AppLog.logInfo("FloatView", "touchDownAnimator");
                // Stops any release animation still running from the previous gesture so it does
                // not fight the new press animation.
                touchDownAnimator.ifPresent(FloatViewTouchDownCancelAction.INSTANCE);

                touchDownAnimator = Optional.empty();
                AppLog.logDebug("AnimatorUtil", "getThumbOnTouchDownAnimatorSet");
                Optional<AnimatorSet> downAnimatorSet;
                if (context != null) {
                    if (thumbView != null) {
                        // Press animation: the cover progress rises from 0 to 1 while the default
                        // scale animator runs on the thumb. It is stored in touchUpAnimator so
                        // resetTouchState can cancel it.
                        ValueAnimator coverAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                        coverAnimator.addUpdateListener(new ThumbViewProgressListener(thumbView));
                        AnimatorSet pressSet = ReflectUtil.createDefaultScaleAnimator(thumbView, 2);
                        AnimatorSet downSet = new AnimatorSet();
                        downSet.play(coverAnimator).with(pressSet);
                        downAnimatorSet = Optional.of(downSet);
                    } else {
                        AppLog.logError("AnimatorUtil", "Target view is null, create animator fail");
                        downAnimatorSet = Optional.empty();
                    }
                } else {
                    AppLog.logError("AnimatorUtil", "Context is null, create animator fail");
                    downAnimatorSet = Optional.empty();
                }
                touchUpAnimator = downAnimatorSet;
                touchUpAnimator.ifPresent(AnimatorSet::start);
                break;
            case MotionEvent.ACTION_MOVE:
                AppLog.logDebug("FloatView", "onTouchMove");
                curRawX = (int) event.getRawX();
                curRawY = (int) event.getRawY();
                // Slop test on either axis. Example with moveThreshold 8 and downRawX 100: a move
                // to 105 stays in the slop and falls through to super, while 110 starts a real
                // drag.
                if (Math.abs(curRawX - downRawX) > moveThreshold
                        || Math.abs(curRawY - downRawY) > moveThreshold) {
                    // Called on every move past the slop; it cancels the long press and press
                    // animation, and builds the release animation only the first time.
                    resetTouchState();
                    hasMoved = true;
                    offsetY = 0;
                    // Off the right side this is true when the manager reports the left side and
                    // the finger went left (dx below 0), or it does not report the left side and
                    // dx is 0 or more.
                    isPreparingToHide = ((FloatUiManager) callBack).isRightSide() ? false
                            : (((FloatUiManager) callBack).isLeftSide() == ((curRawX - downRawX) < 0));
                    // True only on the right side when the horizontal direction matches isLeftSide
                    // (dx above 0 for the left side) and the vertical drag stays under the slop.
                    isPreparingToShow = ((FloatUiManager) callBack).isRightSide()
                            && (((FloatUiManager) callBack).isLeftSide() == ((curRawX - downRawX) > 0))
                            && Math.abs(curRawY - downRawY) < moveThreshold;
                    if ((((FloatUiManager) callBack).isRightSide())) {
                        AppLog.logDebug("FloatView", "onTouchMove, update offset on show");
                        if (isPreparingToShow) {
                            // Per-event horizontal step from the last consumed raw x.
                            deltaX = curRawX - lastRawX;
                            int screenEdgeDistance = UiUtil.getFloatViewWidth(context)
                                    - UiUtil.getFloatWindowHideLength(context);
                            if (Math.abs(curRawX - downRawX) >= screenEdgeDistance) {
                                AppLog.logDebug("FloatView", "onTouchMove, the default location has been exceeded.");
                                deltaX = (curRawX - downRawX) / 1
                                        - ((lastRawX - downRawX) / 1);
                            }
                            // Sum of the show-path steps; it is taken off jumpOffsetX so those
                            // steps are not counted twice when the jump starts.
                            totalOffsetX += deltaX;
                            lastRawX = curRawX;
                        } else {
                            AppLog.logDebug("FloatView", "update distance when moving");
                            // Before either tracked distance passes the dimen threshold, the view
                            // follows the finger one to one, with distances measured from the down
                            // point.
                            if (!isBeyondMoveThreshold(lastDistanceX)
                                    && !isBeyondMoveThreshold(lastDistanceY)) {
                                AppLog.logDebug("FloatView", "x and y within the movement distance threshold");
                                moveDistanceX = (curRawX - downRawX) / 1;
                                moveDistanceY = (curRawY - downRawY) / 1;
                                deltaX = moveDistanceX - lastDistanceX;
                                offsetY = moveDistanceY - lastDistanceY;
                                lastDistanceX = moveDistanceX;
                                lastDistanceY = moveDistanceY;
                                lastRawX = curRawX;
                                lastRawY = curRawY;
                            } else {
                                // The first move past the threshold starts a 350 ms int animator
                                // from 0 to 100, stored on the manager; its
                                // FloatUiProportionListener receives each frame.
                                if (!hasJumped) {
                                    hasJumped = true;
                                    FloatUiManager jumpManager = (FloatUiManager) callBack;
                                    AppLog.logInfo("FloatUiManager", "startJumpAnimator");
                                    Context managerContext = jumpManager.context;
                                    AppLog.logDebug("AnimatorUtil", "getJumpAnimator");
                                    Optional<ValueAnimator> jumpAnimator;
                                    if (managerContext == null) {
                                        AppLog.logError("AnimatorUtil", "Context is null, create animator fail");
                                        jumpAnimator = Optional.empty();
                                    } else {
                                        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
                                        AnimatorUtil.getInterpolator(managerContext, 34078893)
                                                .ifPresent(animator::setInterpolator);
                                        animator.addUpdateListener(new FloatUiProportionListener(jumpManager));
                                        animator.setDuration(350L);
                                        jumpAnimator = Optional.of(animator);
                                    }
                                    jumpManager.jumpAnimator = jumpAnimator;
                                    jumpAnimator.ifPresent(Animator::start);

                                    // Offsets are captured once, at the jump: the raw distance to
                                    // the last consumed point, minus what moveDistance already
                                    // applied, and for x minus the show-path total.
                                    jumpOffsetX = (lastRawX - downRawX) - moveDistanceX - totalOffsetX;
                                    jumpOffsetY = (lastRawY - downRawY) - moveDistanceY;
                                }
                                // After the jump the view follows raw per-event steps, with a
                                // share of the jump offsets added on top.
                                deltaX = curRawX - lastRawX;
                                offsetY = curRawY - lastRawY;
                                lastRawX = curRawX;
                                lastRawY = curRawY;
                                // 按比例的差值 * 跳动偏移量
                                if (jumpProgress < 100) {
                                    // Example: jumpOffsetX 40, jumpProgress 25, curProportion 50
                                    // adds 25 * 40 / 100 = 10 to deltaX, and jumpProgress becomes
                                    // 50. The integer division truncates each share.
                                    deltaX += (curProportion - jumpProgress) * jumpOffsetX / 100;
                                    offsetY += (curProportion - jumpProgress) * jumpOffsetY / 100;
                                    jumpProgress = curProportion;
                                }
                            }
                        }
                    } else {
                        AppLog.logDebug("FloatView", "onTouchMove, update offset on hide");
                        if (isPreparingToHide) {
                            // Same bound as the show path: the drag is measured against the float
                            // width minus the hide length.
                            int floatHideLength = UiUtil.getFloatViewWidth(context)
                                    - UiUtil.getFloatWindowHideLength(context);
                            deltaX = curRawX - lastRawX;
                            if (Math.abs(curRawX - downRawX) >= floatHideLength) {
                                AppLog.logDebug("FloatView", "onTouchMove, the default location has been exceeded.");
                                deltaX = (curRawX - downRawX) / 1
                                        - ((lastRawX - downRawX) / 1);
                            }
                        } else {
                            // Not preparing to hide: steps are applied only until the total
                            // horizontal drag reaches the hide length. Example: hide length 60 and
                            // drag 70 gives deltaX 0.
                            int floatWindowHideL = UiUtil.getFloatWindowHideLength(context);
                            deltaX = ((curRawX - downRawX)) / 1
                                    - (lastRawX - downRawX) / 1;
                            if (Math.abs(curRawX - downRawX) >= floatWindowHideL * 1) {
                                deltaX = 0;
                            }
                        }
                        // Only lastRawX advances on this side; offsetY stays 0, so the window
                        // moves horizontally only.
                        lastRawX = curRawX;
                    }

                    // 更新悬浮窗位置
                    FloatUiManager manager = (FloatUiManager) callBack;
                    AppLog.logDebug("FloatUiManager", "onUpdateLocation dx=" + deltaX + ", dy=" + offsetY);
                    // On the right side both axes move freely. Otherwise only x changes, inside a
                    // band around the hide positions widened by the threshold dimen and shifted by
                    // the navigation bar and notch width. A step that would leave the band is
                    // dropped whole, not clamped.
                    if (manager.isRightSide()) {
                        manager.floatViewLayoutParams.x += deltaX;
                        manager.floatViewLayoutParams.y += offsetY;
                    } else {
                        int windowOffset = UiUtil.getNavigationBarAndNotchWidth(manager.context, manager.floatViewLayoutParams);
                        int hideThreshold = UiUtil.getDimensionPixelsFromId(manager.context,
                                R.dimen.float_background_view_move_threshold);
                        int minHideX = UiUtil.getFloatWindowHideLeftX(manager.context) - hideThreshold + windowOffset;
                        int maxHideX = UiUtil.getFloatWindowHideRightX(manager.context) + hideThreshold + windowOffset;
                        if (manager.isLeftSide()) {
                            int newX = manager.floatViewLayoutParams.x + deltaX;
                            if (newX > minHideX) {
                                manager.floatViewLayoutParams.x = newX;
                            }
                        }
                        if (!manager.isLeftSide()) {
                            int newX = manager.floatViewLayoutParams.x + deltaX;
                            if (newX < maxHideX) {
                                manager.floatViewLayoutParams.x = newX;
                            }
                        }
                    }
                    // Shelf and delete feedback runs only while the window is attached, on the
                    // right side, and not preparing to show or hide.
                    if (manager.floatView.isAttachedToWindow() && manager.isRightSide()
                            && !manager.floatView.getIfPreparingToShowOrHide()) {
                        AppLog.logDebug("FloatUiManager", "adjust shelf view");
                        int[] touchPos = manager.floatView.getCurTouchPos();
                        float shelfAlpha;
                        // The view fades to 0.4 alpha while the finger is over the fast-delete
                        // area and returns to full alpha outside it.
                        if (UiUtil.isInFastDeleteArea(manager.context, touchPos[0], touchPos[1])) {
                            shelfAlpha = 0.4F;
                        } else {
                            shelfAlpha = 1.0F;
                        }
                        manager.floatView.setAlpha(shelfAlpha);
                        // After the jump, the background, shadow and thumb each switch to status 1
                        // once; the status checks keep later moves from restarting their
                        // animators.
                        if (manager.floatView.hasJumped) {
                            FloatBackgroundView backgroundView = manager.backgroundView;
                            if (backgroundView.status != 1) {
                                AppLog.logInfo("FloatBackgroundView",
                                        "Float background view onMoving the status will be STATUS_MOVING and refresh background.");
                                backgroundView.previousStatus = backgroundView.status;
                                backgroundView.status = 1;
                                // A running transition is cancelled before it is replaced, so two
                                // background animations never overlap.
                                if (backgroundView.animator.isPresent()
                                        && backgroundView.animator.get().isRunning()) {
                                    backgroundView.animator.get().cancel();
                                }
                                (backgroundView.animator = AnimatorUtil.getFloatViewUpdateAnimator(
                                        backgroundView.context, backgroundView,
                                        new int[]{backgroundView.previousStatus, backgroundView.status}))
                                        .ifPresent(Animator::start);
                            }
                            FloatShadowView shadowView = manager.shadowView;
                            if (shadowView.status != 1) {
                                AppLog.logInfo("FloatShadowView",
                                        "Float shadow view onMoving the status will be STATUS_MOVING and refresh shadow.");
                                shadowView.lastStatus = shadowView.status;
                                shadowView.status = 1;
                                // Same cancel-then-replace rule as the background view, applied to
                                // the shadow.
                                if (shadowView.animator.isPresent()
                                        && shadowView.animator.get().isRunning()) {
                                    shadowView.animator.get().cancel();
                                }
                                (shadowView.animator = AnimatorUtil.getFloatViewUpdateAnimator(
                                        shadowView.context, shadowView,
                                        new int[]{shadowView.lastStatus, shadowView.status}))
                                        .ifPresent(Animator::start);
                            }
                            FloatThumbView managerThumbView = manager.thumbView;
                            if (managerThumbView.status == 1) {
                                AppLog.logInfo("FloatThumbView",
                                        "onMoving the status is STATUS_MOVING do not refresh float thumb view.");
                            } else {
                                // Entering status 1 resets each non-null item background and
                                // redraws the thumb once.
                                for (ThumbItemBackgroundView itemView : managerThumbView.backgroundViews) {
                                    if (itemView != null) {
                                        itemView.reset();
                                    }
                                }
                                managerThumbView.invalidate();
                                managerThumbView.status = 1;
                            }
                            manager.setMovingState(true);
                        }
                        AppLog.logDebug("FloatUiManager", "adjust delete view");
                        // The delete target becomes visible on the first move that reaches this
                        // block.
                        manager.fastDeleteView.setVisibility(View.VISIBLE);
                        int[] deletePos = manager.floatView.getCurTouchPos();
                        // 0 左侧删除区, 1 右侧删除区, 2 不在删除区
                        int deleteSide = 2;
                        Context managerContext = manager.context;
                        if (managerContext != null) {
                            int screenWidthPx = UiUtil.getScreenWidth(managerContext);
                            if (UiUtil.isInFastDeleteArea(managerContext, deletePos[0], deletePos[1])) {
                                // Side is picked by screen half. Example: screen width 1080 and
                                // touch x 400 gives side 0, since 400 is below 540.
                                if (deletePos[0] < screenWidthPx >> 1) {
                                    deleteSide = 0;
                                } else {
                                    deleteSide = 1;
                                }
                            }
                        }
                        // The correction animation starts only when the side changed and no
                        // correction is running. deleteViewSide is not updated otherwise, so a
                        // later move retries.
                        boolean canStartCorrect = !(manager.deleteCorrectAnimator.isPresent()
                                && manager.deleteCorrectAnimator.get().isRunning());
                        if (manager.deleteViewSide != deleteSide && canStartCorrect) {
                            (manager.deleteCorrectAnimator = AnimatorUtil.getDeleteViewCorrectAnimator(
                                    manager.context, manager.fastDeleteView, deleteSide, false))
                                    .ifPresent(AnimatorSet::start);
                            manager.deleteViewSide = deleteSide;
                        }
                    }
                    // When the manager checks vertical moves, a vertical step above its threshold
                    // clears the horizontal-move flag.
                    if (manager.checkVerticalMove && Math.abs(offsetY) > manager.verticalMoveThreshold) {
                        manager.isHorizontalMove = false;
                    }
                    // An x outside the min..max float range snaps to one end chosen by floatViewStatus
                    // (1 picks max), not to the nearer end.
                    if (!manager.isRightSide() && (manager.floatViewLayoutParams.x > UiUtil.getMaxFloatX(manager.context)
                            || manager.floatViewLayoutParams.x < UiUtil.getMinFloatX(manager.context))) {
                        manager.floatViewLayoutParams.x = manager.floatViewStatus == 1
                                ? UiUtil.getMaxFloatX(manager.context) : UiUtil.getMinFloatX(manager.context);
                    }
                    // The window takes the new params first, then the manager moves the views
                    // linked to it.
                    UiUtil.updateViewLayoutSafely(manager.windowManager, manager.floatView, manager.floatViewLayoutParams);
                    manager.updateLinkedViews();
                    // Returning true without calling super keeps children from seeing drag moves,
                    // and touchHandled blocks a late long click.
                    touchHandled = true;
                    return true;
                } else {
                    // Within the slop the event falls through to super at the end of the method.
                    AppLog.logDebug("FloatView", "onTouchMove, x and y both in slope, return false");
                }
                break;
            case MotionEvent.ACTION_UP:
                // The up that ends a gesture rejected at down re-enables touch and is not handled
                // further.
                if (!touchEnabled) {
                    touchEnabled = true;
                    return false;
                }
                AppLog.logDebug("FloatView", "onTouchUp");
                resetTouchState();
                // Units of 1000 give pixels per second, and each axis is capped at 25000.
                velocityTracker.computeCurrentVelocity(1000, 25000);
                ((FloatUiManager) callBack).downPoint = null;
                velocityX = (int) velocityTracker.getXVelocity();
                velocityY = (int) velocityTracker.getYVelocity();
                curRawX = (int) event.getRawX();
                curRawY = (int) event.getRawY();
                if (((FloatUiManager) callBack).isRightSide()) {
                    AppLog.logDebug("FloatView", "performTouchUpOnShow");
                    // 没有完成一次移动
                    boolean isMoving = hasMoved;
                    // A tap without a move breaks out to super dispatch, so children can handle
                    // the click.
                    if (!isMoving) {
                        AppLog.logDebug("FloatView", "onTouchUp, x and y both in slope, return false");
                        break;
                    }

                    // 计算速度
                    int velocity = (int) Math.sqrt(Math.pow(velocityX, 2) + Math.pow(velocityY, 2));

                    // 滑动速度小，并在图标区域内，出现关闭对话框
                    if (UiUtil.isInFastDeleteArea(context, curRawX, curRawY) && velocity < 3000) {
                        // When this global setting is nonzero the overlay is deleted at once;
                        // otherwise a confirmation dialog is shown first.
                        if (Settings.Global.getInt(context.getContentResolver(),
                                "super_hub_close_tips", 0) != 0) {
                            deleteFromScreen();
                        } else {
                            HideTipsClickListener hideTipsClickListener = new HideTipsClickListener(this);
                            FloatViewDialogOkListener okClickListener = new FloatViewDialogOkListener(this, event);
                            FloatViewDialogCancelListener cancelDialogListener =
                                    new FloatViewDialogCancelListener(this, event);
                            ExpandViewManager expandViewManager =
                                    DragDropManager.InstanceHolder.instance.expandViewManager;
                            // The expand view manager shows its own close dialog when present;
                            // otherwise one is built here with the same three listeners.
                            if (expandViewManager != null) {
                                expandViewManager.showCloseDialog(hideTipsClickListener, okClickListener,
                                        cancelDialogListener);
                            } else {
                                // 构建关闭对话框
                                String title = context.getString(R.string.close_transfer_station_confirm);
                                String okText = context.getString(R.string.close_transfer_station_confirm_close);
                                String cancelText = context.getString(android.R.string.cancel);

                                AppLog.logInfo("DialogUtils", "create close dialog");
                                View dialogView = View.inflate(context, R.layout.alertdialog_single_checkbox, null);
                                HwCheckBox checkBox = dialogView.findViewById(R.id.alert_dialog_checkbox);
                                checkBox.setText(context.getString(R.string.close_transfer_station_confirm_tips));
                                checkBox.setOnClickListener(new CheckBoxClickListener());
                                // getIdentifier returns 0 when the named style does not exist.
                                int themeId = context.getResources()
                                        .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
                                Optional<AlertDialog> dialog = Optional.of(new AlertDialog.Builder(context, themeId)
                                        .setTitle(title).setView(dialogView)
                                        .setPositiveButton(okText, hideTipsClickListener)
                                        .setNegativeButton(cancelText, okClickListener)
                                        .setOnCancelListener(cancelDialogListener).create());
                                if (dialog.isPresent()) {
                                    DialogUtils.showDialog(dialog.get(), true);
                                }
                            }
                        }
                    } else {
                        // Releases outside the delete area, or fast ones over it, are resolved by
                        // distance and velocity.
                        adjustPositionByVelocity(event);
                    }

                } else {
                    // Not on the right side: ACTION_UP decides between showing and hiding.
                    AppLog.logDebug("FloatView", "hasPerformTouchUpOnHide");

                    // 移动大于悬浮窗宽度一半视为有效滑动
                    boolean hasMoveHalf = Math.abs(curRawX - downRawX) >= screenWidth >> 1;
                    // 滑动方向和当前状态是否一致
                    boolean isShowGesture = mLastMoveDirection == 0
                            || ((FloatUiManager) callBack).isLeftSide() == (mLastMoveDirection == -1);
                    // 是否为速度触发hide
                    boolean isQuickGesture = Math.abs(velocityX) >= 2500;
                    AppLog.logDebug("FloatView",
                            "hasPerformTouchUpOnHide, isShowGesture: "
                                    + isShowGesture
                                    + ", isQuickGesture: "
                                    + isQuickGesture);
                    // Show when no direction was recorded or the last direction matches the side,
                    // and the drag covered half the width, was fast, or never set a direction.
                    // Example with a width of 200: a drag of 120 gives hasMoveHalf.
                    if (isShowGesture && (hasMoveHalf || isQuickGesture || !mHasChangeDirection)) {
                        // 拓展开悬浮球
                        AppLog.logDebug("FloatView",
                                "hasPerformTouchUpOnHide, is Show Gesture, move more than half: " + hasMoveHalf
                                        + ", is click: " + !mHasChangeDirection);
                        ((FloatUiManager) callBack).onShow();
                    } else {
                        // 收起悬浮球
                        AppLog.logDebug("FloatView", "hasPerformTouchUpOnHide, is Hide Gesture");
                        // The hide carries the x velocity only for a quick gesture; otherwise it
                        // gets 0.
                        int velocityXTmp = isQuickGesture ? velocityX : 0;
                        ((FloatUiManager) callBack).onHide(velocityXTmp, false);
                    }
                }
                // Every handled up, whatever its outcome, marks the touch as handled and stops
                // dispatch to children.
                touchHandled = true;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchHandled = false;
                AppLog.logDebug("FloatView", "onTouchCancel");

                // With a long click pending, the thumb is reset to rest at once. Otherwise the
                // touch state is reset, which runs the release animation.
                if (longPressHelper.pendingLongClick) {
                    resetThumbLayout();
                } else {
                    resetTouchState();
                }
                // When no long-click runnable is held, the view snaps to the side its center is
                // on, using the last tracked velocities.
                if (longPressHelper.longClickRunnable == null) {
                    boolean isRightHalf = isTouchOnRightHalf(event);
                    ((FloatUiManager) callBack).onMoveToSide(isRightHalf, velocityX, velocityY);
                }

                break;
            default:
                break;
        }
        // Down, within-slop moves, taps without movement and cancels reach the children through
        // the normal dispatch.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Tracks the last horizontal direction and feeds the velocity tracker. Steps are measured from
     * lastRawX, which holds the last x consumed by dispatchTouchEvent.
     */
    private void updateVelocity(MotionEvent event) {
        AppLog.logDebug("FloatView", "updateVelocity, mHasChangeDirection: " + mHasChangeDirection
                + ", mLastMoveDirection: " + mLastMoveDirection);

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getRawX() - lastRawX;
            AppLog.logDebug("FloatView", "updateVelocity moveVector: " + x);
            // 移动距离达到moveThreshold的50%才统计方向
            if (Math.abs(x) >= (moveThreshold >> 1)
                    && (x * mLastMoveDirection < 0 || mLastMoveDirection == 0)) {
                // Float.compare turns the sign of the step into -1, 0 or 1.
                mLastMoveDirection = Float.compare(x, 0);
                // Set on the first recorded direction too, not only on a reversal; the hide-side
                // up logic reads it as "moved at all".
                mHasChangeDirection = true;
                AppLog.logDebug("FloatView", "updateVelocity, final direction: " + mLastMoveDirection);
            }
        }

        // A new gesture clears the direction and the velocity samples.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AppLog.logDebug("FloatView", "updateVelocity, has DOWN");
            mHasChangeDirection = false;
            mLastMoveDirection = 0;
            velocityTracker.clear();
        }

        // The copy carries raw screen coordinates, so the velocity is not skewed by the window
        // moving under the finger; the copy is recycled once added.
        MotionEvent temp = MotionEvent.obtain(event);
        temp.setLocation(event.getRawX(), event.getRawY());
        velocityTracker.addMovement(temp);
        temp.recycle();
    }

    /**
     * Cancels the long press and the press animation, then starts the release animation unless one
     * is already held.
     */
    public final void resetTouchState() {
        AppLog.logInfo("FloatView", "resetTouchState");
        cancelLongPress();
        AppLog.logInfo("FloatView", "touchUpAnimator");
        touchUpAnimator.ifPresent(TouchUpAnimatorCanceller.instance);
        touchUpAnimator = Optional.empty();

        longClickAnimator.ifPresent(FloatViewAnimatorCancelAction.INSTANCE);
        longClickAnimator = Optional.empty();

        // 按下状态改变
        if (!touchDownAnimator.isPresent()) {
            AppLog.logDebug("AnimatorUtil", "getThumbOnTouchUpAnimatorSet");
            Optional<AnimatorSet> upAnimatorSet;
            if (context == null) {
                AppLog.logError("AnimatorUtil", "Context is null, create animator fail");
                upAnimatorSet = Optional.empty();
            } else if (thumbView != null) {
                // Release animation: cover progress falls from 1 to 0 on a linear interpolator
                // while the thumb scales back to 1.0.
                ValueAnimator coverAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
                coverAnimator.addUpdateListener(new ThumbViewProgressListener(thumbView));
                AnimatorUtil.getInterpolator(context, android.R.interpolator.linear)
                        .ifPresent(coverAnimator::setInterpolator);
                AnimatorSet releaseSet = ReflectUtil.createScaleAnimatorSet(thumbView, 2, 1.0F);
                AnimatorSet upSet = new AnimatorSet();
                upSet.play(coverAnimator).with(releaseSet);
                upAnimatorSet = Optional.of(upSet);
            } else {
                AppLog.logError("AnimatorUtil", "Target view is null, create animator fail");
                upAnimatorSet = Optional.empty();
            }
            touchDownAnimator = upAnimatorSet;
            touchDownAnimator.ifPresent(AnimatorSet::start);
        }
    }

    @Override
    public boolean performLongClick() {
        // A long click is allowed only before any move or up was handled, on the right side, and
        // while the helper still has a long click pending.
        if (!touchHandled && ((FloatUiManager) callBack).isRightSide()) {
            AppLog.logDebug("FloatView", "performLongClick on float view");
            boolean hasDownVibrat = longPressHelper.pendingLongClick;
            if (hasDownVibrat) {
                AppLog.logDebug("FloatView", "performLongClick now");
                return super.performLongClick();
            } else {
                AppLog.logDebug("FloatView", "performLongClick forbidden");
            }
        } else {
            AppLog.logDebug("FloatView", "performLongClick, float view is moving or hiding");
        }
        return false;
    }

    /**
     * Quits the session, clears the float state setting, sends message 109 to the manager's UI
     * handler, then removes the overlay with or without animation. The exit report runs in both
     * branches.
     */
    public final void deleteFromScreen() {
        AppLog.logDebug("FloatView", "onTouchUp, x and y in delete hot region");
        // 关闭中转站
        SessionManager.SessionManagerHolder.INSTANCE.onQuit();
        FloatUiManager manager = (FloatUiManager) callBack;
        AppLog.logInfo("FloatUiManager", "onDeleteFromScreen");
        Settings.Global.putInt(TipsUtils.appContext.getContentResolver(), "drag_drop_float_state", 0);
        Message.obtain(manager.uiHandler, 109).sendToTarget();
        WindowManager.LayoutParams params = manager.floatViewLayoutParams;
        int[] position = {params.x, params.y};
        Context managerContext = manager.context;
        // 动画缩放为0时直接隐藏删除视图
        if (managerContext != null && Math.abs(UiUtil.getAnimatorDurationScale(managerContext)) < 1e-06F) {
            if (manager.fastDeleteView.getVisibility() == View.VISIBLE) {
                manager.fastDeleteView.setVisibility(View.GONE);
            }
            DragDropManager.InstanceHolder.instance.updateFloatState(false);
        } else {
            manager.deleteCorrectAnimator.ifPresent(DeleteAnimatorCanceller.INSTANCE);
            FloatView floatView = manager.floatView;
            FloatBallFastDeleteView deleteView = manager.fastDeleteView;
            int side;
            // Side is chosen from the center of the overlay. Example: margin 20, x 300 and width
            // 160 give 400; on a 1080 px screen that is below 540, so side 0.
            if (UiUtil.getFloatViewHotZoneRange(managerContext) + position[0]
                    + (UiUtil.getFloatViewWidth(managerContext) >> 1)
                    < UiUtil.getScreenWidth(managerContext) >> 1) {
                side = 0;
            } else {
                side = 1;
            }
            Optional<AnimatorSet> correctAnimator =
                    AnimatorUtil.getDeleteViewCorrectAnimator(managerContext, deleteView, side, true);
            Optional<AnimatorSet> deleteViewAnimator;
            if (!correctAnimator.isPresent()) {
                AppLog.logError("AnimatorUtil", "keepDeleteViewCorrectConditionalAnimator get animator fail");
                deleteViewAnimator = Optional.empty();
            } else {
                ImageView bucketLid = deleteView.getBucketLid();
                List<ObjectAnimator> lidAnimators;
                if (bucketLid == null) {
                    AppLog.logError("AnimatorUtil", "bucketLid is null");
                    lidAnimators = new ArrayList<>();
                } else {
                    ObjectAnimator lidOpenAnimator = ObjectAnimator.ofFloat(bucketLid, View.ROTATION, 0.0F);
                    ObjectAnimator lidCloseAnimator = ObjectAnimator.ofFloat(bucketLid, View.ROTATION, 0.0F);
                    // The lid rotates to 50 degrees and back to 0, with the sign mirrored for the
                    // right-hand bin.
                    if (side == 0) {
                        lidOpenAnimator = ObjectAnimator.ofFloat(bucketLid, View.ROTATION, 30.0F, 50.0F);
                        lidCloseAnimator = ObjectAnimator.ofFloat(bucketLid, View.ROTATION, 50.0F, 0.0F);
                    } else if (side == 1) {
                        lidOpenAnimator = ObjectAnimator.ofFloat(bucketLid, View.ROTATION, -30.0F, -50.0F);
                        lidCloseAnimator = ObjectAnimator.ofFloat(bucketLid, View.ROTATION, -50.0F, 0.0F);
                    }
                    AnimatorUtil.getInterpolator(managerContext, 34078893)
                            .ifPresent(lidOpenAnimator::setInterpolator);
                    lidOpenAnimator.setDuration(150L);
                    AnimatorUtil.getInterpolator(managerContext, 34078893)
                            .ifPresent(lidCloseAnimator::setInterpolator);
                    lidCloseAnimator.setDuration(150L);
                    lidAnimators = new ArrayList<>();
                    lidAnimators.add(lidOpenAnimator);
                    lidAnimators.add(lidCloseAnimator);
                }
                Optional<AnimatorSet> lidAndScaleAnimator;
                // Two animators are needed: lid open and lid close.
                if (lidAnimators.isEmpty() || lidAnimators.size() != 2) {
                    AppLog.logError("AnimatorUtil", "getBucketLidRotateBeforeAndAfterAnimator failed");
                    lidAndScaleAnimator = Optional.empty();
                } else {
                    FrameLayout deleteFrame = deleteView.getDeleteView();
                    Optional<AnimatorSet> scaleUpAnimator;
                    if (deleteFrame == null) {
                        AppLog.logError("AnimatorUtil", "deleteView is null");
                        scaleUpAnimator = Optional.empty();
                    } else {
                        // Scale-up phase from 1.2 to 1.3, paired with the lid opening.
                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(deleteFrame, "scaleX", 1.2F, 1.3F);
                        AnimatorUtil.getInterpolator(managerContext, 34078893)
                                .ifPresent(scaleXAnimator::setInterpolator);
                        scaleXAnimator.setDuration(150L);
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(deleteFrame, "scaleY", 1.2F, 1.3F);
                        AnimatorUtil.getInterpolator(managerContext, 34078893)
                                .ifPresent(scaleYAnimator::setInterpolator);
                        scaleYAnimator.setDuration(150L);
                        AnimatorSet scaleSet = new AnimatorSet();
                        scaleSet.play(scaleXAnimator).with(scaleYAnimator);
                        scaleUpAnimator = Optional.of(scaleSet);
                    }
                    if (!scaleUpAnimator.isPresent()) {
                        AppLog.logError("AnimatorUtil", "backgroundPosBeforeScaleAnimator get animator fail");
                        lidAndScaleAnimator = Optional.empty();
                    } else {
                        FrameLayout deleteFrameAfter = deleteView.getDeleteView();
                        Optional<AnimatorSet> scaleDownAnimator;
                        if (deleteFrameAfter == null) {
                            AppLog.logError("AnimatorUtil", "deleteView is null");
                            scaleDownAnimator = Optional.empty();
                        } else {
                            // Scale-down phase from 1.3 back to 1.0, paired with the lid closing.
                            ObjectAnimator scaleXAnimator =
                                    ObjectAnimator.ofFloat(deleteFrameAfter, "scaleX", 1.3F, 1.0F);
                            AnimatorUtil.getInterpolator(managerContext, 34078893)
                                    .ifPresent(scaleXAnimator::setInterpolator);
                            scaleXAnimator.setDuration(300L);
                            ObjectAnimator scaleYAnimator =
                                    ObjectAnimator.ofFloat(deleteFrameAfter, "scaleY", 1.3F, 1.0F);
                            AnimatorUtil.getInterpolator(managerContext, 34078893)
                                    .ifPresent(scaleYAnimator::setInterpolator);
                            scaleYAnimator.setDuration(300L);
                            AnimatorSet scaleSet = new AnimatorSet();
                            scaleSet.play(scaleXAnimator).with(scaleYAnimator);
                            scaleDownAnimator = Optional.of(scaleSet);
                        }
                        if (scaleDownAnimator.isPresent()) {
                            ObjectAnimator lidOpen = lidAnimators.get(0);
                            ObjectAnimator lidClose = lidAnimators.get(1);
                            AnimatorSet scaleUpSet = scaleUpAnimator.get();
                            AnimatorSet scaleDownSet = scaleDownAnimator.get();
                            AnimatorSet combinedSet = new AnimatorSet();
                            // Lid open plays with the scale-up, then lid close plays with the
                            // scale-down.
                            combinedSet.play(lidOpen).with(scaleUpSet);
                            combinedSet.play(lidOpen).before(lidClose);
                            combinedSet.play(lidClose).with(scaleDownSet);
                            // AnimatorSet.setDuration applies to every child, so the 150 ms and
                            // 300 ms values set above become 450 ms.
                            combinedSet.setDuration(450L);
                            lidAndScaleAnimator = Optional.of(combinedSet);
                        } else {
                            AppLog.logError("AnimatorUtil", "backgroundPosAfterScaleAnimator get animator fail");
                            lidAndScaleAnimator = Optional.empty();
                        }
                    }
                }
                if (lidAndScaleAnimator.isPresent()) {
                    AnimatorSet correctSet = correctAnimator.get();
                    // Timeline: the side correction takes 50 ms, the lid and scale set starts at
                    // 100 ms, and the fade-out starts at 550 ms and lasts 450 ms.
                    correctSet.setDuration(50L);
                    AnimatorSet lidAndScaleSet = lidAndScaleAnimator.get();
                    lidAndScaleSet.setDuration(450L);
                    ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(deleteView, View.ALPHA, 0.0F);
                    fadeOutAnimator.setDuration(450L);
                    AnimatorSet deleteViewSet = new AnimatorSet();
                    deleteViewSet.play(correctSet);
                    deleteViewSet.play(lidAndScaleSet).after(100L);
                    deleteViewSet.play(fadeOutAnimator).after(550L);
                    deleteViewAnimator = Optional.of(deleteViewSet);
                } else {
                    AppLog.logError("AnimatorUtil", "deleteViewAnimator get animator fail");
                    deleteViewAnimator = Optional.empty();
                }
            }
            // Target that centers the overlay on the fast-delete rect, less the hot-zone margin.
            // Example: centerX 540, width 160 and margin 20 give 440.
            int floatMargin = UiUtil.getFloatViewHotZoneRange(managerContext);
            int targetX = UiUtil.getFastDeleteRect(managerContext).centerX()
                    - (UiUtil.getFloatViewWidth(managerContext) >> 1) - floatMargin;
            int targetY = UiUtil.getFastDeleteRect(managerContext).centerY()
                    - (UiUtil.getFloatViewHeight(managerContext) >> 1) - floatMargin;
            ValueAnimator xAnimator = ValueAnimator.ofInt(position[0], targetX);
            ValueAnimator yAnimator = ValueAnimator.ofInt(position[1], targetY);
            CubicBezierInterpolator interpolator = AnimatorUtil.standardInterpolator;
            xAnimator.setInterpolator(interpolator);
            yAnimator.setInterpolator(interpolator);
            // The listeners write the animated x and y back through the manager so the window
            // follows.
            xAnimator.addUpdateListener(new IndraftTransXposListener(manager, xAnimator));
            yAnimator.addUpdateListener(new ViewMoveUpdateListener(manager, yAnimator));
            AnimatorSet translationSet = new AnimatorSet();
            translationSet.play(xAnimator).with(yAnimator);
            translationSet.setDuration(250L);
            Optional<AnimatorSet> translationAnimator = Optional.of(translationSet);
            Optional<AnimatorSet> floatViewDeleteAnimator;
            if (!translationAnimator.isPresent()) {
                AppLog.logError("AnimatorUtil", "getFloatViewIndraftTranslationAnimator get animator fail");
                floatViewDeleteAnimator = Optional.empty();
            } else {
                AnimatorSet indraftSet = translationAnimator.get();
                indraftSet.setDuration(250L);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(floatView, View.ALPHA, 0.0F);
                alphaAnimator.setStartDelay(100L);
                alphaAnimator.setDuration(150L);
                // Scales the overlay down to a quarter while it moves into the bin.
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(floatView, "scaleX", 0.25F);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(floatView, "scaleY", 0.25F);
                List<Animator> animators = new ArrayList<>();
                animators.add(indraftSet);
                animators.add(alphaAnimator);
                animators.add(scaleXAnimator);
                animators.add(scaleYAnimator);
                AnimatorSet floatViewSet = new AnimatorSet();
                floatViewSet.playTogether(animators);
                // This duration overrides the 250 ms and 150 ms set on the children, so all four
                // run for 550 ms; the alpha fade keeps its 100 ms start delay.
                floatViewSet.setDuration(550L);
                floatViewDeleteAnimator = Optional.of(floatViewSet);
            }
            Optional<AnimatorSet> deleteAnimator;
            // Both halves must exist; they play together, with a fade-out listener that receives
            // the set and the delete view.
            if (deleteViewAnimator.isPresent() && floatViewDeleteAnimator.isPresent()) {
                AnimatorSet deleteSet = new AnimatorSet();
                deleteSet.play(deleteViewAnimator.get()).with(floatViewDeleteAnimator.get());
                deleteSet.addListener(new AnimatorUtil.BallFadeOutListener(deleteSet, deleteView));
                deleteAnimator = Optional.of(deleteSet);
            } else {
                AppLog.logError("AnimatorUtil", "deleteViewAnimator or floatViewDeleteAnimator get animator fail");
                deleteAnimator = Optional.empty();
            }
            // Stored even when empty; while it runs, dispatchTouchEvent rejects every event.
            manager.deleteAnimator = deleteAnimator;
            if (deleteAnimator.isPresent()) {
                manager.deleteAnimator.get().start();
                AppLog.logInfo("FloatUiManager", "addBackgroundWindowView.");
                // The background window is added only if it is not attached yet.
                if (!manager.backgroundWindowLayout.isAttachedToWindow()) {
                    UiUtil.addViewSafely(manager.windowManager, manager.backgroundWindowLayout,
                            UiUtil.createFloatLayoutParams());
                }
            }
        }
        ReportUtil.reportExit(0, manager.dragItemManager.getTotalItemCount(), manager.creationTime, 0);
    }

    /**
     * Uses the velocity computed on ACTION_UP. It hides on a qualifying gesture, otherwise snaps
     * to a side by fling angle and speed, and always returns true.
     */
    public final boolean adjustPositionByVelocity(MotionEvent event) {
        // 快速滑动标识位置
        boolean isQuickGesture = false;

        // 是否为快速滑动，值应该为正数
        float curXVelocity = velocityTracker.getXVelocity();
        // The product is positive only when the drag and the x velocity point the same way.
        float underTest = (curRawX - downRawX) * curXVelocity;
        // Quick gesture: same direction, more than 72 px/s, and more than a quarter of the float
        // width. Example: a width of 160 needs a drag over 40 px.
        if (underTest >= 1e-05F
            && Math.abs(curXVelocity) > 72.0F
            && Math.abs(curRawX - downRawX) > UiUtil.getFloatViewWidth(context) >> 2) {
            isQuickGesture = true;
        }
        // 进行手势滑动，判断hide手势或复原手势
        boolean hideSide = curRawX - downRawX > 0;
        // Without speed, a drag in the hide direction longer than half of screenWidth also hides.
        boolean defautHideGesture =
            ((FloatUiManager) callBack).isLeftSide() == hideSide
                && Math.abs(curRawX - downRawX) > screenWidth >> 1;

        boolean isHideGesture = (isQuickGesture && ((FloatUiManager) callBack).isLeftSide() == hideSide)
            || defautHideGesture;

        if (isHideGesture) {
            AppLog.logDebug("FloatView", "onTouchUp, is quick or normal hide gesture");
            ((FloatUiManager) callBack).onHide(velocityX, false);
            return true;
        } else {
            // velocityMatcher is at most zero when |vx| is at most tan(30 degrees) times |vy|,
            // about 0.577. Example: vx 100 and vy 400 give 100 - 231, below zero, so the view
            // snaps to its nearer side with no x velocity.
            double velocityMatcher = Math.abs(velocityX) - Math.abs(velocityY) * Math.tan(Math.toRadians(30));
            // 速度方向在30°范围内直接移动到边缘
            boolean velocityInX = velocityMatcher <= 1e-5;
            if (velocityInX) {
                // 移动到两侧
                boolean touchOnRightHalf = isTouchOnRightHalf(event);
                ((FloatUiManager) callBack).onMoveToSide(touchOnRightHalf, 0, velocityY);
            } else {
                AppLog.logInfo("FloatView", "the fling angle is greater than 30");
                AppLog.logInfo("FloatView", "adjust position according to velocity, velocity: " + velocityX);
                // 是否为快速返回，根据速度判断
                if (Math.abs(velocityX) < 2500) {
                    AppLog.logDebug("FloatView", "velocity small, move to closed side");
                    boolean touchOnRightHalf = isTouchOnRightHalf(event);
                    ((FloatUiManager) callBack).onMoveToSide(touchOnRightHalf, 0, velocityY);
                } else {
                    boolean velocityInRightHandSide = velocityX > 0;
                    ((FloatUiManager) callBack).onMoveToSide(velocityInRightHandSide, velocityX, velocityY);
                }
            }
        }
        return true;
    }

    /**
     * rawX minus downX gives the screen x of the view's left edge. Example: rawX 700, downX 50 and
     * width 160 give a center of 730, which is past half of a 1080 px screen.
     */
    public final boolean isTouchOnRightHalf(MotionEvent event) {
        return (event.getRawX() - downX + (UiUtil.getFloatViewWidth(context) >> 1)) > (UiUtil.getScreenWidth(context) >> 1);
    }

    @Override
    public void cancelLongPress() {
        AppLog.logInfo("FloatView", "cancelLongClick");
        // The long-click animation is stopped before the helper cancels its pending check and the
        // framework's own long-press handling is reset.
        if (longClickAnimator.isPresent()) {
            longClickAnimator.get().cancel();
            longClickAnimator = Optional.empty();
        }
        longPressHelper.cancelLongClick();
        super.cancelLongPress();
    }

    /**
     * x或y是否超出移动距离阈值
     */
    public final boolean isBeyondMoveThreshold(int distance) {
        AppLog.logInfo("FloatView", "Determine whether x or y is within the distance threshold.");
        // Same dimen as the move band in dispatchTouchEvent; the test is strict, so a distance
        // equal to it still counts as within.
        int thresholdx = UiUtil.getDimensionPixelsFromId(context, R.dimen.float_background_view_move_threshold);
        return Math.abs(distance) > thresholdx;
    }

    /**
     * Sets the baselines and clears the per-gesture move and jump state. Direction flags and
     * velocity are reset by updateVelocity, and touchHandled by the down branch.
     */
    public final void initTouchState(MotionEvent event) {
        downRawX = (int) event.getRawX();
        downRawY = (int) event.getRawY();
        downX = (int) event.getX();

        lastRawX = downRawX;
        lastRawY = downRawY;

        isPreparingToHide = false;
        isPreparingToShow = false;
        hasMoved = false;

        moveDistanceX = 0;
        moveDistanceY = 0;
        lastDistanceX = 0;
        lastDistanceY = 0;

        jumpOffsetX = 0;
        jumpOffsetY = 0;
        jumpProgress = 0;
        curProportion = 0;

        deltaX = 0;
        offsetY = 0;
        totalOffsetX = 0;

        hasJumped = false;
    }

    /**
     * Puts the thumb at rest instantly, with no animation, when a cancel arrives during a pending
     * long click.
     */
    public void resetThumbLayout() {
        AppLog.logDebug("FloatView", "resetThumbLayout");
        thumbView.setScaleX(1.0f);
        thumbView.setScaleY(1.0f);
        thumbView.setThumbCoverAlpha(0.0f);
    }

    /**
     * Returns a new array each call, so callers can keep it.
     */
    public int[] getCurTouchPos() {
        return new int[]{curRawX, curRawY};
    }

    public boolean getIfPreparingToShowOrHide() {
        return isPreparingToHide || isPreparingToShow;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // One shared Rect is updated in place on every layout, so the system gesture exclusion
        // follows the view's bounds.
        exclusionRects.get(DEFAULT_INDEX).set(left, top, right, bottom);
        setSystemGestureExclusionRects(exclusionRects);
    }

    /**
     * Posted on down through the helper and run when the long-press delay passes; it grows the
     * thumb to 1.05 and fades the cover over 150 ms.
     */
    public static class LongClickRunnable implements Runnable {

        public final FloatView floatView;

        public LongClickRunnable(FloatView floatView) {
            this.floatView = floatView;
        }

        @Override
        public void run() {
            AppLog.logDebug("FloatView", "longClickAnimator, run");
            AppLog.logInfo("FloatView", "float view longClickAnimator");
            Context viewContext = floatView.context;
            FloatThumbView targetView = floatView.thumbView;
            AppLog.logDebug("AnimatorUtil", "getThumbLongClickAnimSet");
            Optional<AnimatorSet> animatorSet;
            if (viewContext == null) {
                AppLog.logError("AnimatorUtil", "Context is null, create animator fail");
                animatorSet = Optional.empty();
            } else if (targetView != null) {
                // Scaling starts from the thumb's current scale, so it continues smoothly from
                // wherever the press animation left it.
                ObjectAnimator scaleXAnimator =
                        ObjectAnimator.ofFloat(targetView, "scaleX", targetView.getScaleX(), 1.05F);
                ObjectAnimator scaleYAnimator =
                        ObjectAnimator.ofFloat(targetView, "scaleY", targetView.getScaleY(), 1.05F);
                AnimatorUtil.getInterpolator(viewContext, 34078893)
                        .ifPresent(new ScaleAnimatorStarter(scaleXAnimator, scaleYAnimator));
                ValueAnimator coverAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
                coverAnimator.addUpdateListener(new ThumbViewProgressListener(targetView));
                AnimatorSet longClickSet = new AnimatorSet();
                longClickSet.play(coverAnimator).with(scaleXAnimator).with(scaleYAnimator);
                longClickSet.setDuration(150L);
                longClickSet.addListener(new AnimatorUtil.FloatViewLongClickListener(longClickSet, floatView));
                animatorSet = Optional.of(longClickSet);
            } else {
                AppLog.logError("AnimatorUtil", "Target view is null, create animator fail");
                animatorSet = Optional.empty();
            }
            // Stored on the view so resetTouchState and cancelLongPress can cancel it.
            floatView.longClickAnimator = animatorSet;
            floatView.longClickAnimator.ifPresent(AnimatorSet::start);
        }
    }
}
