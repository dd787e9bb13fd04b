/*
 * Opens the drag-and-drop guidance activity as long as a global setting says it has not been shown
 * yet. handlePlayGuidance reads that setting, treating a missing key as not shown. It then starts
 * the activity in a new task, passing the caller's data as the "startData" extra. The setting is
 * marked shown only after startActivity returns, so when no activity is found the value stays at
 * its initial state and a later call tries again.
 */
package dragdrop.guidance;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.log.AppLog;

import com.huawei.dragdrop.guidance.DragDropGuidanceActivity;

/**
 * Drag-and-drop guidance manager class.
 *
 */
public class GuidanceManager {
    private static final String DRAG_DROP_GUIDANCE_MANAGER = "DragDropGuidanceManager";
    private static final String SETTING_KEY_FIRST_USE_DRAG_DROP_BUBBLE_SHOW_STATE =
            "first_use_hw_drag_drop_bubble_show_state";
    /**
     * This value is also the default when the key is absent, so a device where the key was never
     * written shows the guidance.
     */
    private static final int FIRST_USE_DRAG_DROP_BUBBLE_SHOW_STATE_INIT = 0;
    private static final int FIRST_USE_DRAG_DROP_BUBBLE_SHOW_STATE_SHOWN = 1;
    private static final String START_DATA = "startData";

    public Context context;

    /**
     * Creates a guidance manager instance.
     *
     * @param context app context that can interact with the environment and access system services
     */
    public GuidanceManager(Context context) {
        // A null context is only logged: the instance is still created with context left null, so
        // callers must pass a non-null context before calling handlePlayGuidance.
        if (context == null) {
            AppLog.logWarn(DRAG_DROP_GUIDANCE_MANAGER, "Context is null, create DragDropGuidanceManager error.");
            return;
        }
        this.context = context;
    }

    /**
     * Starts the guidance activity if the guidance has not been shown yet.
     *
     * @param startData data passed to the guidance activity
     */
    public void handlePlayGuidance(String startData) {
        AppLog.logInfo(DRAG_DROP_GUIDANCE_MANAGER, "handlePlayGuidance");
        int phoneGuidanceState = Settings.Global.getInt(context.getContentResolver(),
                SETTING_KEY_FIRST_USE_DRAG_DROP_BUBBLE_SHOW_STATE, FIRST_USE_DRAG_DROP_BUBBLE_SHOW_STATE_INIT);
        if (phoneGuidanceState == FIRST_USE_DRAG_DROP_BUBBLE_SHOW_STATE_INIT) {
            Intent intent = new Intent();
            intent.setClass(context, DragDropGuidanceActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity, such as an application or service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(START_DATA, startData);
            try {
                context.startActivity(intent);
                // This write happens after the launch and inside the try, so an
                // ActivityNotFoundException skips it.
                Settings.Global.putInt(context.getContentResolver(), SETTING_KEY_FIRST_USE_DRAG_DROP_BUBBLE_SHOW_STATE,
                        FIRST_USE_DRAG_DROP_BUBBLE_SHOW_STATE_SHOWN);
            } catch (ActivityNotFoundException exception) {
                AppLog.logWarn(DRAG_DROP_GUIDANCE_MANAGER, "start activity failed, ActivityNotFoundException.");
            }
        }
    }
}
