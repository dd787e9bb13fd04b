/*
 * Watches display changes through DisplayManager and remembers the last rotation. It posts message
 * 2 only when the rotation flips directly between 90 and 270 degrees. Any other transition just
 * updates the stored rotation. The constructor calls the context directly, so a null context
 * throws there.
 */
package app.ui.adapter;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import app.dragdrop.manager.DragDropManager;
import app.drag.UiUtil;
import app.log.AppLog;

/**
 * HwRotateUiAdapter
 * <p>
 * This HwRotateUiAdapter is used for registering and handle rotation change.
 */
public class HwRotateUiAdapter implements UiAdapter, DisplayManager.DisplayListener {
    private static final String TAG = "HwRotateUiAdapter";

    public final Context context;
    public final Handler handler;

    public DisplayManager displayManager;

    public int rotation;

    public HwRotateUiAdapter(Context context) {
        this.context = context;
        handler = DragDropManager.InstanceHolder.instance.uiHandler;
        // When the display service is missing or not a DisplayManager, the field stays null, and
        // register and unregister only log.
        Object object = context.getSystemService(Context.DISPLAY_SERVICE);
        if (object instanceof DisplayManager) {
            displayManager = (DisplayManager) object;
        }
        // Sets the starting rotation that the first onDisplayChanged compares against.
        rotation = UiUtil.getDisplayOrientation(context);
    }

    @Override
    public void unregister() {
        AppLog.logInfo(TAG, "unregister");
        if (displayManager != null) {
            displayManager.unregisterDisplayListener(this);
        } else {
            AppLog.logWarn(TAG, "unregisterDisplayListener error, the display manager is null.");
        }
    }

    @Override
    public void register() {
        AppLog.logInfo(TAG, "register");
        if (displayManager != null) {
            // With a null handler, Android calls the listener on the calling thread's Looper, so
            // register must run on a thread that has one.
            displayManager.registerDisplayListener(this, null);
        } else {
            AppLog.logWarn(TAG, "registerDisplayListener error, the display manager is null.");
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
        AppLog.logInfo(TAG, "onDisplayAdded displayId: " + displayId);
    }

    @Override
    public void onDisplayChanged(int displayId) {
        AppLog.logInfo(TAG, "onDisplayChanged displayId: " + displayId);

        // Fires for any display id, but the rotation is always read from this adapter's context.
        int newRotation = UiUtil.getDisplayOrientation(context);
        AppLog.logInfo(TAG, "onDisplayChanged lastRotation: " + rotation
                + ", newRotation: " + newRotation);

        // Only a direct switch between 90 and 270 degrees is reported.
        if (rotation == Surface.ROTATION_90 && newRotation == Surface.ROTATION_270
                || rotation == Surface.ROTATION_270 && newRotation == Surface.ROTATION_90) {
            if (handler != null) {
                Message.obtain(handler, 2)
                        .sendToTarget();
            } else {
                AppLog.logWarn(TAG, "onDisplayChanged send message error, the ui handler is null.");
            }
        }

        // Always updated. So 90, then 0, then 270 posts nothing, because neither step is a direct
        // 90/270 switch.
        rotation = newRotation;
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        AppLog.logInfo(TAG, "onDisplayRemoved displayId: " + displayId);
    }
}
