package com.huawei.android.os;

import android.os.UserHandle;

/**
 * Stand-in for the maker's OS framework extension of {@link UserHandle}; not the real
 * implementation. It hands on the framework's own values.
 */
public final class UserHandleEx {
    /**
     * The handle meaning "all users".
     */
    public static final UserHandle ALL = UserHandle.ALL;

    private UserHandleEx() {
    }

    /**
     * Returns the user id of the calling process.
     *
     * @return the user id
     */
    public static int myUserId() {
        return UserHandle.myUserId();
    }
}
