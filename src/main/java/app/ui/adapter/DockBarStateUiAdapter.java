/*
 * Receives dock bar broadcasts for every user and turns a dock bar show or hide into a message on
 * the shared UI handler. register must run before broadcasts arrive, and unregister undoes it. A
 * null context falls back to the application context. Only the dock operation action is handled;
 * the drag action is in the filter but falls to the default branch and is only logged. A show
 * sends message 5 carrying the dock rectangle, and a hide sends message 6 with no payload.
 */
package app.ui.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import app.tips.util.TipsUtils;
import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;
import app.log.ClipDataUtils;

import com.huawei.android.content.ContextEx;
import com.huawei.android.os.UserHandleEx;

/**
 * DockBarStateUiAdapter
 * <p>
 * This DockBarStateUiAdapter is used for registering the dock bar broadcast receiver.
 * The dock bar broadcast can receive the change of dock bar visibility.
 */
public class DockBarStateUiAdapter extends BroadcastReceiver implements UiAdapter {
    private static final String TAG = "DockBarStateUiAdapter";

    public final Handler handler;
    public final Context context;

    public DockBarStateUiAdapter(Context context) {
        this.context = context == null ? TipsUtils.appContext : context;
        handler = DragDropManager.InstanceHolder.instance.uiHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logInfo(TAG, "onReceive");

        // This null check must come before the switch, because switching on a null String throws
        // NullPointerException.
        if (intent == null || ClipDataUtils.getAction(intent) == null) {
            AppLog.logWarn(TAG, "Receive intent is null");
            return;
        }

        String action = ClipDataUtils.getAction(intent);
        boolean isShow = ClipDataUtils
                .getBooleanExtra(intent, "isShow", false);
        // Read for every action. When the extra is missing or is not a Rect, the event is dropped
        // without a message.
        Parcelable obj = ClipDataUtils.getParcelableExtra(intent, "dockRect");
        switch (action) {
            case "com.huawei.hwdockbar.dock.operation.action":
                // This also gates a hide, so a hide broadcast without a Rect is ignored too.
                if (obj instanceof Rect) {
                    Rect rect = (Rect) obj;
                    handleDockBarShowOrHide(isShow, rect);
                }
                break;
            default:
                AppLog.logWarn(TAG, "onReceive unexpected action.");
        }
    }

    private void handleDockBarShowOrHide(boolean isShow, Rect rect) {
        Message message;
        AppLog.logInfo(TAG, "handleDockBarShowOrHide");
        if (isShow) {
            AppLog.logInfo(TAG, "Dock bar is shown.");
            // The rectangle travels as msg.obj, so the handler for message 5 reads the dock bounds
            // from there.
            message = Message.obtain(handler, 5, rect);
        } else {
            AppLog.logInfo(TAG, "Dock bar is hide.");
            message = Message.obtain(handler, 6);
        }
        message.sendToTarget();
    }

    @Override
    public void unregister() {
        // Android throws IllegalArgumentException for a receiver that is not registered, so this
        // must follow a register that succeeded.
        context.unregisterReceiver(this);
    }

    @Override
    public void register() {
        AppLog.logInfo(TAG, "register");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.hwdockbar.dock.operation.action");
        filter.addAction("com.huawei.hwdockbar.dock.drag.action");
        try {
            // Registered for all users. Only senders holding the dock permission are delivered,
            // and a SecurityException leaves the adapter unregistered with just a warning.
            ContextEx.registerReceiverAsUser(context, this, UserHandleEx.ALL,
                    filter, "com.huawei.hwdockbar.permission.START_DOCK", null);
        } catch (SecurityException ex) {
            AppLog.logWarn(TAG, "Register dock bar state ui adapter exception.");
        }
    }
}
