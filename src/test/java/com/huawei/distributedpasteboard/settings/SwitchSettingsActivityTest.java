/*
 * Starts the switch activity with the distribute property true and checks that the switch shows it
 * checked. A click must then write the property back as the string false.
 */
package com.huawei.distributedpasteboard.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.distributedpasteboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cross-device clipboard switch shows the setting and writes it where the service reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchSettingsActivityTest {
    @Test
    public void switchWritesTheDistributeProperty() {
        SystemPropertiesEx.set("persist.sys.pasteboard.distribute", "true");
        SwitchSettingsActivity activity = Robolectric.buildActivity(SwitchSettingsActivity.class).setup().get();
        Switch button = activity.findViewById(R.id.distributed_switch_button);
        assertTrue(button.isChecked());

        // A click toggles a Switch, here from checked to unchecked.
        button.performClick();

        assertEquals("false", SystemPropertiesEx.get("persist.sys.pasteboard.distribute"));
    }
}
