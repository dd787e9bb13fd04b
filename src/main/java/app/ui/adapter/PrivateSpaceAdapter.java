/*
 * Receives user-foreground broadcasts for all users and posts message 41 to the UI handler, with
 * the user id as msg.obj. It does this only when the user is a hidden space, an ordinary user, or
 * the system user. isHiddenSpace calls vendor user APIs through reflection and returns false
 * whenever a class, method or result is unavailable.
 */
package app.ui.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.UserManager;

import app.tips.util.TipsUtils;
import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;
import app.log.ClipDataUtils;

import com.huawei.android.content.ContextEx;
import com.huawei.android.os.UserHandleEx;

import java.lang.reflect.InvocationTargetException;

/**
 * PrivateSpaceAdapter
 * <p>
 * This PrivateSpaceAdapter listens for user foreground switches and forwards
 * the user id to the UI handler.
 */
public class PrivateSpaceAdapter extends BroadcastReceiver implements UiAdapter {
    private static final String TAG = "PrivateSpaceAdapter";

    public final Context context;

    public final Handler handler;

    public PrivateSpaceAdapter(Context context) {
        this.context = context == null ? TipsUtils.appContext : context;
        handler = DragDropManager.InstanceHolder.instance.uiHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            AppLog.warnTagged(TAG, "PrivateSpaceAdapter onReceive, intent is null.");
            return;
        }

        final String action = ClipDataUtils.getAction(intent);
        // A missing extra reads as 0, which counts as the system user and passes the filter below.
        final int userId = intent.getIntExtra(Intent.EXTRA_USER_HANDLE, 0);
        AppLog.logDebug(TAG, "receive action: " + action + ", userId: " + userId);

        // This reflective lookup runs for every broadcast, before the action is checked.
        boolean isHiddenSpace = isHiddenSpace(this.context, userId);
        // User ids from 125 to 147 are not treated as ordinary users.
        boolean isValidUser = !(userId == -1 || userId <= 0 || userId >= 125 && userId <= 147);
        boolean isSystemUser = userId == 0;
        // For example, user 130 still passes if it is a hidden space, and user 0 passes as the
        // system user.
        if (!isHiddenSpace && !isValidUser && !isSystemUser) {
            AppLog.logInfo(TAG, "other userId, dont need handle.");
            return;
        }

        if (Intent.ACTION_USER_FOREGROUND.equals(action)) {
            // userId is autoboxed to an Integer and carried as msg.obj.
            Message.obtain(handler, 41, userId).sendToTarget();
        }
    }

    /**
     * Checks through reflection whether the user is a hidden space user.
     */
    private static boolean isHiddenSpace(Context context, int userId) {
        // -1 returns false before any reflection is attempted.
        if (context == null || userId == -1) {
            return false;
        }
        String errorMsg = "happen exception when judge privacy user";
        try {
            Class<?> userManagerExClass = Class.forName("com.huawei.android.os.UserManagerEx");
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            // Without UserManager or UserInfoEx support, the answer is false with no warning
            // logged.
            if (userManager == null || !TipsUtils.isUserInfoExAvailable()) {
                return false;
            }
            Class<?> userInfoExClass = Class.forName("com.huawei.android.content.pm.UserInfoEx");
            // Both vendor methods are static, so invoke takes null as its receiver.
            Object userInfoEx = userManagerExClass.getMethod("getUserInfoEx", UserManager.class, int.class)
                    .invoke(null, userManager, userId);
            Object isHidden = userManagerExClass.getMethod("isHwHiddenSpace", userInfoExClass)
                    .invoke(null, userInfoEx);
            // A null or non-Boolean result is treated as not hidden.
            if (isHidden instanceof Boolean) {
                return (Boolean) isHidden;
            }
            return false;
        } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException
                | IllegalAccessException | SecurityException e) {
            errorMsg = "judge privacy user error";
        } catch (Exception e) {
            // the default message is logged
        }
        // Logged under the tag "SubUserUtil", not this class's TAG.
        AppLog.logWarn("SubUserUtil", errorMsg);
        return false;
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
        filter.addAction(Intent.ACTION_USER_FOREGROUND);

        try {
            // Registered for all users so that foreground switches into any user are delivered. No
            // sender permission is required.
            ContextEx.registerReceiverAsUser(context, this, UserHandleEx.ALL,
                    filter, null, null);
        } catch (SecurityException ex) {
            AppLog.logWarn(TAG, "Register user switch adapter exception.");
        }
    }
}
