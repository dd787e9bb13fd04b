package com.huawei.android.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's OS framework extension of {@link InputMethodManager}; not the real
 * implementation. It keeps the registered show listeners; the stand-in has no input method window
 * of its own, so its visible height is 0.
 */
public final class InputMethodManagerEx {
    private static final List<HwInputMethodShowListenerEx> SHOW_LISTENERS = new CopyOnWriteArrayList<>();

    private InputMethodManagerEx() {
    }

    /**
     * Returns the visible height of the input method window.
     *
     * @param manager the input method manager
     * @return the height in pixels, 0 here
     */
    public static int getInputMethodWindowVisibleHeight(InputMethodManager manager) {
        return 0;
    }

    /**
     * Registers a listener told when the input method is shown or hidden.
     *
     * @param listener the listener
     */
    public static void registerInputMethodShowListener(HwInputMethodShowListenerEx listener) {
        if (listener != null && !SHOW_LISTENERS.contains(listener)) {
            SHOW_LISTENERS.add(listener);
        }
    }
}
