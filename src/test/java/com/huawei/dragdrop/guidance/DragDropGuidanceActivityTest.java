/*
 * Drives the drag-and-drop station from its quick settings tile through the first-use guidance.
 * openStationFromTile turns the feature on, creates a listening tile service, clicks it, then
 * resets the station and creates DragDropService. The first test expects that click to start
 * DragDropGuidanceActivity instead of attaching the ball. It pages through the guidance with timed
 * clicks, expects Got it to attach the ball and set the first-use flag to 1, and expects later
 * opens to skip the guidance. The second test checks the landscape layout and its texts.
 * ShadowMakerAnimationUtils lets the guidance's animations load.
 */
package com.huawei.dragdrop.guidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import app.dragdrop.manager.DragDropManager;
import app.dragdrop.manager.Station;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.service.DragDropService;
import com.huawei.dragdrop.service.DragDropTileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.time.Duration;

/**
 * The first open of the station from the tile runs the first-use guidance instead of showing the
 * ball; "Got it" shows the ball, and later opens show it without the guidance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DragDropGuidanceActivityTest.ShadowMakerAnimationUtils.class)
public class DragDropGuidanceActivityTest {
    /**
     * The device's framework has the maker's resources (package 0x02), among them the
     * interpolator the guidance fades with; Robolectric's framework has none, so they load as a
     * linear curve here.
     */
    @Implements(AnimationUtils.class)
    public static class ShadowMakerAnimationUtils {
        @Implementation
        protected static Interpolator loadInterpolator(Context context, int id) {
            // The top byte of a resource id is its package id. Ids from any other package, such as
            // the app's own, go on to the real loader.
            if ((id >>> 24) == 0x02) {
                return new LinearInterpolator();
            }
            // Calls the framework's AnimationUtils.loadInterpolator through the reflector; a plain
            // call would come back into this shadow.
            return reflector(AnimationUtilsReflector.class).loadInterpolator(context, id);
        }
    }

    @ForType(AnimationUtils.class)
    interface AnimationUtilsReflector {
        @Static
        @Direct
        Interpolator loadInterpolator(Context context, int id);
    }

    private static void idleFor(long millis) {
        // Runs the main looper's tasks that fall due within the given span of fake time, so posted
        // fades and delays complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static DragDropTileService openStationFromTile() {
        SystemPropertiesEx.set("hw_mc.multidevice.hwdragdrop_enable", "true");
        DragDropTileService tile = Robolectric.buildService(DragDropTileService.class).create().get();
        // Listening starts before the click, in the order the system calls a tile.
        tile.onStartListening();

        tile.onClick();
        // The click's bind starts the station's service, as in a new process.
        Station.fresh();
        // The service is only created, never started, so the station comes up from the click's
        // bind alone.
        Robolectric.buildService(DragDropService.class).create();
        return tile;
    }

    @Test
    public void firstOpenRunsGuidanceOnceAndGotItShowsBall() {
        Application app = RuntimeEnvironment.getApplication();
        DragDropTileService tile = openStationFromTile();
        // The ball must not be attached yet, because the guidance runs first.
        DragDropManager manager = DragDropManager.InstanceHolder.instance;

        // getNextStartedActivity consumes the intent, so the later assertNull sees only activities
        // started after this one.
        Intent guidanceIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(DragDropGuidanceActivity.class.getName(), guidanceIntent.getComponent().getClassName());
        assertEquals("dockbar_or_controlcenter", guidanceIntent.getStringExtra("startData"));
        assertFalse(manager.floatUiManager.isFloatViewAttachedToWindow());

        DragDropGuidanceActivity guidance =
            Robolectric.buildActivity(DragDropGuidanceActivity.class, guidanceIntent).setup().get();
        // Each wait lets a page's fade finish before the next click. Two Next pages lead to the
        // layout that holds Got it.
        idleFor(300);
        guidance.mSingleNextButton.performClick();
        idleFor(600);
        guidance.mSingleNextButton.performClick();
        idleFor(600);
        assertTrue(guidance.mButtonsLayout.isShown());
        guidance.mGotItButton.performClick();
        idleFor(500);

        assertTrue(guidance.isFinishing());
        assertTrue(manager.floatUiManager.isFloatViewAttachedToWindow());
        // The first-use flag in global settings is now 1, which the later reopen relies on to skip
        // the guidance.
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "first_use_hw_drag_drop_bubble_show_state", 0));

        // Closed and opened again from the tile: the ball comes back without the guidance.
        tile.onClick();
        // The first click closes the station and the second reopens it; idling after each lets the
        // close finish before the reopen.
        shadowOf(Looper.getMainLooper()).idle();
        tile.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity has been started since the guidance intent was taken, so the guidance did
        // not run again.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(manager.floatUiManager.isFloatViewAttachedToWindow());
    }

    @Test
    public void firstOpenInLandscapeLaysOutTheTextsAndNext() {
        // Landscape qualifiers are set before the station opens, so the guidance picks its
        // horizontal layout.
        RuntimeEnvironment.setQualifiers("land");
        openStationFromTile();
        Intent guidanceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        DragDropGuidanceActivity guidance =
            Robolectric.buildActivity(DragDropGuidanceActivity.class, guidanceIntent).setup().get();
        idleFor(300);

        assertEquals(R.layout.drag_drop_guidance_horizontal, guidance.mGuidanceViewData.mLayoutId);
        assertEquals(guidance.getString(R.string.use_guidance_title_drag_in), guidance.mTitleText.getText().toString());
        assertEquals(guidance.getString(R.string.use_guidance_cotent_drag_in),
            guidance.mContentText.getText().toString());
        // Non-zero widths show that the texts were measured and laid out, not merely set.
        assertTrue(guidance.mTitleText.getWidth() > 0);
        assertTrue(guidance.mContentText.getWidth() > 0);
        Button next = guidance.mSingleNextButton;
        assertEquals(guidance.getString(R.string.guidance_next), next.getText().toString());
        // The Next button is wider than its padding alone, so its label has room.
        assertTrue(next.getWidth() > next.getPaddingLeft() + next.getPaddingRight());
    }
}
