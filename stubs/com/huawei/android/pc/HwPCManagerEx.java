package com.huawei.android.pc;

/**
 * Stand-in for the maker's OS manager of the PC (desktop and screen cast) modes; not the real
 * implementation. Like a phone that is not cast to a PC, every mode is off.
 */
public final class HwPCManagerEx {
    private HwPCManagerEx() {
    }

    /**
     * Tells whether the phone is cast to a Windows PC.
     *
     * @return always false
     */
    public static boolean isInWindowsCastMode() {
        return false;
    }

    /**
     * Tells whether the phone receives a cast from a Windows PC.
     *
     * @return always false
     */
    public static boolean isInSinkWindowsCastMode() {
        return false;
    }

    /**
     * Tells whether the PC basic mode is on.
     *
     * @return always false
     */
    public static boolean isInBasicMode() {
        return false;
    }
}
