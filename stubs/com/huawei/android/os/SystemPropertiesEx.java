package com.huawei.android.os;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's OS framework extension that reads and writes system properties; not
 * the real implementation. The values live in this process only: whatever {@link #set} stores
 * (the app's own settings switch, or a test) is what the getters read, and a property never set
 * reads as the caller's default, as an unset property does on a device.
 */
public final class SystemPropertiesEx {
    private static final Map<String, String> PROPERTIES = new ConcurrentHashMap<>();

    private SystemPropertiesEx() {
    }

    /**
     * Returns the value of the property, or "" when it is unset.
     *
     * @param key property name
     * @return the value, never null
     */
    public static String get(String key) {
        return get(key, "");
    }

    /**
     * Returns the value of the property, or def when it is unset or empty.
     *
     * @param key property name
     * @param def value returned when the property is unset
     * @return the value
     */
    public static String get(String key, String def) {
        String value = key == null ? null : PROPERTIES.get(key);
        return value == null || value.isEmpty() ? def : value;
    }

    /**
     * Reads the property as a boolean: "1", "y", "yes", "on" and "true" are true, "0", "n", "no",
     * "off" and "false" are false, anything else (or unset) is def.
     *
     * @param key property name
     * @param def value returned when the property is unset or not a boolean
     * @return the value
     */
    public static boolean getBoolean(String key, boolean def) {
        String value = get(key, "");
        switch (value) {
            case "1":
            case "y":
            case "yes":
            case "on":
            case "true":
                return true;
            case "0":
            case "n":
            case "no":
            case "off":
            case "false":
                return false;
            default:
                return def;
        }
    }

    /**
     * Reads the property as an int, or def when it is unset or not a number.
     *
     * @param key property name
     * @param def value returned when the property is unset or not a number
     * @return the value
     */
    public static int getInt(String key, int def) {
        String value = get(key, "");
        try {
            return value.isEmpty() ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Stores the property; a null value clears it.
     *
     * @param key property name
     * @param value new value
     */
    public static void set(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            PROPERTIES.remove(key);
        } else {
            PROPERTIES.put(key, value);
        }
    }
}
