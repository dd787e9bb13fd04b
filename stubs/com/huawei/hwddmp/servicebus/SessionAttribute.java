package com.huawei.hwddmp.servicebus;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's OS session attributes (session type and link preferences given when a
 * session is opened); not the real implementation. The in-process session stand-in needs no link,
 * so it keeps the values without using them.
 */
public class SessionAttribute {
    private final int sessionType;

    private final Map<Integer, int[]> attributes = new HashMap<>();

    /**
     * Creates attributes for a session type.
     *
     * @param sessionType the session type
     */
    public SessionAttribute(int sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * Sets an attribute, such as the preferred link types in order.
     *
     * @param key attribute key
     * @param values attribute values
     */
    public void setAttribute(int key, int[] values) {
        attributes.put(key, values == null ? null : values.clone());
    }
}
