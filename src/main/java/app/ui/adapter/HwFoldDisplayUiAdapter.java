/*
 * A singleton that registers itself as a fold-screen display mode listener and posts message 2 to
 * the UI handler whenever the reported mode differs from the last one it saw. displayMode starts
 * at full (0), so a first callback reporting 0 posts nothing, while any other value posts.
 * register does nothing on devices without the fold property, but unregister always tries.
 * Failures in either are logged, not thrown.
 */
package app.ui.adapter;

import android.os.Message;

import app.dragdrop.manager.DragDropManager;
import app.handler.WeakHandler;
import app.log.AppLog;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.SystemPropertiesEx;

/**
 * HwFoldDisplayUiAdapter
 * <p>
 * This HwFoldDisplayUiAdapter listens for fold screen display mode changes and
 * notifies the UI handler when the display mode changes.
 */
public class HwFoldDisplayUiAdapter implements UiAdapter, HwFoldScreenManagerEx.FoldDisplayModeListener {
    private static final String TAG = "HwFoldDisplayUiAdapter";
    /**
     * Decided once, at class load, from whether the system property is non-empty.
     */
    public static final boolean FOLD_DISP_SUPPORTED =
            !SystemPropertiesEx.get("ro.config.hw_fold_disp").isEmpty();
    /**
     * True when folding is supported or when the size property alone is set.
     */
    public static final boolean FOLD_DISP_SIZE_SUPPORTED = FOLD_DISP_SUPPORTED
            || !SystemPropertiesEx.get("persist.sys.fold.disp.size").isEmpty();
    private static final int SCREEN_DISPLAY_MODE_FULL = 0;

    /**
     * volatile, so a mode written by the callback is visible to any thread that later reads it.
     */
    public volatile int displayMode = SCREEN_DISPLAY_MODE_FULL;

    /**
     * Making Singleton class thread safe.
     */
    public static final class InstanceHolder {
        public static final HwFoldDisplayUiAdapter instance =
                new HwFoldDisplayUiAdapter();
    }

    private HwFoldDisplayUiAdapter() {
    }

    @Override
    public void register() {
        if (!FOLD_DISP_SUPPORTED) {
            return;
        }
        // This default message stays for the generic Exception branch, which leaves it unchanged.
        String excMsg = "registerFoldDisplayMode Exception";
        try {
            HwFoldScreenManagerEx.registerFoldDisplayMode(this);
            // Returning here skips the warning below when registration succeeds.
            return;
        } catch (IllegalArgumentException e) {
            excMsg = "Register fold display mode change listener error with IllegalArgumentException";
        } catch (NoSuchMethodError e) {
            excMsg = "Not found such method.";
        } catch (Exception e) {
            // do nothing
        }
        AppLog.logWarn(TAG, excMsg);
    }

    @Override
    public void onScreenDisplayModeChange(int newDisplayMode) {
        AppLog.logInfo(TAG, "onScreenDisplayModeChange displayMode: " + newDisplayMode);

        // For example, a stored 0 followed by a callback of 1 posts message 2; a second callback
        // of 1 posts nothing.
        if (displayMode != newDisplayMode) {
            WeakHandler handler = DragDropManager.InstanceHolder.instance.uiHandler;
            if (handler != null) {
                Message.obtain(handler, 2).sendToTarget();
            }
        }
        // Updated even when the handler is null, so a change missed for lack of a handler is not
        // sent again later.
        displayMode = newDisplayMode;
    }

    @Override
    public void unregister() {
        String excMsg = "unregisterFoldDisplayMode Exception";
        try {
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(this);
            return;
        } catch (IllegalArgumentException e) {
            excMsg = "Unregister fold display mode change listener error with IllegalArgumentException";
        } catch (NoSuchMethodError e) {
            excMsg = "Not found such method.";
        } catch (Exception e) {
            // do nothing
        }
        AppLog.logWarn(TAG, excMsg);
    }
}
