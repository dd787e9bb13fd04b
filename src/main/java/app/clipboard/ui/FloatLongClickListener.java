/*
 * Long-click handler for the floating view that starts a system drag of the combined clipboard
 * data held by its FloatUiManager. It first rejects the press when there is no item manager, no
 * recent data, or data still being processed, which also shows a toast. It then renders the
 * thumbnail view into a bitmap inside the dragged-item view, builds a FloatDragShadowBuilder from
 * that view and calls startDragAndDrop with the converted clip data, but only while the owner is
 * collapsed. Whether the drag started is both the return value and the owner's isHidePending flag.
 */
package app.clipboard.ui;

import app.drag.ClipDataUtil;
import app.drag.ReportUtil;
import app.drag.ToastUtils;
import app.dragdrop.data.DragData;
import app.log.AppLog;
import app.tips.util.TipsUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.huawei.distributedpasteboard.R;

/**
 * FloatLongClickListener
 *
 */
public final class FloatLongClickListener implements View.OnLongClickListener {
    public final FloatUiManager owner;

    public FloatLongClickListener(FloatUiManager floatUiManager) {
        this.owner = floatUiManager;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (owner.dragItemManager == null) {
            String warnStr = "handleOnLongClick error, the drag drop data manager is null.";
            AppLog.warnTagged("FloatUiManager", warnStr);
            // Returning false marks the long press as not consumed.
            return false;
        }
        boolean isRecentEmpty = owner.dragItemManager.isRecentEmpty();
        if (isRecentEmpty || owner.dragItemManager.combinedDragData == null) {
            String warnStr = "handleOnLongClick error, the drag drop data is empty.";
            AppLog.warnTagged("FloatUiManager", warnStr);
            return false;
        }
        // Data still being copied cannot be dragged, so the user gets a long toast instead of a
        // drag.
        if (!owner.dragItemManager.combinedDragData.isProcessed()) {
            String warnStr = "handleOnLongClick error, the drag drop data is processing.";
            AppLog.warnTagged("FloatUiManager", warnStr);
            ToastUtils.showLongToast(TipsUtils.appContext.getString(R.string.file_is_copying_toast));
            return false;
        }
        // Set once the data checks pass, and left set by this method whether or not the drag
        // starts.
        owner.isDragLocked = true;
        AppLog.logDebug("FloatUiManager", "handleOnLongClick");
        boolean isDragAndDropStartedSuccess = false;
        AppLog.logInfo("FloatUiManager", "isDragAndDropStartedSuccess");
        if (owner.draggedItemView == null) {
            AppLog.logInfo("FloatUiManager", "thumb item dragged view is null, can not build shadow.");
        } else {
            AppLog.logInfo("FloatUiManager", "build thumb content shadow.");
            if (owner.thumbView == null) {
                AppLog.warnTagged("FloatUiManager", "mThumbContentView is null.");
            } else {
                // Snapshots thumbView into an ARGB_8888 bitmap of the same size and shows it in
                // the dragged_content image, so the shadow shows what the thumbnail currently
                // shows.
                try {
                    Bitmap bitmap = Bitmap.createBitmap(owner.thumbView.getWidth(),
                        owner.thumbView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    owner.thumbView.draw(canvas);
                    ImageView dragContentView = owner.draggedItemView.findViewById(R.id.dragged_content);
                    if (dragContentView != null) {
                        dragContentView.setImageBitmap(bitmap);
                    }
                } catch (IllegalArgumentException e) {
                    AppLog.logWarn("FloatUiManager", "create bitmap failed.");
                }
            }

            // The dragged item view is passed as both view arguments of the shadow builder.
            FloatDragShadowBuilder floatDragShadowBuilder =
                new FloatDragShadowBuilder(owner, owner.draggedItemView, owner.draggedItemView);
            // A drag only starts from the collapsed state; otherwise the method ends with false.
            if (!owner.isCollapsed) {
                AppLog.logWarn("FloatUiManager", "startDragAndDrop failed, can not build shadow.");
            } else {
                String stateStr = "float view start drag and drop.";
                AppLog.logDebug("FloatUiManager", stateStr);
                DragData combinedData = owner.dragItemManager.combinedDragData;
                if (combinedData == null || combinedData.isEmpty()) {
                    String errorStr = "startDragAndDrop error, the combined drag drop data is null.";
                    AppLog.logWarn("FloatUiManager", errorStr);
                    owner.isCollapsed = true;
                } else {
                    AppLog.logDebug("FloatUiManager",
                        "combinedData count: " + combinedData.getItemCount());
                    // Base offsets are 55, 45, 55, 0 and are then adjusted by the content kind.
                    // With isImage they become left 73, top 72, right 83; otherwise left 84, top
                    // 71, right 84. Bottom stays 0.
                    RectF rectF = new RectF();
                    rectF.set(55, 45, 55, 0);
                    boolean isImage = false;
                    // The scan stops at the first item whose type is 1, 2 or 5 and sets isImage.
                    if (combinedData.getItemCount() > 0) {
                        int count = combinedData.getItemCount();
                        for (int i = 0; i < count; i++) {
                            if (combinedData.getItem(i).type == 1 || combinedData.getItem(i).type == 2
                                || combinedData.getItem(i).type == 5) {
                                isImage = true;
                                break;
                            }
                        }
                    }
                    if (isImage) {
                        rectF.left += 18;
                        rectF.top += 27;
                        rectF.right += 28;
                    } else {
                        rectF.left += 29;
                        rectF.top += 26;
                        rectF.right += 29;
                    }
                    // A floatViewStatus of 4 is reported as the lock flag, and the drop location
                    // is reported with zero coordinates before the drag starts.
                    boolean isLock = owner.floatViewStatus == 4;
                    ReportUtil.reportDropLocation(false, combinedData, isLock, 0, 0);
                    isDragAndDropStartedSuccess = owner.floatView.startDragAndDrop(
                        ClipDataUtil.handleDragData(combinedData.clipData).get(),
                        floatDragShadowBuilder, rectF, 257);
                }
            }
        }

        // Every path past the lock writes the drag result here, so a failed start clears
        // isHidePending.
        owner.isHidePending = isDragAndDropStartedSuccess;
        return isDragAndDropStartedSuccess;
    }
}
