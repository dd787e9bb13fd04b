/*
 * Dialog button listener with the same effect as the cancel listener: any button clears
 * DialogUtils.isDialogShowing, then the FloatView adjusts its position from the MotionEvent stored
 * at construction.
 */
package app.clipboard.ui;

import android.content.DialogInterface;
import android.view.MotionEvent;

import app.drag.DialogUtils;

import com.huawei.dragdrop.ui.FloatView;

public final class FloatViewDialogOkListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogUtils.isDialogShowing = false;
        view.adjustPositionByVelocity(event);
    }

    public FloatViewDialogOkListener(FloatView mView, MotionEvent mEvent) {
        view = mView;
        event = mEvent;
    }

    public final FloatView view;

    public final MotionEvent event;
}
