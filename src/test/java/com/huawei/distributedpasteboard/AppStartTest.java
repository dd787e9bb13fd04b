package com.huawei.distributedpasteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.tips.util.TipsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app comes up from its manifest, keeps its context where the app's classes read it and
 * starts the shared clipboard's service.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartSetsTheAppContextAndStartsTheSharedClipboardService() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, TipsUtils.appContext);
        assertEquals(DistributedPasteboardService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
