/*
 * Keeps the current fold-screen display mode in displayMode. It reads the mode once when the
 * singleton is created and updates it through the fold-screen listener callback. Registration
 * failures are logged, not thrown, so after a failure the field keeps its initial value.
 */
package ui;

import app.log.AppLog;
import com.huawei.android.fsm.HwFoldScreenManagerEx;

public class FoldDisplayModeManager implements HwFoldScreenManagerEx.FoldDisplayModeListener {
    private static final String TAG = "FoldDisplayModeManager";

    /**
     * This initializer runs before the constructor body registers the listener.
     */
    public int displayMode = HwFoldScreenManagerEx.getDisplayMode();

    /**
     * Each failure type sets its own log text, and the catch-all keeps the default text. A
     * successful registration returns before the log call.
     */
    private FoldDisplayModeManager() {
        String errorStr = "registerFoldDisplayStateChangeListener Exception";
        try {
            HwFoldScreenManagerEx.registerFoldDisplayMode(this);
            return;
        } catch (IllegalArgumentException e) {
            errorStr = "Register fold display state change listener error with IllegalArgumentException";
        } catch (NoSuchMethodError e) {
            errorStr = "Not found such method.";
        } catch (Exception e) {
            // Exception message not printed.
        }
        AppLog.logWarn(TAG, errorStr);
    }

    @Override
    public void onScreenDisplayModeChange(int displayMode) {
        AppLog.logDebug(TAG, "onScreenDisplayModeChange", displayMode);
        this.displayMode = displayMode;
    }

    public static final class SingletonHolder {
        public static final FoldDisplayModeManager sInstance = new FoldDisplayModeManager();
    }
}
