/*
 * Opens the transfer station settings activity through Robolectric's full setup. It checks the
 * title, that the activity reports itself in the foreground, and that the interaction switch
 * starts on and the clipboard switch off. It also checks that clicking each switch writes 0 to its
 * Settings.Global key, and in the clipboard case that the history_clipboard_data file is deleted.
 */
package com.huawei.dragdrop.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import android.widget.Switch;

import app.dragdrop.manager.Station;

import com.huawei.distributedpasteboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The transfer station's settings screen: it opens with both switches read from the settings,
 * and each switch writes its key.
 */
@RunWith(RobolectricTestRunner.class)
public class DragDropSettingsForSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static DragDropSettingsForSettings open() {
        // setup() takes the activity through create, start and resume, so its views and
        // isForeground are ready when it returns.
        return Robolectric.buildActivity(DragDropSettingsForSettings.class).setup().get();
    }

    @Test
    public void screenOpensWithSwitchesFromSettingsAndTheInteractionSwitchWritesItsKey() {
        DragDropSettingsForSettings activity = open();

        assertEquals(context.getString(R.string.transfer_station), activity.getActionBar().getTitle());
        Switch interaction = activity.findViewById(R.id.switch_button);
        assertTrue(interaction.isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.clipboard_switch_button)).isChecked());
        assertTrue(DragDropSettingsForSettings.isForeground);

        // The switch started checked, so the click turns it off and the key must read 0; -1 would
        // mean it was never written.
        interaction.performClick();

        assertEquals(0, Settings.Global.getInt(context.getContentResolver(), "drag_drop_interact", -1));
    }

    @Test
    public void clipboardSwitchOffDeletesHistory() throws IOException {
        // The station's window is not open (a new process), so the provider has no history to clear.
        Station.fresh();
        // The clipboard switch is stored as on and a one-byte history file exists, so the click
        // below turns the switch off and has a file to delete.
        Settings.Global.putInt(context.getContentResolver(), "drag_drop_settings_clipboard_switch", 1);
        try (FileOutputStream out = context.openFileOutput("history_clipboard_data", Context.MODE_PRIVATE)) {
            out.write(1);
        }
        DragDropSettingsForSettings activity = open();

        activity.findViewById(R.id.clipboard_switch_button).performClick();

        assertEquals(0, Settings.Global.getInt(context.getContentResolver(),
            "drag_drop_settings_clipboard_switch", -1));
        assertFalse(context.getFileStreamPath("history_clipboard_data").exists());
    }
}
