package com.huawei.android.fsm;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's OS fold-screen manager; not the real implementation. A device is
 * foldable when the fold display property "ro.config.hw_fold_disp" is set, as on the maker's
 * foldables; by default it is not, like a plain phone, and the display mode and fold state are 0.
 * {@link #setDisplayMode} and {@link #setFoldableState} play the part of the hinge sensor: a test
 * changes the state through them, and a new display mode is reported to the registered listeners.
 */
public final class HwFoldScreenManagerEx {
    private static final List<FoldDisplayModeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private static volatile int displayMode = 0;

    private static volatile int foldableState = 0;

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
        return foldableState;
    }

    /**
     * Returns the current display mode (0 when unknown or not foldable).
     *
     * @return the display mode
     */
    public static int getDisplayMode() {
        return displayMode;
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
     * Sets the display mode as the hinge sensor would, and reports it to every listener.
     *
     * @param mode the new display mode
     */
    public static void setDisplayMode(int mode) {
        displayMode = mode;
        for (FoldDisplayModeListener listener : LISTENERS) {
            listener.onScreenDisplayModeChange(mode);
        }
    }

    /**
     * Sets the fold state as the hinge sensor would.
     *
     * @param state the new fold state
     */
    public static void setFoldableState(int state) {
        foldableState = state;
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
