package app.pasteboard.dragdrop.haptic;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import app.log.AppLog;
import app.tips.util.TipsUtils;

/**
 * The short haptic tick played when the floating ball settles on a side or shows.
 */
public final class HapticEffect {
    private static final String TAG = "HapticEffect";

    private static final long DURATION = 10L;

    private HapticEffect() {
    }

    /**
     * Holder of the process-wide instance.
     */
    public static final class SingletonHolder {
        public static final HapticEffect INSTANCE = new HapticEffect();
    }

    /**
     * Plays the tick, unless haptic feedback is off or there is no vibrator.
     */
    public void start() {
        Vibrator vibrator = getVibrator();
        if (vibrator == null || Settings.System.getInt(TipsUtils.appContext.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 0) {
            AppLog.logDebug(TAG, "haptic feedback not available");
            return;
        }
        vibrator.vibrate(VibrationEffect.createOneShot(DURATION, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    /**
     * Stops a tick that is still playing.
     */
    public void cancel() {
        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private Vibrator getVibrator() {
        Context context = TipsUtils.appContext;
        if (context == null) {
            return null;
        }
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        return vibrator != null && vibrator.hasVibrator() ? vibrator : null;
    }
}
