package com.huawei.dragdrop.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import app.clipboard.ui.TransferDialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A tap on the failure notification opens the failure dialog; after a failed connection it
 * offers retry and close.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    @Test
    public void failureExtraShowsDialogWithRetry() {
        // One process runs every test: no transfer dialog is left open from an earlier one.
        TransferDialogManager.TransferDialogManagerHolder.INSTANCE.alertDialog = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationReceiver.class);
        intent.putExtra("dialog_type", 3);
        intent.putExtra("failed_type", 31);
        intent.putExtra("total_count", 2);
        intent.putExtra("finish_count", 0);
        intent.putExtra("failed_count", 2);
        intent.putExtra("device_name", "Peer");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }
}
