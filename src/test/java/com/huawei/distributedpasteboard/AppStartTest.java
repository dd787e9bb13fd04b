package com.huawei.distributedpasteboard;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.tips.util.TipsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app comes up from its manifest and keeps its context where the app's classes read it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsFromManifestAndSetsAppContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DistributedPasteboardApplication);
        assertSame(app, TipsUtils.appContext);
    }
}
