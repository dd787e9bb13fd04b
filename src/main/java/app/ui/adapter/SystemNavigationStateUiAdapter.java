/*
 * Listens for motion change notifications and maps the category extra to UI handler messages.
 * start_motion and enter_recent post 14, the quick switch, exit and back categories post 15, and
 * return_home posts 13. Two flags pair start_motion with return_home. Each is set when one arrives
 * first and cleared when the other follows, or when a later category resets it.
 */
package app.ui.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;
import app.log.ClipDataUtils;

import com.huawei.android.content.ContextEx;
import com.huawei.android.os.UserHandleEx;

/**
 * SystemNavigationStateUiAdapter
 * <p>
 * This SystemNavigationStateUiAdapter listens for system navigation motion broadcasts
 * and forwards the related messages to the UI handler.
 */
public class SystemNavigationStateUiAdapter extends BroadcastReceiver implements UiAdapter {
    private static final String TAG = "SystemNavigationStateUiAdapter";

    public final Handler handler;
    public final Context context;
    /**
     * Set when a start motion has been posted and not yet ended by a later category.
     */
    public boolean receivingStartMotion = false;
    /**
     * Set when return_home arrived without a pending start motion, so the next start_motion is
     * suppressed.
     */
    public boolean receivingReturnHome = false;

    public SystemNavigationStateUiAdapter(Context context) {
        // Not replaced when null, unlike the other adapters; unregister checks for null instead.
        this.context = context;
        handler = DragDropManager.InstanceHolder.instance.uiHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || ClipDataUtils.getAction(intent) == null) {
            AppLog.logWarn(TAG, "Receive intent is null.");
            return;
        }

        if (!"com.huawei.motion.change.noification".equals(ClipDataUtils.getAction(intent))) {
            AppLog.logWarn(TAG, "Get action failed");
            return;
        }

        // Checked before any message is obtained, so no message is built without a target.
        if (handler == null) {
            AppLog.logInfo(TAG, "Get handler failed");
            return;
        }

        String extra = ClipDataUtils.getStringExtra(intent, "category");
        AppLog.logInfo(TAG, "onReceive extra: " + extra
                + ", mIsReceiveStartMotion:" + receivingStartMotion
                + ", mIsReceiveReturnHome: " + receivingReturnHome);

        Message message;
        switch(extra) {
            case "start_motion":
                AppLog.logInfo(TAG, "onReceive MSG_UI_START_MOTION");
                // For example, return_home followed by start_motion posts only 13: this branch
                // clears the flag and returns with no message 14.
                if (receivingReturnHome) {
                    receivingReturnHome = false;
                    return;
                }
                receivingStartMotion = true;
                Message.obtain(handler, 14).sendToTarget();
                return;
            case "enter_recent":
                AppLog.logInfo(TAG, "onReceive RECENT_TASK_ENTER");
                receivingStartMotion = false;
                // Entering recent tasks posts the same message 14 as a start motion, but leaves
                // receivingStartMotion cleared.
                message = Message.obtain(handler, 14);
                break;
            case "quick_switch_task":
            case "exit_recent":
            case "back_application_transation":
            case "back_application_nochange":
                AppLog.logInfo(TAG, "onReceive MSG_UI_MOTION_ENDED");
                receivingStartMotion = false;
                message = Message.obtain(handler, 15);
                break;
            case "return_home":
                AppLog.logInfo(TAG, "onReceive MSG_UI_HOME_KEY_START");
                // For example, start_motion followed by return_home posts 14, then 13, and clears
                // the start flag instead of setting the return flag.
                if (receivingStartMotion) {
                    receivingStartMotion = false;
                } else {
                    receivingReturnHome = true;
                }
                Message.obtain(handler, 13).sendToTarget();
                return;
            // Unknown categories leave both flags unchanged.
            default:
                AppLog.logInfo(TAG, "onReceive RECENT_TASK_DO_NOTHING");
                return;
        }

        // Reached only from enter_recent and the motion-ended cases; the other branches send their
        // own message and return.
        message.sendToTarget();
    }

    @Override
    public void unregister() {
        // Skipped for a null context, so unregister never throws NullPointerException.
        if (context != null) {
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void register() {
        AppLog.logInfo(TAG, "register");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.motion.change.noification");

        try {
            // Registered for all users. Only senders holding the launcher broadcast permission are
            // delivered.
            ContextEx.registerReceiverAsUser(context, this, UserHandleEx.ALL,
                    filter, "com.android.launcher.permission.RECEIVE_LAUNCH_BROADCASTS", null);
        } catch (SecurityException ex) {
            AppLog.logWarn(TAG, "Register recent task state ui adapter exception.");
        }
    }
}
