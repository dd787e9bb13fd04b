package com.huawei.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Stand-in for the maker's OS framework extension of {@link Settings}; not the real
 * implementation. It reads the framework's system settings.
 */
public final class SettingsEx {
    private SettingsEx() {
    }

    /**
     * System settings.
     */
    public static final class Systemex {
        private Systemex() {
        }

        /**
         * Reads a system setting as a float.
         *
         * @param resolver content resolver
         * @param name setting name
         * @param def value returned when unset
         * @return the value
         */
        public static float getFloat(ContentResolver resolver, String name, float def) {
            return Settings.System.getFloat(resolver, name, def);
        }
    }
}
