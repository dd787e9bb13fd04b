/*
 * Watches input method visibility and posts message 51 on hide and message 50 on show to the
 * drag-drop manager's UI handler. The imeShown flag blocks a hide message unless a show was seen
 * first; a show always posts. The window height it measures is only logged.
 */
package app.ime;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import app.dragdrop.manager.DragDropManager;
import app.log.AppLog;

import com.huawei.android.view.inputmethod.InputMethodManagerEx;
import com.huawei.common.listener.ImeStatusListener;

public class ImeVisibilityListener implements ImeStatusListener {
    public boolean imeShown = false;
    public Context context;

    public Handler handler;

    public ImeVisibilityListener(Context context) {
        this.context = context;
        // The handler is read from the DragDropManager singleton once at construction; later
        // changes to that field are not picked up.
        handler = DragDropManager.InstanceHolder.instance.uiHandler;
    }

    @Override
    public void onInputHide() {
        AppLog.logInfo("ImeStatusListenImpl", "onInputHide ime hide, mIsImeShown: " + imeShown);

        // A hide before any show, or a repeated hide, posts nothing.
        if (!imeShown) {
            return;
        }

        Message.obtain(handler, 51).sendToTarget();
        imeShown = false;
    }

    @Override
    public void onInputShow() {
        int inputMethodHeight;
        try {
            // On SecurityException the height falls back to 0, and the show message is still
            // posted.
            inputMethodHeight = InputMethodManagerEx.getInputMethodWindowVisibleHeight(
                    context.getSystemService(InputMethodManager.class));
        } catch (SecurityException ex) {
            AppLog.logWarn("ImeUtil", "getInputMethodHeight");
            inputMethodHeight = 0;
        }
        AppLog.logInfo("ImeUtil", "getInputMethodHeight inputMethodHeight = " + inputMethodHeight);
        AppLog.logInfo(
                "ImeStatusListenImpl",
                "onInputShow ime show, ime height: " + inputMethodHeight);

        imeShown = true;
        Message.obtain(handler, 50).sendToTarget();
    }

    @Override
    public String toString() {
        return "ImeStatusListenImpl{}";
    }

}
