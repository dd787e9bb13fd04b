/*
 * Dialog cancel listener that clears the shared DialogUtils.isDialogShowing flag and then lets the
 * FloatView reposition itself from the MotionEvent captured when the listener was created.
 */
package app.clipboard.ui;

import android.content.DialogInterface;
import android.view.MotionEvent;

import app.drag.DialogUtils;

import com.huawei.dragdrop.ui.FloatView;

public final class FloatViewDialogCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        DialogUtils.isDialogShowing = false;
        view.adjustPositionByVelocity(event);
    }

    public FloatViewDialogCancelListener(FloatView mView, MotionEvent mEvent) {
        view = mView;
        event = mEvent;
    }

    public final FloatView view;

    public final MotionEvent event;
}
