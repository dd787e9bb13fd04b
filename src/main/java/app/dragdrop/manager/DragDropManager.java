package app.dragdrop.manager;

import android.content.ClipData;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import app.clipboard.ui.ExpandViewManager;
import app.clipboard.ui.FloatUiManager;
import app.clipboard.ui.SideBarManager;
import app.clipboard.ui.TransAnimationManager;
import app.core.dragdrop.manager.DragFileManager;
import app.drag.DragState;
import app.drag.UiUtil;
import app.dragdrop.data.DragData;
import app.handler.WeakHandler;
import app.ime.ImeVisibilityListener;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.sync.SyncTaskExecutor;
import app.tips.util.TipsUtils;
import app.ui.adapter.TouchStateHolder;
import app.ui.adapter.UiAdapter;

import com.huawei.android.os.UserHandleEx;

import dragdrop.guidance.GuidanceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The transfer station's hub: one per process. DragDropService builds its parts and handlers; the
 * UI handler (main looper) and the work handler (its own thread) deliver every message to
 * {@link #onHandleMessage(Message)}.
 */
public final class DragDropManager implements WeakHandler.MessageListener {
    private static final String TAG = "DragDropManager";

    /**
     * Set when the station quits; stored data is then no longer watched.
     */
    public static boolean isQuitDragDrop;

    /**
     * Set once DragDropService has built the parts and handlers below.
     */
    public boolean initialized;

    /**
     * When the station was built; the cache clean-up after the first loads goes by it.
     */
    public long initTime;

    /**
     * The thread of {@link #workHandler}.
     */
    public HandlerThread handlerThread;

    /**
     * Handler on the main looper.
     */
    public WeakHandler uiHandler;

    /**
     * Handler on {@link #handlerThread}.
     */
    public WeakHandler workHandler;

    /**
     * The stored groups and the clipboard history.
     */
    public DataManager dataManager;

    /**
     * The cache files behind the groups.
     */
    public DragFileManager dragFileManager;

    /**
     * Sending to another device.
     */
    public DeviceConnectManager deviceConnectManager;

    /**
     * The ball; built by message 0.
     */
    public FloatUiManager floatUiManager;

    /**
     * The expanded window; null until it is first shown and after it is reset.
     */
    public ExpandViewManager expandViewManager;

    /**
     * The transition between the ball and the window while it runs.
     */
    public TransAnimationManager transAnimationManager;

    /**
     * The registered system-event adapters.
     */
    public List<UiAdapter> genericAdapters;

    /**
     * The input-method listener registered with the system.
     */
    public ImeVisibilityListener imeListener;

    /**
     * Station lifecycle.
     */
    public State state;

    /**
     * Set while a transfer to or from another device runs.
     */
    public boolean isBusy;

    /**
     * Set while an item is dragged out of the window.
     */
    public boolean isDragInProgress;

    /**
     * Set when another app, the tile or a PC opened the station.
     */
    public boolean callByOthers;

    /**
     * Set when the dock bar or control center opens the station: the first-use guidance may start.
     */
    public boolean needShowGuidance;

    /**
     * The current drag's data; MessageManager compares the clip count of a receive with its item count.
     */
    public DragData dragInfo;

    private DragDropManager() {
    }

    /**
     * Station lifecycle.
     */
    public enum State {
        RUNNING,
        QUIT
    }

    /**
     * The process-wide instance.
     */
    public static final class InstanceHolder {
        public static final DragDropManager instance = new DragDropManager();
    }

    /**
     * Called when the service is started or bound with its extras.
     *
     * @param triggerType trigger_hw_drag_drop_type (1 tile, 2 other app or PC, 3 remote receive)
     * @param showAgainFloatView show_again_float_view
     */
    public void onOpenedByOthers(int triggerType, boolean showAgainFloatView) {
        AppLog.logInfo(TAG, "onOpenedByOthers type: " + triggerType + ", showAgain: " + showAgainFloatView);
        // A receive from another device shows the ball again only when asked to; the other types
        // open the station through the provider or the SHOW_SHELF broadcast (message 53).
        if (triggerType == 3 && showAgainFloatView && uiHandler != null) {
            Message.obtain(uiHandler, 53).sendToTarget();
        }
    }

    /**
     * Drops the expand view so that the next start builds it again.
     */
    public void resetExpandView() {
        if (expandViewManager != null) {
            expandViewManager.destroyUIWithoutAnimation();
        }
        expandViewManager = null;
    }

    /**
     * Follows the ball's shown state; once the ball is gone after a close, the station's windows
     * and animations are released.
     *
     * @param isShown whether the ball is shown
     */
    public void updateFloatState(boolean isShown) {
        AppLog.logInfo(TAG, "updateFloatState: " + isShown);
        Settings.Global.putInt(TipsUtils.appContext.getContentResolver(), "drag_drop_float_state", isShown ? 1 : 0);
        if (!isShown && state == State.QUIT) {
            releaseUi();
        }
    }

    /**
     * Called when the ball's or the window's closing animation ends: the UI goes once the station
     * has quit. A ball that hid itself with nothing stored quits the station first.
     *
     * @param isHide whether the ball hid itself because nothing is stored
     */
    public void onQuit(boolean isHide) {
        AppLog.logInfo(TAG, "onQuit, isHide: " + isHide);
        if (isHide) {
            quit();
        }
        updateFloatState(false);
    }

    @Override
    public void onHandleMessage(Message msg) {
        AppLog.logDebug(TAG, "onHandleMessage: " + msg.what);
        if (msg.getTarget() == workHandler) {
            handleWorkMessage(msg);
            return;
        }
        switch (msg.what) {
            case 0:
                floatUiManager = new FloatUiManager(TipsUtils.appContext);
                floatUiManager.sideBarManager = new SideBarManager(TipsUtils.appContext);
                showStation();
                break;
            case 1:
            case 42:
                floatUiManager.updateThumbView(DragState.DROP_IN_FLOAT_VIEW);
                break;
            case 52:
                floatUiManager.updateThumbView(DragState.REMOTE_DROP_IN_FLOAT_VIEW);
                refreshExpandView();
                break;
            case 2:
            case 39:
                // Rotation, density, fold or a changed resolution: the ball goes back to its edge
                // and the window, laid out for the old screen, is closed.
                resetExpandView();
                floatUiManager.showFloatViewInside(floatUiManager.isLeftSide());
                break;
            case 5:
            case 40:
                // 40: the resolution is about to change.
                floatUiManager.makeFloatViewInvisible();
                break;
            case 6:
                floatUiManager.makeFloatViewVisible();
                break;
            case 7:
                Toast.makeText(TipsUtils.appContext, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                break;
            case 8:
                // Idle auto-hide: only a fully shown ball with no window open slides to its edge.
                if (floatUiManager.isRightSide() && !isExpandViewShown()) {
                    floatUiManager.onHide(0, false);
                }
                break;
            case 9:
            case 10:
                showExpandView(msg.what == 10);
                break;
            case 21:
            case 22:
                // The ball's tap: the ball gives way to the unfold transition, whose end (23)
                // shows the window.
                floatUiManager.removeFloatView();
                startTransition(msg.what == 21, (Long) msg.obj).startUnfoldAnimation();
                break;
            case 23:
                // The unfold is over: the window takes the transition's place. A transition that
                // the station's release cancelled still ends, and then nothing shows.
                if (transAnimationManager != null) {
                    showExpandView(transAnimationManager.isRightAligned);
                    transAnimationManager.removeTransView();
                }
                break;
            case 13:
                if (isExpandViewShown()) {
                    expandViewManager.destroyUIAndShowFloatView();
                }
                break;
            case 14:
            case 50:
                if (isExpandViewShown()) {
                    expandViewManager.hideExpandView();
                }
                break;
            case 15:
            case 51:
                if (expandViewManager != null) {
                    expandViewManager.makeExpandViewVisible();
                }
                break;
            case 16:
                floatUiManager.updateThumbView(DragState.DROP_IN_FLOAT_VIEW);
                refreshExpandView();
                break;
            case 18:
            case 19:
                showBall(msg.what == 19);
                break;
            case 32:
                // The fold is over: the ball takes the transition's place.
                if (transAnimationManager != null) {
                    transAnimationManager.removeTransView();
                    showBall(transAnimationManager.isRightAligned);
                }
                break;
            case 26:
            case 27:
                // The window's animated close: it gives way to the fold transition, whose end (32)
                // shows the ball.
                if (expandViewManager != null) {
                    expandViewManager.detachExpandView();
                    expandViewManager.isDestroyed = false;
                }
                startTransition(msg.what == 26, (Long) msg.obj).startFoldAnimation();
                break;
            case 20:
            case 37:
            case 38:
                // Layout direction, language or night mode: the views are built again.
                resetExpandView();
                floatUiManager.initBlurStyle();
                floatUiManager.reloadFloatView();
                break;
            case 33:
            case 43:
                // A receive's progress, or a loaded history group whose items were checked.
                refreshExpandView();
                break;
            case 41:
                floatUiManager.isInPrivateSpace = (Integer) msg.obj != UserHandleEx.myUserId();
                if (floatUiManager.isInPrivateSpace) {
                    resetExpandView();
                    floatUiManager.makeFloatViewInvisible();
                } else {
                    floatUiManager.makeFloatViewVisible();
                }
                break;
            case 45:
                // The window slid away during its own drag: the ball comes back at its edge (and
                // out once attached, FloatUiAttachListener) beside the side bar that revokes the
                // drag (46).
                floatUiManager.isSideBarLocked = true;
                floatUiManager.showFloatViewInside(Boolean.TRUE.equals(msg.obj));
                floatUiManager.sideBarManager.addSideBarView(Boolean.TRUE.equals(msg.obj));
                break;
            case 46:
            case 48:
                if (Boolean.FALSE.equals(msg.obj)) {
                    // The window stays away: only the ball stays at its edge.
                    floatUiManager.isSideBarLocked = false;
                    floatUiManager.removeSideBar(false);
                } else if (msg.what == 46) {
                    // Revoked: the window slides back under the drag (49 when it is in).
                    floatUiManager.sideBarManager.isRemoveSideBar = true;
                    expandViewManager.needShowAnimation = true;
                    expandViewManager.showExpandViewAnimation(true);
                } else {
                    // The window's drag ended: the window is back and the side bar goes.
                    floatUiManager.removeSideBar(true);
                    expandViewManager.showExpandViewAnimation(false);
                }
                break;
            case 47:
                expandViewManager.dragEvent = (Integer) msg.obj;
                break;
            case 49:
                floatUiManager.sideBarManager.isExpandViewAnimEnd = true;
                break;
            case 53:
            case 54:
                showStation();
                break;
            case 108:
                // A drag started or the station was opened: the idle countdown starts over.
                TouchStateHolder.InstanceHolder.instance.cancel();
                TouchStateHolder.InstanceHolder.instance.start();
                break;
            case 109:
                quit();
                break;
            case 110:
                quit();
                updateFloatState(false);
                break;
            default:
                AppLog.logDebug(TAG, "message " + msg.what + " needs no handling here.");
                break;
        }
    }

    private void handleWorkMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // A validated drop: its items are typed, copied to the cache and it becomes the
                // newest recent group.
                DragData dragData = (DragData) msg.obj;
                dataManager.updateDataItems(dragData);
                dataManager.processDataItemFiles(dragData);
                dataManager.addDataGroupsFront(dragData);
                dataManager.updateThumbItems(1);
                dataManager.saveRecentDragDropData();
                break;
            case 101:
                new HistoryDragDropReader(dataManager).run();
                break;
            case 102:
                new RecentDragDropReader(dataManager).run();
                break;
            case 103:
                dataManager.saveRecentDragDropData();
                break;
            case 105:
                ArrayList<ClipData> clipDataList = ClipDataUtils.readClipDataList(dataManager.context,
                    "history_clipboard_data");
                dataManager.historyClipDataGroups = dataManager.convertHistoryClipboardDatasToDragDropDatas(clipDataList);
                dataManager.checkLoadStatus();
                break;
            case 106:
                List<ClipData> clips = new ArrayList<>();
                clips.add((ClipData) msg.obj);
                dataManager.addHistoryDataGroupsFront(dataManager.convertHistoryClipboardDatasToDragDropDatas(clips).get(0));
                dataManager.syncClipboardDatasToDps();
                ExpandViewManager window = expandViewManager;
                if (window != null && window.expandView != null) {
                    uiHandler.post(window::updateHistoryClipboardRecyclerView);
                }
                break;
            default:
                AppLog.logDebug(TAG, "work message " + msg.what + " needs no handling here.");
                break;
        }
    }

    /**
     * Shows the ball on its edge when the station starts or is opened again.
     */
    private void showStation() {
        isQuitDragDrop = false;
        state = State.RUNNING;
        if (startGuidance()) {
            return;
        }
        if (!floatUiManager.isFloatViewAttachedToWindow() || !floatUiManager.isRightSide()) {
            showBall(floatUiManager.isLeftSide());
        }
    }

    /**
     * The first-use guidance start (GuidanceManager, flags needShowGuidance and
     * first_use_hw_drag_drop_bubble_show_state); the guidance posts message 54 when it ends.
     *
     * @return true when the guidance was started and shows the ball itself when done
     */
    private boolean startGuidance() {
        // Opened from the dock bar or control center (needShowGuidance) while the guidance was
        // never shown: the guidance starts at its first step, and the ball waits for message 54.
        boolean showGuidance = needShowGuidance && UiUtil.isDragDropBubbleNotShown(TipsUtils.appContext);
        needShowGuidance = false;
        if (!showGuidance) {
            return false;
        }
        new GuidanceManager(TipsUtils.appContext).handlePlayGuidance("dockbar_or_controlcenter");
        // The manager marks the guidance shown once the activity has started.
        return !UiUtil.isDragDropBubbleNotShown(TipsUtils.appContext);
    }

    private TransAnimationManager startTransition(boolean isRight, long startTime) {
        transAnimationManager = new TransAnimationManager(TipsUtils.appContext, isRight,
            floatUiManager.floatViewLayoutParams.y, dataManager.getRecentGroupCount(), startTime);
        transAnimationManager.addTransView();
        return transAnimationManager;
    }

    private void showBall(boolean isLeft) {
        floatUiManager.showFloatViewInside(isLeft);
        floatUiManager.onShow();
    }

    private boolean isExpandViewShown() {
        return expandViewManager != null && expandViewManager.isExpandViewAttached();
    }

    private void showExpandView(boolean isLeft) {
        new StartTask(this).run();
        expandViewManager.onMoveToSide(isLeft);
        if (!expandViewManager.isExpandViewAttached()) {
            UiUtil.addViewSafely(expandViewManager.windowManager, expandViewManager.expandWindowView,
                expandViewManager.expandWindowParams);
            UiUtil.addViewSafely(expandViewManager.windowManager, expandViewManager.clipItemDraggedView,
                expandViewManager.clipItemWindowParams);
            UiUtil.addViewSafely(expandViewManager.windowManager, expandViewManager.layerClipItemDraggedView,
                expandViewManager.layerClipItemWindowParams);
        }
        expandViewManager.makeExpandViewVisible();
        expandViewManager.showExpandViewAnimation(false);
    }

    private void refreshExpandView() {
        if (expandViewManager != null) {
            expandViewManager.updateItem();
        }
    }

    /**
     * The station closes: the recent groups become the history and the recent file is emptied.
     */
    private void quit() {
        AppLog.logInfo(TAG, "quitDragDrop");
        isQuitDragDrop = true;
        state = State.QUIT;
        SyncTaskExecutor.InstanceHolder.INSTANCE.execute(new WriteHistoryTask(dataManager, true));
        SyncTaskExecutor.InstanceHolder.INSTANCE.execute(new ClearRecentTask(dataManager));
    }

    private void releaseUi() {
        if (transAnimationManager != null) {
            new ReleaseTask(this).run();
        } else {
            resetExpandView();
        }
        if (floatUiManager != null) {
            floatUiManager.removeFloatView();
            floatUiManager.removeBackgroundWindowView();
        }
        TouchStateHolder.InstanceHolder.instance.cancel();
    }
}
