/*
 * Positive-button handler for the dialog MenuItemClickListener builds. It turns the global
 * clipboard switch on, reports the state, notifies the main handler and asks the settings provider
 * to refresh its activity.
 */
package app.clipboard.ui;

import android.content.DialogInterface;
import android.os.Message;
import android.provider.Settings;

import app.drag.ReportUtil;

public final class ClipboardSwitchClickListener implements DialogInterface.OnClickListener {
    public final ExpandViewManager manager;

    public ClipboardSwitchClickListener(ExpandViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ExpandViewManager self = manager;
        Settings.Global.putInt(self.context.getContentResolver(), "drag_drop_settings_clipboard_switch", 1);
        // Reports the current drag_drop_interact value, 1 if unset, together with the new switch
        // value 1.
        ReportUtil.reportSwitchState(Settings.Global.getInt(self.context.getContentResolver(),
                "drag_drop_interact", 1), 1);
        // Message 111 carries the new switch value 1 as its obj.
        Message.obtain(self.mainHandler, 111, 1).sendToTarget();
        self.context.getContentResolver().call("com.huawei.dragdrop.settings.DragDropForSettingProvider",
                "updateSettingsActivity", null, null);
    }
}
