/*
 * Manages a single tips AlertDialog through a lazily created singleton. It lays the dialog out for
 * landscape or portrait, follows rotation with an OrientationEventListener, and tears down in
 * dismissDialog. Two static broadcast receivers call dismissDialog on the singleton when system
 * dialogs close, the screen turns off or the user unlocks. The orientation field remembers the
 * last applied Configuration orientation, so callbacks that don't change it are ignored.
 * startOrientationListener needs tipsDialog set for any layout update to apply.
 */
package app.drag;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Window;
import android.view.WindowManager;

import app.grid.column.ColumnHelper;
import app.grid.column.ColumnInfo;
import app.grid.column.GridColumnLayout;
import app.log.AppLog;

/**
 * 所属模块:  拖拽功能
 * 功能描述:  Tips弹框管理类
 */
public class TipsDialogManager {
    private static final String TAG = "TipsDialogManager";

    /** singleton instance */
    public static class InstanceHolder {
        /**
         * Holder idiom: the instance is created on first access to InstanceHolder, and class
         * initialization ensures there is one instance across threads.
         */
        public static final TipsDialogManager INSTANCE = new TipsDialogManager();
    }

    /** home键广播 */
    public static BroadcastReceiver homeReceiver = new HomeWatchReceiver();

    /** 锁屏服务广播 */
    public static BroadcastReceiver keyguardReceiver = new KeyguardReceiver();

    /** 是否注册了广播 */
    public boolean receiversRegistered;

    /** 朝向 */
    public int orientation;

    /** Tips的弹框 */
    public AlertDialog tipsDialog;

    /** 监听朝向的转动 */
    public OrientationEventListener orientationListener;

    /**
     * Private, so the holder's INSTANCE is the way to obtain a manager.
     */
    private TipsDialogManager() {
    }

    public static class HomeWatchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                AppLog.logWarn(TAG, "HomeWatchReceiver context or intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                AppLog.logWarn(TAG, "HomeWatchReceiver action is null");
                return;
            }
            AppLog.logDebug(TAG, "HomeWatch action:", action);
            // Reading the reason extra can throw BadParcelableException for a malformed intent.
            // That failure is only logged, and the dialog is still dismissed.
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                try {
                    String reason = intent.getStringExtra("reason");
                    AppLog.logInfo(TAG, "home watch close reason: " + reason);
                } catch (BadParcelableException ex) {
                    AppLog.logWarn(TAG, "get reason failed");
                }
                InstanceHolder.INSTANCE.dismissDialog();
            }
        }
    }

    public static class KeyguardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                AppLog.logWarn(TAG, "KeyguardReceiver context or intent is null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                AppLog.logWarn(TAG, "KeyguardReceiver action is null");
                return;
            }
            AppLog.logDebug(TAG, "Keyguard action:", action);
            // 锁屏广播监听为了退出tips弹框
            if (Intent.ACTION_SCREEN_OFF.equals(action) ||
                Intent.ACTION_USER_PRESENT.equals(action)) {
                AppLog.logInfo(TAG, "keyguard close control center");
                InstanceHolder.INSTANCE.dismissDialog();
            }
        }
    }

    /**
     * 设置横屏显示的形式
     */
    public final void setLandscapeLayout() {
        if (tipsDialog == null) {
            AppLog.logWarn(TAG, "setLandscapeLayout mTipsDialog is null");
            return;
        }
        Context context = tipsDialog.getContext();

        ColumnHelper columnHelper = new ColumnHelper(context);
        columnHelper.setColumnType(3);
        // dvalueMg takes the value spanSize(1) returns, truncated to int; mg takes the column
        // margin, or stays 0 when no ColumnInfo is available.
        int dvalueMg = (int) ((GridColumnLayout) columnHelper.layout).spanSize(1);
        int mg = 0;
        ColumnInfo columnInfo = columnHelper.columnInfo;
        if (columnInfo != null) {
            mg = columnInfo.mMargin;
        }

        Window window = tipsDialog.getWindow();
        if (window == null) {
            AppLog.logWarn(TAG, "setLandscapeLayout window is null");
            return;
        }
        AppLog.logInfo(TAG, "setLandscapeLayout");
        WindowManager.LayoutParams params = window.getAttributes();
        // In integer arithmetic the width works out to dvalueMg * 4 + mg * 6; for example, a span
        // of 100 and a margin of 16 give 400 + 96 = 496.
        params.width = dvalueMg * (12 / 2 - 2) + mg * 12 / 2;
        params.y = 0;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
    }

    /**
     * 设置竖屏显示的形式
     */
    public final void setPortraitLayout() {
        if (tipsDialog == null) {
            AppLog.logWarn(TAG, "setPortraitLayout mTipsDialog is null");
            return;
        }
        Window window = tipsDialog.getWindow();
        if (window == null) {
            AppLog.logWarn(TAG, "setPortraitLayout window is null");
            return;
        }
        AppLog.logInfo(TAG, "setPortraitLayout");
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Portrait sizes the dialog to its content and anchors it to the bottom, raised by a y
        // offset of 60.
        int dimen = 60;
        params.y = dimen;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
    }

    /**
     * dismissDialog
     */
    public void dismissDialog() {
        AppLog.logDebug(TAG, "dismissDialog...");
        // Disabling the listener first stops rotation callbacks from laying out a dialog that is
        // being torn down.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = null;
        // The dialog reference is cleared only when it was showing; a hidden dialog stays
        // referenced.
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }
        // Resetting to 0 (Configuration.ORIENTATION_UNDEFINED) makes the next listener treat its
        // first portrait (1) or landscape (2) reading as a change and apply a layout.
        orientation = 0;
    }

    /**
     * Replaces the current listener with a new one bound to context. If the device cannot detect
     * orientation, the listener is left disabled and no layout updates happen.
     */
    public final void startOrientationListener(Context context) {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                AppLog.logInfo(TAG, "orientationEventListener: ", orientation);
                // The raw angle only triggers the check; the decision uses the dialog context's
                // Configuration orientation.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    AppLog.logWarn(TAG, "orientation unknown");
                    return;
                }
                boolean isShowing = tipsDialog != null && tipsDialog.isShowing();
                if (!isShowing) {
                    AppLog.logInfo(TAG, "isShowing false");
                    return;
                }
                Configuration config =
                    tipsDialog.getContext().getResources().getConfiguration();
                int currentOrientation = config.orientation;
                // Example: with orientation stored as 1 (portrait), repeated callbacks return here
                // while the device is still in portrait. Once Configuration reports 2, the field
                // is updated and the landscape layout is applied.
                if (TipsDialogManager.this.orientation == currentOrientation) {
                    AppLog.logInfo(TAG, "orientation not change, ignore");
                    return;
                }
                TipsDialogManager.this.orientation = currentOrientation;

                AppLog.logInfo(TAG, "updateDialogLayout: ", currentOrientation);
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setLandscapeLayout();
                } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setPortraitLayout();
                } else {
                    // Values other than landscape or portrait are logged but still stored in
                    // orientation.
                    AppLog.logInfo(TAG,
                        "orientation invalid, " + "orientation: " + currentOrientation);
                }
            }
        };
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
            AppLog.logInfo(TAG, "orientationEventListener enable");
        }
    }
}
