package app.ui.adapter;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;

/**
 * TouchStateHolder
 * <p>
 * Counts down while no touch action happens. Once the countdown is completed,
 * the idle timeout message is sent to the UI handler.
 */
public class TouchStateHolder extends CountDownTimer implements UiAdapter {
    /**
     * The tag string is shared with log output only; it does not need to match the class name.
     */
    private static final String TAG = "AutoHideUiAdapter";

    public static final int DEFAULT_VALUE = 0;

    public Handler handler;

    private TouchStateHolder(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void register() {
        handler = DragDropManager.InstanceHolder.instance.uiHandler;
    }

    @Override
    public void unregister() {
        cancel();
    }

    @Override
    public void onFinish() {
        AppLog.logInfo(TAG, "onFinish");

        // Message 8 is posted only when the full 15 s pass without cancel(). handler is assigned
        // only in register(), so register() must run before the timer is started.
        Message.obtain(handler, 8).sendToTarget();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division by the 5000 ms interval, so 10000 ms left logs 2 and 4999 ms logs 0.
        long seconds = millisUntilFinished / 5000L;
        AppLog.logInfo(TAG, "onTick seconds remaining: " + seconds);
    }

    /**
     * Making Singleton class thread safe.
     */
    public static final class InstanceHolder {
        /**
         * A single shared timer of 15000 ms with a tick every 5000 ms, created when InstanceHolder
         * is first loaded.
         */
        public static final TouchStateHolder instance = new TouchStateHolder(15000L, 5000L);
    }
}
