/*
 * Dialog button handler that removes the float view from the screen. When
 * DialogUtils.rememberChoice is set, it first stores 1 in the global super_hub_close_tips setting
 * so the choice outlives this dialog.
 */
package app.clipboard.ui;

import android.content.DialogInterface;
import android.provider.Settings;

import app.drag.DialogUtils;
import com.huawei.dragdrop.ui.FloatView;

/**
 * Hide remove view click listener.
 *
 */
public final class HideTipsClickListener implements DialogInterface.OnClickListener {
    private final FloatView floatView;

    public HideTipsClickListener(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FloatView floatView = this.floatView;
        if (DialogUtils.rememberChoice) {
            Settings.Global.putInt(
                    floatView.context.getContentResolver(), "super_hub_close_tips", 1);
        }
        floatView.deleteFromScreen();
    }
}
