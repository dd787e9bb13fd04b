/*
 * Runs the floating clipboard ball as a system overlay, along with a full-width fast-delete window
 * at the bottom of the screen and an optional window for a dragged item. The constructor inflates
 * these views and builds their window parameters, and initViews binds the ball's child views and
 * listeners. floatViewStatus holds one of four show or hide constants, and that status drives
 * every x position, the side the shadow, background and thumbnails attach to, and the choice of
 * side in the show, hide, full-hide and move paths. Each running animator is kept in an Optional
 * field so that later calls can cancel it. Flags such as isShowHideAnimating, isResetReady and
 * isFullHiding block re-entry while an animation runs. The global setting drag_drop_float_state is
 * set to 1 on creation and on show, and to 0 on full hide.
 */
package app.clipboard.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.IntProperty;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.animation.spring.SpringInterpolator;
import app.log.AppLog;
import drag.ui.animation.AnimatorUtil;
import drag.ui.animation.FloatUiHost;
import drag.ui.animation.FloatViewScaleListener;
import drag.ui.animation.FloatViewTipsScaleListener;
import drag.ui.animation.ShowHideAnimListener;
import drag.ui.animation.MoveToSideListener;
import drag.ui.animation.MoveToSideXListener;
import drag.ui.animation.ResumeMarginListener;
import app.pasteboard.dragdrop.haptic.HapticEffect;
import app.dragdrop.manager.DataManager;
import app.dragdrop.manager.DragDropManager;
import app.pasteboard.dragdrop.tips.TipsBubbleHelper;
import app.drag.DragDropUtil;
import app.drag.DragState;
import app.drag.ReportUtil;
import app.drag.UiUtil;
import app.pasteboard.widget.progress.view.ProgressBarView;
import app.tips.util.TipsUtils;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.ui.FastDeleteBigCircleView;
import com.huawei.dragdrop.ui.FastDeleteSmallCircleView;
import com.huawei.dragdrop.ui.FloatBackgroundView;
import com.huawei.dragdrop.ui.FloatBallFastDeleteView;
import com.huawei.dragdrop.ui.FloatShadowView;
import com.huawei.dragdrop.ui.FloatThumbView;
import com.huawei.dragdrop.ui.FloatView;
import com.huawei.dragdrop.ui.ThumbItemBackgroundView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

/**
 * UI manager of the float view: side moving, hiding and showing, drag and drop and fast delete.
 */
public class FloatUiManager implements ViewCallback, FloatUiHost {
    private static final String TAG = "FloatUiManager";

    /**
     * The four status values stored in floatViewStatus. isLeftSide is true for the two RIGHT
     * values, and isRightSide is true for the two SHOW values.
     */
    private static final int FLOAT_VIEW_HIDE_RIGHT = 1;

    private static final int FLOAT_VIEW_HIDE_LEFT = 2;

    private static final int FLOAT_VIEW_SHOW_RIGHT = 3;

    private static final int FLOAT_VIEW_SHOW_LEFT = 4;

    private static final int DRAG_STATUS_CODE_DEFAULT = 0;

    private static final int OFFSET_START_MARGIN_DEFAULT = 0;

    private static final int OFFSET_TOP_MARGIN_DEFAULT = 0;

    public int dragStatusCode = DRAG_STATUS_CODE_DEFAULT;

    public Context context;

    public WindowManager windowManager;

    public FloatView floatView;

    public RelativeLayout backgroundWindowLayout;

    public DataManager dragItemManager;

    public View dragHintView;

    public TextView dragHintTextView;

    public FloatThumbView thumbView;

    public RelativeLayout thumbWithTipsLayout;

    public RelativeLayout.LayoutParams dragHintLayoutParams;

    public RelativeLayout.LayoutParams thumbLayoutParams;

    public FloatBallFastDeleteView fastDeleteView;

    /**
     * Shift of the drag hint and thumbnails along the start axis, in pixels. updateLayoutMargins
     * clamps it to plus or minus contentOffsetRange, and the reset animation runs it back to 0.
     */
    public int offsetStartMargin = OFFSET_START_MARGIN_DEFAULT;

    public int offsetTopMargin = OFFSET_TOP_MARGIN_DEFAULT;

    public ProgressBarView bottomProgressBar;

    // Ratio between the content offset range and the float window size
    public float ratioX;

    /**
     * Vertical counterpart of ratioX, set in initOffsetRatio as twice contentOffsetRange divided
     * by the expanded window height.
     */
    public float ratioY;

    public int lastY;

    /**
     * Window parameters of the ball. Every show, hide and move path captures x as the animation
     * start, then overwrites x with the target before it builds the animator.
     */
    public WindowManager.LayoutParams floatViewLayoutParams;

    /**
     * Rebuilt by initFastDeleteWindow from the current screen size each time attachToWindow adds
     * the delete window again.
     */
    public WindowManager.LayoutParams fastDeleteLayoutParams;

    public AlertDialog networkingDialog;

    // Set when the side bar is to be removed while the show animation is running
    public boolean isRemoveSideBarPending = false;

    // Float view status
    public int floatViewStatus;

    public float touchDownX;

    public float touchDownY;

    public boolean isTouchHandled;

    /**
     * updateScaleAndPivot scales this layout, and updateDragState reads its scaleX to decide
     * whether a reset is needed.
     */
    public RelativeLayout contentLayout;

    /**
     * Largest content offset in pixels, in either direction, read from a dimension in
     * initOffsetRatio. It stays 0 until that call.
     */
    public int contentOffsetRange;

    public boolean isThumbUpdated = false;

    public FloatShadowView shadowView;

    public FloatBackgroundView backgroundView;

    public SideBarManager sideBarManager;

    public Handler uiHandler;

    public Handler backgroundHandler;

    public HapticEffect hapticEffect;

    public float scaleX;

    public float scaleY;

    public boolean isCollapsed = true;

    /**
     * Set back to true by onExpandAnimCancel, together with isExpandCancelled.
     */
    public boolean isExpandReady = true;

    /**
     * updateDragState clears this when it starts a reset, so further drag events cannot start a
     * second reset. onResetAnimCancel sets it again.
     */
    public boolean isResetReady = true;

    // Expand animation is cancelled
    public boolean isExpandCancelled = false;

    /**
     * While set, updateDragState ignores every drag event.
     */
    public boolean isDragLocked = false;

    public boolean isHidePending = false;

    public boolean isFloatViewVisible = false;

    public boolean isSideAnimRunning = false;

    public long lastDownTime;

    public long lastUpTime;

    public Point downPoint;

    public Point upPoint;

    public WindowManager.LayoutParams draggedItemLayoutParams;

    public LinearLayout draggedItemView;

    public TipsBubbleHelper tipsBubbleHelper;

    public boolean isPendingHide = false;

    public boolean isSideBarLocked = false;

    public boolean isFloatViewDragging = false;

    public boolean hasPendingShow;

    /**
     * Hot-zone range of the window. It is subtracted from the screen width for the first x, added
     * to the dragged item's position, and added to the ball width in the ratioX denominator.
     */
    public int insetWidth;

    public int navBarHeight;

    public int cutoutHeight;

    /**
     * Scale that updateScaleAndPivot applies. The reset animation runs it from its current value
     * back to 1.
     */
    public float floatScale = 1.0F;

    public boolean isHideAfterDrag = false;

    public TextView tipsTextView;

    public RelativeLayout.LayoutParams tipsLayoutParams;

    // Whether the tips count view is shown for the first time
    public boolean isTipsFirstShow = true;

    public boolean isTipsShown = false;

    public boolean isSideLocked = false;

    public boolean isMoving = false;

    // Wholly hide the float view
    public Optional<Animator> fullHideAnimator;

    // Display the float view
    public Optional<Animator> showAnimator;

    // Go back to the original state animation
    public Optional<AnimatorSet> resetAnimatorSet;

    public Optional<ValueAnimator> expandAnimator;

    // Side moving animation
    public Optional<AnimatorSet> moveToSideAnimator;

    public Optional<Animator> leftHideAnimator;

    // Scale animation of tipsTextView
    public Optional<AnimatorSet> tipsAnimatorSet;

    public Optional<AnimatorSet> thumbItemsAnimatorSet;

    public Optional<Animator> dragHintAnimator;

    public Optional<ValueAnimator> tipsShowAnimator;

    public Optional<ValueAnimator> tipsHideAnimator;

    public Optional<AnimatorSet> deleteCorrectAnimator;

    public Optional<AnimatorSet> deleteAnimator;

    public Optional<Animator> pendingAnimator;

    public boolean isAutoHideEnabled = true;

    /**
     * While set, makeFloatViewVisible leaves the ball's visibility unchanged.
     */
    public boolean isInPrivateSpace = false;

    public boolean isRevokePending = false;

    public long creationTime;

    /**
     * Runs on uiHandler. It cancels the ball's drag and drop, and if a revoke was pending it shows
     * the ball again, clears the flag and adds one to the shared revoke count.
     */
    public final Runnable revokeRunnable = new Runnable() {
        @Override
        public void run() {
            AppLog.logInfo(TAG, "doRevokeDrag");
            floatView.cancelDragAndDrop();
            if (isRevokePending) {
                onShow();
                isRevokePending = false;
                ReportUtil.sRevokeCount++;
            }
            // Removes any copy of this runnable still queued, so a second posting does not cancel
            // the drag again.
            uiHandler.removeCallbacks(revokeRunnable);
        }
    };

    /**
     * While set, setFloatViewStatus only releases the touch lock and changes nothing else.
     * removeSideBar and showFloatViewInside clear it.
     */
    public boolean isShowHideAnimating = false;

    public boolean isDeleteTriggered = false;

    /**
     * Makes updateFloatViewLayout put a right-hidden ball at the screen width and skip the notch
     * adjustment, and makes hideFloatViewInRight return early. onShow clears it.
     */
    public boolean isFullHiding = false;

    /**
     * Set when a drop on the float view passes the checks.
     */
    public boolean isDropped = false;

    /**
     * Set when data dragged out of the float view is dropped back onto it.
     */
    public boolean isDroppedBack = false;

    public boolean isDragEnterIgnored = false;

    /**
     * Time of the last drop onto the float view; the tips scale animation reports the time since
     * then and clears it.
     */
    public long dragStartTime;

    /**
     * Touch point inside the float view at the last down; the drag shadow is offset by it.
     */
    public Point touchOffset;

    /**
     * Cleared when the drag shadow gets an invalid touch point.
     */
    public boolean isShadowValid = true;

    /**
     * Starts empty here, while the other animator holders are emptied in the constructor.
     */
    public Optional<ValueAnimator> jumpAnimator = Optional.empty();

    /**
     * Side of the delete area the finger is over: 0 left, 1 right, 2 outside.
     */
    public int deleteViewSide = 2;

    public boolean checkVerticalMove = false;

    public int verticalMoveThreshold;

    public boolean isHorizontalMove = true;

    /**
     * Set while a show or hide request waits for the running animation to end.
     */
    public boolean isDelayShowHide = false;

    /**
     * Constructor of FloatUiManager.
     *
     * @param context application context
     */
    public FloatUiManager(Context context) {
        // With a null context the constructor returns at once, and every field keeps its default
        // value.
        if (context == null) {
            AppLog.logWarn(TAG, "Context is null, create FloatUiManager error.");
            return;
        }

        this.context = context;

        // The delete window is inflated before the ball. If either inflation yields another type,
        // the constructor stops there and later fields stay unset.
        View floatDeleteView = LayoutInflater.from(this.context).inflate(R.layout.float_ball_delete_window, null);
        if (!(floatDeleteView instanceof FloatBallFastDeleteView)) {
            AppLog.logWarn(TAG, "Inflate FloatDeleteView error.");
            return;
        }
        this.fastDeleteView = (FloatBallFastDeleteView)floatDeleteView;

        View floatView = LayoutInflater.from(this.context).inflate(R.layout.layout_float_view, null);
        if (!(floatView instanceof FloatView)) {
            AppLog.logWarn(TAG, "Inflate FloatView error.");
            return;
        }

        this.floatView = (FloatView)floatView;
        this.backgroundWindowLayout = new RelativeLayout(this.context);

        // Every animator holder is emptied before initViews runs, because updateLayoutMargins,
        // which initViews calls, reads resetAnimatorSet.
        this.fullHideAnimator = Optional.empty();
        this.showAnimator = Optional.empty();
        this.resetAnimatorSet = Optional.empty();
        this.expandAnimator = Optional.empty();
        this.moveToSideAnimator = Optional.empty();
        this.leftHideAnimator = Optional.empty();
        this.tipsAnimatorSet = Optional.empty();
        this.thumbItemsAnimatorSet = Optional.empty();
        this.dragHintAnimator = Optional.empty();
        this.tipsShowAnimator = Optional.empty();
        this.tipsHideAnimator = Optional.empty();
        this.deleteCorrectAnimator = Optional.empty();
        this.deleteAnimator = Optional.empty();
        this.pendingAnimator = Optional.empty();

        // The first status is SHOW_RIGHT, so isLeftSide is true and initViews skips the left-side
        // shadow setup. contentOffsetRange is still 0 here, and the zero offsets pass through
        // unchanged.
        initViews(FLOAT_VIEW_SHOW_RIGHT);
        this.creationTime = System.currentTimeMillis();
        // insetWidth must be read before initWindowParams and initOffsetRatio, since both use it
        // to place and size the window.
        this.insetWidth = UiUtil.getFloatViewHotZoneRange(this.context);
        this.navBarHeight = UiUtil.getTouchSlop(this.context);
        this.cutoutHeight = UiUtil.getDisplayOrientation(this.context);
        // The window manager comes from the shared application context, not from the context
        // passed in.
        this.windowManager = TipsUtils.appContext.getSystemService(WindowManager.class);

        // Initialize FloatView view layout parameters
        initWindowParams();

        // Builds the delete window's parameters now. attachToWindow rebuilds them before each add.
        initFastDeleteWindow();

        // Initialize blur style
        initBlurStyle();

        // The UI and work handlers and the data manager are shared with the DragDropManager
        // singleton. revokeRunnable and updateThumbView depend on them.
        DragDropManager dragDropManager = DragDropManager.InstanceHolder.instance;
        this.uiHandler = dragDropManager.uiHandler;
        this.backgroundHandler = dragDropManager.workHandler;
        this.dragItemManager = dragDropManager.dataManager;

        this.hapticEffect = HapticEffect.SingletonHolder.INSTANCE;

        // The dragged-item window is optional. If inflation fails, draggedItemView stays null, and
        // attachToWindow, removeFloatView and updateLinkedViews skip it.
        View thumbItemDraggedView = LayoutInflater.from(this.context).inflate(R.layout.layout_thumb_item_dragged_view,
                null);
        if (!(thumbItemDraggedView instanceof LinearLayout)) {
            AppLog.logWarn(TAG, "Inflate thumbItemDraggedView error.");
        } else {
            this.draggedItemView = (LinearLayout)thumbItemDraggedView;
            // Sized from two dimensions and created with the same overlay type and flags as the
            // ball, so it takes no focus.
            this.draggedItemLayoutParams = new WindowManager.LayoutParams(
                    UiUtil.getDimensionPixelsFromId(context, R.dimen.float_view_dragged_item_width),
                    UiUtil.getDimensionPixelsFromId(context, R.dimen.float_view_dragged_item_height),
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);

            // The shadow is set up only when the background child exists. Without it the window
            // still gets added, but with no shadow settings.
            ThumbItemBackgroundView thumbItemBackgroundView = draggedItemView
                    .findViewById(R.id.dragged_content_shadow_view);
            if (thumbItemBackgroundView == null) {
                AppLog.warnTagged(TAG, "draggedShadowView is null.");
            } else {
                int floatViewWidth = UiUtil.getDimensionPixelsFromId(context, R.dimen.float_view_width);
                int draggedItemWidth = UiUtil.getDimensionPixelsFromId(context, R.dimen.float_view_dragged_item_width);
                int floatViewHeight = UiUtil.getDimensionPixelsFromId(context, R.dimen.float_view_height);
                int draggedItemHeight = UiUtil.getDimensionPixelsFromId(context,
                        R.dimen.float_view_dragged_item_height);
                int startMarginTop = UiUtil.getDimensionPixelsFromId(context, R.dimen.clip_item_dragged_marginTop);
                int startMarginLeft = UiUtil.getDimensionPixelsFromId(context, R.dimen.clip_item_dragged_marginLeft);
                // The view rectangle covers the dragged item's own size from the origin. The
                // shadow source gets the item's start margins and the ball's width and height.
                thumbItemBackgroundView.viewRect = new RectF(0.0F, 0.0F, draggedItemWidth, draggedItemHeight);
                thumbItemBackgroundView.setShapeRadii(UiUtil.getDraggedContentRadii(context));
                thumbItemBackgroundView.setShadowSourceRect(
                        startMarginLeft,
                        startMarginTop,
                        floatViewWidth,
                        floatViewHeight);
                int shadowRadius = UiUtil.getDimensionPixelsFromId(context, R.dimen.dragged_item_shadow_radius);
                int imageRadius = UiUtil.getDimensionPixelsFromId(context, R.dimen.expand_item_radius);
                int shadowOffsetY = UiUtil.getDimensionPixelsFromId(context, R.dimen.dragged_item_shadow_offset_y);
                int shadowColor = context.getColor(R.color.dragged_view_shadow_color);
                thumbItemBackgroundView.shadowRadius = shadowRadius;
                thumbItemBackgroundView.imageRadius = imageRadius;
                thumbItemBackgroundView.shadowOffsetY = shadowOffsetY;
                thumbItemBackgroundView.shadowColor = shadowColor;
                thumbItemBackgroundView.enableShadow();
            }
        }

        // Initialize the offset ratio between moving distance of finger and scaling of drag hint view
        initOffsetRatio();
        // Marks the ball as present in global settings. onFullHide writes 0 and onShow writes 1
        // again.
        Settings.Global.putInt(this.context.getContentResolver(), "drag_drop_float_state", 1);
    }

    /**
     * Hide the side bar controller.
     *
     * @param forceRemove indicate that whether force remove side bar or not
     */
    @Override
    public void removeSideBar(boolean forceRemove) {
        // A request that is not forced while the show animation runs is only recorded in
        // isRemoveSideBarPending, and nothing else changes.
        AppLog.logInfo(TAG, "removeSideBar");

        if (!forceRemove && showAnimator.isPresent() && showAnimator.get().isRunning()) {
            this.isRemoveSideBarPending = true;
            return;
        }

        // Unlocks touch and clears isShowHideAnimating so setFloatViewStatus applies again. It
        // then stops haptics and cancels the show, full-hide and side-move animators through
        // clearAnimator.
        this.floatView.setFloatViewTouchLock(false);
        this.isShowHideAnimating = false;
        this.hapticEffect.cancel();
        clearAnimator();

        // The side bar view is removed only when it exists and is attached to a window. The log
        // lines use the SideBarManager tag.
        if (this.sideBarManager != null) {
            RelativeLayout sideBarView = this.sideBarManager.sideBarView;
            boolean isAttached;
            if (sideBarView != null && sideBarView.isAttachedToWindow()) {
                AppLog.logInfo("SideBarManager", "SideBarView is attached to window.");
                isAttached = true;
            } else {
                AppLog.logInfo("SideBarManager", "SideBarView is null or not attached to window.");
                isAttached = false;
            }

            if (isAttached) {
                this.sideBarManager.removeSideBarView();
            }
        }

        // Hides the float view
        if (!forceRemove) {
            // Without forceRemove the ball and delete windows stay attached, and only the side bar
            // goes.
            return;
        }
        // Each window is removed only if attached, so a repeated forced call does nothing more.
        if (this.floatView.isAttachedToWindow()) {
            UiUtil.removeViewSafely(this.windowManager, this.floatView);
        }
        if (this.fastDeleteView.isAttachedToWindow()) {
            UiUtil.removeViewSafely(this.windowManager, this.fastDeleteView);
        }
        // The tips return to full alpha. showTipsAnimation treats alpha 1 as already shown and
        // starts no fade-in.
        this.tipsTextView.setAlpha(1.0f);
    }

    /**
     * Update the clipboard thumbnail.
     *
     * @param dragStatus drag status
     */
    public void updateThumbView(DragState dragStatus) {
        // Refreshes the thumbnails for the given state and then works from the total item count.
        // It sets the tips visibility, chooses between the drag hint and the thumbnails, starts
        // the item and tips-count animations, and fades out the hint.
        AppLog.logInfo(TAG, "updateThumbView, type: " + dragStatus);
        this.thumbView.setUpdateThumbItemStatus(dragStatus);
        this.thumbView.updateThumbItems();
        this.isThumbUpdated = true;

        // This count decides the tips visibility and whether the hint or the thumbnails are shown.
        int count = this.dragItemManager.getTotalItemCount();

        // Show or hide the tips count view
        initFloatTipsView(count);

        // With no items the hint is shown fully opaque and the thumbnails are hidden, and no
        // animation starts.
        if (count == 0) {
            // Display the initial float view
            this.dragHintView.setVisibility(View.VISIBLE);
            this.dragHintView.setAlpha(1.0f);
            this.thumbView.setVisibility(View.INVISIBLE);
            return;
        }

        // Thumbnails hidden by an earlier empty state are shown again once any item exists.
        if (thumbView.getVisibility() == View.INVISIBLE) {
            thumbView.setVisibility(View.VISIBLE);
        }

        // In the upload-exception state the item and tips-count animations are skipped, but
        // visibility, the tips text and the hint fade still update.
        boolean isUploadException = dragStatus == DragState.UPLOAD_IN_EXCEPTION;
        if (!isUploadException) {
            // Show the update animation when drag and drop a block to the thumbnail container
            this.thumbItemsAnimatorSet = this.thumbView.getThumbItemViewsAnim();
            // While the drag and drop bubble has not yet been shown, a listener is attached to the
            // item animation. The bubble helper is created once and reused after that.
            if (UiUtil.isDragDropBubbleNotShown(this.context)) {
                if (this.tipsBubbleHelper == null) {
                    this.tipsBubbleHelper = new TipsBubbleHelper(TipsUtils.appContext);
                }
                this.thumbItemsAnimatorSet.ifPresent(new AnimatorListenerAttacher(this));
            }
            this.thumbItemsAnimatorSet.ifPresent(AnimatorSet::start);
        }

        if (count > 1) {
            // On the first show the tips start at scale 0, so the pop grows out of nothing.
            if (this.isTipsFirstShow) {
                this.tipsTextView.setScaleX(0.0F);
                this.tipsTextView.setScaleY(0.0F);
            }
            this.isTipsShown = false;

            if (!isUploadException) {
                boolean isFirstShow = this.isTipsFirstShow;
                AppLog.logDebug("AnimatorUtil", "getFloatViewTipsScaleAnimator");
                // Scale-up goes from 0 on first show, or from 1 otherwise, to 1.2 over 200 ms.
                // Scale-down goes from 1.2 to 1 over 200 ms, starting 200 ms later. The set waits
                // 450 ms, so on first show the scale runs from 0 to 1.2 between 450 and 650 ms,
                // then back to 1 by 850 ms.
                ValueAnimator scaleUpAnimator = ValueAnimator.ofFloat(isFirstShow ? 0.0F : 1.0F, 1.2F);
                scaleUpAnimator.setDuration(200L);
                scaleUpAnimator.setInterpolator(isFirstShow ? AnimatorUtil.showInterpolator
                        : AnimatorUtil.tipsInterpolator);
                scaleUpAnimator.addUpdateListener(new FloatViewTipsScaleListener(this));
                ValueAnimator scaleDownAnimator = ValueAnimator.ofFloat(1.2F, 1.0F);
                scaleDownAnimator.setStartDelay(200L);
                scaleDownAnimator.setDuration(200L);
                scaleDownAnimator.setInterpolator(isFirstShow ? AnimatorUtil.hideInterpolator
                        : AnimatorUtil.unfoldInterpolator);
                scaleDownAnimator.addUpdateListener(new FloatViewTipsScaleListener(this));
                AnimatorSet tipsScaleSet = new AnimatorSet();
                tipsScaleSet.playTogether(scaleUpAnimator, scaleDownAnimator);
                tipsScaleSet.setStartDelay(450L);
                tipsScaleSet.addListener(new AnimatorUtil.TipsScaleListener(tipsScaleSet, this));
                this.tipsAnimatorSet = Optional.of(tipsScaleSet);
                this.tipsAnimatorSet.ifPresent(AnimatorSet::start);
            }

            // The count text is written here only on first show. The flag is then cleared, so
            // later calls in this method leave the text as it is.
            if (this.isTipsFirstShow) {
                this.isTipsFirstShow = false;
                this.tipsTextView.setText(String.format(Locale.getDefault(), "%d", count));
            }
        }

        // The hint fades only when it is fully opaque. A missing context or hint gives an empty
        // Optional and no fade. The fade runs from 1 to 0 over 200 ms, and ViewHideListener
        // receives the hint view.
        if (this.dragHintView.getAlpha() == 1.0f) {
            AppLog.logDebug("AnimatorUtil", "getDragHintViewAlphaAnimator");
            Optional<Animator> hintAnimator;
            if (this.context == null) {
                AppLog.logWarn("AnimatorUtil", "Context is null, create animator fail");
                hintAnimator = Optional.empty();
            } else if (this.dragHintView != null) {
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.dragHintView, "alpha", 1.0F, 0.0F);
                alphaAnimator.setDuration(200L);
                AnimatorUtil.getInterpolator(this.context, 34078724).ifPresent(alphaAnimator::setInterpolator);
                alphaAnimator.addListener(new AnimatorUtil.ViewHideListener(alphaAnimator, this.dragHintView));
                hintAnimator = Optional.of(alphaAnimator);
            } else {
                AppLog.logWarn("AnimatorUtil", "Target view is null, create animator fail");
                hintAnimator = Optional.empty();
            }
            this.dragHintAnimator = hintAnimator;
            this.dragHintAnimator.ifPresent(Animator::start);
        }
    }

    /**
     * On a drag event, animates the content offsets back to 0 and the scale from floatScale to 1.
     * Nothing happens for a null event, in PC cast mode, while drag is locked, or when the content
     * is not scaled. Running reset, expand, item, tips and hint animators are cancelled first.
     */
    public final void updateDragState(DragEvent event) {
        if (event == null || UiUtil.isInPcCastMode() || this.isDragLocked) {
            return;
        }

        // If the float view is not scaled, there is nothing to reset
        float scaleX = this.contentLayout.getScaleX();
        if ((scaleX == 1.0F)) {
            return;
        }

        // Cancel the running animators
        cancelAnimators();

        // Execute the reset animation
        if (this.isResetReady) {
            // isExpandCancelled is cleared and isResetReady is taken, so overlapping events start
            // only one reset.
            this.isExpandCancelled = false;
            this.isResetReady = false;
            // The current offsets become the start values of the margin animation, which ends at
            // 0.
            int[] offset = new int[]{this.offsetStartMargin, this.offsetTopMargin};
            int action = event.getAction();

            AppLog.logDebug("AnimatorUtil", "getResetFloatViewAnimator");
            Optional<AnimatorSet> resetAnimator;
            if (this.context == null) {
                AppLog.logWarn("AnimatorUtil", "Context is null, create animator fail");
                resetAnimator = Optional.empty();
            } else {
                ArrayList<Animator> animators = new ArrayList<>();
                ValueAnimator marginAnimator = ValueAnimator.ofPropertyValuesHolder(
                        PropertyValuesHolder.ofInt("offset_start_margin", offset[0], 0),
                        PropertyValuesHolder.ofInt("offset_top_margin", offset[1], 0));
                marginAnimator.addUpdateListener(new ResumeMarginListener(this));
                animators.add(marginAnimator);
                ValueAnimator scaleAnimator = ValueAnimator.ofPropertyValuesHolder(
                        PropertyValuesHolder.ofFloat("reset_scale", this.floatScale, 1.0F));
                AnimatorUtil.getInterpolator(this.context, 34078893).ifPresent(scaleAnimator::setInterpolator);
                scaleAnimator.addUpdateListener(new FloatViewScaleListener(this));
                animators.add(scaleAnimator);
                // For events other than exit and end, the margins run 350 ms with
                // fast_out_linear_in and the scale runs 350 ms after a 200 ms delay, 550 ms in
                // all. On exit or end, both run together for 250 ms.
                if (action != DragEvent.ACTION_DRAG_EXITED && action != DragEvent.ACTION_DRAG_ENDED) {
                    AnimatorUtil.getInterpolator(this.context, android.R.interpolator.fast_out_linear_in)
                            .ifPresent(marginAnimator::setInterpolator);
                    marginAnimator.setDuration(350L);
                    scaleAnimator.setDuration(350L);
                    scaleAnimator.setStartDelay(200L);
                } else {
                    AnimatorUtil.getInterpolator(this.context, 34078893).ifPresent(marginAnimator::setInterpolator);
                    marginAnimator.setDuration(250L);
                    scaleAnimator.setDuration(250L);
                }
                AnimatorSet resetSet = new AnimatorSet();
                resetSet.playTogether(animators);
                // FloatViewResetListener receives the set and this manager, and
                // updateLayoutMargins checks whether that set is still running.
                resetSet.addListener(new AnimatorUtil.FloatViewResetListener(resetSet, this));
                resetAnimator = Optional.of(resetSet);
            }
            this.resetAnimatorSet = resetAnimator;
            this.resetAnimatorSet.ifPresent(AnimatorSet::start);
        }
    }

    /**
     * Binds every child view of the current floatView, sets the attached side from status, copies
     * the child layout parameters, applies the offsets and registers the listeners. It is called
     * from the constructor and from reloadFloatView after a new floatView is assigned.
     */
    public final void initViews(int status) {
        this.floatViewStatus = status;

        this.contentLayout = this.floatView.findViewById(R.id.content_layout);
        this.shadowView = this.floatView.findViewById(R.id.float_shadow_view);
        this.backgroundView = this.floatView.findViewById(R.id.float_background_view);

        this.thumbView = this.floatView.findViewById(R.id.thumb_content_layout);
        // For statuses other than the two RIGHT ones, such as SHOW_LEFT after a reload, the shadow
        // and background get status 2 and keep their previous status, and the thumbnails attach to
        // the left.
        if (!isLeftSide()) {
            this.shadowView.lastStatus = this.shadowView.status;
            this.shadowView.status = 2;
            this.backgroundView.previousStatus = this.backgroundView.status;
            this.backgroundView.status = 2;
            this.thumbView.onAttachedToLeft();
        }
        // Shadow and background are first drawn at scale 1.
        this.shadowView.updateShadow(1.0F);
        this.backgroundView.updateLayout(1.0F);
        this.dragHintView = this.floatView.findViewById(R.id.init_drag_hint_view);
        this.dragHintTextView = this.dragHintView.findViewById(R.id.drag_hint_text_view);
        this.floatView.setThumbContentView(this.thumbView);
        this.tipsTextView = this.floatView.findViewById(R.id.tips_text_view);
        this.thumbWithTipsLayout = this.floatView.findViewById(R.id.thumb_content_with_tips_layout);
        this.floatView.setThumbContentViewWithTips(this.thumbWithTipsLayout);
        this.bottomProgressBar = this.floatView.findViewById(R.id.receiver_bottom_progress_bar);

        // Copies of the child layout parameters. updateLayoutMargins edits these copies and sets
        // them back on the views.
        this.dragHintLayoutParams = new RelativeLayout.LayoutParams(this.dragHintView.getLayoutParams());
        this.thumbLayoutParams = new RelativeLayout.LayoutParams(this.thumbView.getLayoutParams());
        this.tipsLayoutParams = new RelativeLayout.LayoutParams(this.tipsTextView.getLayoutParams());
        // Tips are pinned to the parent's end edge, so their end margin measures from that edge.
        this.tipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

        // Must run after the lookups and copies above, since it writes to all three views and
        // their parameters.
        updateLayoutMargins();

        // Each listener receives this manager, so a reloaded view gets new listeners bound to the
        // same state.
        this.floatView.setCallBack(this);
        this.floatView.setOnDragListener(new DragEventListener(this));
        this.floatView.setOnLongClickListener(new FloatLongClickListener(this));
        this.floatView.setOnClickListener(new FloatViewClickListener(this));
        this.floatView.addOnAttachStateChangeListener(new FloatUiAttachListener(this));
    }

    /**
     * Window width is the ball width plus two hot-zone ranges. For example, a ball of 200 with a
     * range of 20 gives 240. Height is the expanded height. The window starts with only insetWidth
     * pixels on screen at the right edge, before the navigation-bar and notch adjustment.
     */
    public final void initWindowParams() {
        int floatViewWidth;
        if (this.context == null) {
            AppLog.logWarn("UiUtil", "Context is null, getFloatWindowExpandWidth failed and return 0.");
            floatViewWidth = 0;
        } else {
            floatViewWidth = UiUtil.getFloatViewWidth(this.context)
                    + UiUtil.getFloatViewHotZoneRange(this.context) * 2;
        }
        int floatViewHeight = UiUtil.getFloatWindowExpandHeight(this.context);

        this.floatViewLayoutParams = new WindowManager.LayoutParams(
                floatViewWidth,
                floatViewHeight,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        this.floatViewLayoutParams.setTitle("DragDropFloatView");
        this.floatViewLayoutParams.gravity = Gravity.START | Gravity.TOP;
        if (this.floatViewLayoutParams == null) {
            AppLog.logWarn("UiUtil", "LayoutParams is null, addHwPrivateSurfaceFlags failed and return.");
        } else {
            WindowManagerEx.LayoutParamsEx layoutParamsEx =
                    new WindowManagerEx.LayoutParamsEx(this.floatViewLayoutParams);
            // Adds extra window flags through the platform LayoutParamsEx wrapper, including
            // show-for-all-users.
            layoutParamsEx.addHwFlags(65536);
            layoutParamsEx.addPrivateFlags(WindowManagerEx.LayoutParamsEx.getPrivateFlagShowForAllUsers());
        }
        UiUtil.setTrustedOverlayFlag(this.floatViewLayoutParams);
        UiUtil.supportWideColorGamut(this.context, this.floatViewLayoutParams);
        // x equals the screen width minus insetWidth. For example, a screen of 1080 with an inset
        // of 20 gives 1060.
        this.floatViewLayoutParams.x = UiUtil.getScreenWidth(this.context) - this.insetWidth;
        this.floatViewLayoutParams.y = UiUtil.getFloatWindowY(this.context);
        UiUtil.adaptNavigationBarAndNotch(this.context, this.floatViewLayoutParams);
    }

    /**
     * Recomputes x from status and pushes the layout to the window if the ball is attached. It
     * then hides the view and leaves the window attached.
     */
    @Override
    public void makeFloatViewInvisible() {
        AppLog.logInfo(TAG, "makeFloatViewInvisible");
        AppLog.logDebug(TAG, "updateLayoutAsAnimatorCanceled");
        updateFloatViewLayout();
        if (this.floatView.isAttachedToWindow()) {
            UiUtil.updateViewLayoutSafely(this.windowManager, this.floatView, this.floatViewLayoutParams);
        }
        this.floatView.setVisibility(View.INVISIBLE);
    }

    /**
     * Call when to full hide the float view.
     */
    public void onFullHide() {
        AppLog.logInfo(TAG, "onFullHide.");
        // isFullHiding is set before the animation, so layout updates during the hide put a
        // right-hidden ball at the screen width.
        this.isFullHiding = true;
        Settings.Global.putInt(TipsUtils.appContext.getContentResolver(), "drag_drop_float_state", 0);
        this.showAnimator.ifPresent(FloatShowAnimatorCanceller.INSTANCE);

        // The start x is captured before x is overwritten with the off-screen target.
        int startX = this.floatViewLayoutParams.x;
        boolean isDirectionLeft = isLeftSide();

        // Right statuses move to the screen width, fully past the right edge. Other statuses move
        // to minus the full window width, fully past the left edge. For example, a ball of 200
        // with a range of 20 gives minus 240.
        this.floatViewLayoutParams.x = isDirectionLeft ? UiUtil.getScreenWidth(this.context) :
                -(UiUtil.getFloatViewWidth(this.context) + (UiUtil.getFloatViewHotZoneRange(this.context) << 1));
        int endX = this.floatViewLayoutParams.x;

        AppLog.logDebug("AnimatorUtil", "getFloatViewFullHideAnimator");
        ValueAnimator hideAnimator = ValueAnimator.ofInt(startX, endX);
        // The spring uses stiffness 228, damping taken from getMoveRangeBounds with zero
        // velocity, the travel distance endX - startX and no initial velocity. It stops once
        // within 1 px.
        int damping = UiUtil.getMoveRangeBounds(30, 0, 0)[0];
        SpringInterpolator hideInterpolator = new SpringInterpolator(228.0F, damping, endX - startX, 0);
        hideInterpolator.setRestThreshold(1.0F);
        hideAnimator.setInterpolator(hideInterpolator);
        hideAnimator.addUpdateListener(new ShowHideAnimListener(this));
        // FullHideListener receives false and the side, and the hide updates run through
        // ShowHideAnimListener.
        hideAnimator.addListener(new AnimatorUtil.FullHideListener(hideAnimator, this, false, isDirectionLeft));
        this.fullHideAnimator = Optional.of(hideAnimator);
        if (this.fullHideAnimator.isPresent()) {
            this.fullHideAnimator.get().start();
        } else {
            setFloatViewStatus(false, isDirectionLeft);
        }
    }

    /**
     * Call when to hide the float view with the animation.
     *
     * @param delayTime Animation delay time
     * @param isDelay whether the float view is hidden after a drag
     */
    public void onHide(int delayTime, boolean isDelay) {
        AppLog.logInfo(TAG, "onHide");
        // Records whether this hide follows a drag. onShow clears it.
        this.isHideAfterDrag = isDelay;

        int startX = this.floatViewLayoutParams.x;
        boolean isDirectionLeft = isLeftSide();

        // The target is the hidden x on the ball's current side, after the navigation-bar and
        // notch adjustment.
        this.floatViewLayoutParams.x = isDirectionLeft ? UiUtil.getFloatWindowHideRightX(this.context) :
                UiUtil.getFloatWindowHideLeftX(this.context);
        UiUtil.adaptNavigationBarAndNotch(this.context, this.floatViewLayoutParams);

        int floatHideLength = UiUtil.getFloatWindowHideLength(this.context);
        int endX = this.floatViewLayoutParams.x;
        // A start already beyond the target is pulled back by one hide length, so the hide always
        // travels inward to outward. On the right, with a target of 1000, a length of 100 and a
        // start of 1050, the start becomes 900 and the ball animates from 900 to 1000.
        if (isDirectionLeft) {
            if (startX > endX) {
                startX = endX - floatHideLength;
            }
        } else if (startX < endX) {
            startX = endX + floatHideLength;
        }

        this.fullHideAnimator = AnimatorUtil.getFloatViewHideAnimator(this, isDirectionLeft,
                new int[]{startX, this.floatViewLayoutParams.x}, delayTime);
        // Show and side-move animators are cancelled after the hide animator is built and before
        // it starts.
        this.showAnimator.ifPresent(ShowAnimatorCanceller.instance);
        this.moveToSideAnimator.ifPresent(MoveToSideAnimatorCanceller.instance);

        if (this.fullHideAnimator.isPresent()) {
            this.fullHideAnimator.get().start();
        } else {
            setFloatViewStatus(false, isDirectionLeft);
        }

        // Alpha animation of tipsTextView
        if (this.tipsShowAnimator.isPresent() && this.tipsShowAnimator.get().isRunning()) {
            this.tipsShowAnimator.get().cancel();
        }
        // The tips fade from their current alpha toward hidden. A running fade-in was cancelled
        // just above, so the two fades never overlap.
        this.tipsHideAnimator = AnimatorUtil.getFloatViewTipsAlphaAnimator(this, this.context, this.tipsTextView,
                this.tipsTextView.getAlpha(), false);
        this.tipsHideAnimator.ifPresent(ValueAnimator::start);
    }

    /**
     * Call when to move view to side with the animation.
     *
     * @param isReverse whether the float view moves to the right side
     * @param xVelocity horizontal velocity
     * @param yVelocity vertical velocity
     */
    public void onMoveToSide(boolean isReverse, int xVelocity, int yVelocity) {
        AppLog.logInfo(TAG, "onMoveToSide, right: " + isReverse + ", xVelocity: " + xVelocity
                + ", yVelocity" + yVelocity);
        int startX = this.floatViewLayoutParams.x;
        int startY = this.floatViewLayoutParams.y;
        // Start position and velocities, which getFloatWindowMoveY uses to pick the landing y.
        int[] moveParams = new int[]{startX, startY, xVelocity, yVelocity};

        // isReverse picks the right side. The status is set first because the progress-bar update
        // below reads it.
        if (isReverse) {
            this.floatViewStatus = FLOAT_VIEW_SHOW_RIGHT;
            this.floatViewLayoutParams.x = UiUtil.getFloatWindowShowRightX(this.context);
            this.floatViewLayoutParams.y = UiUtil.getFloatWindowMoveY(this.context, true, moveParams);
        } else {
            this.floatViewStatus = FLOAT_VIEW_SHOW_LEFT;
            this.floatViewLayoutParams.x = UiUtil.getFloatWindowShowLeftX(this.context);
            this.floatViewLayoutParams.y = UiUtil.getFloatWindowMoveY(this.context, false, moveParams);
        }
        // Fits the progress bar to the unscaled shape for the new status.
        updateBottomProgressBarLayoutParams(false);
        UiUtil.adaptNavigationBarAndNotch(this.context, this.floatViewLayoutParams);

        // Animations run only while the ball is attached. Otherwise only the parameters and status
        // change, and the haptic and the report below still happen.
        if (this.floatView.isAttachedToWindow()) {
            // Adjust the shadow position to the side the float view moves to
            if (isReverse) {
                this.shadowView.onAttachedToRight();
                this.backgroundView.onAttachedToRight();
                this.thumbView.onAttachedToRight();
            } else {
                this.shadowView.onAttachedToLeft();
                this.backgroundView.onAttachedToLeft();
                this.thumbView.onAttachedToLeft();
            }

            this.floatView.setAlpha(1.0F);

            // A running delete-correction animation is cancelled before the move begins.
            this.deleteCorrectAnimator.ifPresent(DeleteAnimatorCanceller.INSTANCE);

            int endX = this.floatViewLayoutParams.x;
            int endY = this.floatViewLayoutParams.y;
            AppLog.logDebug("AnimatorUtil", "getMoveToSideAnimator");
            // Each axis uses a spring with stiffness 228, damping from the range bounds for that
            // axis's velocity, the distance end minus start, and the fling velocity. Each axis
            // runs 350 ms.
            int[] springParams = UiUtil.getMoveRangeBounds(30, xVelocity, yVelocity);
            SpringInterpolator xInterpolator = new SpringInterpolator(228.0F, springParams[0], endX - startX,
                    xVelocity);
            SpringInterpolator yInterpolator = new SpringInterpolator(228.0F, springParams[1], endY - startY,
                    yVelocity);
            ValueAnimator xAnimator = ValueAnimator.ofInt(startX, endX);
            xAnimator.setInterpolator(xInterpolator);
            xAnimator.addUpdateListener(new MoveToSideXListener(this, xAnimator));
            xAnimator.setDuration(350L);
            ValueAnimator yAnimator = ValueAnimator.ofInt(startY, endY);
            yAnimator.setInterpolator(yInterpolator);
            yAnimator.addUpdateListener(new MoveToSideListener(this, yAnimator));
            yAnimator.setDuration(350L);

            // The bin lid turns back to 0, the delete view scales back to 1, and both circle
            // alphas go to 0. The set's 150 ms duration replaces each child's own duration, so all
            // five pieces run 150 ms.
            ObjectAnimator lidAnimator = ObjectAnimator.ofFloat(this.fastDeleteView.getBucketLid(), View.ROTATION,
                    0.0F);
            AnimatorUtil.getInterpolator(this.context, 34078893).ifPresent(lidAnimator::setInterpolator);
            lidAnimator.setDuration(150L);
            FrameLayout deleteView = this.fastDeleteView.getDeleteView();
            Optional<AnimatorSet> deleteAnimator;
            if (deleteView == null) {
                AppLog.logWarn("AnimatorUtil", "deleteView is null");
                deleteAnimator = Optional.empty();
            } else {
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(deleteView, "scaleX", 1.0F);
                AnimatorUtil.getInterpolator(this.context, 34078893).ifPresent(scaleXAnimator::setInterpolator);
                scaleXAnimator.setDuration(200L);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(deleteView, "scaleY", 1.0F);
                AnimatorUtil.getInterpolator(this.context, 34078893).ifPresent(scaleYAnimator::setInterpolator);
                scaleYAnimator.setDuration(200L);
                FastDeleteBigCircleView bigCircleView = this.fastDeleteView.getDeleteViewBigBackground();
                FastDeleteSmallCircleView smallCircleView = this.fastDeleteView.getDeleteViewSmallBackground();
                if (bigCircleView != null && smallCircleView != null) {
                    IntProperty bigAlphaProperty = bigCircleView.getAlphaAnimProp();
                    IntProperty smallAlphaProperty = smallCircleView.getAlphaAnimProp();
                    if (bigAlphaProperty != null && smallAlphaProperty != null) {
                        ObjectAnimator bigAlphaAnimator = ObjectAnimator.ofInt(bigCircleView, bigAlphaProperty, 0);
                        AnimatorUtil.getInterpolator(this.context, 34078724)
                                .ifPresent(bigAlphaAnimator::setInterpolator);
                        bigAlphaAnimator.setDuration(50L);
                        ObjectAnimator smallAlphaAnimator = ObjectAnimator.ofInt(smallCircleView, smallAlphaProperty,
                                0);
                        AnimatorUtil.getInterpolator(this.context, 34078724)
                                .ifPresent(smallAlphaAnimator::setInterpolator);
                        smallAlphaAnimator.setDuration(50L);
                        ArrayList<Animator> animators = new ArrayList<>(10);
                        animators.add(lidAnimator);
                        animators.add(scaleXAnimator);
                        animators.add(scaleYAnimator);
                        animators.add(bigAlphaAnimator);
                        animators.add(smallAlphaAnimator);
                        AnimatorSet deleteSet = new AnimatorSet();
                        deleteSet.playTogether(animators);
                        deleteSet.setDuration(150L);
                        deleteAnimator = Optional.of(deleteSet);
                    } else {
                        AppLog.logWarn("AnimatorUtil", "alpha property is null");
                        deleteAnimator = Optional.empty();
                    }
                } else {
                    AppLog.logWarn("AnimatorUtil", "circleView is null");
                    deleteAnimator = Optional.empty();
                }
            }

            Optional<AnimatorSet> moveAnimator;
            // The move set exists only if the whole delete animation could be built. If any delete
            // piece is missing, moveToSideAnimator becomes empty and nothing starts here.
            if (!deleteAnimator.isPresent()) {
                moveAnimator = Optional.empty();
            } else {
                AnimatorSet moveSet = new AnimatorSet();
                moveSet.addListener(new AnimatorUtil.BallHideListener(moveSet, this.fastDeleteView));
                // The x, y and delete animations start together, and BallHideListener receives the
                // delete view.
                moveSet.play(xAnimator).with(yAnimator).with(deleteAnimator.get());
                moveAnimator = Optional.of(moveSet);
            }
            this.moveToSideAnimator = moveAnimator;
            if (this.moveToSideAnimator.isPresent()) {
                this.moveToSideAnimator.get().start();
            }
        }

        // Haptic feedback restarts on every call, attached or not.
        this.hapticEffect.cancel();
        this.hapticEffect.start();

        // Reports the device type and LOCATION, which is 0 for SHOW_LEFT and 1 otherwise.
        HiView.report(new HiEvent(991310403).putInt("DEVICE_TYPE", ReportUtil.getDeviceType())
                .putInt("LOCATION", this.floatViewStatus == FLOAT_VIEW_SHOW_LEFT ? 0 : 1));
    }

    /**
     * Call when to show view on screen with the animation.
     */
    public void onShow() {
        AppLog.logInfo(TAG, "onShow");
        // Marks the ball as present again after a full hide wrote 0.
        Settings.Global.putInt(this.context.getContentResolver(), "drag_drop_float_state", 1);
        // Both hide flags are cleared so later layout updates use the normal hidden and shown
        // positions.
        this.isHideAfterDrag = false;
        this.isFullHiding = false;
        int startX = this.floatViewLayoutParams.x;
        boolean isDirectionLeft = isLeftSide();

        // Right statuses land on the shown right x, and others on the shown left x. The start is
        // the current x, hidden or off screen.
        this.floatViewLayoutParams.x = isDirectionLeft ? UiUtil.getFloatWindowShowRightX(this.context)
                : UiUtil.getFloatWindowShowLeftX(this.context);
        UiUtil.adaptNavigationBarAndNotch(this.context, this.floatViewLayoutParams);

        // The show animator runs from the captured start to the target. A running full hide is
        // cancelled before it starts.
        this.showAnimator = AnimatorUtil.getFloatViewShowAnimator(this, isDirectionLeft,
                new int[]{startX, this.floatViewLayoutParams.x});
        this.fullHideAnimator.ifPresent(CancelAnimatorConsumer.INSTANCE);
        if (this.showAnimator.isPresent()) {
            this.showAnimator.get().start();
        } else {
            setFloatViewStatus(true, isDirectionLeft);
        }

        // Fades the tips back in unless they are already visible or already fading in.
        showTipsAnimation();
    }

    /**
     * Inflates a fresh ball and swaps it in with the same status. It removes the old window and
     * adds the new one when the old one was in the window manager, then replays the thumbnail
     * update and refreshes the items for the layout direction.
     */
    public final void reloadFloatView() {
        AppLog.logInfo(TAG, "reloadFloatView.");
        View floatView = LayoutInflater.from(this.context).inflate(R.layout.layout_float_view, null);
        if (!(floatView instanceof FloatView)) {
            AppLog.logWarn(TAG, "Inflate FloatView error.");
            return;
        }

        // A ball added by a reload just before this one has its window parent but no first frame yet.
        boolean wasAttached = this.floatView.isAttachedToWindow() || this.floatView.getParent() != null;
        if (wasAttached) {
            UiUtil.removeViewSafely(this.windowManager, this.floatView);
        }
        this.floatView = (FloatView)floatView;
        // initViews binds every child field and listener to the new view, and the old view's
        // references are dropped.
        initViews(this.floatViewStatus);
        if (wasAttached) {
            UiUtil.addViewSafely(this.windowManager, this.floatView, this.floatViewLayoutParams);
        }
        // The hint is hidden first. If the count is 0, updateThumbView makes it visible again.
        this.dragHintView.setVisibility(View.INVISIBLE);
        // DROP_IN_FLOAT_VIEW is not the upload-exception state, so the item and tips animations
        // can run.
        updateThumbView(DragState.DROP_IN_FLOAT_VIEW);

        // Refresh the thumbnail items for the changed layout direction
        this.thumbView.setUpdateThumbItemStatus(DragState.LAYOUT_DIRECTION_CHANGED);
        this.thumbView.updateThumbItems();
    }

    /**
     * Remove the static floating window.
     */
    public void removeBackgroundWindowView() {
        // Removes the window only if it is attached, so repeated calls are harmless.
        AppLog.logInfo(TAG, "removeBackgroundWindowView.");
        if (this.backgroundWindowLayout.isAttachedToWindow()) {
            UiUtil.removeViewSafely(this.windowManager, this.backgroundWindowLayout);
        }
    }

    /**
     * Hide the float view.
     */
    public void removeFloatView() {
        // Cancels the show, hide and side animators first, then removes each of the three windows
        // that is attached. The side bar is left alone.
        AppLog.logInfo(TAG, "removeFloatView");
        clearAnimator();
        if (this.floatView.isAttachedToWindow()) {
            UiUtil.removeViewSafely(this.windowManager, this.floatView);
        }
        if (this.fastDeleteView.isAttachedToWindow()) {
            UiUtil.removeViewSafely(this.windowManager, this.fastDeleteView);
        }
        if (this.draggedItemView != null && this.draggedItemView.isAttachedToWindow()) {
            UiUtil.removeViewSafely(this.windowManager, this.draggedItemView);
        }
    }

    // Clamp the content offsets and apply them to the drag hint, thumbnail and tips views
    public final void updateLayoutMargins() {
        // Clamps to the range with the sign kept. For example, with a range of 12, an offset of
        // minus 20 becomes minus 12.
        if (Math.abs(this.offsetStartMargin) > this.contentOffsetRange) {
            this.offsetStartMargin = (this.offsetStartMargin > 0) ? this.contentOffsetRange : -this.contentOffsetRange;
        }
        // In right-to-left locales the start offset is negated unless the reset animation is
        // running. Each call outside a reset flips the sign again.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            if (!this.resetAnimatorSet.isPresent() || !this.resetAnimatorSet.get().isRunning()) {
                this.offsetStartMargin = -1 * this.offsetStartMargin;
            }
        }
        if (Math.abs(this.offsetTopMargin) > this.contentOffsetRange) {
            this.offsetTopMargin = (this.offsetTopMargin > 0) ? this.contentOffsetRange : -this.contentOffsetRange;
        }

        this.dragHintLayoutParams.setMarginStart(this.offsetStartMargin);
        this.dragHintLayoutParams.topMargin = this.offsetTopMargin;
        this.dragHintView.setLayoutParams(this.dragHintLayoutParams);

        this.thumbLayoutParams.setMarginStart(this.offsetStartMargin);
        this.thumbLayoutParams.topMargin = this.offsetTopMargin;
        this.thumbView.setLayoutParams(this.thumbLayoutParams);

        // The tips move with the content. The end margin is the base minus the start offset and
        // the top is the base plus the top offset. For example, a base of 8 with a start offset of
        // 5 gives an end margin of 3.
        this.tipsLayoutParams.setMarginEnd(UiUtil.getDimensionPixelsFromId(this.context,
                R.dimen.float_tips_view_margin_end) - this.offsetStartMargin);
        this.tipsLayoutParams.topMargin = UiUtil.getDimensionPixelsFromId(this.context,
                R.dimen.float_tips_view_margin_top) + this.offsetTopMargin;
        this.tipsTextView.setLayoutParams(this.tipsLayoutParams);
    }

    /**
     * Applies floatScale to the content, background and shadow. For right statuses the pivot x is
     * the ball width, so scaling shrinks toward the right edge. Otherwise it is 0 or a threshold
     * dimension. Pivot y is half the height, so a height of 300 gives 150.
     */
    public final void updateScaleAndPivot() {
        this.contentLayout.setScaleX(this.floatScale);
        this.contentLayout.setScaleY(this.floatScale);
        this.contentLayout.setPivotX(isLeftSide() ? UiUtil.getFloatViewWidth(this.context) : 0.0F);
        this.contentLayout.setPivotY(UiUtil.getFloatViewHeight(this.context) >> 1);
        this.backgroundView.setScaleX(this.floatScale);
        this.backgroundView.setScaleY(this.floatScale);
        this.backgroundView.setPivotX(
                isLeftSide() ? UiUtil.getFloatViewWidth(context) : UiUtil.getDimensionPixelsFromId(context,
                        R.dimen.float_background_view_move_threshold));
        this.backgroundView.setPivotY(UiUtil.getFloatViewHeight(this.context) >> 1);
        this.shadowView.setScaleX(this.floatScale);
        this.shadowView.setScaleY(this.floatScale);
        this.shadowView.setPivotX(
                isLeftSide() ? UiUtil.getFloatViewWidth(this.context) + UiUtil.getFloatViewHotZoneRange(this.context) :
                        UiUtil.getDimensionPixelsFromId(this.context, R.dimen.float_background_view_move_threshold));
        this.shadowView.setPivotY(UiUtil.getFloatWindowExpandHeight(this.context) >> 1);
    }

    /**
     * Show the float ball after hiding.
     *
     * @param isLeft true to place the float view in the hidden position on the right side
     */
    public void showFloatViewInside(boolean isLeft) {
        // Puts the ball back at a hidden position, attaching the windows if needed, then plays
        // haptics and makes it visible.
        AppLog.logInfo(TAG, "showFloatViewInside");
        // The ball is back, so the transition that a tap started is over.
        this.isShowHideAnimating = false;
        // While full hiding, only x is recomputed from the current status and y is kept. Otherwise
        // the ball goes to the hidden x and the default y on the chosen side, and the status and
        // attached side change to match.
        if (this.isFullHiding) {
            updateFloatViewLayout();
        } else {
            this.floatViewLayoutParams.x = isLeft ? UiUtil.getFloatWindowHideRightX(this.context) :
                    UiUtil.getFloatWindowHideLeftX(this.context);
            this.floatViewLayoutParams.y = UiUtil.getFloatWindowY(this.context);
            this.floatViewStatus = isLeft ? FLOAT_VIEW_HIDE_RIGHT : FLOAT_VIEW_HIDE_LEFT;

            // Adjust the shadow position and attach to the left or right side of the float view
            if (isLeft) {
                this.shadowView.onAttachedToRight();
                this.backgroundView.onAttachedToRight();
                this.thumbView.onAttachedToRight();
            } else {
                this.shadowView.onAttachedToLeft();
                this.backgroundView.onAttachedToLeft();
                this.thumbView.onAttachedToLeft();
            }
            UiUtil.adaptNavigationBarAndNotch(this.context, this.floatViewLayoutParams);
        }
        // A detached ball goes through attachToWindow, which also adds the delete and dragged-item
        // windows if they are missing.
        if (this.floatView.isAttachedToWindow()) {
            UiUtil.updateViewLayoutSafely(this.windowManager, this.floatView, this.floatViewLayoutParams);
        } else {
            attachToWindow();
        }

        this.hapticEffect.start();
        // Visibility is skipped inside private space.
        makeFloatViewVisible();
    }

    /**
     * Apply the real-time window blur style when the blur feature is enabled.
     */
    public final void initBlurStyle() {
        // Runs after initWindowParams, because the blur style is written into
        // floatViewLayoutParams.
        if (WindowManagerEx.getBlurFeatureEnabled()) {
            AppLog.logInfo(TAG, "Gets blur feature enabled, support real time window blur style.");
            UiUtil.setRealTimeBlurStyle(this.backgroundView, this.floatViewLayoutParams);
        } else {
            AppLog.logInfo(TAG, "Gets blur feature not enabled.");
        }
    }

    /**
     * Update the width and margin parameters of the visual bottom scale progress bar.
     *
     * @param isScaled the scaled state when the float view moving on the side
     */
    public final void updateBottomProgressBarLayoutParams(boolean isScaled) {
        // When scaled, the bar is inset by the radius at both ends. When shown, it is inset only
        // on the inner side. For example, with a radius of 16 and a width of 200, scaled gives a
        // start of 16 and a width of 168, and SHOW_RIGHT in left-to-right gives a start of 16 and
        // a width of 184. Hidden statuses give width 0.
        int radius = UiUtil.getDimensionPixelsFromId(this.context, R.dimen.float_view_radius);
        int floatViewWidth = UiUtil.getFloatViewWidth(this.context);
        int marginStart;
        int width;

        if (isScaled) {
            marginStart = radius;
            width = floatViewWidth - radius - radius;
        } else {
            if (this.floatViewStatus == FLOAT_VIEW_SHOW_RIGHT) {
                marginStart = UiUtil.isRtlLayout() ? 0 : radius;
                width = floatViewWidth - radius;
            } else if (this.floatViewStatus == FLOAT_VIEW_SHOW_LEFT) {
                marginStart = UiUtil.isRtlLayout() ? radius : 0;
                width = floatViewWidth - radius;
            } else {
                AppLog.logWarn(TAG, "updateBottomProgressBarLayoutParams invalid float view status.");
                marginStart = 0;
                width = 0;
            }
        }
        // A new copy of the current parameters is pinned to the bottom, so margins that were not
        // set here are kept.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.bottomProgressBar.getLayoutParams());
        params.setMarginStart(marginStart);
        params.width = width;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.bottomProgressBar.setLayoutParams(params);
    }

    /**
     * Maps status to x only, leaving y unchanged. An unknown status leaves x as it is.
     */
    public final void updateFloatViewLayout() {
        AppLog.logDebug(TAG, "updateFloatViewLayout, mFloatViewStatus: " + this.floatViewStatus);
        switch (this.floatViewStatus) {
            case FLOAT_VIEW_SHOW_LEFT:
                this.floatViewLayoutParams.x = UiUtil.getFloatWindowShowLeftX(this.context);
                break;
            case FLOAT_VIEW_SHOW_RIGHT:
                this.floatViewLayoutParams.x = UiUtil.getFloatWindowShowRightX(this.context);
                break;
            case FLOAT_VIEW_HIDE_LEFT:
                this.floatViewLayoutParams.x = UiUtil.getFloatWindowHideLeftX(this.context);
                break;
            case FLOAT_VIEW_HIDE_RIGHT:
                this.floatViewLayoutParams.x = isFullHiding ? UiUtil.getScreenWidth(this.context) :
                        UiUtil.getFloatWindowHideRightX(this.context);
                break;
            default:
                break;
        }
        // During a full hide the adjustment is skipped so the ball stays exactly at the off-screen
        // x.
        if (!isFullHiding) {
            UiUtil.adaptNavigationBarAndNotch(this.context, this.floatViewLayoutParams);
        }
    }

    /**
     * The touch lock is released even when isShowHideAnimating makes the method return early.
     */
    public final void setFloatViewStatus(boolean isShow, boolean isRight) {
        // Release the float view touch lock
        this.floatView.setFloatViewTouchLock(false);
        // While isShowHideAnimating is set, the status, thumb alpha and attached side stay
        // unchanged.
        if (this.isShowHideAnimating) {
            return;
        }
        // isShow and isRight together choose one of the four constants. For example, false and
        // true gives HIDE_RIGHT.
        if (isShow) {
            this.floatViewStatus = isRight ? FLOAT_VIEW_SHOW_RIGHT : FLOAT_VIEW_SHOW_LEFT;
        } else {
            this.floatViewStatus = isRight ? FLOAT_VIEW_HIDE_RIGHT : FLOAT_VIEW_HIDE_LEFT;
        }

        this.thumbView.setAlpha(1.0F);

        if (isRight) {
            this.shadowView.onAttachedToRight();
            this.backgroundView.onAttachedToRight();
            this.thumbView.onAttachedToRight();
        } else {
            this.shadowView.onAttachedToLeft();
            this.backgroundView.onAttachedToLeft();
            this.thumbView.onAttachedToLeft();
        }
    }

    /**
     * Attach the float windows to the window manager.
     */
    public final void attachToWindow() {
        // Adds whichever of the three windows is missing, in the order delete window, ball,
        // dragged item. Each add rebuilds or resets what it needs first.
        AppLog.logInfo(TAG, "attachToWindow");
        if (!this.fastDeleteView.isAttachedToWindow()) {
            AppLog.logInfo(TAG, "FloatBallFastDeleteView is not attach to window, will be added.");
            initFastDeleteWindow();
            UiUtil.addViewSafely(windowManager, this.fastDeleteView, this.fastDeleteLayoutParams);
        }
        if (!this.floatView.isAttachedToWindow()) {
            AppLog.logInfo(TAG, "Float view is not attach to window, will be added.");
            // A newly added ball starts at the default y, and its x is kept.
            this.floatViewLayoutParams.y = UiUtil.getFloatWindowY(this.context);
            UiUtil.addViewSafely(windowManager, this.floatView, this.floatViewLayoutParams);
        }
        if (this.draggedItemView != null && !this.draggedItemView.isAttachedToWindow()) {
            AppLog.logDebug(TAG, "thumb item dragged view is not attach to window, will be added.");
            UiUtil.addViewSafely(windowManager, this.draggedItemView, this.draggedItemLayoutParams);
        }
    }

    /**
     * Initialize the ratio between the content offset range and the float window size.
     */
    public final void initOffsetRatio() {
        // Ratios map window-sized finger travel onto the content offset range. For example, a
        // range of 12, a width of 200 and an inset of 20 give ratioX = 24 / 220 ≈ 0.109, and an
        // expanded height of 300 gives ratioY = 0.08.
        this.contentOffsetRange = UiUtil.getDimensionPixelsFromId(this.context,
                R.dimen.float_view_content_offset_range);

        this.ratioX = (float)(this.contentOffsetRange * 2)
                / (UiUtil.getFloatViewWidth(this.context) + this.insetWidth);
        this.ratioY = (float)(this.contentOffsetRange * 2) / UiUtil.getFloatWindowExpandHeight(this.context);
    }

    /**
     * Cancels the reset, expand, item, tips-scale and hint-fade animators. The show, hide and
     * side-move animators are handled by clearAnimator.
     */
    public final void cancelAnimators() {
        this.resetAnimatorSet.ifPresent(AnimatorSetCancelAction.INSTANCE);

        this.expandAnimator.ifPresent(ValueAnimatorCanceller.instance);

        // Cancel all item animations
        this.thumbItemsAnimatorSet.ifPresent(AnimatorCanceller.INSTANCE);

        // Cancel the scale animation of tipsTextView
        this.tipsAnimatorSet.ifPresent(SetAnimatorCanceller.INSTANCE);

        // Cancel the alpha animation of dragHintView
        this.dragHintAnimator.ifPresent(AnimatorCancelAction.INSTANCE);
    }

    // Clear the animation
    public final void clearAnimator() {
        // Each consumer receives this manager, and clearing happens only for animators that are
        // present.
        AppLog.logDebug(TAG, "clearAnimator");

        this.showAnimator.ifPresent(new ClearAnimatorConsumer(this));
        this.fullHideAnimator.ifPresent(new FloatHidingAnimatorCanceller(this));
        this.moveToSideAnimator.ifPresent(new ClearAnimatorAction(this));
    }

    /**
     * Hide float view to left side.
     */
    public void hideFloatViewInLeft() {
        // HIDE_LEFT is set before onHide, so isLeftSide is false there and the ball hides toward
        // the left hidden x.
        AppLog.logInfo(TAG, "hideFloatViewInLeft");
        this.floatViewStatus = FLOAT_VIEW_HIDE_LEFT;
        this.shadowView.onAttachedToLeft();
        this.backgroundView.onAttachedToLeft();
        this.thumbView.onAttachedToLeft();

        UiUtil.adaptNavigationBarAndNotch(this.context, this.floatViewLayoutParams);
        onHide(0, false);
        this.hapticEffect.cancel();
    }

    /**
     * Hide float view to right side.
     */
    public void hideFloatViewInRight() {
        // HIDE_RIGHT makes isLeftSide true, so onHide hides toward the right hidden x.
        AppLog.logInfo(TAG, "hideFloatViewInRight");
        this.floatViewStatus = FLOAT_VIEW_HIDE_RIGHT;
        this.shadowView.onAttachedToRight();
        this.backgroundView.onAttachedToRight();
        this.thumbView.onAttachedToRight();

        this.hapticEffect.cancel();
        // A running full hide already moves the ball, so no second hide starts. The side and
        // status still change.
        if (this.isFullHiding) {
            AppLog.logInfo(TAG, "full hide animator is running, do not need to start hide animator.");
            return;
        }

        UiUtil.adaptNavigationBarAndNotch(this.context, this.floatViewLayoutParams);
        onHide(0, false);
    }

    /**
     * Height is three times the big circle width, so 100 gives 300, and the window spans the full
     * screen width at the bottom edge. It takes no touch. A zero dimension gives a zero-height
     * window at y equal to the screen height.
     */
    public final void initFastDeleteWindow() {
        int windowHeight = DragDropUtil.getDimensionOrZero(this.context, R.dimen.fast_delete_big_background_width);
        int fastDeleteWindowHeight = (windowHeight << 1) + windowHeight;
        int windowWidth = UiUtil.getScreenWidth(this.context);
        this.fastDeleteLayoutParams = new WindowManager.LayoutParams(windowWidth, fastDeleteWindowHeight,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        this.fastDeleteLayoutParams.setTitle("FloatViewFastDelete");
        this.fastDeleteLayoutParams.gravity = Gravity.START | Gravity.TOP;
        this.fastDeleteLayoutParams.x = 0;
        this.fastDeleteLayoutParams.y = UiUtil.getScreenHeight(this.context) - fastDeleteWindowHeight;
        UiUtil.setTrustedOverlayFlag(this.fastDeleteLayoutParams);
    }

    /**
     * Counts of 1 or less, including 0, hide the tips and re-arm the first-show pop.
     */
    public final void initFloatTipsView(int totalItemCount) {
        AppLog.logInfo(TAG, "initFloatTipsViewForItemCountLessThanTwo, count: " + totalItemCount);
        if (totalItemCount <= 1) {
            this.tipsTextView.setVisibility(View.INVISIBLE);
            this.isTipsFirstShow = true;
        } else {
            this.tipsTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the system animator duration scale is effectively 0, meaning less than 1e-6 in
     * magnitude. False without a context.
     */
    public final boolean isNearZeroOffset() {
        if (this.context == null) {
            return false;
        }
        float durationScale = UiUtil.getAnimatorDurationScale(this.context);
        return Math.abs(durationScale) < 1e-06F;
    }

    /**
     * Determines whether the float view is attached to a window.
     */
    public boolean isFloatViewAttachedToWindow() {
        if (this.floatView == null) {
            AppLog.logWarn(TAG, "isFloatViewAttachedToWindow return false, because the float view is null.");
            return false;
        } else {
            return this.floatView.isAttachedToWindow();
        }
    }

    /**
     * Check whether the float view is docked on the right side, shown or hidden.
     */
    public boolean isLeftSide() {
        // True for SHOW_RIGHT and HIDE_RIGHT. Callers treat true as docked on the right, so onHide
        // uses the right hidden x.
        return (this.floatViewStatus == FLOAT_VIEW_SHOW_RIGHT) || (this.floatViewStatus == FLOAT_VIEW_HIDE_RIGHT);
    }

    /**
     * Check whether the float view is shown (not hidden) on either side.
     */
    public boolean isRightSide() {
        // True for SHOW_LEFT and SHOW_RIGHT, meaning the ball is shown on either side.
        return (this.floatViewStatus == FLOAT_VIEW_SHOW_RIGHT) || (this.floatViewStatus == FLOAT_VIEW_SHOW_LEFT);
    }

    /**
     * Make the float view of clip board visible.
     */
    public void makeFloatViewVisible() {
        AppLog.logInfo(TAG, "makeFloatViewVisible, in sub or private space: " + isInPrivateSpace);
        // Outside private space the ball is shown. Inside it, visibility is left unchanged.
        if (!this.isInPrivateSpace) {
            this.floatView.setVisibility(View.VISIBLE);
        }
    }

    public void onExpandAnimCancel() {
        // Marks the expand as cancelled, allows a new expand and drops the reference.
        AppLog.logDebug(TAG, "onExpandAnimCancel");
        this.isExpandCancelled = true;
        this.isExpandReady = true;
        this.expandAnimator = Optional.empty();
    }

    public final void showTipsAnimation() {
        // A running fade-out is cancelled first, so the fade-in starts from the alpha it reached.
        if (this.tipsHideAnimator.isPresent() && this.tipsHideAnimator.get().isRunning()) {
            this.tipsHideAnimator.get().cancel();
        }
        // Nothing starts when a fade-in is already running or the tips are fully opaque.
        if ((this.tipsShowAnimator.isPresent() && this.tipsShowAnimator.get().isRunning())
                || this.tipsTextView.getAlpha() == 1.0F) {
            return;
        }

        this.tipsShowAnimator = AnimatorUtil.getFloatViewTipsAlphaAnimator(this, this.context, this.tipsTextView,
                this.tipsTextView.getAlpha(), true);
        this.tipsShowAnimator.ifPresent(ValueAnimator::start);
    }

    public void onNetworkingDialogDismiss() {
        AppLog.logInfo(TAG, "on handle NetworkingVerification dialog dismiss");
        // Dismisses and forgets the dialog, so a second call does nothing.
        if (this.networkingDialog != null) {
            this.networkingDialog.dismiss();
            this.networkingDialog = null;
        }
    }

    /**
     * Called when the reset animation is cancelled.
     */
    public void onResetAnimCancel() {
        AppLog.logDebug(TAG, "onResetAnimCancel");
        // Allows updateDragState to start a new reset.
        this.isResetReady = true;
        // With the reference dropped, updateLayoutMargins no longer sees a running reset and
        // applies the right-to-left negation again.
        this.resetAnimatorSet = Optional.empty();
    }

    /**
     * Called when a show or hide animation starts.
     *
     * @param isLeft is left side of float view
     * @param isFullHide is to full hide
     */
    public void onShowHideAnimStart(boolean isLeft, boolean isFullHide) {
        AppLog.logDebug(TAG, "onShowHideAnimStart");

        // Touch stays locked until setFloatViewStatus or removeSideBar unlocks it. The delete
        // window is removed from layout for the transition.
        this.floatView.setFloatViewTouchLock(true);
        this.fastDeleteView.setVisibility(View.GONE);
        this.isSideBarLocked = false;
    }

    /**
     * Marks the float view as moving or settled, and fits the bottom progress bar to that state.
     *
     * @param isMoving whether the float view is being moved
     */
    public void setMovingState(boolean isMoving) {
        // Moving uses the scaled bar shape, with both ends inset. Settling uses the shape for the
        // current status.
        this.isMoving = isMoving;
        updateBottomProgressBarLayoutParams(isMoving);
    }

    /**
     * Moves the dragged item window along with the float view window.
     */
    public void updateLinkedViews() {
        // The dragged window follows the ball, offset by insetWidth on both axes. For example, a
        // ball at (1000, 400) with an inset of 20 puts it at (1020, 420).
        if (this.draggedItemView == null || this.draggedItemLayoutParams == null) {
            return;
        }
        // Gravity is copied so both windows measure x and y from the same corner.
        this.draggedItemLayoutParams.gravity = this.floatViewLayoutParams.gravity;
        this.draggedItemLayoutParams.x = this.floatViewLayoutParams.x + this.insetWidth;
        this.draggedItemLayoutParams.y = this.floatViewLayoutParams.y + this.insetWidth;
        if (this.draggedItemView.isAttachedToWindow()) {
            UiUtil.updateViewLayoutSafely(this.windowManager, this.draggedItemView, this.draggedItemLayoutParams);
        }
    }

    /**
     * Stops a running reset, so that the expand animation starts from the current scale.
     */
    public void prepareExpandAnimation() {
        // Only the reset set is cancelled, so the scale and offsets stay where the reset left
        // them.
        this.resetAnimatorSet.ifPresent(AnimatorSetCancelAction.INSTANCE);
    }
}
