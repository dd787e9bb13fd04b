/*
 * Writes a settings switch's state to global settings under settingKey as 1 or 0, then reports the
 * interaction and clipboard states together. For the clipboard switch, turning it off first asks a
 * content provider to delete all history clip data. When that call gives no bundle or a result of
 * 0, the local history file is deleted as well. The state of whichever switch did not change is
 * read back from global settings, with defaultValue used when the key is unset.
 */
package app.dragdrop.guide;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CompoundButton;

import app.drag.ReportUtil;
import app.log.AppLog;

import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.settings.DragDropSettingsForSettings;

/**
 * 拖拽互通与剪贴板开关监听
 */
public final class ClipboardSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 拖拽设置界面
     */
    public final DragDropSettingsForSettings settings;

    /**
     * 设置系统值的Key
     */
    public final String settingKey;

    /**
     * 控件Id
     */
    public final int switchId;

    /**
     * 默认值
     */
    public final int defaultValue;

    /**
     * switchId decides which branch runs. settingKey should be the global key matching that
     * switch, because the other branch reads the partner switch's key by its literal name.
     */
    public ClipboardSwitchListener(DragDropSettingsForSettings settings, String settingKey, int switchId,
                                   int defaultValue) {
        this.settings = settings;
        this.settingKey = settingKey;
        this.switchId = switchId;
        this.defaultValue = defaultValue;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Settings.Global.putInt(settings.getApplication().getContentResolver(), settingKey,
                isChecked ? 1 : 0);
        // Both states stay -1 and are reported as -1 when switchId matches neither switch id.
        int clipboardState = -1;
        int interactState = -1;
        if (switchId == R.id.clipboard_switch_button) {
            // 剪贴板开关：关闭时删除剪贴板历史记录
            if (!isChecked) {
                // The provider call uses null arguments and extras. The returned bundle may be
                // null, and the log line below guards against that before reading the result.
                Bundle bundle = settings.getApplicationContext().getContentResolver()
                    .call("com.huawei.distributedpasteboard.dragdrop.DragDropProvider", "deleteAllHistoryClipData",
                            null, null);
                AppLog.logInfo("DragDropSettingsForSettings","clipboard history delete result is: "
                    + (bundle != null ? bundle.get("clipboard_history_delete_result") : null));

                // 删除历史记录数据本地数据
                if (bundle == null || (int)bundle.get("clipboard_history_delete_result") == 0) {
                    Context applicationContext = settings.getApplicationContext();
                    if (applicationContext == null) {
                        AppLog.logWarn("DragFileManager", "delete all error: context null");
                    } else {
                        AppLog.logInfo("DragFileManager", "delete history clipboard data");
                        applicationContext.deleteFile("history_clipboard_data");
                    }
                }
            }

            // Only the clipboard switch changed here, so the interaction state comes from its
            // stored value. For example, a never-set key with defaultValue 1 reports interaction 1
            // and clipboard 0 when the switch is turned off.
            interactState = Settings.Global
                    .getInt(settings.getApplication().getContentResolver(),
                            "drag_drop_interact", defaultValue);
            clipboardState = (isChecked ? 1 : 0);
        }
        if (switchId == R.id.switch_button) {
            // 互通开关：读取剪贴板开关状态
            clipboardState = Settings.Global
                    .getInt(settings.getApplication().getContentResolver(),
                            "drag_drop_settings_clipboard_switch", defaultValue);
            // The roles are mirrored from the clipboard branch: the stored clipboard value is
            // paired with the new interaction state.
            interactState = (isChecked ? 1 : 0);
        }
        // 上报互通开关与剪贴板开关状态
        ReportUtil.reportSwitchState(interactState, clipboardState);
        AppLog.logInfo("DragDropSettingsForSettings",
                settingKey + "switch button: ", isChecked ? 1 : 0, ", isChecked: ", isChecked);
    }
}
