/*
 * Builds and sends HiView analytics events for the drag feature. Each report method packs its
 * arguments into a HiEvent with a fixed event id. The drop, location and limit reports also derive
 * a content category and item count from a DragData, plus a device type from a system property;
 * the drop and location reports add a total byte size. The static sRevokeCount and sReported
 * fields carry revoke state between calls, so reportRevoke sends nothing more while sReported
 * stays true.
 */
package app.drag;

import app.dragdrop.data.DragData;
import app.log.AppLog;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.android.os.SystemPropertiesEx;

/**
 * 所属模块:  上报埋点信息
 * 功能描述:  上报埋点管理类
 */
public class ReportUtil {
    /**
     * sReported：标记是否已经上报过撤回埋点
     */
    public static boolean sReported;
    /**
     * sRevokeCount：记录撤回拖拽的次数
     */
    public static int sRevokeCount;

    /**
     * Content categories sent as CONTENT_TYPE; anything that is not purely one kind is reported as
     * MIXED.
     */
    private static final int CONTENT_TYPE_TEXT = 0;
    private static final int CONTENT_TYPE_IMAGE = 1;
    private static final int CONTENT_TYPE_VIDEO = 2;
    private static final int CONTENT_TYPE_FILE = 3;
    private static final int CONTENT_TYPE_MIXED = 4;

    /**
     * Scans the items once and sets a flag per kind, then returns a single kind only when that
     * flag alone is set. Example: types 0 and 0 give TEXT, and types 0 and 1 give MIXED. An empty
     * DragData, or items whose types set no flag (such as 5), also fall through to MIXED.
     */
    public static int getContentType(DragData dragData) {
        boolean hasText = false;
        boolean hasImage = false;
        boolean hasVideo = false;
        boolean hasFile = false;
        for (int i = 0; i < dragData.getItemCount(); i++) {
            DragData.DragDropItem item = dragData.getItem(i);

            hasText = hasText || item.type == 0;
            hasImage = hasImage || item.type == 1;
            hasVideo = hasVideo || item.type == 2;
            // Types 3, 4 and 6 are grouped together as files.
            hasFile = hasFile || item.type == 3 || item.type == 4 || item.type == 6;
        }
        if (hasText && !hasImage && !hasFile && !hasVideo) {
            return CONTENT_TYPE_TEXT;
        } else if (!hasText && hasImage && !hasFile && !hasVideo) {
            return CONTENT_TYPE_IMAGE;
        } else if (!hasText && !hasImage && !hasFile && hasVideo) {
            return CONTENT_TYPE_VIDEO;
        } else if (!hasText && !hasImage && hasFile && !hasVideo) {
            return CONTENT_TYPE_FILE;
        } else {
            return CONTENT_TYPE_MIXED;
        }
    }

    public static long getTotalSize(DragData dragData) {
        long size = 0;
        for (int i = 0; i < dragData.getItemCount(); i++) {
            DragData.DragDropItem item = dragData.getItem(i);
            // Null items are skipped and add nothing; the fileSize values are summed as a long.
            if (item != null) {
                size += item.fileSize;
            }
        }
        return size;
    }
    
    /**
     * Get device type
     *
     * @return device type
     */
    public static int getDeviceType() {
        int deviceType = 0;
        String deviceTypeString = SystemPropertiesEx.get("ro.build.characteristics");
        // The result is 1 only when the property equals "default"; any other or missing value
        // gives 0.
        if ("default".equals(deviceTypeString)) {
            deviceType = 1;
        }
        return deviceType;
    }

    /**
     * 上报操作入口和入口是否展示静态信息
     *
     * @param entrance 入口形式
     * @param isShow 是否展示入口
     */
    public static void reportEntrance(int entrance, boolean isShow) {
        // isShow is encoded as 1 for true and 0 for false.
        HiView.report(new HiEvent(991310408)
                .putInt("ENTRANCE", entrance)
                .putInt("IS_SHOW", isShow ? 1 : 0));
    }

    /**
     * 上报动作
     *
     * @param operate 拖拽动作
     */
    public static void reportOperate(int operate) {
        HiView.report(new HiEvent(991310422)
            .putInt("OPERATE", operate));
    }

    /**
     * 上报拖拽内容规格
     *
     * @param dragData 拖拽内容规格
     * @param state 放下拖拽的状态
     * @param selectedType 当前选中项
     */
    public static void reportDropState(DragData dragData, int state, int selectedType) {
        // A null DragData skips the report after a warning, as in reportDropLocation and
        // reportLimitType.
        if (dragData == null) {
            AppLog.logWarn("ReportUtil", "drag drop data is null");
            return;
        }
        HiView.report(new HiEvent(991310415)
                .putInt("DEVICE_TYPE", getDeviceType())
                .putInt("CONTENT_TYPE", getContentType(dragData))
                .putInt("NUM", dragData.getItemCount())
                .putLong("SIZE", getTotalSize(dragData))
                .putInt("STATE", state)
                .putInt("SELECTED_TYPE", selectedType));
    }

    /**
     * 上报拖拽方案
     *
     * @param isSingleHand isSingleHand
     * @param dragData 拖拽内容规格
     * @param isRemote 远端
     * @param state 开关的状态
     * @param selectedType 当前选中项
     */
    public static void reportDropLocation(boolean isSingleHand, DragData dragData,
        boolean isRemote, int state, int selectedType) {
        if (dragData == null) {
            AppLog.logWarn("ReportUtil", "drag drop data is null");
            return;
        }
        // LOCATION is 1 for remote drops, and OPERATE is 1 when isSingleHand is false; both are 0
        // otherwise.
        HiView.report(new HiEvent(991310400)
                .putInt("DEVICE_TYPE", getDeviceType())
                .putInt("CONTENT_TYPE", getContentType(dragData))
                .putInt("LOCATION", isRemote ? 1 : 0)
                .putInt("OPERATE", !isSingleHand ? 1 : 0)
                .putInt("NUM", dragData.getItemCount())
                .putLong("SIZE", getTotalSize(dragData))
                .putInt("STATE", state)
                .putInt("SELECTED_TYPE", selectedType));
    }

    /**
     * 上报超级中转站开关的状态
     *
     * @param superHubSwitchState 超级中转站开关的状态
     * @param clipboardSwitchState 剪切板开关的状态
     */
    public static void reportSwitchState(int superHubSwitchState, int clipboardSwitchState) {
        HiView.report(new HiEvent(991310417)
                .putInt("SUPER_HUB_SWITCH_STATE", superHubSwitchState)
                .putInt("CLIPBOARD_SWITCH_STATE", clipboardSwitchState));
    }

    /**
     * 上报触发大小限制的类型
     *
     * @param dragData 拖拽内容信息
     * @param limitType 拖拽限制类型
     */
    public static void reportLimitType(DragData dragData, int limitType) {
        if (dragData == null) {
            AppLog.logWarn("ReportUtil", "drag drop data is null");
            return;
        }
        // Unlike the drop reports, this event carries no SIZE.
        HiView.report(new HiEvent(991310406)
                .putInt("DEVICE_TYPE", getDeviceType())
                .putInt("CONTENT_TYPE", getContentType(dragData))
                .putInt("NUM", dragData.getItemCount())
                .putInt("LIMIT_TYPE", limitType));
    }

    /**
     * 上报超级中转站退出信息
     *
     * @param exitType 退出类型
     * @param number 上传数目
     * @param dragTime 拖拽入口拖拽开始时间
     * @param confirmType 确认类型
     */
    public static void reportExit(int exitType, int number, long dragTime, int confirmType) {
        // DURATION is the milliseconds from dragTime to now, so dragTime must be a
        // System.currentTimeMillis value. Example: a dragTime taken 1500 ms before the call gives
        // 1500.
        HiView.report(new HiEvent(991310405)
                .putInt("DEVICE_TYPE", getDeviceType())
                .putInt("EXIT_TYPE", exitType)
                .putInt("NUMBER", number)
                .putLong("DURATION", System.currentTimeMillis() - dragTime)
                .putInt("CONFIRM_TYPE", confirmType));
    }

    /**
     * 上报公共拖拽结果
     *
     * @param isSuccess 是否拖拽成功
     * @param count 数量
     */
    public static void reportDragResult(boolean isSuccess, int count) {
        // STATE is 1 on success and 2 on failure.
        HiView.report(new HiEvent(991310407)
                .putInt("STATE", isSuccess ? 1 : 2)
                .putInt("NUMBER", count));
    }

    public static void reportRevoke(int revokeSuccessCounts) {
        // Nothing is sent when a revoke report already went out or no revoke was counted.
        // Otherwise the event carries sRevokeCount and the caller's success count.
        if (sReported || sRevokeCount == 0) {
            AppLog.logInfo("ReportUtil", "The revoke drag operation has been reported or revoke "
                + "drag count is zero, it does not need to be reported.");
        } else {
            HiView.report(new HiEvent(991310425)
                .putInt("REVOKE_COUNT", sRevokeCount)
                .putInt("REVOKE_SUCCESS_COUNT", revokeSuccessCounts));
            // Setting the flag blocks further revoke reports until something clears sReported.
            sReported = true;
        }
    }
}
