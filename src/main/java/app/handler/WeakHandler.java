/*
 * Handler that forwards each message to a listener held only through a WeakReference, so the
 * handler does not keep the listener reachable. Once the listener is collected, messages get only
 * the base Handler handling. release drops queued work and stops the looper unless it is the main
 * looper.
 */
package app.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public final WeakReference<MessageListener> listenerRef;

    public WeakHandler(MessageListener listener, Looper looper) {
        super(looper);
        listenerRef = new WeakReference<>(listener);
    }

    public void release() {
        removeCallbacksAndMessages(null);
        Looper looper = getLooper();
        // The main looper is never quit, because Android does not allow the main thread's looper
        // to quit.
        if (looper != null && looper != Looper.getMainLooper()) {
            looper.quitSafely();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        if (listener != null) {
            listener.onHandleMessage(msg);
        }
        // The base handler runs after the listener for every message, whether or not the listener
        // is still alive.
        super.handleMessage(msg);
    }

    public interface MessageListener {

        void onHandleMessage(Message msg);
    }
}
