/*
 * Drives the drag-drop quick-settings tile through a full open and close cycle under Robolectric.
 * With the feature property on and the first-use guidance marked seen, the tile starts inactive,
 * one click shows the floating view and makes the tile active, and a second click removes the
 * view, makes the tile inactive and records a float state of 0.
 */
package com.huawei.dragdrop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.Tile;

import app.dragdrop.manager.DragDropManager;
import app.dragdrop.manager.Station;
import app.tips.util.TipsUtils;

import com.huawei.android.os.SystemPropertiesEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The quick-settings tile opens the station while inactive and closes it while active.
 */
@RunWith(RobolectricTestRunner.class)
public class DragDropTileServiceTest {
    @Test
    public void clickOpensAndClosesTheStation() {
        SystemPropertiesEx.set("hw_mc.multidevice.hwdragdrop_enable", "true");
        // The first-use guidance was seen before, so opening goes straight to the ball.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
            "first_use_hw_drag_drop_bubble_show_state", 1);
        // A new process: the tile's bind creates the station's service, as Android does.
        DragDropManager manager = Station.fresh();
        // System properties are JVM-wide, so this is set before the tile service is built and
        // cleared in the finally block, which keeps later tests in the same JVM free of it.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            DragDropTileService tile = Robolectric.buildService(DragDropTileService.class).create().get();
            tile.onStartListening();
            assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

            tile.onClick();
            // Idling the main looper runs the work the click posted, so the tile state and the
            // floating view are settled before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
            assertTrue(manager.floatUiManager.isFloatViewAttachedToWindow());

            tile.onClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
            assertFalse(manager.floatUiManager.isFloatViewAttachedToWindow());
            // The default -1 tells a missing key apart from the 0 that the close must write.
            assertEquals(0, Settings.Global.getInt(TipsUtils.appContext.getContentResolver(), "drag_drop_float_state", -1));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }
}
