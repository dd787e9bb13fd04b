/*
 * Handles the allow choice: it writes 1 to a global networking setting, then passes the stored
 * DragData to the manager's background handler as message 100.
 */
package app.clipboard.ui;

import android.content.DialogInterface;
import android.os.Message;
import android.provider.Settings;

import app.dragdrop.data.DragData;
import app.log.AppLog;

public final class NetworkingAllowListener implements DialogInterface.OnClickListener {
    public final FloatUiManager floatUiManager;
    public final DragData verifyRequest;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FloatUiManager floatUiManager = this.floatUiManager;
        DragData dragData = this.verifyRequest;
        Settings.Global.putInt(floatUiManager.context.getContentResolver(), "HW_DRAG_DROP_ALLOW_NETWORKING", 1);
        // Sent after the write, so the setting is already 1 when the message is queued; the deny
        // listener sends the same message without writing.
        Message.obtain(floatUiManager.backgroundHandler, 100, dragData).sendToTarget();
        AppLog.logDebug("FloatUiManager", "user allows to networking verification.");
    }

    public NetworkingAllowListener(FloatUiManager floatUiManager, DragData dragData) {
        this.floatUiManager = floatUiManager;
        this.verifyRequest = dragData;
    }
}
