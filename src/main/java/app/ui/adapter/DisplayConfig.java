/*
 * Reads density, orientation, layout direction, locale and night mode once, when the object is
 * built, and keeps them in public mutable fields that nothing here refreshes. Both private helpers
 * log a warning and return 0 when Resources or the part they need is null. The caller therefore
 * gets 0 rather than an exception.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.dragdrop.manager.DragDropManager;
import app.drag.UiUtil;
import app.log.AppLog;

import java.util.Locale;

public class DisplayConfig {
    private static final String TAG = "UiUtil";

    public final Handler handler;
    public int densityDpi;
    public Locale locale;
    public int navigationMode;
    public int layoutDirection;
    public int nightMode;

    public DisplayConfig(Context context) {
        // Shares the UI handler owned by the DragDropManager singleton, so that singleton is
        // created by the time this constructor runs.
        handler = DragDropManager.InstanceHolder.instance.uiHandler;
        this.densityDpi = getDensityDpi(context);
        // The value comes from UiUtil.getScreenOrientation, not from any navigation setting.
        this.navigationMode = UiUtil.getScreenOrientation(context);
        // Direction and locale both come from the process default locale, not from the context's
        // configuration.
        this.layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        this.locale = Locale.getDefault();
        this.nightMode = getNightMode(context);
    }

    private int getDensityDpi(Context context) {
        Resources resource = context.getResources();
        if (resource == null) {
            AppLog.logWarn(TAG, "Resources is null, getDensityDpi failed and return 0.");
            // 0 is not a real density, so callers can tell this failure apart from a valid
            // reading.
            return 0;
        }
        DisplayMetrics metrics = resource.getDisplayMetrics();
        if (metrics == null) {
            AppLog.logWarn(TAG, "DisplayMetrics is null, getDensityDpi failed and return 0.");
            return 0;
        }
        return metrics.densityDpi;
    }

    private int getNightMode(Context context) {
        Resources res = context.getResources();
        if (res == null) {
            AppLog.logWarn(TAG, "Resources is null, get the current night mask failed"
                    + " and return 0.");
            return 0;
        }

        Configuration cfg = res.getConfiguration();
        if (cfg == null) {
            AppLog.logWarn(TAG, "Configuration is null, get the current night mask failed"
                    + " and return 0.");
            return 0;
        }

        // Keeps only the night bits of uiMode. For example, uiMode 0x21 (normal type plus night
        // yes) & 0x30 gives 0x20, which is UI_MODE_NIGHT_YES.
        int currentNightMode = cfg.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode;
    }
}
