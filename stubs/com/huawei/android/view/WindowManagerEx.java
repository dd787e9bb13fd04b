package com.huawei.android.view;

import android.view.WindowManager;

/**
 * Stand-in for the maker's OS framework extension of {@link WindowManager}; not the real
 * implementation. Like a phone without the maker's window blur, blur is off.
 */
public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    /**
     * Tells whether windows can blur what is behind them.
     *
     * @return always false
     */
    public static boolean getBlurFeatureEnabled() {
        return false;
    }

    /**
     * The maker's extra attributes of a window's layout parameters. Private flags are the
     * framework's own and are set on the wrapped parameters; the maker's flags, blur style and
     * display side mode are kept here, since the framework has no such attributes.
     */
    public static class LayoutParamsEx {
        /**
         * The framework's private flag that shows a window to every user
         * (WindowManager.LayoutParams.SYSTEM_FLAG_SHOW_FOR_ALL_USERS).
         */
        private static final int PRIVATE_FLAG_SHOW_FOR_ALL_USERS = 0x00000010;

        private final WindowManager.LayoutParams attrs;

        private int hwFlags;

        private int blurStyle;

        private int displaySideMode;

        /**
         * Wraps the layout parameters of a window.
         *
         * @param attrs the parameters
         */
        public LayoutParamsEx(WindowManager.LayoutParams attrs) {
            this.attrs = attrs;
        }

        /**
         * Returns the private flag that shows a window to every user.
         *
         * @return the flag
         */
        public static int getPrivateFlagShowForAllUsers() {
            return PRIVATE_FLAG_SHOW_FOR_ALL_USERS;
        }

        /**
         * Adds the maker's window flags.
         *
         * @param flags flags to add
         */
        public void addHwFlags(int flags) {
            hwFlags |= flags;
        }

        /**
         * Adds framework private flags to the wrapped parameters.
         *
         * @param flags flags to add
         */
        public void addPrivateFlags(int flags) {
            if (attrs != null) {
                attrs.privateFlags |= flags;
            }
        }

        /**
         * Sets the blur style of the window.
         *
         * @param style blur style
         */
        public void setBlurStyle(int style) {
            blurStyle = style;
        }

        /**
         * Sets how the window uses the display's curved sides.
         *
         * @param mode display side mode
         */
        public void setDisplaySideMode(int mode) {
            displaySideMode = mode;
        }
    }
}
