package com.huawei.android.fsm;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's OS fold-screen manager; not the real implementation. A device is
 * foldable when the fold display property "ro.config.hw_fold_disp" is set, as on the maker's
 * foldables; by default it is not, like a plain phone. With no hinge here, the display mode and
 * fold state stay 0 and no display mode change is reported to the registered listeners.
 */
public final class HwFoldScreenManagerEx {
    private static final List<FoldDisplayModeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private HwFoldScreenManagerEx() {
    }

    /**
     * Tells whether the device folds.
     *
     * @return true when the fold display property is set
     */
    public static boolean isFoldable() {
        return !SystemPropertiesEx.get("ro.config.hw_fold_disp").isEmpty();
    }

    /**
     * Returns the current fold state (0 when unknown or not foldable).
     *
     * @return the fold state
     */
    public static int getFoldableState() {
        return 0;
    }

    /**
     * Returns the current display mode (0 when unknown or not foldable).
     *
     * @return the display mode
     */
    public static int getDisplayMode() {
        return 0;
    }

    /**
     * Registers a listener for display mode changes.
     *
     * @param listener the listener
     * @return true when registered
     */
    public static boolean registerFoldDisplayMode(FoldDisplayModeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
        return true;
    }

    /**
     * Removes a listener for display mode changes.
     *
     * @param listener the listener
     * @return true when it was registered
     */
    public static boolean unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        return LISTENERS.remove(listener);
    }

    /**
     * Receives display mode changes.
     */
    public interface FoldDisplayModeListener {
        /**
         * Called with the new display mode.
         *
         * @param displayMode the new display mode
         */
        void onScreenDisplayModeChange(int displayMode);
    }
}
