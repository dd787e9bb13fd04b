package com.huawei.android.view.inputmethod;

/**
 * Stand-in for the maker's OS wrapper that registers an input method show/hide listener (an
 * ImeStatusListener) with {@link InputMethodManagerEx}; not the real implementation.
 */
public class HwInputMethodShowListenerEx {
    private final Object listener;

    /**
     * Wraps the listener.
     *
     * @param listener the app's show/hide listener
     */
    public HwInputMethodShowListenerEx(Object listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "HwInputMethodShowListenerEx{" + listener + "}";
    }
}
