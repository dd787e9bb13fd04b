package com.huawei.android.os;

/**
 * Stand-in for the maker's OS framework extension that plays named haptic effects; not the real
 * implementation. Like a phone without the maker's haptic engine it supports no named effect.
 */
public class VibratorEx {
    /**
     * Creates the stand-in.
     */
    public VibratorEx() {
    }

    /**
     * Tells whether the named haptic effect is supported.
     *
     * @param effectName effect name
     * @return always false
     */
    public boolean isSupportHwVibrator(String effectName) {
        return false;
    }

    /**
     * Plays the named haptic effect; nothing plays here.
     *
     * @param effectName effect name
     */
    public void setHwVibrator(String effectName) {
    }
}
