/*
 * Handles a click in the close-tips dialog. When the dialog's remember-choice flag is set, it
 * writes 1 into a global setting. It then asks the manager to close the expand view, delayed,
 * using the close type given at construction.
 */
package app.clipboard.ui;

import android.content.DialogInterface;
import android.provider.Settings;

import app.drag.DialogUtils;

/**
 * Click listener of the close tips dialog.
 */
public final class CloseTipClickListener implements DialogInterface.OnClickListener {
    public final ExpandViewManager manager;
    public final int type;

    public CloseTipClickListener(ExpandViewManager expandViewManager, int closeType) {
        manager = expandViewManager;
        type = closeType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // DialogUtils.rememberChoice is a static flag read at click time, so its value when the
        // button is pressed decides whether the setting is written.
        if (DialogUtils.rememberChoice) {
            Settings.Global.putInt(manager.context.getContentResolver(), "super_hub_close_tips", 1);
        }
        manager.closeExpandViewDelayed(type);
    }
}
