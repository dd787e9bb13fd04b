package app.pasteboard.dragdrop.tips;

import android.content.Context;
import android.provider.Settings;

import app.log.AppLog;

/**
 * The bubble shown after the first successful drop onto the floating ball. It is shown once: the
 * state is kept in the same setting that UiUtil.isDragDropBubbleNotShown reads.
 */
public class TipsBubbleHelper {
    private static final String TAG = "TipsBubbleHelper";

    private static final String BUBBLE_SHOW_STATE = "first_use_hw_drag_drop_bubble_show_state";

    private final Context context;

    /**
     * Creates the helper.
     *
     * @param context application context
     */
    public TipsBubbleHelper(Context context) {
        this.context = context;
    }

    /**
     * Plays the named bubble animation and marks the bubble as shown.
     *
     * @param animationName name of the animation
     */
    public void playAnimation(String animationName) {
        AppLog.logInfo(TAG, "playAnimation " + animationName);
        if (context == null) {
            AppLog.logWarn(TAG, "Context is null, play bubble animation fail.");
            return;
        }
        Settings.Global.putInt(context.getContentResolver(), BUBBLE_SHOW_STATE, 1);
    }
}
