/*
 * Handles the show-shelf broadcast that opens drag and drop from outside. When the trigger type is
 * 1 or 2, it reports the entry point, flags the DragDropManager singleton as opened by others with
 * guidance needed, and posts message 53 to the UI handler. Any other type, including a missing
 * extra (which reads as 0), is ignored.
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
import app.drag.ReportUtil;
import app.log.AppLog;
import app.log.ClipDataUtils;

/**
 * DragDropShowAdapter
 * <p>
 * This DragDropShowAdapter receives the show shelf broadcast sent when drag and drop
 * is opened by others and forwards it to the UI handler.
 */
public class DragDropShowAdapter extends BroadcastReceiver implements UiAdapter {
    private static final String TAG = "DargDropShowAdapter";

    public Context context;

    public Handler handler;

    public DragDropShowAdapter(Context context) {
        this.context = context == null ? TipsUtils.appContext : context;
        handler = DragDropManager.InstanceHolder.instance.uiHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logInfo(TAG, "onReceive.");
        if (intent == null || ClipDataUtils.getAction(intent) == null) {
            AppLog.logWarn(TAG, "Receive intent is null");
            return;
        }

        // The default of 0 matches neither accepted type, so a broadcast without this extra does
        // nothing.
        int triggerHwDragDropType = ClipDataUtils.getIntExtra(intent,
                "trigger_hw_drag_drop_type", 0);
        if (triggerHwDragDropType == 1
                || triggerHwDragDropType == 2) {
            AppLog.logInfo(TAG, "dragdrop is open by others, the type is ", triggerHwDragDropType);

            // Maps trigger type 1 to entry point 2, and type 2 to entry point 3.
            int entryPoint = triggerHwDragDropType == 1 ? 2 : 3;
            // Uses the context passed to onReceive, not the field, to read the keyguard state.
            ReportUtil.reportEntrance(entryPoint, ClipDataUtils.isKeyguardLocked(context));

            DragDropManager manager = DragDropManager.InstanceHolder.instance;
            // The flags are set before the message is posted, so they are already in place when
            // the handler processes message 53.
            manager.needShowGuidance = true;
            manager.callByOthers = true;
            // Reporting and the flags still happen even when there is no handler; only the message
            // is skipped.
            if (handler != null) {
                Message.obtain(handler, 53).sendToTarget();
            }
        }
    }

    @Override
    public void unregister() {
        AppLog.logInfo(TAG, "unregister.");
        context.unregisterReceiver(this);
    }

    @Override
    public void register() {
        AppLog.logInfo(TAG, "registerShowDragDropListener.");
        IntentFilter filter = new IntentFilter("com.huawei.distributedpasteboard.SHOW_SHELF");

        try {
            // Registered for this context's user only. Senders must hold the drag drop permission.
            context.registerReceiver(this, filter,
                    "com.huawei.distributedpasteboard.permission.DRAG_DROP", null);
        } catch (SecurityException e) {
            AppLog.logWarn(TAG, "registerShowDragDropListener exception.");
        }
    }
}
