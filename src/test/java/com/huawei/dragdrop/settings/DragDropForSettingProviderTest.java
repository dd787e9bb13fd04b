package com.huawei.dragdrop.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.huawei.android.os.SystemPropertiesEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Settings app shows the station's menu entry when the device property allows it. The
 * provider reads the property once, when its class loads, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public class DragDropForSettingProviderTest {
    @Test
    public void menuFollowsTheDragDropProperty() {
        SystemPropertiesEx.set("hw_mc.multidevice.hwdragdrop_enable", "true");
        assertTrue(checkMenu().getBoolean("IS_SUPPORT"));
    }

    /**
     * Its own sandbox (another instrumentation config) loads the provider class again, as a new
     * process on a device without the property would.
     */
    @Test
    @Config(instrumentedPackages = "com.huawei.dragdrop.settings")
    public void menuIsHiddenWithoutTheDragDropProperty() {
        SystemPropertiesEx.set("hw_mc.multidevice.hwdragdrop_enable", "false");
        assertFalse(checkMenu().getBoolean("IS_SUPPORT"));
    }

    private static Bundle checkMenu() {
        return RuntimeEnvironment.getApplication().getContentResolver().call(
            Uri.parse("content://com.huawei.dragdrop.settings.DragDropForSettingProvider"),
            "checkMenuIsSupportToShow", "menu", null);
    }
}
