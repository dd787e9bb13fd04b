package com.huawei.distributedpasteboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app comes up from its manifest and starts the shared clipboard's service.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartStartsTheSharedClipboardService() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(DistributedPasteboardService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
