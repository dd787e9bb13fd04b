package com.huawei.common.listener;

/**
 * Stand-in for the maker's OS listener told when the input method is shown or hidden; not the
 * real implementation.
 */
public interface ImeStatusListener {
    /**
     * Called when the input method is shown.
     */
    void onInputShow();

    /**
     * Called when the input method is hidden.
     */
    void onInputHide();
}
