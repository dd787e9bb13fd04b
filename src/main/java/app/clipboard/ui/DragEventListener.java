/*
 * Handles drag events aimed at the floating view and drives the shared state of the FloatUiManager
 * passed in. Drag start shows the view and stops auto-hide, location moves its margins, enter
 * starts the expand animation, and exit and end reset flags. A drop passes several gates in order:
 * dropped-back data, group and item limits, free cache space, file-name checks and an optional
 * networking confirmation. Only data that clears all of them goes to the manager's background
 * handler. Many FloatUiManager and DataManager fields are read and written directly, so their
 * meaning is shared with those classes.
 */
package app.clipboard.ui;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import app.log.AppLog;
import app.log.ClipDataUtils;
import drag.ui.animation.AnimatorUtil;
import drag.ui.animation.FloatExpandAnimListener;
import app.dragdrop.data.DragData;
import app.dragdrop.manager.DataManager;
import app.dragdrop.manager.DragDropManager;
import app.drag.DialogUtils;
import app.drag.DragDropUtil;
import app.drag.ReportUtil;
import app.drag.ToastUtils;
import app.drag.UiUtil;
import app.tips.util.TipsUtils;
import app.ui.adapter.TouchStateHolder;

import com.huawei.distributedpasteboard.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * This class is used to process the drag event.
 */
public final class DragEventListener implements View.OnDragListener {
    public final FloatUiManager manager;

    public DragEventListener(FloatUiManager mFloatUiManager) {
        manager = mFloatUiManager;
    }

    @Override
    public final boolean onDrag(View dragView, DragEvent dragEvent) {
        // Stays false for a null event and for the labelled drag filtered below; every switch
        // branch that does not return early ends with it set to true.
        boolean handled = false;
        if (dragEvent == null) {
            AppLog.logError("FloatUiManager", "handleOnDrag error, dragEvent is null.");
        } else if (dragEvent.getClipDescription() != null && dragEvent.getClipDescription().getLabel() != null
                && "windowscast".equals(dragEvent.getClipDescription().getLabel().toString())) {
            // Drags whose clip description carries this label are not processed further. The view
            // is only hidden through onHide when isRightSide() is true, and the method returns
            // false.
            if (manager.isRightSide()) {
                manager.onHide(0, false);
            }
        } else {
            int action = dragEvent.getAction();
            // The event coordinates are stored for every action, including ACTION_DRAG_ENDED,
            // before the switch; the location branch reads them back.
            manager.scaleX = dragEvent.getX();
            manager.scaleY = dragEvent.getY();
            AppLog.logDebug("FloatUiManager", "handleOnDrag action: " + action);
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    AppLog.logInfo("FloatUiManager", "handleOnDragStarted");
                    // While the sidebar is locked, a drag start changes no state, though the break
                    // still lets handled become true.
                    if (manager.isSideBarLocked) {
                        AppLog.logInfo("FloatUiManager",
                                "drag and exit from the expand view and the sidebar shows currently.");
                        break;
                    }
                    // isFloatViewDragging stays true until ACTION_DRAG_ENDED clears it. The touch
                    // state holder stopped here is restarted there too, so starts and ends must
                    // come in pairs.
                    manager.isFloatViewDragging = true;
                    TouchStateHolder.InstanceHolder.instance.cancel();
                    manager.fullHideAnimator.ifPresent(new FloatUiAutoHideCanceller(manager));
                    if (!manager.isRightSide()) {
                        AppLog.logWarn("FloatUiManager", "drag started but float view hide, show it");
                        // An INVISIBLE view is made visible before onShow runs.
                        if (manager.floatView.getVisibility() == View.INVISIBLE) {
                            AppLog.logInfo("FloatUiManager", "Current float view is invisible, make it be visible.");
                            manager.floatView.setVisibility(View.VISIBLE);
                        }
                        manager.onShow();
                    }
                    // Message 108 goes to the UI handler on every unlocked drag start, whether or
                    // not the view had to be shown.
                    Message.obtain(manager.uiHandler, 108).sendToTarget();
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // The view follows the drag only when expansion was cancelled and the sidebar
                    // is unlocked. Each margin is the event coordinate times its ratio minus
                    // contentOffsetRange. For example, x 100, ratioX 1.5 and an offset of 20 give
                    // a start margin of 130, and the int cast truncates any fraction.
                    if (manager.isExpandCancelled && !manager.isSideBarLocked) {
                        float scaledX = manager.scaleX * manager.ratioX;
                        float offset = manager.contentOffsetRange;
                        manager.offsetStartMargin = (int) (scaledX - offset);
                        manager.offsetTopMargin = (int) (manager.scaleY * manager.ratioY - offset);
                        manager.updateLayoutMargins();
                    }
                    break;
                case DragEvent.ACTION_DROP: {
                    AppLog.logInfo("FloatUiManager", "canHandleOnDrop");
                    // The drop time is recorded, the touch points are cleared and the drag state
                    // is updated before any validation. These changes therefore also happen for
                    // drops rejected below.
                    manager.dragStartTime = System.currentTimeMillis();
                    manager.downPoint = null;
                    manager.touchOffset = null;
                    manager.updateDragState(dragEvent);
                    ClipData clipData = dragEvent.getClipData();
                    // Returning false here, or at any later early return in this branch, skips
                    // handled = true and reports the drop as not consumed.
                    if (clipData == null || clipData.getItemCount() == 0) {
                        AppLog.logWarn("FloatUiManager", "clip data is null or empty.");
                        return false;
                    }
                    String clipLabel = clipData.getDescription() != null && clipData.getDescription().getLabel() != null
                            ? clipData.getDescription().getLabel().toString() : "";
                    // One particular source label stamps the current time into a global setting.
                    // Because this comes before the dropped-back and limit checks, it is written
                    // even for rejected drops.
                    if (clipLabel.equals("com.huawei.hiwrite")) {
                        Settings.Global.putLong(manager.context.getContentResolver(), "HiwriteToSuperHub",
                                System.currentTimeMillis());
                    }
                    // Data dragged out of the float view itself carries this label and cannot be dropped back.
                    ClipDescription description = clipData.getDescription();
                    boolean isDroppedBackData;
                    if (description == null) {
                        AppLog.logInfo("DataManager", "The clipDescription is null, isDroppedBackData false.");
                        isDroppedBackData = false;
                    } else {
                        CharSequence label = description.getLabel();
                        if (label != null) {
                            isDroppedBackData = "hw_drag_drop".equals(label.toString());
                        } else {
                            AppLog.logInfo("DataManager", "The label is null, isDroppedBackData false.");
                            isDroppedBackData = false;
                        }
                    }
                    if (isDroppedBackData) {
                        // A revoke scheduled by ACTION_DRAG_ENTERED is cancelled and its pending
                        // flag cleared, so that revoke never runs for this drop.
                        if (manager.uiHandler.hasCallbacks(manager.revokeRunnable)) {
                            AppLog.logInfo("FloatUiManager",
                                    "If revoke is not triggered, retain the float view side bar.");
                            manager.uiHandler.removeCallbacks(manager.revokeRunnable);
                            manager.isRevokePending = false;
                        }
                        manager.isDroppedBack = true;
                        AppLog.logWarn("FloatUiManager", "clip data in float view can not drop back.");
                        // Both paths report a revoke, 1 when isRightSide() is true and 0
                        // otherwise. The first path breaks out and returns true; the other returns
                        // false.
                        if (manager.isRightSide()) {
                            ReportUtil.reportRevoke(1);
                            break;
                        }
                        ReportUtil.reportRevoke(0);
                        return false;
                    }
                    // The clip is wrapped with the second argument 1, and its items are resolved
                    // through the content resolver before any count or size is read.
                    DragData dragData = new DragData(clipData, 1);
                    dragData.resolveItems(manager.context.getContentResolver());
                    DataManager dataManager = manager.dragItemManager;
                    // The checks run in order and the first failure posts its toast as message 7
                    // to the data manager's UI handler. The order is: no free group slot, then
                    // more than 15 items, then too little cache space. For example, 16 items with
                    // a slot free fail only the item check.
                    int remainGroupCount = dataManager.getRemainingSlots();
                    String toast;
                    boolean canDrop;
                    if (remainGroupCount <= 0) {
                        toast = dataManager.context.getResources()
                                .getQuantityString(R.plurals.out_max_drop_group_count_toast, 15, 15);
                        AppLog.logWarn("DataManager", "handleOnDrop error, the total group count is 15.");
                        ReportUtil.reportLimitType(dragData, 1);
                        Message.obtain(dataManager.uiHandler, 7, toast).sendToTarget();
                        canDrop = false;
                    } else if (dragData.getItemCount() > 15) {
                        toast = dataManager.context.getResources()
                                .getQuantityString(R.plurals.out_max_drop_item_count_toast, 15, 15);
                        AppLog.logWarn("DataManager", "handleOnDrop error, the item count is > .15.");
                        ReportUtil.reportLimitType(dragData, 0);
                        Message.obtain(dataManager.uiHandler, 7, toast).sendToTarget();
                        canDrop = false;
                    } else {
                        // Sum the sizes of the dropped files and compare them with the free cache space.
                        Context context = dataManager.context;
                        boolean isSpaceInsufficient;
                        // A missing context or resolver, or an item count of zero, counts as
                        // insufficient space, so the drop is refused with the cache-space toast.
                        if (context != null && context.getContentResolver() != null && dragData.getItemCount() != 0) {
                            long totalSize = 0L;
                            int itemCount = dragData.getItemCount();
                            for (int index = 0; index < itemCount; index++) {
                                DragData.DragDropItem item = dragData.getItem(index);
                                if (item != null) {
                                    ClipData.Item clipItem = item.clipItem;
                                    if (clipItem != null) {
                                        Uri uri = clipItem.getUri();
                                        // Only items with a non-empty URI add to the total, and
                                        // each measured size is also written into the item's
                                        // fileSize. For example, files of 3 MB and 5 MB total 8 MB
                                        // and are refused when the remaining space is 7 MB.
                                        if (!DragDropUtil.isUriEmpty(uri)) {
                                            totalSize += item.fileSize = ClipDataUtils.getFileSize(dataManager.context, uri);
                                        }
                                    }
                                }
                            }
                            isSpaceInsufficient = totalSize > DragDropUtil.getRemainSpace(dataManager.context);
                        } else {
                            isSpaceInsufficient = true;
                        }
                        if (!isSpaceInsufficient) {
                            canDrop = true;
                        } else {
                            toast = dataManager.context.getResources()
                                    .getString(R.string.insufficient_cache_space_toast);
                            AppLog.logWarn("DataManager", "handleOnDrop error, the remain space is insufficient.");
                            Message.obtain(dataManager.uiHandler, 7, toast).sendToTarget();
                            canDrop = false;
                        }
                    }
                    if (!canDrop) {
                        return false;
                    }
                    // isDropped is set once the limits pass, even if every item later proves
                    // invalid; ACTION_DRAG_ENDED reads it when deciding on a full hide.
                    manager.isDropped = true;
                    // Collect the items whose file names are empty or contain illegal characters.
                    int itemCount = dragData.getItemCount();
                    List<Integer> invalidIndexes = new ArrayList<>();
                    for (int index = 0; index < itemCount; index++) {
                        // Items without a clip item or URI are never marked invalid. A name is
                        // legal only when it is non-empty and none of its characters appears in
                        // ClipDataUtils.ILLEGAL_CHARS. The first illegal character found ends that
                        // name's scan.
                        if (dragData.getItem(index).clipItem != null && dragData.getItem(index).clipItem.getUri() != null) {
                            String fileName = DragDropUtil.getFileName(dragData.getItem(index).clipItem.getUri());
                            boolean isLegal = false;
                            if (!TextUtils.isEmpty(fileName)) {
                                AppLog.logInfo("CommonUtil", "getLegalFileName, content length: " + fileName.length());
                                isLegal = true;
                                for (int charIndex = 0; charIndex < fileName.length(); charIndex++) {
                                    char currentChar = fileName.charAt(charIndex);
                                    boolean isIllegalChar = false;
                                    for (char illegalChar : ClipDataUtils.ILLEGAL_CHARS) {
                                        if (illegalChar == currentChar) {
                                            isIllegalChar = true;
                                            break;
                                        }
                                    }
                                    if (isIllegalChar) {
                                        AppLog.logInfo("CommonUtil", "item has illegal char");
                                        isLegal = false;
                                        break;
                                    }
                                }
                            }
                            if (!isLegal) {
                                invalidIndexes.add(index);
                            }
                        }
                    }
                    boolean isAllInvalid;
                    // If every item is invalid, a toast says so and the drop returns false. If
                    // only some are, a different toast is shown and only those items are removed.
                    if (dragData.getItemCount() == invalidIndexes.size()) {
                        ToastUtils.showShortToast(TipsUtils.appContext.getString(R.string.drag_drop_data_invalid_toast));
                        isAllInvalid = true;
                    } else {
                        if (invalidIndexes.size() != 0 && dragData.getItemCount() > invalidIndexes.size()) {
                            ToastUtils.showShortToast(TipsUtils.appContext
                                    .getString(R.string.drag_drop_data_some_items_invalid_toast));
                        }
                        // Indexes are removed from last to first so the earlier ones still point
                        // at the same items. With invalid indexes 0 and 2 out of three items, item
                        // 2 goes first and then item 0, leaving the former item 1.
                        for (int index = invalidIndexes.size() - 1; index >= 0; index--) {
                            dragData.removeItem(dragData.getItem(invalidIndexes.get(index)));
                        }
                        isAllInvalid = false;
                    }
                    if (isAllInvalid) {
                        return false;
                    }
                    // Items are scanned for confirmation only when networking is not already
                    // allowed; otherwise the data goes straight to the background handler.
                    if (!UiUtil.isDragDropAllowNetworking(manager.context)) {
                        AppLog.logDebug("DragDropUtil", "isNeedNetworkingVerification");
                        boolean needVerification = false;
                        int count = dragData.getItemCount();
                        for (int index = 0; index < count; index++) {
                            DragData.DragDropItem item = dragData.getItem(index);
                            if (Objects.isNull(item) || Objects.isNull(item.clipItem)) {
                                continue;
                            }
                            Intent intent = item.clipItem.getIntent();
                            // Because && binds tighter than ||, the four null and zero tests form
                            // one case. An item is skipped when it has no intent, or has no text,
                            // HTML or URI with a ContentType extra of 0, or lacks the type flag,
                            // or has an invalid LinkUrl. The first item that passes needs
                            // verification and ends the scan.
                            if (Objects.isNull(intent) || Objects.isNull(item.clipItem.getText())
                                    && Objects.isNull(item.clipItem.getHtmlText()) && Objects.isNull(item.clipItem.getUri())
                                    && ClipDataUtils.getIntExtra(intent, "ContentType", 0) == 0
                                    || !DragDropUtil.isTypeFlagSet(intent)
                                    || !DragDropUtil.isValidUrl(ClipDataUtils.getStringExtra(intent, "LinkUrl"))) {
                                continue;
                            }
                            needVerification = true;
                            break;
                        }
                        if (!needVerification) {
                            AppLog.logDebug("FloatUiManager", "data does not need to be verified on the network.");
                        } else {
                            AppLog.logDebug("FloatUiManager", "showNetworkingVerificationDialog");
                            // Both listeners get the manager and the dragData, since this path
                            // does not send the data on by itself.
                            NetworkingAllowListener confirmListener =
                                    new NetworkingAllowListener(manager, dragData);
                            NetworkingDenyListener cancelListener =
                                    new NetworkingDenyListener(manager, dragData);
                            String message = manager.context.getString(R.string.networking_verification);
                            String positiveText = manager.context.getString(R.string.confirm);
                            String negativeText = manager.context.getString(android.R.string.cancel);
                            Context context = manager.context;
                            AppLog.logInfo("DialogUtils", "create networking verification dialog");
                            Optional<AlertDialog> dialog;
                            if (context != null) {
                                // The theme is looked up by name at run time. getIdentifier
                                // returns 0 when the style is absent, and the builder then falls
                                // back to the context's default alert dialog theme.
                                int themeId = context.getResources()
                                        .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
                                dialog = Optional.of(new AlertDialog.Builder(context, themeId)
                                        .setTitle(context.getString(R.string.transfer_station)).setMessage(message)
                                        .setPositiveButton(positiveText, confirmListener)
                                        .setNegativeButton(negativeText, cancelListener).create());
                            } else {
                                AppLog.logError("DialogUtils", "context or dialogParam is null");
                                dialog = Optional.empty();
                            }
                            if (dialog.isPresent()) {
                                manager.networkingDialog = dialog.get();
                                DialogUtils.showDialog(manager.networkingDialog, false);
                            }
                            // This break leaves the switch before the background message below.
                            // Data that needs verification is therefore not sent from here,
                            // whether or not a dialog could be created.
                            break;
                        }
                    } else {
                        AppLog.logDebug("FloatUiManager", "if the card type is contained, the url needs to be verified.");
                    }
                    // Data that passed every check and needed no confirmation goes to the
                    // background handler as message 100, with the DragData as its object.
                    Message.obtain(manager.backgroundHandler, 100, dragData).sendToTarget();
                    break;
                }
                case DragEvent.ACTION_DRAG_ENDED: {
                    // Drag end clears isDragEnterIgnored and restarts the touch state holder that
                    // drag start stopped.
                    manager.isDragEnterIgnored = false;
                    AppLog.logInfo("FloatUiManager", "handleOnDragEnded");
                    TouchStateHolder.InstanceHolder.instance.start();
                    DataManager dataManager = manager.dragItemManager;
                    if (dataManager == null) {
                        AppLog.logWarn("FloatUiManager", "handleOnDragEnded error, the clip data manager is null.");
                        break;
                    }
                    // The view is fully hidden, with isHideAfterDrag set, only when three things
                    // hold: nothing was dropped here, the recent list is empty and DragDropManager
                    // reports no drag in progress.
                    if (!manager.isDropped && dataManager.isRecentEmpty()
                            && !DragDropManager.InstanceHolder.instance.isDragInProgress) {
                        manager.isHideAfterDrag = true;
                        manager.onFullHide();
                    }
                    manager.downPoint = null;
                    manager.touchOffset = null;
                    // For a drag that started from this view, the view is shown again and a revoke
                    // of 0 is reported unless the data was dropped back. The report counters, the
                    // lock and dropped-back flags, the touch state and the thumbnail alpha are
                    // then all reset.
                    if (manager.isDragLocked) {
                        if (!manager.isDroppedBack) {
                            manager.onShow();
                            ReportUtil.reportRevoke(0);
                        }
                        ReportUtil.sReported = false;
                        ReportUtil.sRevokeCount = 0;
                        manager.isDroppedBack = false;
                        manager.isDragLocked = false;
                        manager.floatView.resetTouchState();
                        manager.thumbView.setAlpha(1.0F);
                    }
                    manager.updateDragState(dragEvent);
                    manager.isFloatViewDragging = false;
                    break;
                }
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Expansion is prepared only outside PC cast mode, with the sidebar unlocked
                    // and drag-enter not being ignored.
                    if (!UiUtil.isInPcCastMode() && !manager.isSideBarLocked && !manager.isDragEnterIgnored) {
                        manager.prepareExpandAnimation();
                        // With no recent groups, the hint text's current height becomes its
                        // maximum height.
                        if (manager.dragItemManager.getRecentGroupCount() == 0) {
                            TextView tipView = manager.dragHintTextView;
                            tipView.setMaxHeight(tipView.getHeight());
                        }
                        // isExpandReady is cleared before the animator is built, so a further
                        // enter starts no new animation until the flag is set again.
                        if (manager.isExpandReady) {
                            manager.isExpandReady = false;
                            Context context = manager.context;
                            float expandScale = manager.floatScale;
                            AppLog.logDebug("AnimatorUtil", "getExpandFloatViewAnimator");
                            Optional<ValueAnimator> expandAnimator;
                            if (context == null) {
                                AppLog.logError("AnimatorUtil", "Context is null, create animator fail");
                                expandAnimator = Optional.empty();
                            } else {
                                // expand_scale runs from the current floatScale to 1.1 and
                                // move_scale from 0 to 1, over 250 ms. Both listeners are handed
                                // the manager.
                                ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                                        PropertyValuesHolder.ofFloat("expand_scale", expandScale, 1.1F),
                                        PropertyValuesHolder.ofFloat("move_scale", 0.0F, 1.0F));
                                // The interpolator is set only when one is returned; otherwise the
                                // animator keeps its default.
                                AnimatorUtil.getInterpolator(context, 34078893).ifPresent(animator::setInterpolator);
                                animator.setDuration(250L);
                                animator.addUpdateListener(new FloatExpandAnimListener(manager));
                                animator.addListener(new AnimatorUtil.FloatViewRefreshListener(animator, manager));
                                expandAnimator = Optional.of(animator);
                            }
                            // The Optional is stored even when empty, replacing any earlier
                            // animator reference.
                            manager.expandAnimator = expandAnimator;
                            expandAnimator.ifPresent(ValueAnimator::start);
                        }
                    }
                    // A pending revoke fires only if the drag stays inside for 500 ms, because
                    // ACTION_DRAG_EXITED removes the callback.
                    if (manager.isRevokePending) {
                        manager.uiHandler.postDelayed(manager.revokeRunnable, 500L);
                    }
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    AppLog.logInfo("FloatUiManager", "handleOnDragExited");
                    manager.updateDragState(dragEvent);
                    // Leaving the view during a drag that started from it hides the view and marks
                    // a revoke as pending; the next enter schedules that revoke.
                    if (manager.isDragLocked) {
                        AppLog.logDebug("FloatUiManager", "drag from transfer");
                        manager.onHide(0, false);
                        manager.isRevokePending = true;
                    }
                    // Any scheduled revoke is dropped on exit, so the 500 ms wait starts over on
                    // the next enter.
                    if (manager.isRevokePending && manager.uiHandler.hasCallbacks(manager.revokeRunnable)) {
                        manager.uiHandler.removeCallbacks(manager.revokeRunnable);
                    }
                    break;
                default:
                    AppLog.logDebug("FloatUiManager", "unexpected default switch");
                    break;
            }
            handled = true;
        }
        return handled;
    }
}
