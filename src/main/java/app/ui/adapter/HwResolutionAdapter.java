/*
 * Turns two resolution broadcasts into UI handler messages: the APS resolution change becomes
 * message 39, and the upcoming screen resolution change becomes message 40. Senders must hold the
 * APS resolution permission. Unlike the other adapters, register does not catch SecurityException,
 * so a failure there reaches the caller.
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
 * HwResolutionAdapter
 * <p>
 * This HwResolutionAdapter is used for registering and handling
 * huawei.intent.action.WILL_CHANGE_SCREEN_RESOLUTION_ACTION and APS_RESOLUTION_CHANGE_ACTION.
 */
public class HwResolutionAdapter extends BroadcastReceiver implements UiAdapter {
    private static final String TAG = "HwResolutionAdapter";

    public final Context context;
    public final Handler handler;

    public HwResolutionAdapter(Context context) {
        this.context = context == null ? TipsUtils.appContext : context;
        handler = DragDropManager.InstanceHolder.instance.uiHandler;
    }

    @Override
    public void unregister() {
        AppLog.logInfo(TAG, "unregister.");
        context.unregisterReceiver(this);
    }

    @Override
    public void register() {
        AppLog.logInfo(TAG, "register.");
        IntentFilter filter = new IntentFilter("huawei.intent.action.APS_RESOLUTION_CHANGE_ACTION");
        filter.addAction("huawei.intent.action.WILL_CHANGE_SCREEN_RESOLUTION_ACTION");
        // No try block here, so a SecurityException from registerReceiver propagates out of
        // register.
        context.registerReceiver(this, filter,
                "huawei.intent.permissions.APS_RESOLUTION_CHANGE_ACTION", null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logInfo(TAG, "onReceive.");
        // Checked before the switch, because a null action would throw NullPointerException in a
        // String switch.
        if (intent == null || ClipDataUtils.getAction(intent) == null) {
            AppLog.logWarn(TAG, "Receive intent is null");
            return;
        }
        String action = ClipDataUtils.getAction(intent);
        Message message;
        switch (action) {
            case "huawei.intent.action.APS_RESOLUTION_CHANGE_ACTION":
                message = Message.obtain(handler, 39);
                break;
            case "huawei.intent.action.WILL_CHANGE_SCREEN_RESOLUTION_ACTION":
                message = Message.obtain(handler, 40);
                break;
            default:
                AppLog.logWarn(TAG, "onReceive unexpected action.");
                // Returning here means message is definitely assigned whenever sendToTarget is
                // reached.
                return;
        }
        message.sendToTarget();
    }
}
