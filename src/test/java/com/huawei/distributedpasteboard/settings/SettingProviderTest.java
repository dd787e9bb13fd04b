/*
 * Calls the settings provider's isShow method through the content resolver with the feature
 * property on. The answer must follow the device characteristics property: true for tablet, false
 * for car.
 */
package com.huawei.distributedpasteboard.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;

import com.huawei.android.os.SystemPropertiesEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Settings app asks the provider whether to show the cross-device clipboard entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.huawei.distributedpasteboard.settings.SettingProvider");

    @After
    public void tearDown() {
        // Clears the characteristics property the test sets, so a later test in the same process
        // does not start as a car.
        SystemPropertiesEx.set("ro.build.characteristics", null);
    }

    @Test
    public void isShowAnswersWhetherThisDeviceTypeHasTheFeature() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        SystemPropertiesEx.set("hw_mc.multidevice.distruibutepasteboard_enable", "true");
        SystemPropertiesEx.set("ro.build.characteristics", "tablet");
        // The result Bundle carries the answer under the same key as the method name.
        assertTrue(resolver.call(PROVIDER, "isShow", null, null).getBoolean("isShow"));

        SystemPropertiesEx.set("ro.build.characteristics", "car");
        assertFalse(resolver.call(PROVIDER, "isShow", null, null).getBoolean("isShow"));
    }
}
