/*
 * When the tips dialog is dismissed, unregisters the home-key and keyguard receivers held
 * statically by TipsDialogManager. It then clears the manager's receiversRegistered flag so a
 * later dismissal skips the unregistering.
 */
package app.drag;

import android.content.Context;
import android.content.DialogInterface;

import app.log.AppLog;

/**
 * 所属模块:  拖拽监听
 * 功能描述:  提示弹框关闭时，注销home键和锁屏广播
 */
public final class TipsDismissListener implements DialogInterface.OnDismissListener {
    /** tips管理器 */
    public final TipsDialogManager tipsManager;
    /** 上下文 */
    public final Context context;

    public TipsDismissListener(TipsDialogManager tipsManager, Context context) {
        this.tipsManager = tipsManager;
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        TipsDialogManager tipsManager = this.tipsManager;
        Context context = this.context;
        if (!tipsManager.receiversRegistered) {
            AppLog.logInfo("TipsDialogManager", "receivers not registered");
        } else {
            // Each receiver is unregistered in its own try. If the first throws
            // IllegalArgumentException, as Android does for a receiver that isn't registered, the
            // second is still attempted.
            try {
                context.unregisterReceiver(TipsDialogManager.homeReceiver);
            } catch (IllegalArgumentException e) {
                AppLog.logWarn("TipsDialogManager", "un reg home receiver failed");
            }
            try {
                context.unregisterReceiver(TipsDialogManager.keyguardReceiver);
            } catch (IllegalArgumentException e) {
                AppLog.logWarn("TipsDialogManager", "un reg keyguard receiver failed");
            }
            // The flag is cleared even when either unregister call failed.
            tipsManager.receiversRegistered = false;
            AppLog.logInfo("TipsDialogManager", "unregisterReceivers");
        }
    }
}
