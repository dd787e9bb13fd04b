package app.drag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.Button;

import app.log.AppLog;

/**
 * 所属模块:  拖拽功能
 * 功能描述:  弹框工具类
 */
public class DialogUtils {

    private static final String TAG = "DialogUtils";

    /**
     * Set by CheckBoxClickListener. It is static, so the value lasts across dialogs.
     */
    public static boolean rememberChoice;

    /**
     * Cleared by the float view's dialog button listeners.
     */
    public static boolean isDialogShowing;

    /**
     * Show Dialog
     *
     * @param dialog Dialog
     * @param isDropDialog isDropDialog
     */
    public static void showDialog(AlertDialog dialog, 
        boolean isDropDialog) {
        if (dialog == null) {
            AppLog.logWarn(TAG, "dialog is null");
            return;
        }

        // The overlay window type lets the dialog show outside an activity. It must be set before
        // show().
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();

        if (isDropDialog) {
            // AlertDialog creates its buttons only on show(), so recoloring must come after it.
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(Color.RED);
        }
    }
}
