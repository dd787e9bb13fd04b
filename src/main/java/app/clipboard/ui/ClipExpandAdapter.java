/*
 * Lists clipboard groups as rows in an expanded window and turns touches on those rows into copy,
 * selection and drag-and-drop. The shown list starts as a copy of the data manager's recent
 * groups. loadHistoryData appends the history groups after a split row, so from then on adapter
 * position equals the recent count for the split row and later positions read data index position
 * minus one. A touch-down posts a LongClickRunnable through LongClickHelper and plays a press
 * animation; up, a move beyond the slop, or cancel undo it; handleOnLongClick, once the helper's
 * long click is pending, snapshots the row and starts a drag from the manager's window view.
 * Selection is kept in two places that the checkbox listeners keep in step: whole groups in
 * selectedItems here, and each item mapped to its group in the manager's selectedClipItems.
 */
package app.clipboard.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.drag.ClipDataUtil;
import app.drag.DragDropUtil;
import app.drag.ReportUtil;
import app.drag.ToastUtils;
import app.drag.UiUtil;
import app.dragdrop.data.DragData;
import app.dragdrop.manager.DataManager;
import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;
import app.tips.util.TipsUtils;
import app.loading.reflect.ReflectUtil;
import app.util.LogMessageBuilder;
import drag.ui.animation.AnimatorUtil;
import drag.ui.animation.DataAdapterHost;
import drag.ui.animation.ScaleAnimatorStarter;
import drag.ui.animation.ViewAlphaListener;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.distributedpasteboard.R;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class ClipExpandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataAdapterHost {

    /**
     * When true, rows show checkboxes, a long press drags the merge of all selected items, and
     * touches go through ExpandTouchListener instead of DragTouchListener.
     */
    public boolean selectMode;

    /**
     * While true, handleOnTouchContentView consumes every event without acting;
     * setClipItemTouchLock sets it and cancelLongClick clears it.
     */
    public boolean touchLocked;

    /**
     * Row view given to the most recent handleOnLongClick; outside select mode restoreThumbAlpha
     * resets only this view's alpha.
     */
    public View draggedView;

    /**
     * Data handed to the most recent drag: the merged selection in select mode, otherwise the
     * pressed group; null when select mode has nothing selected.
     */
    public DragData draggedItem;

    /**
     * Adapter position, not data index, of the last long press; handleOnLongClick reads the view
     * type from it.
     */
    public int longClickPosition;

    /**
     * When true, getItemCount adds one row for the history split and positions past the recent
     * count shift back one in the data list.
     */
    public boolean historyLoaded;

    /**
     * -1 while no history is shown.
     */
    public int historyStartPosition = -1;

    /**
     * Screen coordinates of the last ACTION_DOWN; ACTION_MOVE measures the slop against these.
     */
    public Point touchDownRawPoint;

    /**
     * View-local coordinates of the same ACTION_DOWN.
     */
    public Point touchDownPoint;

    /**
     * Row that received the last ACTION_DOWN; cancelLongClick cancels its platform long press.
     */
    public View touchedView;

    /**
     * Position of the last ACTION_DOWN; while a long-click runnable is held, touches on any other
     * position are consumed and ignored.
     */
    public int touchPosition;

    /**
     * Cleared when the drag shadow cannot place the touch point inside itself.
     */
    public boolean isShadowValid = true;

    /**
     * When false, the next handleOnLongClick only re-arms it and returns false instead of starting
     * a drag.
     */
    public boolean longClickArmed = true;

    public int selectedPosition = -1;

    public ExpandViewManager expandViewManager;

    public Context context;

    public DataManager dataModel;

    public List<DragData> displayItems;

    /**
     * Filled by onBindViewHolder with the row view for each bound adapter position; a rebind of
     * the same position overwrites the entry.
     */
    public final Map<Integer, View> positionViewMap;

    /**
     * Filled alongside positionViewMap with the item list of the group bound at each adapter
     * position.
     */
    public final Map<Integer, List<DragData.DragDropItem>> positionItemsMap;

    /**
     * Shared state cache; handleOnLongClick refuses to start a drag while its pendingAnimator is
     * running.
     */
    public final AnimationStateCache animatorHolder;

    /**
     * Holds at most 10 drawables, since LruCache counts one unit per entry unless sizeOf is
     * overridden.
     */
    public final LruCache<String, Drawable> thumbnailCache;

    /**
     * Its pendingLongClick flag gates handleOnLongClick, its longClickRunnable blocks touches on
     * other positions, and its targetView is the row cancelLongClick animates back.
     */
    public LongClickHelper longClickTimer;

    /**
     * Only one set of each kind is tracked; playTouchUpAnimator cancels the touch-down and
     * long-click sets before it starts this one.
     */
    public Optional<AnimatorSet> touchUpAnimator;

    /**
     * Started on ACTION_DOWN; replaced on every touch-down, and cancelled and emptied when the
     * touch-up animation plays.
     */
    public Optional<AnimatorSet> touchDownAnimator;

    /**
     * Written by LongClickRunnable when the long-click animation starts, so a later touch-up can
     * cancel it.
     */
    public Optional<AnimatorSet> longClickAnimator;

    /**
     * Pixel distance a move may stray on each axis from the touch-down point before the press is
     * treated as a scroll and reset.
     */
    public int touchSlop;

    /**
     * Whole groups whose checkbox is checked; isAllSelected compares its size with the number of
     * shown groups.
     */
    public final HashSet<DragData> selectedItems;

    /**
     * The shared application context and data manager singleton are read here, so both must
     * already be set up before an adapter is created.
     */
    public ClipExpandAdapter(ExpandViewManager expandViewMgr) {
        this.expandViewManager = expandViewMgr;
        this.context = TipsUtils.appContext;
        this.dataModel = DragDropManager.InstanceHolder.instance.dataManager;
        // A copy, so that appending history groups to displayItems leaves the manager's
        // recentGroups list unchanged.
        this.displayItems = new ArrayList<>(this.dataModel.recentGroups);
        this.positionViewMap = new HashMap<>();
        this.positionItemsMap = new HashMap<>();
        this.animatorHolder = AnimationStateCache.SharedInstanceHolder.INSTANCE;
        this.thumbnailCache = new LruCache<>(10);
        this.longClickTimer = new LongClickHelper(null);
        this.touchUpAnimator = Optional.empty();
        this.touchDownAnimator = Optional.empty();
        this.longClickAnimator = Optional.empty();
        this.touchSlop = UiUtil.getTouchSlop(this.context);
        this.selectedItems = new HashSet<>();
    }

    /**
     * Adds one row for the split when history is shown: 3 recent plus 2 history groups give 5
     * shown groups and 6 rows.
     */
    @Override
    public int getItemCount() {
        if (this.displayItems == null) {
            return 0;
        } else if (this.historyLoaded) {
            return this.displayItems.size() + 1;
        } else {
            return this.displayItems.size();
        }
    }

    /**
     * Maps an adapter position to a view type: 8 for the split row, the single item's own type for
     * one-item groups, 7 for other groups, and 6 for null or out-of-range data.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.displayItems == null) {
            return 6;
        }

        int recentDataCount = this.dataModel.getRecentGroupCount();
        // With 3 recent groups and history loaded, position 3 is the split row, and position 5
        // reads data index 4.
        if (this.historyLoaded && position == recentDataCount) {
            AppLog.logInfo("DataAdapter", "Has loaded history data and the position is history split type item view.");
            return 8;
        } else if (!this.historyLoaded && this.displayItems.size() <= position) {
            AppLog.logInfo("DataAdapter", "bind data failed, the position can not be more than the size of mData.");
            return 6;
        } else {
            int fixedPosition = position;
            if (this.historyLoaded && position > recentDataCount) {
                fixedPosition = position - 1;
                AppLog.logInfo("DataAdapter", "Has loaded history data and position more that recent data count minus by 1");
            }

            DragData data = this.displayItems.get(fixedPosition);
            // A non-null group with no items falls through to the final branch and is typed 7, the
            // same as a multi-item group.
            int dragItemsCount = data != null ? data.getItemCount() : 0;
            int viewType = 0;
            if (data == null) {
                viewType = 6;
            } else if (dragItemsCount == 1) {
                DragData.DragDropItem item = data.getItem(0);
                if (item != null) {
                    viewType = item.type;
                } else {
                    viewType = 6;
                }
            } else {
                viewType = 7;
            }

            return viewType;
        }
    }

    /**
     * Records the group, then maps each of its items to the group in the manager and updates the
     * manager's per-item count; every item of the group is selected, whatever was selected before.
     */
    public void addSelectedItem(DragData data) {
        this.selectedItems.add(data);
        ExpandViewManager manager = this.expandViewManager;
        AppLog.logInfo("ExpandViewManager", "addSelectedItem");
        int count = data.getItemCount();
        for (int i = 0; i < count; i++) {
            manager.selectedClipItems.put(data.getItem(i), data);
            manager.addSelectedNum(data.getItem(i), data);
        }
    }

    /**
     * Animates the helper's target row back, drops the pending long-click check and the platform
     * long press, then unlocks touch so the next ACTION_DOWN is handled.
     */
    public void cancelLongClick() {
        AppLog.logDebug("DataAdapter", "cancelLongClick");
        this.playTouchUpAnimator(this.longClickTimer.targetView);
        this.longClickTimer.cancelLongClick();
        if (this.touchedView != null) {
            this.touchedView.cancelLongPress();
        }

        this.touchLocked = false;
    }

    /**
     * Clears both manager maps and the local group set but does not rebind rows; callers such as
     * toggleSelectAll call notifyDataSetChanged themselves.
     */
    public void clearSelection() {
        AppLog.logInfo("DataAdapter", "cleanSelected");
        ExpandViewManager manager = this.expandViewManager;
        manager.selectedClipItems.clear();
        manager.selectedClipboardItems.clear();
        this.selectedItems.clear();
    }

    /**
     * Clears everything when every shown group is selected, otherwise adds every shown group,
     * history groups included; either way all rows rebind so their checkboxes match.
     */
    public void toggleSelectAll() {
        if (this.isAllSelected()) {
            this.clearSelection();
            notifyDataSetChanged();
        } else {
            int size = this.displayItems.size();

            for (int i = 0; i < size; ++i) {
                this.addSelectedItem(this.displayItems.get(i));
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Returns a fresh copy of the recent groups only, or an empty list when the manager or its
     * list is null; history groups are not included.
     */
    public List<DragData> getDisplayData() {
        ArrayList<DragData> dataList = new ArrayList<>();
        if (this.dataModel == null) {
            return dataList;
        } else if (this.dataModel.recentGroups == null) {
            return dataList;
        } else {
            dataList = new ArrayList<>(this.dataModel.recentGroups);
            return dataList;
        }
    }

    /**
     * Walks groups from last to first. The first group with a selected item supplies the
     * description and type of the merged data. Returns null when nothing is selected.
     */
    public DragData mergeSelectedItems() {
        DragData dragDataArray = null;
        HashMap<DragData.DragDropItem, DragData> dataMapTemp = this.expandViewManager.selectedClipItems;
        List<DragData> dataList = this.expandViewManager.dataAdapter.displayItems;

        // Walks backwards, so with selected items in groups A and C, C's first selected item
        // creates the result with C's clip data copy and type, and A's items are appended after
        // C's.
        for (int i = dataList.size() - 1; i >= 0; --i) {
            DragData tempData = dataList.get(i);
            int count = tempData.getItemCount();

            for (int j = 0; j < count; ++j) {
                // An item counts when it is a key in the manager's map, whichever group it was
                // mapped to.
                if (dataMapTemp.containsKey(tempData.getItem(j))) {
                    if (dragDataArray == null) {
                        dragDataArray = new DragData(tempData.getClipDataCopy(), tempData.getItem(j), tempData.type);
                    } else {
                        dragDataArray.addItem(tempData.getItem(j));
                    }
                }
            }
        }

        return dragDataArray;
    }

    /**
     * Finds the RecyclerView by id inside the manager's window view and returns the row at the
     * adapter position; returns null when the list is missing, the row is not laid out, or its
     * holder is not an ItemViewHolder.
     */
    public View getExpandContentView(int position, int resourceId) {
        ExpandViewManager manager = this.expandViewManager;
        AppLog.logDebug("ExpandViewManager", "getExpandContentView");
        RecyclerView recyclerView = (RecyclerView) manager.expandWindowView.findViewById(resourceId);
        if (recyclerView == null) {
            return null;
        }
        if (recyclerView.findViewHolderForAdapterPosition(position) instanceof ItemViewHolder) {
            RecyclerView.ViewHolder holder = (ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                return null;
            }
            return holder.itemView;
        }
        return null;
    }

    /**
     * Starts a drag from a long-pressed row and returns whether it began. position is the adapter
     * position, used for the view type; dataIndex is the index into displayItems.
     */
    public final boolean handleOnLongClick(View targetView, int position, int dataIndex) {
        Object[] logArgs = new Object[1];
        String positionMessage = LogMessageBuilder.concat("handleOnLongClick position: ", position);
        boolean resultFlag = false;
        logArgs[0] = positionMessage;
        AppLog.logDebug("DataAdapter", logArgs);
        // Rejects platform long clicks that were not preceded by this adapter's own long-click
        // timer.
        if (!this.longClickTimer.pendingLongClick) {
            AppLog.logDebug("DataAdapter", "handleOnLongClick not our long click time out");
            return false;
        }

        boolean couldLongClick;
        // A group with any unavailable item cannot be dragged; the user gets a toast about the
        // copy still in progress.
        if (this.displayItems != null && this.displayItems.size() > dataIndex) {
            if (this.isPositionSelectable(dataIndex)) {
                couldLongClick = true;
            } else {
                AppLog.warnTagged("DataAdapter", "handleOnLongClick error, the clip data is processing.");
                ToastUtils.showLongToast(TipsUtils.appContext.getString(R.string.file_is_copying_toast));
                couldLongClick = false;
            }
        } else {
            StringBuilder builder = LogMessageBuilder.newBuilder("data error,position:").append(dataIndex).append(", dataSize:");
            List<DragData> items = this.displayItems;
            AppLog.logWarn("DataAdapter", builder.append(items == null ? 0 : items.size()).toString());
            couldLongClick = false;
        }

        if (!couldLongClick) {
            return false;
        }

        AnimationStateCache stateCache = this.animatorHolder;
        // While the shared pending animator is running, no drag starts.
        if (stateCache.pendingAnimator.isPresent() && stateCache.pendingAnimator.get().isRunning()) {
            return false;
        }

        this.draggedView = targetView;
        this.longClickPosition = position;
        DragData data = this.displayItems.get(dataIndex);
        // Partial means a multi-item group with some but not all items selected, such as 2 of 3.
        // Checking its box would run the listener and select the whole group, so the box is left
        // alone.
        boolean isPartialSelectedSMDragItem = this.expandViewManager.getSelectedCount(data) != data.getItemCount()
                && this.expandViewManager.getSelectedCount(data) > 0 && data.getItemCount() > 1;
        if (this.selectMode && !isPartialSelectedSMDragItem) {
            ((HwCheckBox) targetView.findViewById(R.id.checkbox)).setChecked(true);
        }

        // In select mode the merge runs after the box is checked, so a pressed row that was
        // unselected joins the dragged data.
        this.draggedItem = this.selectMode ? this.mergeSelectedItems() : data;
        AppLog.logDebug("DataAdapter", "handleOnLongClick");
        // A disarmed adapter consumes exactly one long press: it re-arms and returns false without
        // dragging.
        if (!this.longClickArmed) {
            this.longClickArmed = true;
        } else if (this.draggedItem == null) {
            AppLog.warnTagged("DataAdapter", "dragged data is null.");
        } else {
            // Starts at (55, 45, 55, 0). A multi-item drag gives (59, 60, 65, 0) and a single item
            // gives (59, 49, 59, 0); this rectangle goes to startDragAndDrop with the shadow.
            RectF shadowRect = new RectF();
            shadowRect.set(55.0F, 45.0F, 55.0F, 0.0F);
            if (this.draggedItem.getItemCount() > 1) {
                shadowRect.left += 4.0F;
                shadowRect.top += 15.0F;
                shadowRect.right += 10.0F;
            } else {
                shadowRect.left += 4.0F;
                shadowRect.top += 4.0F;
                shadowRect.right += 4.0F;
            }

            AppLog.logInfo("DataAdapter", "build thumb content shadow.");
            int viewType = this.getItemViewType(this.longClickPosition);
            LinearLayout clipRootView;
            // Single-item rows that are not type 7 use the plain dragged view; type-7 rows and
            // drags of several items use the layered one.
            if (viewType != 7 && this.draggedItem.getItemCount() <= 1) {
                clipRootView = this.expandViewManager.clipItemDraggedView;
            } else {
                clipRootView = this.expandViewManager.layerClipItemDraggedView;
            }

            ClipData innerClipData = null;
            View contentView = null;
            // Picks the part of the row to snapshot by view type: text layout for 0, card for 5,
            // layer content for 7, video for 2, file content for 3, 4 and 6, nothing for the split
            // row, and image content otherwise.
            switch (viewType) {
                case 0:
                    contentView = targetView.findViewById(R.id.recent_clip_data_content_layout);
                    break;
                case 5:
                    contentView = targetView.findViewById(R.id.card_type_item_content);
                    break;
                case 7:
                    contentView = targetView.findViewById(R.id.layer_shortcut_content_layout);
                    break;
                case 8:
                    contentView = null;
                    break;
                case 2:
                    contentView = targetView.findViewById(R.id.video_content);
                    break;
                case 3:
                    contentView = targetView.findViewById(R.id.file_content);
                    break;
                case 4:
                case 6:
                    contentView = targetView.findViewById(R.id.file_content);
                    break;
                default:
                    contentView = targetView.findViewById(R.id.image_content);
            }

            // In select mode with several dragged items, the manager builds a combined view from
            // the merged data; on layer rows its preview image is the source.
            if (this.selectMode && this.draggedItem.getItemCount() > 1 && contentView != null) {
                ExpandViewManager manager = this.expandViewManager;
                DragData mergedData = this.draggedItem;
                if (viewType == 7) {
                    contentView = contentView.findViewById(R.id.preview_image);
                }

                contentView = manager.createMultiDraggedView(mergedData, contentView);
            }

            if (contentView == null) {
                AppLog.warnTagged("DataAdapter", "inflate item content failed.");
            } else {
                try {
                    // createBitmap throws IllegalArgumentException when the width or height is
                    // zero, for example on a row not yet laid out; that is logged, and the dragged
                    // image keeps whatever it showed before.
                    Bitmap cacheBitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.ARGB_8888);
                    contentView.draw(new Canvas(cacheBitmap));
                    ImageView clipViewImage = (ImageView) clipRootView.findViewById(R.id.dragged_content);
                    if (clipViewImage != null) {
                        clipViewImage.setImageBitmap(cacheBitmap);
                    }
                } catch (IllegalArgumentException e) {
                    AppLog.logWarn("DataAdapter", "create bitmap failed.");
                }
            }

            ClipDragShadowBuilder dragShadow = new ClipDragShadowBuilder(this, clipRootView, clipRootView);
            ClipData draggedClipData = this.draggedItem.clipData;
            // handleDragData may yield nothing, in which case the drag is started with null clip
            // data.
            if (ClipDataUtil.handleDragData(draggedClipData).isPresent()) {
                innerClipData = ClipDataUtil.handleDragData(draggedClipData).get();
            }

            ExpandViewManager manager = this.expandViewManager;
            AppLog.logDebug("ExpandViewManager", "getExpandContentView");
            resultFlag = manager.expandWindowView.startDragAndDrop(innerClipData, dragShadow, shadowRect, 257);
            AppLog.logDebug("ExpandViewManager", LogMessageBuilder.concat("setHasStartDrag: ", resultFlag));
            this.expandViewManager.hasStartDrag = resultFlag;
            // On failure the background view is restored, and for each clip item with an intent
            // the length of its data string and whether it lacks extras are logged.
            if (!resultFlag) {
                this.expandViewManager.setBackgroundViewVisible(0);
            }

            if (!resultFlag && innerClipData != null) {
                for (int count = 0; count < innerClipData.getItemCount(); ++count) {
                    if (innerClipData.getItemAt(count).getIntent() != null) {
                        if (innerClipData.getItemAt(count).getIntent().getDataString() != null) {
                            AppLog.logInfo("DataAdapter", "clipdata contains extra string, length is : ", innerClipData.getItemAt(count).getIntent().getDataString().length());
                        }

                        AppLog.logInfo("DataAdapter", "clipdata contains extra bundle : ", innerClipData.getItemAt(count).getIntent().getExtras() == null);
                    }
                }
            }

            // Runs whether or not the drag started: the row's scale returns to 1 and the expanded
            // view may move again.
            targetView.setScaleX(1.0F);
            targetView.setScaleY(1.0F);
            this.expandViewManager.setExpandViewMoveLock(false);
            AppLog.logInfo("DataAdapter", LogMessageBuilder.concat("startDragAndDrop success ?  ", resultFlag));
        }

        return resultFlag;
    }

    /**
     * Returns true, consuming the event, only when touch is locked or another position holds the
     * long-click runnable; otherwise it returns false so the row's own click and long-click
     * handling still run. copyOnUp makes ACTION_UP copy the group and hide the window.
     */
    public final boolean handleOnTouchContentView(View itemView, MotionEvent event, int position, boolean copyOnUp) {
        AppLog.logDebug("DataAdapter",
                LogMessageBuilder.newBuilder("hasHandleOnTouchContentView position: ").append(position).append(", action: ")
                        .append(event.getAction()).toString());
        if (this.touchLocked) {
            AppLog.logDebug("DataAdapter", "hasHandleOnTouchContentView fail, touch is locked");
            return true;
        }
        if (this.longClickTimer.longClickRunnable != null && position != this.touchPosition) {
            AppLog.logDebug("DataAdapter", "hasHandleOnTouchContentView fail, another long click processing");
            return true;
        }

        switch (event.getAction()) {
            // ACTION_DOWN: locks the expanded view in place, posts the long-click check, records
            // both touch points and plays the press animation, cover alpha to 1 with a scale.
            case 0: {
                this.expandViewManager.setExpandViewMoveLock(true);
                this.expandViewManager.setBackgroundViewVisible(8);
                this.touchedView = itemView;
                LongClickHelper helper = this.longClickTimer;
                helper.targetView = itemView;
                helper.postCheckForLongClick(new LongClickRunnable(this, itemView));
                boolean samePosition = this.touchPosition == position;
                this.touchPosition = position;
                this.touchDownRawPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                this.touchDownPoint = new Point((int) event.getX(), (int) event.getY());
                AppLog.logDebug("DataAdapter", "touchDownAnimator");
                if (itemView == null) {
                    AppLog.logWarn("DataAdapter", "touchDownAnimator cannot play Animator on null obj");
                } else {
                    // A running touch-up animation is cancelled only when the same position is
                    // pressed again; the previous row's animation keeps running, but its reference
                    // is dropped either way.
                    if (samePosition) {
                        this.touchUpAnimator.ifPresent(AnimatorSet::cancel);
                    }

                    this.touchUpAnimator = Optional.empty();
                    Context context = this.context;
                    AppLog.logDebug("AnimatorUtil", "getClipItemOnTouchDownAnimatorSet");
                    Optional<AnimatorSet> animatorSet;
                    if (context == null) {
                        AppLog.logWarn("AnimatorUtil", "Context is null, create animator fail");
                        animatorSet = Optional.empty();
                    } else {
                        ValueAnimator coverAnimator = ValueAnimator.ofFloat(AnimatorUtil.getCoverAlpha(itemView), 1.0F);
                        coverAnimator.addUpdateListener(new ViewAlphaListener(itemView));
                        AnimatorSet scaleSet = ReflectUtil.createDefaultScaleAnimator(itemView, 2);
                        AnimatorSet touchDownSet = new AnimatorSet();
                        touchDownSet.play(coverAnimator).with(scaleSet);
                        animatorSet = Optional.of(touchDownSet);
                    }
                    this.touchDownAnimator = animatorSet;
                    animatorSet.ifPresent(AnimatorSet::start);
                }
                break;
            }
            // ACTION_UP: resets the press, frees the view, and when copyOnUp is set copies the
            // group. The index shifts as in getItemViewType: with 3 recent groups and history
            // shown, position 5 copies index 4.
            case 1:
                this.resetTouchState(itemView);
                this.expandViewManager.setExpandViewMoveLock(false);
                this.expandViewManager.setBackgroundViewVisible(0);
                if (copyOnUp) {
                    int recentDataCount = this.dataModel.getRecentGroupCount();
                    if (this.historyLoaded && position > recentDataCount) {
                        AppLog.logInfo("DataAdapter",
                                "Has loaded history data and position more that recent data count minus by 1");
                        position--;
                    }
                    this.expandViewManager.copyClipDataAndHide(this.displayItems.get(position));
                    ReportUtil.reportDragResult(false, this.displayItems.get(position).getItemCount());
                }
                break;
            // ACTION_MOVE: with a slop of 8 and a touch-down at (100, 200), a move to (106, 195)
            // stays in the slop and changes nothing, while (109, 200) resets the press and cancels
            // the long click.
            case 2:
                if (Math.abs((int) event.getRawX() - this.touchDownRawPoint.x) <= this.touchSlop
                        && Math.abs((int) event.getRawY() - this.touchDownRawPoint.y) <= this.touchSlop) {
                    AppLog.logDebug("DataAdapter", "onTouchMove, x and y both in slope, return false");
                    return false;
                }

                this.resetTouchState(itemView);
                break;
            // ACTION_CANCEL: while a long click is pending only the scale and cover are reset,
            // leaving the long-click helper intact; otherwise the full reset runs.
            case 3:
                if (this.longClickTimer.pendingLongClick) {
                    this.resetThumbLayout(itemView);
                } else {
                    this.resetTouchState(itemView);
                }

                this.expandViewManager.setExpandViewMoveLock(false);
                this.expandViewManager.setBackgroundViewVisible(0);
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * True when the index is in range, the group is non-null and no non-null item has available
     * set to false; null items are skipped, and a group with no items counts as selectable.
     */
    public boolean isPositionSelectable(int position) {
        if (position >= 0 && position < this.displayItems.size()) {
            DragData data = this.displayItems.get(position);
            if (data == null) {
                return false;
            } else {
                boolean isAllItemValid = true;
                int index = 0;

                for (int count = data.getItemCount(); index < count; ++index) {
                    DragData.DragDropItem item = data.getItem(index);
                    if (item != null && !item.available) {
                        isAllItemValid = false;
                        break;
                    }
                }

                return isAllItemValid;
            }
        } else {
            return false;
        }
    }

    /**
     * Appends history groups once; does nothing when there are none or they are already shown.
     * Afterwards it stores a global setting of 1, refreshes the select-all icon and reports the
     * history count.
     */
    public void loadHistoryData() {
        AppLog.logInfo("DataAdapter", "loadHistoryDragDropData");
        int historyDataCount = this.dataModel.historyGroups.size();
        if (historyDataCount == 0) {
            AppLog.logWarn("DataAdapter", "load history data error, there is no history data.");
        } else if (this.historyLoaded) {
            AppLog.logWarn("DataAdapter", "has already loaded the history, do not need to load again.");
        } else {
            // Appends to the adapter's own copy, so the manager's recent list is untouched.
            this.displayItems.addAll(this.dataModel.historyGroups);
            AppLog.logInfo("DataAdapter",
                    LogMessageBuilder.newBuilder("loadHistoryDragDropData: mData.size: ").append(this.displayItems.size()).toString());
            notifyDataSetChanged();
            this.historyLoaded = true;
            Settings.Global.putInt(this.context.getContentResolver(), "drag_drop_settings_first_expand_view_history_switch", 1);
            this.updateSelectAllState();
            HiView.report((new HiEvent(991310412)).putInt("HISTORY_COUNT", historyDataCount));
        }
    }

    /**
     * Always removes the group from the local set, but clears item-level selection only when every
     * item of the group is mapped in the manager, so a partly selected group keeps its selected
     * items.
     */
    public void removeSelectedItem(DragData data) {
        this.selectedItems.remove(data);
        boolean allItemsSelected;
        if (data == null) {
            allItemsSelected = false;
        } else {
            allItemsSelected = true;
            for (int i = 0; i < data.getItemCount(); i++) {
                DragData.DragDropItem item = data.getItem(i);
                if (!this.expandViewManager.selectedClipItems.containsKey(item)) {
                    allItemsSelected = false;
                }
            }
        }

        if (allItemsSelected) {
            ExpandViewManager manager = this.expandViewManager;
            AppLog.logInfo("ExpandViewManager", "removeSelectedItem");
            int count = data.getItemCount();
            for (int i = 0; i < count; i++) {
                DragData.DragDropItem item = data.getItem(i);
                if (manager.selectedClipItems.containsKey(item)) {
                    // The two-argument remove drops the entry only when the item is still mapped
                    // to this same group.
                    manager.selectedClipItems.remove(item, data);
                }
                manager.removeSelectedNum(data, item);
            }
        }
    }

    /**
     * Cancels the touch-down and long-click sets, then animates the cover alpha to 0 and the scale
     * back to 1.
     */
    public final void playTouchUpAnimator(View targetView) {
        AppLog.logDebug("DataAdapter", "touchUpAnimator");
        if (targetView == null) {
            AppLog.logWarn("DataAdapter", "cannot play Animator on null obj");
            return;
        }

        this.touchDownAnimator.ifPresent(AnimatorSet::cancel);
        this.touchDownAnimator = Optional.empty();
        this.longClickAnimator.ifPresent(AnimatorSet::cancel);
        this.longClickAnimator = Optional.empty();
        // A new touch-up set is built and started only when none is tracked, so repeated calls
        // during one touch do not restart it.
        if (!this.touchUpAnimator.isPresent()) {
            Context context = this.context;
            AppLog.logDebug("AnimatorUtil", "getClipItemOnTouchUpAnimatorSet");
            Optional<AnimatorSet> animatorSet;
            if (context == null) {
                AppLog.logWarn("AnimatorUtil", "Context is null, create animator fail");
                animatorSet = Optional.empty();
            } else {
                ValueAnimator coverAnimator = ValueAnimator.ofFloat(AnimatorUtil.getCoverAlpha(targetView), 0.0F);
                coverAnimator.addUpdateListener(new ViewAlphaListener(targetView));
                AnimatorSet scaleSet = ReflectUtil.createScaleAnimatorSet(targetView, 2, 1.0F);
                AnimatorSet touchUpSet = new AnimatorSet();
                touchUpSet.play(coverAnimator).with(scaleSet);
                animatorSet = Optional.of(touchUpSet);
            }
            this.touchUpAnimator = animatorSet;
            animatorSet.ifPresent(AnimatorSet::start);
        }
    }

    /**
     * Reloads the recent groups; when history was shown, the flag is cleared first so
     * loadHistoryData's guard passes and history is appended again after the fresh recent list.
     */
    public void updateDisplayDataList() {
        AppLog.logInfo("DataAdapter", "updateDisplayDataList");
        this.displayItems = this.getDisplayData();
        if (this.historyLoaded) {
            this.historyLoaded = false;
            this.loadHistoryData();
        }
    }

    /**
     * Sets the alpha of every row whose group has at least one selected item. Indexes at or past
     * the recent count move one down for the split row: with 3 recent groups, index 3 is looked up
     * at position 4. Rows not on screen are skipped.
     */
    public void setExpandViewAlpha(float value) {
        for (int position = 0; position < this.displayItems.size(); ++position) {
            DragData data = this.displayItems.get(position);
            View targetView = this.getExpandContentView(position >= this.dataModel.getRecentGroupCount() ? position + 1 : position, R.id.recent_app_view);
            if (this.expandViewManager.getSelectedCount(data) > 0 && targetView != null) {
                targetView.setAlpha(value);
            }
        }
    }

    /**
     * Inflates a layout for each view type: 3 and 4 share the file layout, 7 gets a
     * LayerItemViewHolder, and 6 or any other type gets the unknown layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        View convertView;
        switch (viewType) {
            case 0:
                convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.text_type_item_view, parentView, false);
                return new ItemViewHolder(this.context, convertView);
            case 1:
                convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.image_type_item_view, parentView, false);
                return new ItemViewHolder(this.context, convertView);
            case 2:
                convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.video_type_item_view, parentView, false);
                return new ItemViewHolder(this.context, convertView);
            case 3:
            case 4:
                convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.file_type_item_view, parentView, false);
                return new ItemViewHolder(this.context, convertView);
            case 5:
                convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.card_type_item_view, parentView, false);
                return new ItemViewHolder(this.context, convertView);
            case 7:
                convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.layer_clip_data_items_view, parentView, false);
                return new LayerItemViewHolder(this.context, convertView);
            case 8:
                convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.history_split_item_view, parentView, false);
                return new ItemViewHolder(this.context, convertView);
            default:
                convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.unknown_type_item_view, parentView, false);
                return new ItemViewHolder(this.context, convertView);
        }
    }

    /**
     * Fills a row from its group and attaches the row's touch, long-click and click listeners.
     * Rows after the split row read one index back, as in getItemViewType.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);
        int dataIndex = this.historyLoaded && position > this.dataModel.getRecentGroupCount() ? position - 1 : position;
        // The split row and out-of-range positions get no data and no listeners.
        if (viewType == 8 || this.displayItems == null || dataIndex >= this.displayItems.size()) {
            return;
        }
        DragData data = this.displayItems.get(dataIndex);
        // Both maps are keyed by adapter position, not by data index.
        this.positionViewMap.put(position, holder.itemView);
        this.positionItemsMap.put(position, data.items);
        if (holder instanceof LayerItemViewHolder) {
            LayerItemViewHolder layerHolder = (LayerItemViewHolder) holder;
            layerHolder.mData = data;
            LayerItemViewHolder.applyRoundOutline(layerHolder.mShortCutContentLayout, this.context);
            LayerItemViewHolder.applyStackShadows(this.context, layerHolder.mShortcutStackShadowView, data.getItemCount());
            // In select mode the tip shows the selected and total counts through the selected_num
            // format string; otherwise it shows just the total.
            layerHolder.mShotCutTipsTextView.setText(this.selectMode
                    ? String.format(Locale.getDefault(), this.context.getString(R.string.selected_num),
                    this.expandViewManager.getSelectedCount(data), data.getItemCount())
                    : String.valueOf(data.getItemCount()));
        }
        // Only the group's first item is drawn in the row.
        this.bindItemContent((ItemViewHolder) holder, data.getItem(0));
        this.bindCheckBox(holder.itemView, data);
        // A tap copies a single group; in select mode, and on a multi-item card, it does not.
        holder.itemView.setOnTouchListener(this.selectMode || viewType == 7
                ? new ExpandTouchListener(this, holder, position) : new DragTouchListener(this, holder, position));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, holder, position, dataIndex));
        // Multi-item rows get ItemRemoveClickListener; every other row gets null, which clears any
        // listener left on a recycled view.
        holder.itemView.setOnClickListener(viewType == 7 ? new ItemRemoveClickListener(this, dataIndex) : null);
    }

    /**
     * Shows one item in the row's views; views the row's layout lacks are skipped.
     */
    public final void bindItemContent(ItemViewHolder holder, DragData.DragDropItem item) {
        if (item == null || item.clipItem == null) {
            AppLog.logWarn("DataAdapter", "bind item error, the item is null.");
            return;
        }
        CharSequence text = item.clipItem.getText();
        if (holder.mTextContent != null) {
            holder.mTextContent.setText(text);
            holder.mTextContent.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        // Images show only for items without text; items of type 1 or 2 with a URI load through
        // Glide with rounded corners, and the rest get an icon.
        if (holder.mImageContent != null && text == null) {
            if ((item.type == 1 || item.type == 2) && item.clipItem.getUri() != null) {
                UiUtil.setRoundCornersImageViewByGlide(this.context, item.clipItem.getUri(), holder.mImageContent,
                        UiUtil.getDimensionPixelsFromId(this.context, R.dimen.expand_item_radius));
            } else {
                holder.mImageContent.setImageResource(DragDropUtil.getIconResourceId(item));
            }
        }
        if (holder.mVideoDuration != null) {
            holder.mVideoDuration.setText(item.duration);
        }
        if (holder.mFileCover != null) {
            holder.mFileCover.setImageResource(DragDropUtil.getIconResourceId(item));
        }
        if (holder.mFileName != null) {
            holder.mFileName.setText(item.fileName);
        }
        if (holder.mFileSize != null) {
            // Directories show an item-count text; anything else shows its formatted size.
            holder.mFileSize.setText(DragDropUtil.isFileDir(item) ? DragDropUtil.getDirItemCountText(this.context, item)
                    : DragDropUtil.formatFileSize(item.fileSize));
        }
        if (item.type == 5) {
            UiUtil.setLinkUrlItemView(this.context, holder.itemView, item);
        }
    }

    /**
     * Always reports 1 as this adapter's clip type.
     */
    public int getClipType() {
        return 1;
    }

    /**
     * Compares counts only, history groups included; an empty list is never all selected. With 4
     * shown groups, 4 selected gives true.
     */
    public boolean isAllSelected() {
        return this.selectedItems.size() == this.displayItems.size() && this.displayItems.size() != 0;
    }

    /**
     * In select mode every row with a selection returns to full alpha; otherwise only the last
     * dragged row does.
     */
    public void restoreThumbAlpha() {
        if (this.selectMode) {
            this.setExpandViewAlpha(1.0F);
        } else if (this.draggedView != null) {
            this.draggedView.setAlpha(1.0F);
        }
    }

    /**
     * Returns the row to scale 1 and hides its click cover without touching timers or animators,
     * which is why ACTION_CANCEL uses it while a long click is pending.
     */
    public void resetThumbLayout(View thumbView) {
        AppLog.logDebug("DataAdapter", "resetThumbLayout");
        thumbView.setScaleX(1.0F);
        thumbView.setScaleY(1.0F);
        View contentClickCover = thumbView.findViewById(R.id.content_click_cover);
        if (contentClickCover == null) {
            AppLog.logWarn("DataAdapter", "get cover view error");
        } else {
            contentClickCover.setAlpha(0.0F);
        }
    }

    /**
     * cancelLongClick already animates the helper's target; the second call covers itemView, and
     * since a touch-up set is then tracked, it builds no second animation.
     */
    public final void resetTouchState(View itemView) {
        AppLog.logDebug("DataAdapter", "resetTouchState");
        this.cancelLongClick();
        this.playTouchUpAnimator(itemView);
    }

    /**
     * Attaches the selection listener and then sets the box state. Because the listener is
     * attached first, the setChecked calls below run it whenever they change the box, so a
     * recycled box that flips state adds or removes this group.
     */
    public final void bindCheckBox(View itemView, final DragData thisData) {
        CheckBox checkBox = (HwCheckBox) itemView.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ClipExpandAdapter.this.addSelectedItem(thisData);
                } else {
                    ClipExpandAdapter.this.removeSelectedItem(thisData);
                }

                ClipExpandAdapter.this.updateSelectAllState();
                ClipExpandAdapter.this.expandViewManager.updateSelectedNum();
            }
        });
        // In select mode a multi-item group not fully selected, such as 2 of 3, is dropped from
        // the group set so its box shows unchecked; its item-level selection in the manager stays.
        boolean selected = this.expandViewManager.getSelectedCount(thisData) == thisData.getItemCount();
        if (!selected && thisData.getItemCount() > 1 && this.selectMode) {
            this.selectedItems.remove(thisData);
        }

        if (this.selectedItems.contains(thisData)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
            this.updateSelectAllState();
        }

        // INVISIBLE rather than GONE keeps the checkbox's space in the layout.
        if (this.selectMode) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lets the host block or allow row touch handling; cancelLongClick also clears the lock.
     */
    public void setClipItemTouchLock(boolean locked) {
        AppLog.logDebug("DataAdapter", LogMessageBuilder.concat("setClipItemTouchLock: ", locked));
        this.touchLocked = locked;
    }

    /**
     * Forwards the state to the manager's select-all button.
     */
    public void setSelectAllChecked(boolean isChecked) {
        this.expandViewManager.setSelectAllIcon(R.id.select_all_btn, isChecked);
    }

    /**
     * Checks the select-all icon exactly when isAllSelected holds, and clears it otherwise.
     */
    public void updateSelectAllState() {
        if (this.isAllSelected()) {
            AppLog.logInfo("DataAdapter", "select all");
            this.setSelectAllChecked(true);
        } else {
            AppLog.logInfo("DataAdapter", "deselect all");
            this.setSelectAllChecked(false);
        }
    }

    /**
     * Posted on ACTION_DOWN through LongClickHelper; when it runs, it builds and starts the
     * long-click animation for its row and stores it in the adapter's longClickAnimator, so a
     * later touch-up can cancel it.
     */
    public static class LongClickRunnable implements Runnable {
        public final ClipExpandAdapter adapter;

        public View targetView;

        @Override
        public void run() {
            AppLog.logDebug("DataAdapter", "longClickAnimator, run");
            ClipExpandAdapter owner = this.adapter;
            View target = this.targetView;
            AppLog.logDebug("DataAdapter", "float view longClickAnimator");
            Context context = owner.context;
            AppLog.logDebug("AnimatorUtil", "getClipItemLongClickAnimSet");
            String message;
            Optional<AnimatorSet> animatorSet;
            if (context == null) {
                message = "Context is null, create animator fail";
                AppLog.logWarn("AnimatorUtil", message);
                animatorSet = Optional.empty();
            } else if (target != null) {
                // Scales from the row's current scale to 1.05 on both axes, so a row still
                // mid-press continues smoothly.
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", target.getScaleX(), 1.05F);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", target.getScaleY(), 1.05F);
                // The interpolator is applied to the scale animators only when the lookup finds
                // one; otherwise they keep their defaults.
                AnimatorUtil.getInterpolator(context, 34078893).ifPresent(new ScaleAnimatorStarter(scaleXAnimator, scaleYAnimator));
                ValueAnimator coverAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
                coverAnimator.addUpdateListener(new ViewAlphaListener(target));
                AnimatorSet longClickSet = new AnimatorSet();
                longClickSet.play(coverAnimator).with(scaleXAnimator).with(scaleYAnimator);
                // setDuration on an AnimatorSet overrides each child's duration, so the cover and
                // both scales all last 150 ms.
                longClickSet.setDuration(150L);
                longClickSet.addListener(new AnimatorUtil.LongClickListener(longClickSet, owner, target, 1.05F, 1.0F));
                animatorSet = Optional.of(longClickSet);
            } else {
                message = "Target view is null, create animator fail";
                AppLog.logWarn("AnimatorUtil", message);
                animatorSet = Optional.empty();
            }
            owner.longClickAnimator = animatorSet;
            animatorSet.ifPresent(AnimatorSet::start);
        }

        public LongClickRunnable(ClipExpandAdapter adapter, View targetView) {
            this.adapter = adapter;
            this.targetView = targetView;
        }
    }
}
