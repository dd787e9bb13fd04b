package com.huawei.dragdrop.settings;

import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.huawei.android.os.SystemPropertiesEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Settings app shows the station's menu entry when the device property allows it.
 */
@RunWith(RobolectricTestRunner.class)
public class DragDropForSettingProviderTest {
    @Test
    public void menuFollowsTheDragDropProperty() {
        SystemPropertiesEx.set("hw_mc.multidevice.hwdragdrop_enable", "true");
        Bundle result = RuntimeEnvironment.getApplication().getContentResolver().call(
            Uri.parse("content://com.huawei.dragdrop.settings.DragDropForSettingProvider"),
            "checkMenuIsSupportToShow", "menu", null);
        assertTrue(result.getBoolean("IS_SUPPORT"));
    }
}
