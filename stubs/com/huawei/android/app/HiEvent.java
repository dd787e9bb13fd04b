package com.huawei.android.app;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's OS analytics event (an event id with named values); not the real
 * implementation. {@link HiView#report} writes it to the log.
 */
public class HiEvent {
    private final int eventId;

    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Creates an event.
     *
     * @param eventId event id
     */
    public HiEvent(int eventId) {
        this.eventId = eventId;
    }

    /**
     * Adds an int value.
     *
     * @param key value name
     * @param value value
     * @return this event
     */
    public HiEvent putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    /**
     * Adds a long value.
     *
     * @param key value name
     * @param value value
     * @return this event
     */
    public HiEvent putLong(String key, long value) {
        values.put(key, value);
        return this;
    }

    /**
     * Adds a string value.
     *
     * @param key value name
     * @param value value
     * @return this event
     */
    public HiEvent putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    /**
     * Adds a boolean value.
     *
     * @param key value name
     * @param value value
     * @return this event
     */
    public HiEvent putBool(String key, boolean value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "HiEvent{id=" + eventId + ", values=" + values + "}";
    }
}
