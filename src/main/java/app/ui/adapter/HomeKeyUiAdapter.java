/*
 * Listens for the close-system-dialogs broadcast and posts message 13 to the shared UI handler
 * only when the reason extra is "homekey". Other reasons are only logged. register must come
 * before unregister, since unregistering a receiver that was never registered throws
 * IllegalArgumentException.
 */
package app.ui.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import app.tips.util.TipsUtils;
import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;
import app.log.ClipDataUtils;

/**
 * HomeKeyUiAdapter
 * <p>
 * This HomeKeyUiAdapter listens for the close system dialogs broadcast and
 * forwards home key presses to the UI handler.
 */
public class HomeKeyUiAdapter extends BroadcastReceiver implements UiAdapter {
    private static final String TAG = "HomeKeyUiAdapter";

    public final Context context;
    public final Handler handler;

    public HomeKeyUiAdapter(Context context) {
        this.context = context == null ? TipsUtils.appContext : context;
        handler = DragDropManager.InstanceHolder.instance.uiHandler;
    }

    @Override
    public void unregister() {
        AppLog.logInfo(TAG, "unregister");
        context.unregisterReceiver(this);
    }

    @Override
    public void register() {
        AppLog.logInfo(TAG, "register");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        try {
            context.registerReceiver(this, filter);
        } catch (SecurityException ex) {
            AppLog.logWarn(TAG, "register exception.");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logInfo(TAG, "onReceive");

        if (intent == null || ClipDataUtils.getAction(intent) == null) {
            AppLog.logWarn(TAG, "Receive intent is null.");
            return;
        }

        // Checks the action explicitly, so anything other than close-system-dialogs is ignored
        // even if it is delivered.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(ClipDataUtils.getAction(intent))) {
            AppLog.logInfo(TAG, "Action: "
                    + ClipDataUtils.getStringExtra(intent, "reason"));

            // Calling equals on the literal makes a missing reason (null) compare false instead of
            // throwing.
            if ("homekey".equals(ClipDataUtils.getStringExtra(intent,
                    "reason"))) {
                Message.obtain(handler, 13).sendToTarget();
            }
        }
    }
}
