/*
 * Opens the settings activity and clicks the intro entrance, which shows a dialog whose content
 * text must be the not-installed message. Then it broadcasts ACTION_CLOSE_SYSTEM_DIALOGS and runs
 * the main looper so that the broadcast is delivered, and expects the dialog to be dismissed.
 */
package app.tips.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.settings.DragDropSettingsForSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * "Learn more" with no tips app installed: the not-installed dialog shows, and closing the system
 * dialogs (the home key) dismisses it.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsUtilsTest {
    @Test
    public void learnMoreWithoutTipsAppShowsNotInstalledDialog() {
        DragDropSettingsForSettings activity =
            Robolectric.buildActivity(DragDropSettingsForSettings.class).setup().get();

        // No tips app is installed in the test environment, so this click leads to the
        // not-installed dialog.
        activity.findViewById(R.id.intro_entrance).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.recommend_tips_dialog_content);
        assertEquals(activity.getString(R.string.dragdrop_dialog_tips_not_install_content), content.getText().toString());

        // The dialog stays open until this broadcast is delivered, which happens only when the
        // main looper idles on the next line.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
