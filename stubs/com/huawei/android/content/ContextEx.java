package com.huawei.android.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.UserHandle;

/**
 * Stand-in for the maker's OS framework extension of {@link Context}; not the real
 * implementation. This process runs as one user, so a receiver registered "as a user" is
 * registered on the context itself, with the sender permission and the handler the caller gives,
 * and broadcasts sent from other apps reach it.
 */
public final class ContextEx {
    private ContextEx() {
    }

    /**
     * Registers a receiver for broadcasts sent under the given user.
     *
     * @param context context to register on
     * @param receiver the receiver
     * @param user the user (every user maps to this process's user here)
     * @param filter the broadcasts to receive
     * @param broadcastPermission permission a sender must hold, or null
     * @param scheduler handler the receiver runs on, or null for the main thread
     * @return the first matching sticky intent, or null
     */
    public static Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user,
            IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return context.registerReceiver(receiver, filter, broadcastPermission, scheduler,
                Context.RECEIVER_EXPORTED);
    }
}
