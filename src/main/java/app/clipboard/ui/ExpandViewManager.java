/*
 * Runs the floating overlay window that lists dragged clip groups, a group's detail rows and
 * history clipboard entries, and handles showing, hiding, multi-select, delete, transfer and close
 * for it. The constructor inflates and wires every view in a fixed order, then sizes the window
 * through WindowManager params that later calls move by changing x. expandViewState records the
 * side and whether the first list or a group detail is open, and isClipboardMode marks the history
 * clipboard layout. Selection lives in two shared maps that the adapters, the bottom menus, the
 * delete dialog and getTransferData all read. Show, hide and close run as animators kept in
 * Optional fields, so cancel and running checks can reach them later.
 */
package app.clipboard.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.spring.SpringInterpolator;
import app.distributed.RemoteDeviceManager;
import app.sync.SyncTaskExecutor;
import app.log.AppLog;
import app.log.ClipDataUtils;
import device.connector.ConnectionListener;
import device.connector.ServiceConnector;
import device.util.ParamVerifier;
import drag.ui.animation.AnimatorUtil;
import drag.ui.animation.ExpandViewHost;
import drag.ui.animation.ExpandShowHideListener;
import app.dragdrop.data.DragData;
import app.message2.MessageManager;
import app.dragdrop.manager.DataManager;
import app.dragdrop.manager.DeviceConnectManager;
import app.dragdrop.manager.DragDropManager;
import app.dragdrop.manager.WriteHistoryTask;
import app.transfer.session.SessionManager;
import app.drag.CheckBoxClickListener;
import app.drag.ClipDataUtil;
import app.drag.DialogUtils;
import app.drag.DragDropUtil;
import app.drag.ReportUtil;
import app.drag.ToastUtils;
import app.drag.UiUtil;
import app.tips.util.TipsUtils;
import app.anim.interpolator.CubicBezierInterpolator;
import app.widget.scroll.OverScrollListener;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.ui.ExpandBackgroundView;
import com.huawei.dragdrop.ui.ExpandShadowView;
import com.huawei.dragdrop.ui.ExpandWindowView;
import com.huawei.dragdrop.ui.HwDragDropLayoutManager;
import com.huawei.dragdrop.ui.HwDragDropRecyclerView;
import com.huawei.dragdrop.ui.StackShadowView;
import com.huawei.dragdrop.ui.ThumbItemBackgroundView;
import com.huawei.dragdrop.ui.TouchButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * ExpandViewManager is used to show or hide the expand view, including the expand background view and
 * the expand shortcut view.
 */
public class ExpandViewManager implements DragMarkerInterface, ExpandViewHost {
    private static final String TAG = "ExpandViewManager";

    /**
     * Set once by the static initializer: true when the HwPopupMenu class named there can be
     * loaded by name, false when Class.forName throws.
     */
    public static final boolean hasHwPopupMenu;

    public WindowManager.LayoutParams expandWindowParams;

    public RelativeLayout.LayoutParams expandContentLayoutParams;

    public boolean isExpandShowing;

    /**
     * Stored by showExpandViewAnimation. When hideExpandViewInDrag finds it set, it clears it
     * along with isReceiveEnter, isDragLeaving and isHideAfterDrag, and puts dragEvent back to 5.
     */
    public boolean isRevokeDrag;

    /**
     * Read by hideRunnable: with isHideAfterDrag set, the window slides away only while this is
     * still false.
     */
    public boolean isReceiveEnter;

    public boolean isDragging;

    /**
     * Together with dragEvent 6 (DragEvent.ACTION_DRAG_EXITED), this makes hideRunnable slide the
     * window away.
     */
    public boolean isDragLeaving;

    public boolean isHideAfterDrag;

    public AlertDialog deleteDialog;

    public LinearLayout clipItemDraggedView;

    public AlertDialog closeDialog;

    public WindowManager.LayoutParams clipItemWindowParams;

    public AlertDialog backupDialog;

    public LinearLayout layerClipItemDraggedView;

    public WindowManager.LayoutParams layerClipItemWindowParams;

    /**
     * Set by destroyUI on its deferred path. Once set, a second destroyUI sends nothing,
     * exitMultiSelect skips adapter refreshes, and destroyUIAndShowFloatView sends no show
     * message.
     */
    public boolean isDestroyed;

    /**
     * While set, isVisibleAndOpaque returns false even at full alpha.
     */
    public boolean isExpandClosing;

    /**
     * Wall-clock milliseconds when the history clipboard layout was shown.
     * hideHistoryClipboardLayout reports the time elapsed since this value.
     */
    public long historyClipboardStartTime;

    /**
     * Handed to ReportUtil.reportExit and, on the deferred destroy path, sent as the message
     * object.
     */
    public long exitTimestamp;

    public TextView topTitleText;

    public TextView topTitleDetailText;

    public ImageView expandMenuBtn;

    public ImageView expandMenuClipboardBtn;

    public ImageView quitMultiBtn;

    public RelativeLayout bottomMenu;

    public ImageView selectAllBtn;

    public ImageView quitMultiDetailBtn;

    public ExpandWindowView expandWindowView;

    public ImageView selectAllDetailBtn;

    public ImageView selectAllClipboardBtn;

    public RelativeLayout expandContentView;

    public ImageView quitMultiDetailClipboardBtn;

    public RelativeLayout expandSlideZone;

    public RelativeLayout deleteBtnClipboard;

    public ExpandShadowView expandShadowView;

    public RelativeLayout transferBtnClipboard;

    public ExpandBackgroundView expandBackgroundView;

    public TextView deleteTextClipboard;

    public TextView transferTextClipboard;

    public RelativeLayout recentClipDataDisplayLayout;

    public TextView clipboardGroupTopTitle;

    public LinearLayout groupDetailViewLayout;

    public RelativeLayout bottomMenuClipboard;

    public HwDragDropRecyclerView recentAppView;

    public RelativeLayout backgroundWindowView;

    public HwDragDropRecyclerView clipboardGroupView;

    public RelativeLayout deleteBtn;

    public TouchButton touchButton;

    public RelativeLayout groupViewLayout;

    public RelativeLayout clipboardGroupViewLayout;

    public RelativeLayout groupDetailLayout;

    public TextView deleteText;

    public ImageView quitDetailBtn;

    public RelativeLayout transferBtn;

    public RelativeLayout historyClipboardGroupLayout;

    public TextView transferText;

    public LinearLayout receiverProgressLayout;

    public TextView receiverProgressHint;

    public ImageView quitClipboardGroupsBtn;

    /**
     * Selected items of the open group in detail view. showGroupDetail may point it at the very
     * set stored in selectedClipboardItems, so edits through either reference show in both.
     */
    public HashSet<DragData.DragDropItem> selectedSet;

    /**
     * Compared with selectedSet by isDetailSelectionChanged. In detail view, getSelectionState
     * replaces it with the detail adapter's selectedKeys before comparing.
     */
    public HashSet<DragData.DragDropItem> lastSelectedItems;

    public DetailDataAdapter groupAdapter;

    /**
     * Reset to false on entering and on leaving multi-select. getSelectionState counts it as a
     * change even when the detail sets match.
     */
    public boolean hasSelectionChanged;

    public float dragStartX;

    /**
     * Root of the inflated window layout, kept even when it is not an ExpandWindowView. The
     * constructor builds the UI only while this is null.
     */
    public Object expandView;

    public float dragStartY;

    public boolean isClipboardMode = false;

    public boolean needShowAnimation = false;

    public float dragLastX = -1.0F;

    public float dragLastY = -1.0F;

    // Last drag event action, 5 (drag entered) by default.
    public int dragEvent = 5;

    public boolean isPendingHide = false;

    /**
     * True while the show or hide slide runs; the back key is ignored meanwhile.
     */
    public boolean isAnimating;

    /**
     * True once a row of this window started a drag, until that drag ends.
     */
    public boolean hasStartDrag;

    /**
     * True between the start and the end of a drag that this window saw start.
     */
    public boolean isReceiveDragStart;

    /**
     * Set once the slide-away animator of a drag has been started.
     */
    public boolean isShowAnimatorStarted;

    /**
     * Set when the window has slid away during its own drag and the side bar was asked for.
     */
    public boolean isSideBarShown;

    /**
     * Queued on mainHandler during drags. It slides the window out either when the drag is leaving
     * and the last event was ACTION_DRAG_EXITED, or when a hide-after-drag is pending and no enter
     * was seen.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            AppLog.logInfo(TAG, "mHideRunnable, mIsReceiveEnter: " + isReceiveEnter + ", dragEvent: " + dragEvent);
            if (isDragLeaving && dragEvent == 6 || isHideAfterDrag && !isReceiveEnter) {
                hideExpandViewInDrag();
            }
            // removeCallbacks drops any further queued copies of this runnable, so one run settles
            // every pending hide request.
            mainHandler.removeCallbacks(hideRunnable);
        }
    };

    /**
     * Application context read from TipsUtils when the instance is made. Inflation and resource
     * lookups here use it or TipsUtils.appContext directly.
     */
    public final Context context = TipsUtils.appContext;

    // 2: right, 3: left, 4: right detail, 5: left detail.
    public int expandViewState;

    /**
     * UI handler taken from DragDropManager at construction. hideRunnable and the folder tips
     * runnable are posted to it.
     */
    public final Handler mainHandler;

    /**
     * DragDropManager's work handler. deleteItem sends message 103 to it once per deleted drag
     * item.
     */
    public final Handler dataHandler;

    public int touchSlop;

    public final WindowManager windowManager;

    public final DataManager dataManager;

    public final DeviceConnectManager deviceConnectManager;

    /**
     * Alpha that updateSelectedNum gives a bottom menu when nothing is selected. It is read from
     * resources only when a WindowManager was found.
     */
    public float disabledAlpha;

    public FirstExpandViewHistoryTipsManager tipsManager;

    /**
     * Maps each selected item to its group. Its size sets the counts on both delete and transfer
     * buttons and the wording of the delete dialog.
     */
    public HashMap<DragData.DragDropItem, DragData> selectedClipItems;

    /**
     * Holds one set of selected items per group. addSelectedNum and removeSelectedNum keep a group
     * key only while its set is non-empty, and getTransferData takes only groups found here.
     */
    public HashMap<DragData, HashSet<DragData.DragDropItem>> selectedClipboardItems;

    public HwDragDropLayoutManager layoutManager;

    public ClipExpandAdapter dataAdapter;

    public HistoryDataAdapter clipboardAdapter;

    /**
     * The three animator holders below are set to empty by the constructor after the views are
     * built. clearAnimators, hideExpandViewInDrag and isClosing call methods on them, so they must
     * be non-null first.
     */
    public Optional<Animator> hideAnimator;

    public Optional<Animator> showAnimator;

    public Optional<AnimatorSet> closeAnimator;

    /**
     * The side picks the starting state: 3 for the left side, 2 for the right. Both are first-view
     * states.
     */
    public ExpandViewManager(boolean isLeftSide) {
        if (isLeftSide) {
            expandViewState = 3;
        } else {
            expandViewState = 2;
        }

        DragDropManager dragDropManager = DragDropManager.InstanceHolder.instance;
        this.mainHandler = dragDropManager.uiHandler;
        this.dataHandler = dragDropManager.workHandler;

        this.touchSlop = UiUtil.getTouchSlop(TipsUtils.appContext);

        this.windowManager = TipsUtils.appContext.getSystemService(WindowManager.class);

        this.dataManager = dragDropManager.dataManager;

        this.deviceConnectManager = dragDropManager.deviceConnectManager;

        // Without a WindowManager the constructor stops here and leaves every view, adapter,
        // selection map and animator holder null.
        if (windowManager == null) {
            AppLog.logWarn(TAG, "Get WindowManager error.");
            return;
        }

        disabledAlpha = context.getResources().getFloat(R.dimen.emui_disabled_alpha);

        tipsManager = new FirstExpandViewHistoryTipsManager(this);

        // expandView has no value yet, so this build runs on every construction. The order
        // matters. Inflation must precede findViews, findViews must precede the adapters, and
        // initHistoryClipboardLayout must run before initListeners and initWindowParams, which use
        // quitClipboardGroupsBtn and clipboardGroupView.
        if (expandView == null) {
            initUILayout();
            selectedClipItems = new HashMap<>();
            selectedClipboardItems = new HashMap<>();

            findViews();

            initRecyclerView();

            initHistoryClipboardLayout();

            initDragViews();

            initListeners();

            // initWindowParams calls updateExpandLayout, which needs dataAdapter,
            // clipboardGroupView and expandContentView from the steps above. updateBlurStyle then
            // reads the params it created.
            initWindowParams();

            updateBlurStyle();

            hideAnimator = Optional.empty();
            showAnimator = Optional.empty();
            closeAnimator = Optional.empty();

            // backgroundWindowView was created in findViews. This call adds it as its own window
            // and leaves it hidden.
            ensureBackgroundWindow();
        }
    }

    /**
     * The widget listener initialization.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initListeners() {
        expandWindowView.setDispatchKeyEventListener(
                new ExpandWindowCallback(this));
        expandWindowView.setOnTouchListener(new ExpandWindowOutsideTouchListener(this));
        expandContentView.setOnDragListener(new ExpandDragListener(this));
        // One RecyclerViewNestedListener serves both the recent list's touch listener and its
        // over-scroll callback, so both work on the same recycler and the same state fields.
        RecyclerViewNestedListener nestedListener = new RecyclerViewNestedListener(recentAppView);
        recentAppView.setOnTouchListener(new RecentListTouchListener(nestedListener));
        nestedListener.recyclerView.setOverScrollListener(new OverScrollCallback(nestedListener));
        quitDetailBtn.setOnClickListener(new ExpandDetailClickListener(this));
        quitClipboardGroupsBtn.setOnClickListener(new ModeSwitchClickListener(this));
        deleteBtn.setOnClickListener(new ExpandViewClickListener(this));
        deleteBtnClipboard.setOnClickListener(new ExpandWindowClickListener(this));
        // Both transfer buttons get their listeners only when expandWindowView exists.
        initTransferBtnListener();
        initClipBoardTransferBtnListener();
        expandMenuBtn.setOnClickListener(new AttachMenuClickListener(this));
        expandMenuClipboardBtn.setOnClickListener(new MenuOpenClickListener(this));
        quitMultiDetailClipboardBtn.setOnClickListener(new ExpandClickListener(this));
        quitMultiBtn.setOnClickListener(new QuitMultiSelectClickListener(this));
        quitMultiDetailBtn.setOnClickListener(new QuitMultiDetailClickListener(this));
        selectAllBtn.setOnClickListener(new SecondaryActionClickListener(this));
        selectAllClipboardBtn.setOnClickListener(new PrimaryActionClickListener(this));
        selectAllDetailBtn.setOnClickListener(new ClearClickListener(this));
    }

    /**
     * Inflates the main window and the two drag preview layouts. Each field is assigned only when
     * the inflated root has the expected type, so a root of another type leaves that field null.
     */
    public final void initUILayout() {
        AppLog.logInfo(TAG, "initUILayout");
        injectExpandView();
        injectClipItemDraggedView();
        injectLayerClipItemDraggedView();
    }

    private void injectClipItemDraggedView() {
        LayoutInflater clipInflater = LayoutInflater.from(context);
        View clipItemView = clipInflater.inflate(R.layout.layout_clip_item_dragged_view, null);
        if (clipItemView instanceof LinearLayout) {
            clipItemDraggedView = (LinearLayout) clipItemView;
        }
    }

    private void injectLayerClipItemDraggedView() {
        LayoutInflater layerInflater = LayoutInflater.from(context);
        View layerItemView = layerInflater.inflate(R.layout.layout_layer_clip_item_dragged_view, null);
        if (layerItemView instanceof LinearLayout) {
            layerClipItemDraggedView = (LinearLayout) layerItemView;
        }
    }

    /**
     * expandView keeps whatever root is inflated. expandWindowView is set only when that root is
     * an ExpandWindowView, and every later lookup depends on it.
     */
    private void injectExpandView() {
        LayoutInflater windowInflater = LayoutInflater.from(TipsUtils.appContext);
        View expandView = windowInflater.inflate(R.layout.layout_extended_view, null);
        this.expandView = expandView;
        if (expandView instanceof ExpandWindowView) {
            expandWindowView = (ExpandWindowView) expandView;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void findViews() {
        expandBackgroundView = expandWindowView.findViewById(R.id.expand_background_view);
        expandContentView = expandWindowView.findViewById(R.id.expand_content_view);
        expandShadowView = expandWindowView.findViewById(R.id.expand_shadow_view);
        expandSlideZone = expandWindowView.findViewById(R.id.expand_slide_zone);

        recentClipDataDisplayLayout = expandWindowView.findViewById(R.id.recent_clip_data_display_layout);
        receiverProgressLayout = expandWindowView.findViewById(R.id.receiver_progress_layout);
        // The progress row shows only when loadStatus is non-zero, differs from receivedCount,
        // and fileReceiving is set.
        boolean shouldShowProgress = dataManager.loadStatus != 0
                && dataManager.receivedCount != dataManager.loadStatus
                && dataManager.fileReceiving;
        receiverProgressLayout.setVisibility(shouldShowProgress ? View.VISIBLE : View.GONE);
        receiverProgressHint = receiverProgressLayout.findViewById(R.id.receiver_progress_hint_view);
        // The plural form is chosen by receivedCount. The arguments are receivedCount followed by
        // loadStatus.
        String hint = context.getResources().getQuantityString(R.plurals.receiver_transfer_progress,
                dataManager.receivedCount, dataManager.receivedCount, dataManager.loadStatus,
                dataManager.loadStatus);
        receiverProgressHint.setText(hint);
        recentAppView = expandWindowView.findViewById(R.id.recent_app_view);
        // The recent list, the detail list and the clipboard list all receive the same
        // expandSlideZone found above.
        recentAppView.setExpandSlideZone(expandSlideZone);
        recentAppView.setFirstExpandViewManager(this);
        groupDetailLayout = expandWindowView.findViewById(R.id.group_detail_layout);
        groupDetailViewLayout = groupDetailLayout.findViewById(R.id.group_detail_view_layout);
        quitDetailBtn = expandWindowView.findViewById(R.id.quit_detail_btn);
        // This needs groupDetailLayout and expandSlideZone, both looked up just before. Called
        // earlier, it would only log a warning.
        initGroupItemRecyclerView();
        touchButton = expandWindowView.findViewById(R.id.touch_button);
        touchButton.setTouchCallback(this);
        topTitleText = expandWindowView.findViewById(R.id.top_title_string);
        topTitleDetailText = expandWindowView.findViewById(R.id.top_title_string_detail);
        quitMultiDetailBtn = expandWindowView.findViewById(R.id.quit_multi_detail_btn);
        selectAllDetailBtn = expandWindowView.findViewById(R.id.select_all_btn_detail);
        expandMenuBtn = expandWindowView.findViewById(R.id.expand_menu);
        expandMenuClipboardBtn = expandWindowView.findViewById(R.id.expand_menu_clipboard);
        quitMultiBtn = expandWindowView.findViewById(R.id.quit_multi_btn);
        selectAllBtn = expandWindowView.findViewById(R.id.select_all_btn);
        bottomMenu = expandWindowView.findViewById(R.id.bottom_menu);
        selectAllClipboardBtn = expandWindowView.findViewById(R.id.select_all_btn_clipboard);
        quitMultiDetailClipboardBtn = expandWindowView.findViewById(R.id.quit_multi_detail_btn_clipboard);
        clipboardGroupTopTitle = expandWindowView.findViewById(R.id.clipboard_group_top_title_string);
        bottomMenuClipboard = expandWindowView.findViewById(R.id.bottom_menu_clipboard);
        // This view is not part of the inflated layout. It is a fresh empty view that
        // ensureBackgroundWindow later adds as a separate window.
        backgroundWindowView = new RelativeLayout(context);
        deleteBtn = expandWindowView.findViewById(R.id.delete_btn);
        deleteText = expandWindowView.findViewById(R.id.delete_text);
        transferBtn = expandWindowView.findViewById(R.id.transfer_btn);
        transferText = expandWindowView.findViewById(R.id.transfer_text);
        deleteBtnClipboard = expandWindowView.findViewById(R.id.delete_btn_clipboard);
        transferBtnClipboard = expandWindowView.findViewById(R.id.transfer_btn_clipboard);
        deleteTextClipboard = expandWindowView.findViewById(R.id.delete_text_clipboard);
        transferTextClipboard = expandWindowView.findViewById(R.id.transfer_text_clipboard);
        groupViewLayout = expandWindowView.findViewById(R.id.group_view_layout);
        clipboardGroupViewLayout = expandWindowView.findViewById(R.id.clipboard_group_view_layout);
    }

    private void initRecyclerView() {
        layoutManager = new HwDragDropLayoutManager(
                TipsUtils.appContext, RecyclerView.VERTICAL, false);
        recentAppView.setLayoutManager(layoutManager);
        dataAdapter = new ClipExpandAdapter(this);
        recentAppView.setAdapter(dataAdapter);
        // The history adapter is created here but reaches clipboardGroupView only through
        // updateHistoryClipboardRecyclerView.
        clipboardAdapter = new HistoryDataAdapter(this);
        // Decorations depend on dataAdapter.displayItems, so this call has to follow the adapter
        // assignment above.
        updateItemDecorations();

        // Show the history tips once if history data exists and it has not been shown yet.
        FirstExpandViewHistoryTipsManager tipsManager = this.tipsManager;
        ExpandViewManager manager = tipsManager.expandViewManager;
        RelativeLayout windowView = manager.expandWindowView;
        if (windowView != null && manager.dataAdapter != null) {
            tipsManager.tipsLayout = windowView.findViewById(R.id.expand_history_tips);
            ClipExpandAdapter adapter = tipsManager.expandViewManager.dataAdapter;
            // The tips show only when the global setting is not 1, history is not loaded yet and
            // at least one history group exists. Any other case hides the tips layout and clears
            // pending.
            if (Settings.Global.getInt(adapter.context.getContentResolver(),
                    "drag_drop_settings_first_expand_view_history_switch", 0) != 1
                    && !adapter.historyLoaded && adapter.dataModel.historyGroups.size() != 0) {
                tipsManager.pending = true;
                tipsManager.tipsLayout.setVisibility(View.VISIBLE);
                // The hide animator counts from 100 down to 0 over 250 ms, and its update listener
                // receives each value.
                tipsManager.hideAnimator = ValueAnimator.ofFloat(100.0F, 0.0F);
                tipsManager.hideAnimator.setDuration(250L);
                tipsManager.hideAnimator.addUpdateListener(new HistoryTipsAlphaListener(tipsManager));
            } else {
                tipsManager.pending = false;
                tipsManager.tipsLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            AppLog.logWarn("FirstExpandViewHistoryTipsManager", "FirstExpandViewHistoryTipsManager init failure");
        }
    }

    private void initGroupItemRecyclerView() {
        RelativeLayout groupItemRecyclerViewLayout = groupDetailLayout;
        RelativeLayout slideZone = expandSlideZone;
        Context srcContext = context;
        // A null detail layout, slide zone or context leaves the detail list unconfigured and only
        // logs.
        if (groupItemRecyclerViewLayout != null && slideZone != null && srcContext != null) {
            HwDragDropRecyclerView groupItemRecyclerView =
                    groupItemRecyclerViewLayout.findViewById(R.id.group_detail_view);
            groupItemRecyclerView.setExpandSlideZone(slideZone);
            groupItemRecyclerView.setLayoutManager(new HwDragDropLayoutManager(
                    TipsUtils.appContext, RecyclerView.VERTICAL, false));
            groupItemRecyclerView.setOnTouchListener(
                    new HwDragDropRecyclerView.DragDropTouchListener(groupItemRecyclerView));
            // Recycler View Add decoration for list separateItem
            groupItemRecyclerView.addItemDecoration(new ItemSpacingDecoration(UiUtil.getDimensionPixelsFromId(srcContext,
                    R.dimen.expand_recycleView_decoration), new ArrayList<>()));
            groupItemRecyclerView.setOverScrollListener(new OverScrollToggler(groupItemRecyclerView));
        } else {
            AppLog.logWarn("HwDragDropRecyclerView", "GroupItemRecyclerView init failure");
        }
    }

    /**
     * Whether will add ItemDecoration on the position of its data.
     *
     * @param position The data position in recyView which need to check.
     * @param size The size of the displayed data.
     * @return it will return true if there is an ItemDecoration after data
     * on the input position.
     */
    public final boolean isLastDecorationItem(int position, int size) {
        // Returns true only at the last recent group's index, and only when history is loaded and
        // more rows follow. Example: history loaded, 3 recent groups and size 5 gives true at
        // position 2 alone. Without history, or with size 3, no position qualifies.
        boolean historyLoaded = dataAdapter.historyLoaded;
        if (historyLoaded) {
            DragDropManager manager = DragDropManager.InstanceHolder.instance;
            if (position == manager.dataManager.recentGroups.size() - 1
                    && manager.dataManager.recentGroups.size() < size) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the window, cancels the show and hide animators (which also unlocks item touches),
     * then puts x back at its resting slot so a later show starts there.
     */
    public void hideExpandView() {
        AppLog.logInfo(TAG, "makeExpandViewInvisible");
        expandWindowView.setVisibility(View.INVISIBLE);
        clearAnimators();
        AppLog.logDebug(TAG, "updateLayoutAsAnimatorCanceled");
        if (isLeftSide()) {
            // Example: screen 1080, content 600, padding 24 and extend 30 give 1080 - 600 - 24 -
            // 30 = 426 on the left-side branch, and 24 - 30 = -6 on the other branch.
            expandWindowParams.x = UiUtil.getScreenWidth(context)
                    - UiUtil.getExpandContentViewWidth(context)
                    - UiUtil.getExpandViewPaddingLeft(context);
        } else {
            expandWindowParams.x = UiUtil.getExpandViewPaddingLeft(context);
        }
        expandWindowParams.x = expandWindowParams.x - UiUtil.getExpandViewWindowExtend(context);
        UiUtil.adaptNavigationBarAndNotch(context, expandWindowParams);
        // WindowManager.updateViewLayout needs an attached view, so the layout is pushed only
        // while the window is attached.
        if (expandWindowView.isAttachedToWindow()) {
            UiUtil.updateViewLayoutSafely(windowManager, expandWindowView, expandWindowParams);
        }
        if (backgroundWindowView != null) {
            backgroundWindowView.setVisibility(View.GONE);
        }
    }

    public final void exitClipboardMultiSelect() {
        // Without a history adapter there is no clipboard selection to undo.
        if (clipboardAdapter == null) {
            return;
        }
        updateBottomMargin(clipboardGroupViewLayout,
                R.dimen.expand_recycle_view_first_margin_bottom);
        HistoryDataAdapter adapter = clipboardAdapter;
        adapter.selectMode = false;
        adapter.updateDisplayDataList();
        clipboardAdapter.notifyDataSetChanged();
        quitMultiDetailClipboardBtn.setVisibility(View.INVISIBLE);
        selectAllClipboardBtn.setVisibility(View.INVISIBLE);
        bottomMenuClipboard.setVisibility(View.INVISIBLE);
        quitClipboardGroupsBtn.setVisibility(View.VISIBLE);
        clipboardGroupTopTitle.setVisibility(View.VISIBLE);
        // The clipboard menu button shows only when the history list has items.
        if (clipboardAdapter.getClipboardItemCount() == 0) {
            expandMenuClipboardBtn.setVisibility(View.INVISIBLE);
        } else {
            expandMenuClipboardBtn.setVisibility(View.VISIBLE);
        }
        // Both selection maps are cleared here too, because drag mode and clipboard mode share
        // them.
        clipboardAdapter.clearSelection();
        selectedClipItems.clear();
        selectedClipboardItems.clear();
    }

    public final void exitMultiSelect() {
        AppLog.logInfo(TAG, "quitMultiSelect");
        hasSelectionChanged = false;
        selectedSet = null;
        lastSelectedItems = null;
        dataAdapter.selectMode = false;
        DetailDataAdapter groupAdapter = this.groupAdapter;
        if (groupAdapter != null) {
            groupAdapter.selectMode = false;
            groupAdapter.clearSelection();
            // After destroy the adapters are not notified, while the selection flags are still
            // reset.
            if (!isDestroyed) {
                this.groupAdapter.notifyDataSetChanged();
            }
        }
        selectAllDetailBtn.setVisibility(View.INVISIBLE);
        quitMultiDetailBtn.setVisibility(View.INVISIBLE);
        dataAdapter.clearSelection();
        if (!isDestroyed) {
            dataAdapter.notifyDataSetChanged();
        }
        expandMenuBtn.setVisibility(View.VISIBLE);
        quitMultiBtn.setVisibility(View.INVISIBLE);
        selectAllBtn.setVisibility(View.INVISIBLE);
        bottomMenu.setVisibility(View.INVISIBLE);
        topTitleText.setVisibility(View.VISIBLE);
        quitDetailBtn.setVisibility(View.VISIBLE);
        topTitleDetailText.setVisibility(View.VISIBLE);
        updateBottomMargin(groupViewLayout,
                R.dimen.expand_recycle_view_first_margin_bottom);
        selectedClipItems.clear();
        selectedClipboardItems.clear();
    }

    /**
     * Configures the shadow view inside dragWindow for a plain or layered drag preview. The window
     * params themselves come from initDragViews.
     */
    public final void createDragWindowLayoutParams(boolean isLayer, LinearLayout dragWindow) {
        ThumbItemBackgroundView draggedOutView =
                (ThumbItemBackgroundView) dragWindow.findViewById(R.id.dragged_content_shadow_view);
        // A layout without the shadow view is left as inflated.
        if (draggedOutView == null) {
            AppLog.logDebug(TAG, "get dragged out view error.");
            return;
        }

        // Get item view size and padding.
        int width = UiUtil.getDimensionPixelsFromId(context, R.dimen.expand_item_width);
        int paddingSize = UiUtil.getDimensionPixelsFromId(context,
                R.dimen.clip_item_dragged_view_width);
        int height = UiUtil.getDimensionPixelsFromId(context,
                R.dimen.expand_item_height);
        int paddingSizeHeight = UiUtil.getDimensionPixelsFromId(context,
                R.dimen.clip_item_dragged_view_height);

        // Layered previews swap all four sizes for their larger layer dimensions.
        if (isLayer) {
            width = UiUtil.getDimensionPixelsFromId(context,
                    R.dimen.expand_layer_item_width);
            paddingSize = UiUtil.getDimensionPixelsFromId(context,
                    R.dimen.layer_clip_item_dragged_view_width);
            height = UiUtil.getDimensionPixelsFromId(context,
                    R.dimen.expand_layer_item_height);
            paddingSizeHeight = UiUtil.getDimensionPixelsFromId(context,
                    R.dimen.layer_clip_item_dragged_view_height);
        }
        int shadowTop = UiUtil.getDimensionPixelsFromId(context,
                R.dimen.clip_item_dragged_marginTop);
        int shadowLeft = UiUtil.getDimensionPixelsFromId(context,
                R.dimen.clip_item_dragged_marginLeft);

        // Update the shape rect and the shadow source rect.
        draggedOutView.viewRect = new RectF(0.0F, 0.0F, paddingSize, paddingSizeHeight);
        draggedOutView.setShapeRadii(UiUtil.getDraggedContentRadii(context));
        draggedOutView.setShadowSourceRect(shadowLeft, shadowTop, width, height);

        int shadowRadius = UiUtil.getDimensionPixelsFromId(context,
                R.dimen.dragged_item_shadow_radius);
        int cardRadius = UiUtil.getDimensionPixelsFromId(context,
                R.dimen.expand_item_radius);
        int shadowOffsetY = UiUtil.getDimensionPixelsFromId(context,
                R.dimen.dragged_item_shadow_offset_y);
        int shadowColor = context.getColor(R.color.dragged_view_shadow_color);
        draggedOutView.shadowRadius = shadowRadius;
        draggedOutView.imageRadius = cardRadius;
        draggedOutView.shadowOffsetY = shadowOffsetY;
        draggedOutView.shadowColor = shadowColor;
        draggedOutView.enableShadow();
    }

    public void showCloseDialog(DialogInterface.OnClickListener listener,
                                DialogInterface.OnClickListener cancelListener,
                                DialogInterface.OnCancelListener closeDialogCancelListener) {
        String title = context.getString(R.string.close_transfer_station_confirm);
        String close = context.getString(R.string.close_transfer_station_confirm_close);
        String cancel = context.getString(android.R.string.cancel);
        Context dialogContext = context;
        AppLog.logInfo("DialogUtils", "create close dialog");
        View dialogView = View.inflate(dialogContext, R.layout.alertdialog_single_checkbox, null);
        CheckBox checkBox = (HwCheckBox) dialogView.findViewById(R.id.alert_dialog_checkbox);
        checkBox.setText(dialogContext.getString(R.string.close_transfer_station_confirm_tips));
        checkBox.setOnClickListener(new CheckBoxClickListener());
        // getIdentifier returns 0 when no theme has that name, and AlertDialog.Builder then falls
        // back to the default alert dialog theme.
        int themeId = dialogContext.getResources()
                .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        // Optional.of never yields empty, so closeDialog is always stored and shown, and
        // dismissDialogs can find it later.
        Optional<AlertDialog> closeMultiDraggedItemDialog = Optional.of(
                new AlertDialog.Builder(dialogContext, themeId).setTitle(title).setView(dialogView)
                        .setPositiveButton(close, listener).setNegativeButton(cancel, cancelListener)
                        .setOnCancelListener(closeDialogCancelListener).create());
        if (closeMultiDraggedItemDialog.isPresent()) {
            closeDialog = closeMultiDraggedItemDialog.get();
            DialogUtils.showDialog(closeDialog, true);
        }
    }

    /**
     * Shows the delete dialog.
     *
     * @param listener Dialog click listener.
     */
    public final void showDeleteDialog(DialogInterface.OnClickListener listener) {
        // Exactly one selected item uses the single-item text. Any other count, 0 included, takes
        // the plural form: 3 items give the plural string formatted with 3.
        int dragDropItemsSize = selectedClipItems.size();
        String title = context.getString(R.string.delete_single_item_confirm);
        String message = dragDropItemsSize == 1 ? title : context.getResources().getQuantityString(
                R.plurals.delete_multi_item_confirm, dragDropItemsSize, dragDropItemsSize);
        String delete = context.getString(R.string.delete);
        String cancel = context.getString(android.R.string.cancel);
        Context dialogContext = context;
        AppLog.logInfo("DialogUtils", "create delete or close dialog");
        int themeId = dialogContext.getResources()
                .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        Optional<AlertDialog> deleteClipItemDialog = Optional.of(
                new AlertDialog.Builder(dialogContext, themeId).setMessage(message)
                        .setPositiveButton(delete, listener).setNegativeButton(cancel, null).create());
        if (deleteClipItemDialog.isPresent()) {
            deleteDialog = deleteClipItemDialog.get();
            DialogUtils.showDialog(deleteDialog, true);
        }
    }

    /**
     * Shows the expand view with an animation.
     *
     * @param isRevokeDrag Whether the drag out is revoked.
     */
    public void showExpandViewAnimation(boolean isRevokeDrag) {
        AppLog.logInfo(TAG, "showExpandViewAnimation, isRevokeDrag: " + isRevokeDrag);
        this.isRevokeDrag = isRevokeDrag;
        this.isExpandShowing = false;
        // fromX is the current x, captured before the resting x is written into the params.
        int fromX = expandWindowParams.x;
        if (isLeftSide()) {
            expandWindowParams.x = UiUtil.getScreenWidth(context)
                    - UiUtil.getExpandContentViewWidth(context)
                    - UiUtil.getExpandViewPaddingLeft(context);
        } else {
            expandWindowParams.x = UiUtil.getExpandViewPaddingLeft(context);
        }
        expandWindowParams.x = expandWindowParams.x - UiUtil.getExpandViewWindowExtend(context);
        UiUtil.adaptNavigationBarAndNotch(context, expandWindowParams);
        // Without needShowAnimation the window jumps straight to its slot. With it, a 550 ms
        // elastic animator runs from fromX to toX and the flag is cleared, so the next call jumps.
        if (needShowAnimation) {
            int toX = expandWindowParams.x;
            AppLog.logDebug("AnimatorUtil", "getExpandViewShowAnimator");
            ValueAnimator showAnimator = ValueAnimator.ofInt(fromX, toX);
            showAnimator.setInterpolator(new AnimatorUtil.ElasticInterpolator(1.3F, 1.5F));
            showAnimator.setDuration(550L);
            showAnimator.addUpdateListener(new ExpandShowHideListener(this));
            showAnimator.addListener(
                    new AnimatorUtil.ExpandViewShowHideListener(showAnimator, this, true));
            this.showAnimator = Optional.of(showAnimator);
            this.showAnimator.ifPresent(Animator::start);
            needShowAnimation = false;
        }
        // The params already hold toX when this runs. The animator's update listener receives each
        // value between fromX and toX.
        UiUtil.updateViewLayoutSafely(windowManager, expandWindowView, expandWindowParams);
    }

    public final void sendShowMessage() {
        // Sends only when the animator duration scale is about zero: message 19 on the left side,
        // 18 on the right.
        if (!isRotationZero()) {
            return;
        }
        Message.obtain(DragDropManager.InstanceHolder.instance.uiHandler, isLeftSide() ? 19 : 18).sendToTarget();
    }

    public void showGroupDetail(DragData groupData) {
        AppLog.logInfo(TAG, "showGroupClipDataDetail.");
        // In select mode, selectedSet becomes the group's stored set itself, not a copy.
        if (dataAdapter.selectMode && selectedClipboardItems.containsKey(groupData)) {
            selectedSet = selectedClipboardItems.get(groupData);
        }
        updateDetailLayoutParams(groupDetailViewLayout);
        RecyclerView groupItemRecyclerView = groupDetailLayout.findViewById(R.id.group_detail_view);
        this.groupAdapter = new DetailDataAdapter(this, groupData);
        List<DragData> dataList = this.groupAdapter.displayItems;
        // A detail row counts as selected when its first item is in selectedClipItems. Both the
        // row and that item are recorded, so the adapter opens with the current selection.
        for (int i = 0; i < dataList.size(); i++) {
            DragData.DragDropItem item = dataList.get(i).getItem(0);
            if (selectedClipItems.containsKey(item)) {
                this.groupAdapter.selectedItems.add(dataList.get(i));
                this.groupAdapter.selectedKeys.add(item);
            }
        }
        groupItemRecyclerView.setAdapter(this.groupAdapter);
        // Moves to the detail state of the current side: 5 on the left, 4 on the right.
        expandViewState = isLeftSide() ? 5 : 4;

        ClipExpandAdapter detailAdapter = this.groupAdapter;
        // The detail list follows the first list's select mode, so opening a group during
        // multi-select keeps checkboxes shown.
        detailAdapter.selectMode = dataAdapter.selectMode;
        detailAdapter.updateSelectAllState();
        recentClipDataDisplayLayout.setVisibility(View.INVISIBLE);
        groupDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the group's content on the clipboard and closes the expand view, as a tap on a row does.
     *
     * @param groupData the tapped group
     */
    public void copyClipDataAndHide(DragData groupData) {
        AppLog.logInfo(TAG, "copyClipDataAndHide");
        ClipboardManager clipboardManager = context.getSystemService(ClipboardManager.class);
        Optional<ClipData> clipData = ClipDataUtil.handleDragData(groupData.clipData);
        // The clipboard stays unchanged when the service or the converted clip is missing, but the
        // window is torn down either way.
        if (clipboardManager != null && clipData.isPresent()) {
            clipboardManager.setPrimaryClip(clipData.get());
        }
        destroyUIAndShowFloatView();
    }

    public final void writeAndReport(int reportType) {
        // Writing 0 makes handleCloseExpandView ask for confirmation again next time. The exit
        // report uses last argument 1, where playCloseAnimation passes 0.
        Settings.Global.putInt(context.getContentResolver(), "super_hub_close_tips", 0);
        DialogUtils.rememberChoice = false;
        dismissDialogs();
        ReportUtil.reportExit(reportType, dataManager.getTotalItemCount(), exitTimestamp, 1);
    }

    public final void deleteItem() {
        if (selectedClipItems == null || selectedClipItems.isEmpty()) {
            AppLog.logInfo(TAG, "mSelectedItem is empty");
            return;
        }
        AppLog.logInfo(TAG, "deleteSelectedItem size: " + selectedClipItems.size());
        // In clipboard mode each entry deletes its group through deleteHistoryItem. Otherwise each
        // entry removes one item, queues a WriteHistoryTask and sends message 103, so three
        // selected items give three tasks and three messages.
        for (Map.Entry<DragData.DragDropItem, DragData> item : selectedClipItems.entrySet()) {
            if (isClipboardMode) {
                dataManager.deleteHistoryItem(item.getValue());
            } else {
                dataManager.deleteDragDropItem(item.getValue(), item.getKey());
                SyncTaskExecutor.InstanceHolder.INSTANCE.execute(new WriteHistoryTask(dataManager, false));
                Message.obtain(dataHandler, 103).sendToTarget();
            }
        }
        // Clipboard deletions are synced once, after the whole loop.
        if (isClipboardMode) {
            dataManager.syncClipboardDatasToDps();
        }

        // Drag mode also rebuilds the display list and its decorations, since the row counts may
        // have changed.
        if (isClipboardMode) {
            clipboardAdapter.clearSelection();
        } else {
            dataAdapter.clearSelection();
            dataAdapter.updateDisplayDataList();
            updateItemDecorations();
        }
        updateSelectedNum();
    }

    public final void playCloseAnimation(Handler handler, int currentMode) {
        // Message 109 goes out before the animation starts. The fade to alpha 0 and the 0.95 scale
        // on both axes then run together for 250 ms.
        Message.obtain(handler, 109).sendToTarget();
        Context context = this.context;
        ExpandWindowView expandWindowView = this.expandWindowView;
        AppLog.logDebug("AnimatorUtil", "getExpandViewCloseAnimator");
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(expandWindowView, View.ALPHA, 0f);
        AnimatorUtil.getInterpolator(context, 34078724).ifPresent(fadeOutAnimator::setInterpolator);
        fadeOutAnimator.setDuration(250L);
        Optional<Animator> alphaAnimator = Optional.of(fadeOutAnimator);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(expandWindowView, "scaleX", 0.95f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(expandWindowView, "scaleY", 0.95f);
        CubicBezierInterpolator fastOutInterpolator =
                AnimatorUtil.fastOutInterpolator;
        scaleXAnimator.setInterpolator(fastOutInterpolator);
        scaleYAnimator.setInterpolator(fastOutInterpolator);
        AnimatorSet scaleAnimator = new AnimatorSet();
        scaleAnimator.play(scaleXAnimator).with(scaleYAnimator);
        scaleAnimator.setDuration(250L);
        Optional<AnimatorSet> scaleAnimatorSet = Optional.of(scaleAnimator);
        Optional<AnimatorSet> animatorSet;
        // Both Optionals were just built with Optional.of, so this branch always assembles the
        // combined set.
        if (scaleAnimatorSet.isPresent() && alphaAnimator.isPresent()) {
            Animator fadeAnimator = alphaAnimator.get();
            AnimatorSet scaleSet = scaleAnimatorSet.get();
            AnimatorSet processSet = new AnimatorSet();
            processSet.play(fadeAnimator).with(scaleSet);
            processSet.addListener(new AnimatorUtil.ExpandWindowHideListener(processSet, expandWindowView));
            animatorSet = Optional.of(processSet);
        } else {
            animatorSet = Optional.empty();
        }
        // Keeping the set in closeAnimator lets isClosing report true while it runs.
        closeAnimator = animatorSet;
        closeAnimator.ifPresent(AnimatorSet::start);
        ReportUtil.reportExit(currentMode, dataManager.getTotalItemCount(), exitTimestamp, 0);
    }

    /**
     * Destroys the expand view UI.
     */
    public final void destroyUI() {
        AppLog.logInfo(TAG, "destroyUI");
        // Leaving detail view first restores the first-list layouts, so a later show opens on the
        // first view.
        if (!isFirstView()) {
            groupDetailLayout.setVisibility(View.INVISIBLE);
            recentClipDataDisplayLayout.setVisibility(View.VISIBLE);
        }
        tipsManager.dismissTips();
        // With the animator duration scale at zero, the UI resets and the window is removed at
        // once. Otherwise the reset runs once, guarded by isDestroyed, and message 26 (left) or 27
        // (right) carries exitTimestamp to the UI handler. That path does not detach the window.
        if (isRotationZero()) {
            exitMultiSelect();
            exitClipboardMultiSelect();
            if (isRotationZero()) {
                unloadHistoryData();
            }
            detachExpandView();
        } else {
            if (!isDestroyed) {
                isDestroyed = true;
                exitMultiSelect();
                exitClipboardMultiSelect();
                if (isRotationZero()) {
                    unloadHistoryData();
                }
                Message.obtain(DragDropManager.InstanceHolder.instance.uiHandler, isLeftSide() ? 26 : 27,
                        Long.valueOf(exitTimestamp)).sendToTarget();
            }
        }
    }

    public final void unloadHistoryData() {
        ClipExpandAdapter adapter = dataAdapter;
        if (adapter == null) {
            return;
        }
        // Nothing happens unless history was loaded. The list then shrinks back to getDisplayData,
        // historyStartPosition returns to -1 and the select-all state is recomputed.
        if (adapter.historyLoaded) {
            AppLog.logInfo("DataAdapter", "unloadHistoryDragDropData");
            adapter.displayItems = adapter.getDisplayData();
            AppLog.logInfo("DataAdapter", "unloadHistoryDragDropData: mData.size: " + adapter.displayItems.size());
            adapter.notifyDataSetChanged();
            adapter.historyLoaded = false;
            adapter.historyStartPosition = -1;
            adapter.updateSelectAllState();
            HiView.report(new HiEvent(991310413));
        }
    }

    public final void updateDetailLayoutParams(LinearLayout expandViewLayout) {
        // Applies the second-level top and bottom margins to the detail container. Params of any
        // type other than RelativeLayout.LayoutParams leave it untouched.
        if (!(expandViewLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            AppLog.logDebug(TAG, "updateDetailLayoutParams, invalid params");
            return;
        }
        HwRecyclerView detailLayout = expandViewLayout.findViewById(R.id.group_detail_view);
        detailLayout.H0 = true;
        ViewGroup.LayoutParams detailLayoutParams = expandViewLayout.getLayoutParams();
        if (!(detailLayoutParams instanceof RelativeLayout.LayoutParams)) {
            AppLog.logWarn(TAG, "updateDetailLayoutParams, invalid layoutParams.");
            return;
        }
        RelativeLayout.LayoutParams detailLinearLayoutParams =
                (RelativeLayout.LayoutParams) detailLayoutParams;
        detailLinearLayoutParams.setMargins(
                0,
                UiUtil.getDimensionPixelsFromId(context,
                        R.dimen.expand_recycle_view_second_margin_top),
                0,
                UiUtil.getDimensionPixelsFromId(context,
                        R.dimen.expand_recycle_view_second_margin_bottom));
        expandViewLayout.setLayoutParams(detailLinearLayoutParams);
    }

    /**
     * Updates the expand window layout for the given side.
     *
     * @param isLeftSide true means left side, false means right side.
     * @param isFirstExpandView true if the first expand view is shown.
     */
    public final void updateExpandLayout(boolean isLeftSide, boolean isFirstExpandView) {
        AppLog.logInfo(TAG, "updateExpandLayout");
        // All three lists lose their scroll translation before the data is rebuilt.
        recentAppView.setTranslationY(0f);
        groupDetailLayout.findViewById(R.id.group_detail_view).setTranslationY(0f);
        clipboardGroupView.setTranslationY(0f);
        updateAdapterAndDecorations();
        if (isLeftSide) {
            // Example: screen 1080, content 600, padding 24 and extend 30 give x = 426 here, and
            // 24 - 30 = -6 on the other side.
            expandWindowParams.x = UiUtil.getScreenWidth(context)
                    - UiUtil.getExpandContentViewWidth(context)
                    - UiUtil.getExpandViewPaddingLeft(context)
                    - UiUtil.getExpandViewWindowExtend(context);
            this.expandViewState = isFirstExpandView ? 3 : 5;
        } else {
            expandWindowParams.x = UiUtil.getExpandViewPaddingLeft(context)
                    - UiUtil.getExpandViewWindowExtend(context);
            this.expandViewState = isFirstExpandView ? 2 : 4;
        }
        if (!isFirstExpandView) {
            LinearLayout expandViewLayout =
                    groupDetailLayout.findViewById(R.id.group_detail_view_layout);
            updateDetailLayoutParams(expandViewLayout);
        }
        // The window is larger than the content by extend on each side: content 600 with extend 30
        // gives width 660, and y sits extend above the content top.
        expandWindowParams.width = UiUtil.getExpandContentViewWidth(context)
                + (UiUtil.getExpandViewWindowExtend(context) << 1);
        expandWindowParams.height = UiUtil.getExpandContentViewHeight(context)
                + (UiUtil.getExpandViewWindowExtend(context) << 1);
        expandWindowParams.y = UiUtil.getExpandWindowViewTop(context)
                - UiUtil.getExpandViewWindowExtend(context);
        expandContentLayoutParams.width = UiUtil.getExpandContentViewWidth(context);
        expandContentLayoutParams.height = UiUtil.getExpandContentViewHeight(context);
        UiUtil.adaptNavigationBarAndNotch(context, expandWindowParams);

        ExpandBackgroundView backgroundView = this.expandBackgroundView;
        // The background path covers the content size from the origin. The shadow path has the
        // same size shifted by windowExtend, so it sits inside the margin the window adds.
        backgroundView.bounds = new RectF(0.0F, 0.0F,
                UiUtil.getExpandContentViewWidth(backgroundView.context),
                UiUtil.getExpandContentViewHeight(backgroundView.context));
        backgroundView.clipPath = new Path();
        backgroundView.clipPath.addRoundRect(backgroundView.bounds, backgroundView.cornerRadii, Path.Direction.CCW);
        backgroundView.invalidate();

        ExpandShadowView shadowView = expandShadowView;
        AppLog.logInfo("ExpandShadowView", "Expand shadow view updates shape rect.");
        int windowExtend = UiUtil.getExpandViewWindowExtend(shadowView.context);
        float offset = windowExtend;
        shadowView.bounds = new RectF(offset, offset,
                UiUtil.getExpandContentViewWidth(shadowView.context) + windowExtend,
                UiUtil.getExpandContentViewHeight(shadowView.context) + windowExtend);
        shadowView.path = new Path();
        shadowView.path.addRoundRect(shadowView.bounds, shadowView.cornerRadii, Path.Direction.CCW);
        shadowView.invalidate();

        // Layout changes are pushed only while attached. Otherwise the params wait for the view to
        // be added.
        if (expandWindowView.isAttachedToWindow()) {
            UiUtil.updateViewLayoutSafely(windowManager, expandWindowView, expandWindowParams);
            expandContentView.setLayoutParams(expandContentLayoutParams);
            expandBackgroundView.setLayoutParams(expandContentLayoutParams);
        }
    }

    public final void closeExpandViewDelayed(int currentMode) {
        // The float-state setting, the dialogs and the session quit all happen at once. Only the
        // animation waits 1000 ms while a transfer is active.
        Settings.Global.putInt(TipsUtils.appContext.getContentResolver(), "drag_drop_float_state", 0);
        // Close all dialog.
        dismissDialogs();
        SessionManager.SessionManagerHolder.INSTANCE.onQuit();
        Handler handler = DragDropManager.InstanceHolder.instance.uiHandler;
        if (MessageManager.MessageManagerHolder.INSTANCE.transferActive) {
            AppLog.logInfo(TAG, "close delay one second");
            handler.postDelayed(() -> playCloseAnimation(handler, currentMode), 1000L);
            return;
        }
        playCloseAnimation(handler, currentMode);
    }

    private void initTransferBtnListener() {
        AppLog.logInfo(TAG, "initTransferBtnListener");
        if (expandWindowView != null) {
            transferBtn.setOnClickListener(new HistoryCollapseClickListener(this));
        }
    }

    private void initClipBoardTransferBtnListener() {
        AppLog.logInfo(TAG, "initClipBoardTransferBtnListener");
        if (expandWindowView != null) {
            transferBtnClipboard.setOnClickListener(new ExpandCardClickListener(this));
        }
    }

    public final void enterClipboardMultiSelect() {
        // Swaps the clipboard title bar for the multi-select controls and raises the list's bottom
        // margin to the top-menu height.
        HistoryDataAdapter adapter = clipboardAdapter;
        adapter.selectMode = true;
        adapter.notifyDataSetChanged();
        clipboardAdapter.updateSelectAllState();
        quitMultiDetailClipboardBtn.setVisibility(View.VISIBLE);
        selectAllClipboardBtn.setVisibility(View.VISIBLE);
        bottomMenuClipboard.setVisibility(View.VISIBLE);
        quitClipboardGroupsBtn.setVisibility(View.INVISIBLE);
        clipboardGroupTopTitle.setVisibility(View.INVISIBLE);
        expandMenuClipboardBtn.setVisibility(View.INVISIBLE);
        updateBottomMargin(clipboardGroupViewLayout, R.dimen.expand_top_menu_height);
        updateSelectedNum();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void updateHistoryClipboardRecyclerView() {
        AppLog.logDebug(TAG, "updateHistoryClipboardRecyclerView");
        ClipExpandAdapter adapter = clipboardAdapter;
        if (adapter == null) {
            AppLog.logWarn(TAG, "updateHistoryClipboardRecyclerView adapter is null.");
            return;
        }
        // Rebuilding and reattaching is how clipboardAdapter first reaches clipboardGroupView.
        adapter.updateDisplayDataList();
        clipboardAdapter.notifyDataSetChanged();
        clipboardGroupView.setAdapter(clipboardAdapter);
    }

    public final void enterMultiSelect(int operateType) {
        // Fresh empty sets replace selectedSet and lastSelectedItems in both modes. Clipboard mode
        // then hands off and skips the drag-list controls and the report.
        hasSelectionChanged = false;
        selectedSet = new HashSet<>();
        lastSelectedItems = new HashSet<>();
        if (isClipboardMode) {
            enterClipboardMultiSelect();
            return;
        }
        dataAdapter.selectMode = true;
        DetailDataAdapter groupAdapter = this.groupAdapter;
        if (groupAdapter != null) {
            groupAdapter.selectMode = true;
            groupAdapter.notifyDataSetChanged();
            groupAdapter.updateSelectAllState();
        }
        selectAllDetailBtn.setVisibility(View.VISIBLE);
        quitMultiDetailBtn.setVisibility(View.VISIBLE);
        dataAdapter.notifyDataSetChanged();
        dataAdapter.updateSelectAllState();
        expandMenuBtn.setVisibility(View.INVISIBLE);
        quitMultiBtn.setVisibility(View.VISIBLE);
        selectAllBtn.setVisibility(View.VISIBLE);
        bottomMenu.setVisibility(View.VISIBLE);
        quitDetailBtn.setVisibility(View.INVISIBLE);
        updateSelectedNum();
        topTitleText.setVisibility(View.INVISIBLE);
        updateBottomMargin(groupViewLayout, R.dimen.expand_top_menu_height);
        HiView.report(new HiEvent(991310423).putInt("OPERATE", operateType));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItem() {
        AppLog.logInfo(TAG, "updateItem");
        dataAdapter.updateDisplayDataList();
        updateItemDecorations();
        dataAdapter.notifyDataSetChanged();
        // In detail view groupAdapter was set by showGroupDetail, so it is refreshed and its
        // margins are applied again.
        if (!isFirstView()) {
            AppLog.logDebug(TAG, "updateItem, not in first view");
            groupAdapter.notifyDataSetChanged();
            updateDetailLayoutParams(groupDetailLayout.findViewById(R.id.group_detail_view_layout));
        }
    }

    public final void updateSelectedNumForGroup(DragData groupData) {
        int position = dataAdapter.displayItems.indexOf(groupData);
        // Adapter positions at or past the recent group count sit one row later than in
        // displayItems. Example: 3 recent groups and a group at index 4 give adapter position 5.
        if (position >= DragDropManager.InstanceHolder.instance.dataManager.getRecentGroupCount()) {
            position++;
        }
        // Only a bound layered row gets new text, so an off-screen row is left alone.
        if (recentAppView.findViewHolderForAdapterPosition(position) instanceof LayerItemViewHolder) {
            RecyclerView.ViewHolder holder = (LayerItemViewHolder) recentAppView.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                return;
            }
            TextView tipsView = holder.itemView.findViewById(R.id.tips_text_view);
            if (dataAdapter.selectMode) {
                // The text is the selected count out of the group's item count, e.g. 2 of 5.
                tipsView.setText(String.format(Locale.getDefault(),
                        context.getString(R.string.selected_num), getSelectedCount(groupData),
                        groupData.getItemCount()));
            }
        }
    }

    public Map<Integer, View> getVisibleItemViews() {
        HwDragDropLayoutManager manager = layoutManager;
        // Returns an empty map when the layout manager or adapter is missing, the manager is not a
        // LinearLayoutManager, or the adapter's position map is empty.
        if (manager != null) {
            ClipExpandAdapter adapter = dataAdapter;
            if (adapter != null) {
                if (!(manager instanceof LinearLayoutManager)) {
                    return Collections.emptyMap();
                }
                Map<Integer, View> itemViews = adapter.positionViewMap;
                if (itemViews != null && itemViews.size() != 0) {
                    HashMap<Integer, View> visibleViews = new HashMap<>();
                    // Every position from the first to the last visible index is included.
                    // Values are null where the adapter holds no view.
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // findFirstVisibleItemPosition returns -1 when nothing is laid out. It is
                    // clamped to 0 here, and a last position of -1 then adds no entries.
                    for (int i = Math.max(firstPosition, 0); i <= lastPosition; i++) {
                        View view = itemViews.get(i);
                        visibleViews.put(i, view);
                    }
                    return visibleViews;
                }
                return Collections.emptyMap();
            }
        }
        return Collections.emptyMap();
    }

    public final void updateItemDecorations() {
        List<DragData> displayItems = dataAdapter.displayItems;
        if (displayItems == null || displayItems.isEmpty()) {
            return;
        }
        // The list's top margin depends on how many items the first group holds.
        int firstItemCount = displayItems.get(0).getItemCount();
        if (groupViewLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) groupViewLayout.getLayoutParams();
            layoutParams.topMargin = UiUtil.getExpandRecycleViewTopMargin(context, firstItemCount);
            groupViewLayout.setLayoutParams(layoutParams);
        }
        ArrayList<Integer> decorationHeights = new ArrayList<>();
        int itemDecorationCount = recentAppView.getItemDecorationCount();
        for (int i = 0; i < displayItems.size(); i++) {
            // With no recent groups, one extra one-item height is put in front, so each later
            // height lands one position later.
            if (i == 0 && DragDropManager.InstanceHolder.instance.dataManager.getRecentGroupCount() == 0) {
                decorationHeights.add(UiUtil.getDimensionPixelsFromId(context,
                        R.dimen.expand_recycleView_decoration_one_item));
            }
            // Old decorations are removed by index while the new heights are gathered. A single
            // new decoration then replaces them.
            if (i < itemDecorationCount) {
                recentAppView.removeItemDecorationAt(i);
            }
            int decorationHeight;
            // The gap between two groups follows their item counts. (1,1) gives one-item. (1,2)
            // and (more than 1, more than 2) give two-item. (1, more than 2) and (more than 1, 1)
            // give three-item. (more than 1, 2) gives zero.
            if (i != displayItems.size() - 1 && !isLastDecorationItem(i, displayItems.size())) {
                int currentCount = displayItems.get(i).getItemCount();
                int nextCount = displayItems.get(i + 1).getItemCount();
                decorationHeight = currentCount == 1 && nextCount == 1
                        ? UiUtil.getDimensionPixelsFromId(context,
                        R.dimen.expand_recycleView_decoration_one_item) : 0;
                if (currentCount == 1 && nextCount == 2 || currentCount > 1 && nextCount > 2) {
                    decorationHeight = UiUtil.getDimensionPixelsFromId(context,
                            R.dimen.expand_recycleView_decoration_two_item);
                }
                if (currentCount == 1 && nextCount > 2 || currentCount > 1 && nextCount == 1) {
                    decorationHeight = UiUtil.getDimensionPixelsFromId(context,
                            R.dimen.expand_recycleView_decoration_three_item);
                }
                if (currentCount > 1 && nextCount == 2) {
                    decorationHeight = UiUtil.getDimensionPixelsFromId(context,
                            R.dimen.expand_recycleView_decoration_zero);
                }
            } else {
                // The last group and the last recent group both get the zero height.
                decorationHeight = getDecorationHeight(displayItems.get(i).getItemCount(), false);
            }
            decorationHeights.add(decorationHeight);
            // At the boundary after the recent groups, one more height sized by the next group's
            // count is added. updateSelectedNumForGroup likewise shifts those positions by one.
            if (isLastDecorationItem(i, displayItems.size())) {
                int nextIndex = i + 1;
                if (displayItems.get(nextIndex) != null) {
                    decorationHeights.add(getDecorationHeight(displayItems.get(nextIndex).getItemCount(), true));
                }
            }
        }
        // Positions past the end of the height list get no bottom offset from
        // ItemSpacingDecoration.
        recentAppView.addItemDecoration(new ItemSpacingDecoration(UiUtil.getDimensionPixelsFromId(context,
                R.dimen.expand_recycleView_decoration_one_item), decorationHeights));
    }

    public int getSelectionState() {
        // Returns 2 in select mode with a changed selection, 1 in select mode otherwise, and 0
        // outside it. A change counts only when groupAdapter exists. In detail view,
        // lastSelectedItems is first replaced by the detail keys and then compared with
        // selectedSet.
        ClipExpandAdapter adapter = dataAdapter;
        boolean isSelectMode = adapter != null && adapter.selectMode;
        boolean isChanged;
        if (groupAdapter != null) {
            if (!isFirstView()) {
                lastSelectedItems = groupAdapter.selectedKeys;
                isChanged = hasSelectionChanged || isDetailSelectionChanged();
            } else {
                isChanged = hasSelectionChanged;
            }
        } else {
            isChanged = false;
        }
        if (isSelectMode && isChanged) {
            return 2;
        }
        if (isSelectMode) {
            return 1;
        }
        return 0;
    }

    /**
     * Return data which can be transferred.
     *
     * @param inputClipDataList The data to be transferred.
     * @return transferData
     */
    public final List<ClipData> getTransferData(List<DragData> inputClipDataList) {
        AppLog.logInfo(TAG, "getTransferData");
        List<ClipData> outputClipDataList = new ArrayList<>();
        List<DragData.DragDropItem> splitItems = new ArrayList<>();

        // A null selection map yields an empty list, not an error.
        if (selectedClipboardItems == null) {
            return outputClipDataList;
        }
        // Groups are walked from last to first, so the output is reversed. Example: with [A, B, C]
        // and A and C selected, the result holds C's clip, then A's.
        for (int i = inputClipDataList.size() - 1; i >= 0; --i) {
            if (!selectedClipboardItems.containsKey(inputClipDataList.get(i))) {
                continue;
            }
            // A clipData with only one clip item composes the transfer data directly.
            ClipData currentClipData;
            // A single-item group contributes its stored ClipData unchanged.
            if (inputClipDataList.get(i).getItemCount() == 1) {
                currentClipData = inputClipDataList.get(i).clipData;
                outputClipDataList.add(currentClipData);
                continue;
            } else {
                List<String> clipDataMimes = new ArrayList<>();
                splitItems.clear();
                // A group listed in the map but holding no set is skipped.
                HashSet<DragData.DragDropItem> selectedItemData = selectedClipboardItems.get(inputClipDataList.get(i));
                if (selectedItemData == null) {
                    continue;
                }
                for (int j = 0; j < inputClipDataList.get(i).getItemCount(); ++j) {
                    DragData.DragDropItem originDragDropItem = inputClipDataList.get(i).getItem(j);
                    if (selectedItemData.contains(originDragDropItem)) {
                        splitItems.add(originDragDropItem);
                        // The MIME type of each selected item is read from its URI's mime_type
                        // column, in the group's original order.
                        String dragClipDataMineType = ClipDataUtils.queryColumn(TipsUtils.appContext,
                                originDragDropItem.clipItem.getUri(), "mime_type");
                        clipDataMimes.add(dragClipDataMineType);
                    }
                }
                // The new clip uses the first selected item as its base. The loop below appends
                // the remaining ones, so two selected items out of four give one ClipData with two
                // items.
                ClipDescription description = new ClipDescription("hw_drag_drop",
                        clipDataMimes.toArray(new String[0]));
                currentClipData = new ClipData(description, splitItems.get(0).clipItem);
            }
            for (int j = 1; j < splitItems.size(); ++j) {
                currentClipData.addItem(splitItems.get(j).clipItem);
            }

            outputClipDataList.add(currentClipData);
        }
        return outputClipDataList;
    }

    private boolean checkTransfer(boolean isClipBoard) {
        boolean transFlag = true;
        // Missing list data fails silently. A missing DeviceConnectManager also fails, while a
        // connection already in progress shows a toast first.
        if (isClipBoard && clipboardAdapter.displayItems == null) {
            AppLog.logWarn(TAG, "HistoryClipboard data is null");
            return false;
        }
        if (!isClipBoard && dataAdapter.displayItems == null) {
            AppLog.logWarn(TAG, "drag drop data is null");
            return false;
        }
        if (deviceConnectManager == null) {
            AppLog.logWarn(TAG, "mDeviceConnectManager is null");
            transFlag = false;
        } else if (MessageManager.MessageManagerHolder.INSTANCE.connecting) {
            AppLog.logInfo(TAG, "self device is connecting");
            ToastUtils.showToastResId(R.string.self_connect_tips);
            transFlag = false;
        }
        return transFlag;
    }

    /**
     * Returns true on the first item whose intent type is filemanagerdir. Only drag-mode transfers
     * check this.
     */
    private boolean doesContainFolder(List<ClipData> clipDataList) {
        for (ClipData clipData : clipDataList) {
            for (int i = 0; i < clipData.getItemCount(); ++i) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item == null) {
                    // A missing item ends the search.
                    return false;
                }
                if (item.getIntent() != null && item.getIntent().getType() != null
                        && "filemanagerdir".equals(item.getIntent().getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds one entry per non-null item, and an entry may be null. A text file URI in the intent
     * extras is used first, but in drag mode an item URI overrides it.
     */
    private void fillUriList(List<Uri> uriList, ClipData clipData, boolean isClipBoard) {
        for (int i = 0; i < clipData.getItemCount(); ++i) {
            ClipData.Item item = clipData.getItemAt(i);
            if (item == null) {
                continue;
            }
            Uri uri = null;
            if (DragDropUtil.hasTextAndBundleIntent(item) || isClipBoard && item.getIntent() != null
                    && ClipDataUtils.getExtras(item.getIntent()) != null) {
                Bundle bundle = ClipDataUtils.getExtras(item.getIntent());
                Object obj = bundle.get("hw_drag_drop_text_file");
                if (obj instanceof String) {
                    uri = Uri.parse((String) obj);
                }
            }
            if (!isClipBoard && item.getUri() != null) {
                uri = item.getUri();
            }
            uriList.add(uri);
        }
    }

    private int formatContentType(List<ClipData> clipDataList) {
        // -1: unknown, 0: text, 1: image, 2: mixture.
        int type = -1;
        for (ClipData clipData : clipDataList) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item.getText() == null) {
                    if (type != -1) {
                        type = type == 1 && ClipDataUtils.queryColumn(TipsUtils.appContext, item.getUri(),
                                "mime_type").startsWith("image") ? 1 : 2;
                    } else if (ClipDataUtils.queryColumn(TipsUtils.appContext, item.getUri(),
                            "mime_type").startsWith("image")) {
                        type = 1;
                    }
                } else if (type == -1 || type == 0) {
                    type = 0;
                } else {
                    type = 2;
                }
                if (type == 2) {
                    return type;
                }
            }
        }
        return type;
    }

    /**
     * Handle transfer button click.
     */
    public final void handleTransfer(boolean isClipBoard) {
        AppLog.logInfo(TAG, "handleTransferBtnClick");
        // Flow: validate, collect the selected clips, stop on folders in drag mode, store the
        // payload on DeviceConnectManager, then connect to the device list service.
        if (!checkTransfer(isClipBoard)) {
            return;
        }
        List<DragData> dragDatas = isClipBoard ? clipboardAdapter.displayItems : dataAdapter.displayItems;
        List<ClipData> clipDataList = getTransferData(dragDatas);
        if (!isClipBoard) {
            if (doesContainFolder(clipDataList)) {
                mainHandler.post(FolderTransferTipsRunnable.instance);
                return;
            }
        }
        // The payload is stored only when not connected. A connected manager keeps what it held
        // before.
        if (!deviceConnectManager.connected) {
            ArrayList<Uri> uriList = new ArrayList<>();
            if (context != null) {
                for (ClipData clipData : clipDataList) {
                    fillUriList(uriList, clipData, isClipBoard);
                }
            }
            DeviceConnectManager manager = deviceConnectManager;
            manager.isClipBoard = isClipBoard;
            manager.uriList = uriList;
            manager.clipDataList = clipDataList;
            manager.contentType = formatContentType(clipDataList);
            // The state is 1 from the first view and 2 from a group detail.
            deviceConnectManager.state = isFirstView() ? 1 : 2;
            deviceConnectManager.selectedType = getSelectionState();
        }
        DeviceConnectManager manager = deviceConnectManager;
        // A new RemoteDeviceManager replaces envHelper on every call, connected or not.
        manager.envHelper = new RemoteDeviceManager(manager.context,
                "com.huawei.dragdrop.service.DragDropRemoteService", manager);
        if (ServiceConnector.getInstance().isConnected()) {
            // When already connected, the connection listener is told at once with
            // ServiceConnected and 0.
            manager.connectionListener.onResult("ServiceConnected", 0);
        } else {
            ServiceConnector connector = ServiceConnector.getInstance();
            Context appContext = TipsUtils.appContext;
            ConnectionListener listener = manager.connectionListener;
            Log.i("DL: ConnectorMgr", "bindService with pendingRequest start");
            int result;
            // The codes are -1000 with no context, -1002 when the service is not installed, -1003
            // when binding returns false or throws SecurityException, and 0 when bound or already
            // connected. Here the result is only logged.
            if (!ParamVerifier.isNotNull(appContext, "context")) {
                result = -1000;
            } else {
                PackageManager packageManager = appContext.getPackageManager();
                boolean isServiceSupported;
                try {
                    // getServiceInfo throws NameNotFoundException when that component is not
                    // installed, which marks the service unsupported.
                    packageManager.getServiceInfo(new ComponentName("com.huawei.controlcenter",
                            "com.huawei.controlcenter.devicelist.service.DeviceListService"), 0);
                    Log.d("DL: ConnectorMgr", "isServiceSupported: true.");
                    isServiceSupported = true;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("DL: ConnectorMgr", "isServiceSupported, can not find getServiceInfo.");
                    isServiceSupported = false;
                }
                if (!isServiceSupported) {
                    result = -1002;
                } else if (!connector.isConnected()) {
                    if (listener != null) {
                        // The listener is stored on the connector under connectLock before the
                        // bind starts.
                        synchronized (connector.connectLock) {
                            connector.listener = listener;
                        }
                    }
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.huawei.controlcenter",
                            "com.huawei.controlcenter.devicelist.service.DeviceListService"));
                    try {
                        boolean isBound = appContext.bindService(intent, connector, Context.BIND_AUTO_CREATE);
                        Log.i("DL: ConnectorMgr", "bindFeatureAbilityService " + isBound);
                        if (isBound) {
                            connector.packageName = appContext.getApplicationContext().getPackageName();
                            Log.i("DL: ConnectorMgr", "bindFeatureAbilityService:" + connector.packageName);
                            result = 0;
                        } else {
                            result = -1003;
                        }
                    } catch (SecurityException e) {
                        Log.e("DL: ConnectorMgr", "bind device list service exception");
                        result = -1003;
                    }
                } else {
                    Log.i("DL: ConnectorMgr", "bindRemoteRegisterService is connected");
                    result = 0;
                }
            }
            AppLog.logInfo("DeviceConnectManager", "bindService result:" + result);
        }
    }

    public final void hideExpandViewInDrag() {
        AppLog.logDebug(TAG, "hideExpandViewInDrag, mIsRevokeDrag: " + isRevokeDrag);
        // A revoked drag clears all drag flags first, so hideRunnable will not fire again for that
        // drag.
        if (isRevokeDrag) {
            isRevokeDrag = false;
            isReceiveEnter = false;
            isDragLeaving = false;
            isHideAfterDrag = false;
            dragEvent = 5;
        }
        // A hide animator that is still running is left alone, so repeated calls during one drag
        // do not restart the slide.
        if (hideAnimator.isPresent() && hideAnimator.get().isRunning()) {
            return;
        }
        // Any show animation is cancelled, so the two never fight over x.
        showAnimator.ifPresent(ShowAnimatorCanceller.instance);
        int fromX = expandWindowParams.x;
        if (isLeftSide()) {
            // Targets are fully off-screen. With screen 1080, content 600 and extend 30, left
            // gives 1080 - 30 = 1050 and right gives -600 - 30 = -630.
            expandWindowParams.x = UiUtil.getScreenWidth(context);
        } else {
            expandWindowParams.x = -UiUtil.getExpandContentViewWidth(context);
        }
        expandWindowParams.x = expandWindowParams.x - UiUtil.getExpandViewWindowExtend(context);
        int toX = expandWindowParams.x;
        AppLog.logDebug("AnimatorUtil", "getExpandViewHideAnimator");
        ValueAnimator hideAnimatorSpring = ValueAnimator.ofInt(fromX, toX);
        // The spring gets the constants 228 and 30 plus the travel distance: from 426 to 1050 that
        // is 624.
        SpringInterpolator springInterpolator = new SpringInterpolator(228.0F, 30.0F, Math.abs(toX - fromX));
        springInterpolator.setRestThreshold(1f);
        hideAnimatorSpring.setInterpolator(springInterpolator);
        hideAnimatorSpring.addUpdateListener(new ExpandShowHideListener(this));
        hideAnimatorSpring.addListener(
                new AnimatorUtil.ExpandViewShowHideListener(hideAnimatorSpring, this,
                false));
        this.hideAnimator = Optional.of(hideAnimatorSpring);
        this.hideAnimator.ifPresent(new AnimatorStartAction(this));
        // The params already hold toX when the layout is pushed.
        UiUtil.updateViewLayoutSafely(windowManager, expandWindowView, expandWindowParams);
    }

    public final void hideHistoryClipboardLayout() {
        AppLog.logInfo(TAG, "hideHistoryClipboardLayout.");
        // isClipboardMode is cleared even when the layouts are missing. Only the full path reports
        // the time since historyClipboardStartTime.
        if (recentClipDataDisplayLayout == null
                || historyClipboardGroupLayout == null) {
            AppLog.logWarn(TAG, "layout is null.");
            isClipboardMode = false;
            return;
        }
        recentClipDataDisplayLayout.setVisibility(View.VISIBLE);
        historyClipboardGroupLayout.setVisibility(View.INVISIBLE);
        isClipboardMode = false;
        long startTime = historyClipboardStartTime;
        HiView.report(new HiEvent(991310411)
                .putInt("DEVICE_TYPE", ReportUtil.getDeviceType())
                .putLong("HISTORY_CLIPBOARD_DURATION", System.currentTimeMillis() - startTime));
    }

    public final void initHistoryClipboardLayout() {
        historyClipboardGroupLayout = expandWindowView
                .findViewById(R.id.history_clipboard_group_layout);
        clipboardGroupView = historyClipboardGroupLayout.findViewById(R.id.clipboard_group_view);
        clipboardGroupView.setExpandSlideZone(expandSlideZone);
        // Over-scroll is switched off while one runs and back on when it finishes.
        clipboardGroupView.setOverScrollListener(new OverScrollListener() {
            @Override
            public void onStart() {
                clipboardGroupView.setOverScroll(false);
            }

            @Override
            public void onFinish() {
                clipboardGroupView.setOverScroll(true);
            }

            @Override
            public void onProgress(float scrollValue) {
            }
        });
        HwDragDropLayoutManager groupItemLinearLayoutManager = new HwDragDropLayoutManager(
                TipsUtils.appContext, RecyclerView.VERTICAL, false);
        clipboardGroupView.setLayoutManager(groupItemLinearLayoutManager);
        // Recycler View Add decoration for list separateItem
        List<Integer> groupDecorationHeights = new ArrayList<>();
        int groupDefaultDecorationHeight = UiUtil.getDimensionPixelsFromId(context,
                R.dimen.expand_recycleView_decoration);
        ItemSpacingDecoration groupDateItemDecoration =
                new ItemSpacingDecoration(groupDefaultDecorationHeight, groupDecorationHeights);
        clipboardGroupView.addItemDecoration(groupDateItemDecoration);
        // The quit button is looked up here, not in findViews.
        quitClipboardGroupsBtn =
                historyClipboardGroupLayout.findViewById(R.id.quit_clipboard_groups_btn);
    }

    /**
     * Update window params.
     */
    public final void initWindowParams() {
        expandWindowParams = new WindowManager.LayoutParams();
        expandWindowParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside reach the windows behind, and
        // FLAG_WATCH_OUTSIDE_TOUCH still delivers them as ACTION_OUTSIDE to the window's touch
        // listener.
        expandWindowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        expandWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Top-left gravity makes x and y absolute screen offsets, which every position calculation
        // here relies on.
        expandWindowParams.gravity = Gravity.LEFT | Gravity.TOP;

        ViewGroup.LayoutParams expandContentLayoutParams = expandContentView.getLayoutParams();
        // Content params are kept only when they are RelativeLayout params. Otherwise
        // updateExpandLayout has none to resize.
        if (expandContentLayoutParams instanceof RelativeLayout.LayoutParams) {
            this.expandContentLayoutParams = (RelativeLayout.LayoutParams) expandContentLayoutParams;
        }

        // set expand view params
        updateExpandLayout(isLeftSide(), true);
        UiUtil.supportWideColorGamut(TipsUtils.appContext, expandWindowParams);
    }

    public final boolean isRotationZero() {
        // Returns true only when the animator duration scale is below 1e-6 in magnitude, so 0
        // (animations off) counts and 0.5 does not. A null context gives false.
        Context srcContext = context;
        if (srcContext == null) {
            return false;
        }
        return Math.abs(UiUtil.getAnimatorDurationScale(srcContext)) < 1e-06F;
    }

    /**
     * Whether the first expand view is attached to window or not.
     *
     * @return true if the first expand view is attached to window.
     */
    public boolean isExpandViewAttached() {
        if (expandWindowView == null) {
            AppLog.logInfo(TAG, "isExpandViewAttachedToWindow "
                    + "return false, because the expand view is null.");
            return false;
        } else {
            return expandWindowView.isAttachedToWindow();
        }
    }

    public boolean isClosing() {
        AppLog.logDebug(TAG, "ExpandView is closing");
        return closeAnimator.isPresent() && closeAnimator.get().isRunning();
    }

    public final boolean isVisibleAndOpaque() {
        // Requires exactly full alpha, so a window part-way through the close fade counts as not
        // visible.
        return expandWindowView.getAlpha() == 1f && !isExpandClosing;
    }

    public boolean isFirstView() {
        // States 2 and 3 are the first view, 4 and 5 the detail view. States 3 and 5 are the left
        // side.
        return expandViewState == 3 || expandViewState == 2;
    }

    public boolean isLeftSide() {
        return expandViewState == 3 || expandViewState == 5;
    }

    public void makeExpandViewVisible() {
        AppLog.logInfo(TAG, "makeExpandViewVisible");
        if (expandWindowView == null) {
            return;
        }
        if (expandWindowView.isAttachedToWindow()) {
            expandWindowView.setVisibility(View.VISIBLE);
            if (backgroundWindowView != null) {
                backgroundWindowView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void dismissDialogs() {
        AppLog.logInfo(TAG, "on handle close or delete dialog dismiss");
        // Each dismissed dialog is set to null, so calling this twice is harmless.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (closeDialog != null) {
            closeDialog.dismiss();
            closeDialog = null;
        }
        if (backupDialog != null) {
            backupDialog.dismiss();
            backupDialog = null;
        }
    }

    public void onMoveToSide(boolean isLeftSide) {
        AppLog.logInfo(TAG, "onMoveToSide");
        // Moves to the other side and keeps the current level, first view or detail.
        updateExpandLayout(isLeftSide, isFirstView());
    }

    public void detachExpandView() {
        if (windowManager != null) {
            // Drag previews are removed only along with an attached main window. The background
            // window is hidden, not removed.
            if (this.expandWindowView != null && this.expandWindowView.isAttachedToWindow()) {
                UiUtil.removeViewSafely(windowManager, this.expandWindowView);
                UiUtil.removeViewSafely(windowManager, clipItemDraggedView);
                UiUtil.removeViewSafely(windowManager, layerClipItemDraggedView);
                if (backgroundWindowView != null && backgroundWindowView.isAttachedToWindow()) {
                    backgroundWindowView.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void removeSelectedNum(DragData groupData, DragData.DragDropItem item) {
        AppLog.logInfo(TAG, "removeSelectedNum");
        // The group's key is dropped when its set becomes empty, so getSelectedCount returns 0 for
        // it.
        if (selectedClipboardItems.containsKey(groupData)) {
            HashSet<DragData.DragDropItem> selectedItems = selectedClipboardItems.get(groupData);
            selectedItems.remove(item);
            if (selectedItems.size() == 0) {
                selectedClipboardItems.remove(groupData);
            }
        }
        updateSelectedNumForGroup(groupData);
    }

    public void removeSelectedItem(DragData groupData, DragData.DragDropItem item) {
        AppLog.logInfo(TAG, "removeSelectedItem");
        if (selectedClipItems.containsKey(item)) {
            // Two-argument remove deletes the entry only when it maps to this group.
            selectedClipItems.remove(item, groupData);
        }
        removeSelectedNum(groupData, item);
    }

    public void setBackgroundViewVisible(int visibility) {
        AppLog.logDebug(TAG, "setBackgroundViewVisible: " + visibility);
        backgroundWindowView.setVisibility(visibility);
    }

    public final void setClipItemTouchLock(boolean isLocked) {
        AppLog.logDebug(TAG, "setClipItemTouchLock, lock state: " + isLocked + ", first: " + isFirstView()
                + ", clipboard: " + isClipboardMode);
        (isClipboardMode ? clipboardAdapter : isFirstView() ? dataAdapter : groupAdapter).setClipItemTouchLock(isLocked);
    }

    public void setExpandViewMoveLock(boolean isLocked) {
        AppLog.logDebug(TAG, "setExpandViewMoveLock");
        touchButton.setTouchButtonMoveLock(isLocked);
    }

    public final void addSelectedNum(DragData.DragDropItem item, DragData groupData) {
        // Creates the group's set on its first selection: adding two items to a new group leaves
        // one key with a set of size 2.
        if (selectedClipboardItems.containsKey(groupData)) {
            selectedClipboardItems.get(groupData).add(item);
        } else {
            HashSet<DragData.DragDropItem> selectedItems = new HashSet<>();
            selectedItems.add(item);
            selectedClipboardItems.put(groupData, selectedItems);
        }
        updateSelectedNumForGroup(groupData);
    }

    public final void resetCurrentAdapterState() {
        (isClipboardMode ? clipboardAdapter : isFirstView() ? dataAdapter : groupAdapter).cancelLongClick();
    }

    public final void clearAnimators() {
        AppLog.logDebug(TAG, "clearAnimator");
        // Cancelling both animators also unlocks item touches, which may have been locked during a
        // slide.
        showAnimator.ifPresent(ExpandAnimatorCanceller.INSTANCE);
        hideAnimator.ifPresent(HidingAnimatorCanceller.instance);
        setClipItemTouchLock(false);
    }

    public void showHistoryClipboardLayout(int historyCount) {
        // A count of 0 keeps the current layout. Otherwise the first-view state of the current
        // side is restored and clipboard mode begins.
        if (historyCount == 0) {
            return;
        }
        AppLog.logDebug(TAG, "showHistoryClipboardLayout");
        if (recentClipDataDisplayLayout != null && historyClipboardGroupLayout != null
                && clipboardGroupTopTitle != null) {
            expandViewState = isLeftSide() ? 3 : 2;
            recentClipDataDisplayLayout.setVisibility(View.INVISIBLE);
            historyClipboardGroupLayout.setVisibility(View.VISIBLE);
            if (clipboardAdapter.getClipboardItemCount() == 0) {
                expandMenuClipboardBtn.setVisibility(View.INVISIBLE);
            } else {
                expandMenuClipboardBtn.setVisibility(View.VISIBLE);
            }
            isClipboardMode = true;
            // This attaches and refreshes the history adapter before timing starts.
            updateHistoryClipboardRecyclerView();
            historyClipboardStartTime = System.currentTimeMillis();
            clipboardGroupTopTitle.requestFocus();
            return;
        }
        AppLog.logWarn(TAG, "layout is null.");
    }

    public final void updateBlurStyle() {
        // Without the blur feature, the background keeps its default style.
        if (WindowManagerEx.getBlurFeatureEnabled()) {
            AppLog.logInfo(TAG, "Gets blur feature enabled, support real time window blur style.");
            UiUtil.setRealTimeBlurStyle(expandBackgroundView, expandWindowParams);
        } else {
            AppLog.logInfo(TAG, "Gets blur feature not enabled.");
        }
    }

    public final void destroyUIAndShowFloatView() {
        AppLog.logInfo(TAG, "destroyUIAndShowFloatView");
        // The show message goes out only when destroyUI did not take its deferred path, and only
        // if the animator scale is zero.
        destroyUI();
        if (isDestroyed) {
            return;
        }
        sendShowMessage();
    }

    public void destroyUIWithoutAnimation() {
        AppLog.logInfo(TAG, "destroyUIWithoutAnimation");
        // Unlike destroyUI, this leaves clipboard mode first and resets and detaches at once,
        // whatever the animator scale.
        if (isClipboardMode) {
            hideHistoryClipboardLayout();
        }
        if (!isFirstView()) {
            groupDetailLayout.setVisibility(View.INVISIBLE);
            recentClipDataDisplayLayout.setVisibility(View.VISIBLE);
        }
        exitMultiSelect();
        exitClipboardMultiSelect();
        unloadHistoryData();
        detachExpandView();
    }

    public final void updateBottomMargin(RelativeLayout layout, int dimenId) {
        // Params of any type other than RelativeLayout.LayoutParams leave the margin untouched.
        if (!(layout.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.bottomMargin = UiUtil.getDimensionPixelsFromId(context, dimenId);
        layout.setLayoutParams(layoutParams);
    }

    public final int getDecorationHeight(int itemCount, boolean isLastItem) {
        // Non-last gaps are always the zero height. Last gaps use the one-item height for 1 and
        // two-item for 2. Any other count, 0 included, gets three-item.
        if (!isLastItem) {
            return UiUtil.getDimensionPixelsFromId(context, R.dimen.expand_recycleView_decoration_zero);
        }
        int dimenId;
        if (itemCount == 1) {
            dimenId = R.dimen.expand_recycleView_decoration_one_item;
        } else {
            dimenId = itemCount == 2 ? R.dimen.expand_recycleView_decoration_two_item
                    : R.dimen.expand_recycleView_decoration_three_item;
        }
        return UiUtil.getDimensionPixelsFromId(context, dimenId);
    }

    public void updateAdapterAndDecorations() {
        dataAdapter.updateDisplayDataList();
        recentAppView.setAdapter(dataAdapter);
        updateItemDecorations();
    }

    public View createMultiDraggedView(DragData groupData, View view) {
        // Inflating with the list as parent gives matching layout params without attaching the
        // view.
        View draggedView = LayoutInflater.from(context).inflate(R.layout.layout_multi_draged_view,
                (ViewGroup) expandWindowView.findViewById(R.id.recent_app_view), false);
        if (UiUtil.isRtlLayout()) {
            draggedView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            draggedView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        StackShadowView[] shadowViews = {
                draggedView.findViewById(R.id.preview_image_shadow),
                draggedView.findViewById(R.id.first_stack_shadow),
                draggedView.findViewById(R.id.second_stack_shadow)};
        ((ImageView) draggedView.findViewById(R.id.preview_image))
                .setImageBitmap(UiUtil.getRoundCornerBitmap(UiUtil.createViewBitmap(view).get(),
                        UiUtil.getDimensionPixelsFromId(context, R.dimen.expand_item_radius), "all_round_corner"));
        // At most three stacked shadow layers are drawn: a 7-item group shows 3, a 2-item group 2.
        int layerCount = Math.min(groupData.getItemCount(), 3);
        LayerItemViewHolder.applyRoundOutline(
                (FrameLayout) draggedView.findViewById(R.id.layer_shortcut_layout), context);
        LayerItemViewHolder.applyStackShadows(context, shadowViews, layerCount);
        draggedView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring unspecified and laying out at its own size lets the unattached view be drawn
        // as a drag shadow.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        draggedView.measure(measureSpec, measureSpec);
        draggedView.layout(0, 0, draggedView.getMeasuredWidth(), draggedView.getMeasuredHeight());
        draggedView.invalidate();
        return draggedView;
    }

    public int getSelectedCount(DragData groupData) {
        if (!selectedClipboardItems.containsKey(groupData)) {
            return 0;
        }
        return selectedClipboardItems.get(groupData).size();
    }

    public void setSelectAllIcon(int viewId, boolean isAllSelected) {
        ((ImageView) expandWindowView.findViewById(viewId))
                .setImageDrawable(context.getDrawable(isAllSelected ? R.drawable.ic_public_deselect_all
                        : R.drawable.ic_select_all));
    }

    public void updateSelectedNum() {
        // The count comes from selectedClipItems in both modes. Zero dims the matching menu to
        // disabledAlpha and makes its buttons unclickable.
        int size = selectedClipItems.size();
        AppLog.logInfo(TAG, "updateSelectedNum: " + size);
        if (!isClipboardMode) {
            deleteText.setText(String.format(context.getString(R.string.delete_num), size));
            transferText.setText(String.format(context.getString(R.string.transfer_num), size));
            RelativeLayout menu = bottomMenu;
            if (size == 0) {
                menu.setAlpha(disabledAlpha);
                deleteBtn.setClickable(false);
                transferBtn.setClickable(false);
            } else {
                menu.setAlpha(1.0F);
                deleteBtn.setClickable(true);
                transferBtn.setClickable(true);
            }
        }
        if (isClipboardMode) {
            deleteTextClipboard.setText(String.format(context.getString(R.string.delete_num), size));
            transferTextClipboard.setText(String.format(context.getString(R.string.transfer_num), size));
            if (size == 0) {
                bottomMenuClipboard.setAlpha(disabledAlpha);
                deleteBtnClipboard.setClickable(false);
                transferBtnClipboard.setClickable(false);
            } else {
                bottomMenuClipboard.setAlpha(1.0F);
                deleteBtnClipboard.setClickable(true);
                transferBtnClipboard.setClickable(true);
            }
        }
    }

    public void handleCloseExpandView(int currentMode) {
        AppLog.logInfo(TAG, "handle close expand View");
        // Setting 0 asks for confirmation first, while any other value closes directly.
        if (Settings.Global.getInt(context.getContentResolver(), "super_hub_close_tips", 0) == 0) {
            showCloseDialog(new CloseTipClickListener(this, currentMode),
                    new IndexedDialogClickListener(this, currentMode),
                    new ExpandCancelListener(this, currentMode));
        } else {
            closeExpandViewDelayed(currentMode);
        }
    }

    public boolean isDetailSelectionChanged() {
        // Returns false when either set is missing. Otherwise a size difference, or any item of
        // lastSelectedItems absent from selectedSet, counts as changed.
        if (selectedSet != null && groupAdapter != null) {
            HashSet<DragData.DragDropItem> lastSelectedItems = this.lastSelectedItems;
            if (lastSelectedItems != null) {
                if (lastSelectedItems.size() != selectedSet.size()) {
                    return true;
                }
                for (DragData.DragDropItem item : this.lastSelectedItems) {
                    if (!selectedSet.contains(item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final void initDragViews() {
        // Set layoutParams for multi dragged out view layout.
        clipItemWindowParams = new WindowManager.LayoutParams(
                UiUtil.getDimensionPixelsFromId(context,
                        R.dimen.clip_item_dragged_view_width),
                UiUtil.getDimensionPixelsFromId(context,
                        R.dimen.clip_item_dragged_view_height),
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        createDragWindowLayoutParams(false, clipItemDraggedView);

        layerClipItemWindowParams = new WindowManager.LayoutParams(
                UiUtil.getDimensionPixelsFromId(context,
                        R.dimen.layer_clip_item_dragged_view_width),
                UiUtil.getDimensionPixelsFromId(context,
                        R.dimen.layer_clip_item_dragged_view_height),
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        createDragWindowLayoutParams(true, layerClipItemDraggedView);
    }

    public final void ensureBackgroundWindow() {
        // The background window is added only once. A repeated call finds it attached and does
        // nothing.
        if (!backgroundWindowView.isAttachedToWindow()) {
            AppLog.logWarn(TAG, "mBackgroundWindowView not attach to window");
            UiUtil.addViewSafely(windowManager, backgroundWindowView,
                    UiUtil.createFloatLayoutParams());
            backgroundWindowView.setVisibility(View.GONE);
        }
    }

    static {
        // Logs whether HwPopupMenu is available.
        boolean hasPopupMenu = true;
        // Class.forName throws ClassNotFoundException when the class is absent, which sets the
        // flag to false.
        AppLog.logInfo(TAG, "check if HwPopupMenu is exist");
        try {
            Class<?> popupMenuClass = Class.forName("huawei.android.widget.HwPopupMenu");
            AppLog.logInfo(TAG, "get HwPopupMenu: " + popupMenuClass.getName());
        } catch (ClassNotFoundException classNotFoundException) {
            AppLog.logError(TAG, "HwPopupMenu is not exist");
            hasPopupMenu = false;
        }
        hasHwPopupMenu = hasPopupMenu;
    }

    /**
     * Shared state for the recent list's touch listener and over-scroll callback, both built
     * around one instance in initListeners.
     */
    public class RecyclerViewNestedListener {
        public int downRawY;

        public int overScrollDistance;

        public final ExpandViewManager expandViewManager = ExpandViewManager.this;

        public final HwDragDropRecyclerView recyclerView;

        public RecyclerViewNestedListener(HwDragDropRecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Sets each row's bottom offset from a per-position height list, or the same default for every
     * row when that list is empty.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int defaultBottomSpacing;
        public List<Integer> decorationHeights;
        public int itemCount;

        public ItemSpacingDecoration(int defaultBottomSpacing, List<Integer> decorationHeights) {
            this.defaultBottomSpacing = defaultBottomSpacing;
            this.decorationHeights = decorationHeights;
            // itemCount is fixed at construction. Heights added to the list later do not extend
            // it.
            this.itemCount = decorationHeights.isEmpty() ? 0 : decorationHeights.size();
        }

        /**
         * Positions at or past itemCount get 0. Example: heights [8, 0, 12] give position 2 a
         * 12-pixel offset and position 3 none.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (decorationHeights == null || decorationHeights.isEmpty()) {
                outRect.bottom = defaultBottomSpacing;
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            if (position >= itemCount) {
                outRect.bottom = 0;
                return;
            }
            outRect.bottom = decorationHeights.get(position);
        }
    }
}
