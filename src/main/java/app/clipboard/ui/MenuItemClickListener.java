/*
 * Handles popup menu choices for the expand view: close, multi-select, settings and history
 * clipboard, each first reported with operation code 3, 0, 2 or 1. Settings starts the settings
 * activity in a new task. Message 13 goes to the main handler only if that launch succeeds.
 * History clipboard in mode 0 first shows a dialog offering to turn the clipboard switch on, then
 * shows the history layout for the mode. Unknown items return false so the menu treats them as
 * unhandled.
 */
package app.clipboard.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.log.AppLog;
import app.drag.DialogUtils;
import app.drag.ReportUtil;

import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.settings.DragDropSettingsForSettings;

import java.util.Optional;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final ExpandViewManager manager;
    /**
     * Passed to showHistoryClipboardLayout; 0 also triggers the clipboard switch dialog.
     */
    public final int mode;

    public MenuItemClickListener(ExpandViewManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ExpandViewManager self = manager;
        int modeFinal = mode;
        boolean success = true;

        int itemId = item.getItemId();
        if (itemId == R.id.menu_close_super_hub) {
            ReportUtil.reportOperate(3);
            self.handleCloseExpandView(1);
        } else if (itemId == R.id.menu_select) {
            ReportUtil.reportOperate(0);
            self.enterMultiSelect(1);
        } else if (itemId == R.id.menu_settings) {
            ReportUtil.reportOperate(2);
            AppLog.logInfo("ExpandViewManager", "showDragDropSetting.");
            Intent dragDropIntent = new Intent();
            dragDropIntent.setClass(self.expandMenuBtn.getContext(), DragDropSettingsForSettings.class);
            // NEW_TASK lets the activity be started from a context that is not an Activity.
            dragDropIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                self.context.startActivity(dragDropIntent);
                // Skipped when startActivity throws, so the handler is told only about a launch
                // that succeeded.
                Message.obtain(self.mainHandler, 13).sendToTarget();
            } catch (ActivityNotFoundException e) {
                AppLog.logWarn("ExpandViewManager", "start activity failed, ActivityNotFoundException.");
            }
        } else if (itemId == R.id.menu_history_clipboard) {
            ReportUtil.reportOperate(1);
            if (modeFinal == 0) {
                String switchDialogMessage = self.context.getString(R.string.drag_drop_settings_clipboard_switch_dialog);
                String switchDialogOpenText = self.context.getString(R.string.open);
                String cancelText = self.context.getString(android.R.string.cancel);
                Context context = self.context;
                DialogInterface.OnClickListener listener = new ClipboardSwitchClickListener(self);
                AppLog.logInfo("DialogUtils", "create delete or close dialog");
                // Looks up the dialog theme by name at run time; if it is not found, getIdentifier
                // returns 0 and the builder falls back to the default alert theme.
                int dialogTheme = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
                AlertDialog dialog = new AlertDialog.Builder(context, dialogTheme)
                    .setMessage(switchDialogMessage)
                    .setPositiveButton(switchDialogOpenText, listener)
                    .setNegativeButton(cancelText, null)
                    .create();
                Optional opDialog = Optional.of(dialog);
                if (opDialog.isPresent()) {
                    // Kept on the manager so the dialog stays reachable after this handler
                    // returns.
                    self.backupDialog = (AlertDialog) opDialog.get();
                    self.backupDialog.setTitle(self.context.getString(R.string.drag_drop_settings_clipboard_switch_title));
                    DialogUtils.showDialog(self.backupDialog, true);
                }
            }
            // Runs in every mode, straight after the dialog is shown in mode 0, without waiting
            // for the user's answer.
            self.showHistoryClipboardLayout(modeFinal);
        } else {
            success = false;
        }

        return success;
    }
}
