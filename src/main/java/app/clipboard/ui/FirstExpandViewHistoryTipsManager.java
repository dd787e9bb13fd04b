/*
 * Hides the first-expand history tips in one of two ways: a delayed message on a main-looper
 * WeakHandler starts hideAnimator, or dismissTips cancels that message and starts hideAnimator
 * early. The pending flag records whether the delayed hide is still due, so dismissTips acts only
 * once per showing. Both tipsLayout and hideAnimator must be assigned before either path runs.
 */
package app.clipboard.ui;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;

import app.handler.WeakHandler;
import app.log.AppLog;

public class FirstExpandViewHistoryTipsManager implements WeakHandler.MessageListener {
    private static final String TAG = "FirstExpandViewHistoryTipsManager";
    /**
     * The what code of the delayed hide message; removeMessages matches the same value to cancel
     * it.
     */
    private static final int MESSAGE_FIRST_EXPAND_HISTORY_TIP = 112;
    public Handler handler;
    public LinearLayout tipsLayout;
    public ValueAnimator hideAnimator;
    public final ExpandViewManager expandViewManager;
    /**
     * True while the delayed hide is still due; whichever hide path runs first clears it.
     */
    public boolean pending = false;

    public FirstExpandViewHistoryTipsManager(ExpandViewManager expandViewManager) {
        this.expandViewManager = expandViewManager;
        // Bound to the main looper, so the hide animator is started on the UI thread.
        handler = new WeakHandler(this, Looper.getMainLooper());
    }

    @Override
    public void onHandleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        AppLog.logInfo(TAG, "onHandleMessage msg: " + msg.toString());
        if (msg.what == MESSAGE_FIRST_EXPAND_HISTORY_TIP) {
            pending = false;
            hideAnimator.start();
        }
    }

    /**
     * 提示仍在显示时，取消延时消息并立即开始隐藏动画
     */
    public void dismissTips() {
        if (pending) {
            handler.removeMessages(MESSAGE_FIRST_EXPAND_HISTORY_TIP);
            hideAnimator.start();
            pending = false;
        }
    }
}
