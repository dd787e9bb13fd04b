/*
 * Static helpers for layout decisions. They read the font scale from the current configuration and
 * from system settings, read a dimension, detect multi-window mode and decide whether a large font
 * is in use.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.RemoteException;

import app.log.AppLog;
import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.provider.SettingsEx;
import com.huawei.android.util.HwPCUtilsEx;

public class UiUtils {
    private static final String TAG = "UiUtils";

    /**
     * Falls back to 1.0 when the configuration cannot be fetched.
     */
    public static float getFontScale() {
        float f = 1.0f;
        Configuration curConfig = new Configuration();
        try {
            curConfig.updateFrom(ActivityManagerEx.getConfiguration());
        } catch (RemoteException e) {
            AppLog.logWarn(TAG, "Unable to update curConfig");
            return 1.0f;
        }
        f = curConfig.fontScale;
        return f;
    }

    /**
     * Returns 0 when the context has no resources instead of throwing.
     */
    public static int getDimensionPixelSize(Context context, int resId) {
        if (context.getResources() == null) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Returns 1.0 when the setting is absent or the read throws IllegalArgumentException.
     */
    public static float getSystemFontScale(Context context) {
        float f = 1.0f;
        try {
            f = SettingsEx.Systemex.getFloat(context.getContentResolver(), "font_scale", 1.0f);
        } catch (IllegalArgumentException e) {
            AppLog.logWarn(TAG, "Unable to retrieve font size");
        }
        return f;
    }

    /**
     * Returns false for a valid external display without consulting the activity. Otherwise
     * mContext must be an Activity, or the cast throws ClassCastException.
     */
    public static boolean isInMultiWindow(Context mContext) {
        if (HwPCUtilsEx.isValidExtDisplayId(mContext)) {
            return false;
        }
        return ((Activity) mContext).isInMultiWindowMode();
    }

    public static boolean isLargeFontScale(Context context) {
        float systemFontScale = getSystemFontScale(context);
        float fontScale = getFontScale();
        // The scale counts as large only when the settings scale is at least 1.75 and both values
        // print identically. For example, 1.75 and 1.75 give true; settings 2.0 with configuration
        // 1.0 gives false.
        if (systemFontScale < 1.75f || !String.valueOf(fontScale).equals(String.valueOf(systemFontScale))) {
            return false;
        }
        return true;
    }
}
