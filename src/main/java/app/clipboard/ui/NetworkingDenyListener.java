/*
 * Handles the deny choice by leaving the networking setting unchanged and passing the stored
 * DragData to the manager's background handler as message 100.
 */
package app.clipboard.ui;

import android.content.DialogInterface;
import android.os.Message;

import app.dragdrop.data.DragData;
import app.log.AppLog;

public final class NetworkingDenyListener implements DialogInterface.OnClickListener {
    public final FloatUiManager floatUiManager;
    public final DragData verifyRequest;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FloatUiManager floatUiManager = this.floatUiManager;
        DragData dragData = this.verifyRequest;
        // Message.obtain reuses a pooled message; sendToTarget throws NullPointerException if the
        // handler is null.
        Message.obtain(floatUiManager.backgroundHandler, 100, dragData).sendToTarget();
        AppLog.logDebug("FloatUiManager", "user disallows to networking verification.");
    }

    public NetworkingDenyListener(FloatUiManager floatUiManager, DragData dragData) {
        this.floatUiManager = floatUiManager;
        this.verifyRequest = dragData;
    }
}
