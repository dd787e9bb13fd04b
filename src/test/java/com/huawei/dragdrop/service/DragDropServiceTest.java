/*
 * Checks the running station that DragDropService builds. Before each test the station is reset
 * with Station.fresh, and the service is created and started with trigger type 1 before settle
 * lets the work run. The tests check where the ball sits. One stores a clip through the binder and
 * reloads it after a restart with a damaged store file. Others feed the station a rotation, a
 * locale change, resolution-change broadcasts and the home key.
 */
package com.huawei.dragdrop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Message;
import android.view.DragEvent;
import android.view.View;
import android.view.WindowManager;

import app.clipboard.ui.FloatUiManager;
import app.dragdrop.data.DragData;
import app.dragdrop.manager.DragDropManager;
import app.dragdrop.manager.Station;
import app.dragdrop.remote.IDragDropService;
import app.dragdrop.remote.DragDropServiceCallback;
import app.tips.util.TipsUtils;

import com.huawei.dragdrop.ui.FloatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * The station starts from the service's intent, takes clips through its binder and follows the
 * system events its adapters listen for.
 */
@RunWith(RobolectricTestRunner.class)
public class DragDropServiceTest {
    private DragDropService service;

    private DragDropManager manager;

    @Before
    public void startService() {
        manager = Station.fresh();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DragDropService.class);
        intent.putExtra("trigger_hw_drag_drop_type", 1);
        // The service is created and then started with the intent, so onStartCommand sees the
        // trigger extra.
        service = Robolectric.buildService(DragDropService.class, intent).create().startCommand(0, 1).get();
        settle();
    }

    @Test
    public void serviceBuildsTheStationAndShowsTheBallOnTheRightEdge() {
        assertEquals(DragDropManager.State.RUNNING, manager.state);
        FloatUiManager ball = manager.floatUiManager;
        assertTrue(ball.floatView.isAttachedToWindow());
        assertEquals(View.VISIBLE, ball.floatView.getVisibility());
        // On the right edge, the ball's x lies past the middle of the screen and still within its
        // width.
        assertTrue(ball.isRightSide());
        int screenWidth = service.getResources().getDisplayMetrics().widthPixels;
        assertTrue(ball.floatViewLayoutParams.x > screenWidth / 2);
        assertTrue(ball.floatViewLayoutParams.x < screenWidth);
    }

    @Test
    public void clipsFromBinderAreStoredAsGroupsAndReadBackPastADamagedLine() throws Exception {
        IDragDropService binder = IDragDropService.DragDropServiceStub.asInterface(service.onBind(new Intent()));
        // The callback does nothing; it only gives the binder a listener during the drag.
        binder.registerCallback(new DragDropServiceCallback.DragDropServiceCallbackStub() {
            @Override
            public void onDragStateChanged(boolean allow, int remainGroups, long remainSpace) {
            }

            @Override
            public void onDragPositionChanged(int total, int received) {
            }
        });
        Intent link = new Intent();
        link.putExtra("LinkUrl", "https://example.com/a");
        link.putExtra("Title", "A page");
        ClipData clip = new ClipData(new ClipDescription("link", new String[] {"text/plain"}),
            new ClipData.Item("A page", link, null));
        // One clip with a link intent is sent as one drag; updateDragPosition follows, and settle
        // lets the station store the result.
        binder.startDragWithData(Collections.singletonList(clip), 1, false);
        binder.updateDragPosition(1, 1, null);
        settle();
        // recent_data in the files directory is where the station keeps its groups.
        Path store = service.getFileStreamPath("recent_data").toPath();
        // Prepends an unparsable line, so the reload must skip it and still read the stored group.
        Files.writeString(store, "{\"items\": [ broken\n" + Files.readString(store));

        // The service is built again, as in a new process, and loads recent_data.
        startService();
        // Exactly one group survives, holding its single link item.
        assertEquals(1, manager.dataManager.recentGroups.size());
        DragData group = manager.dataManager.recentGroups.get(0);
        assertEquals(1, group.getItemCount());
        assertEquals("A page", group.getItem(0).clipItem.getText().toString());
        // With one group stored, 14 slots remain.
        assertEquals(14, manager.dataManager.getRemainingSlots());
    }

    @Test
    public void rotationPutsTheShownBallBackOnItsEdge() {
        assertTrue(manager.floatUiManager.isRightSide());
        Configuration rotated = new Configuration(service.getResources().getConfiguration());
        // Flips the orientation whichever way the device starts.
        rotated.orientation = rotated.orientation == Configuration.ORIENTATION_PORTRAIT
            ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        service.onConfigurationChanged(rotated);
        shadowOf(Looper.getMainLooper()).idle();
        // After the turn, isRightSide must be false.
        assertFalse(manager.floatUiManager.isRightSide());
    }

    @Test
    public void languageChangeRebuildsTheBallInTheWindowWhereItTakesDrops() {
        FloatUiManager ball = manager.floatUiManager;
        View old = ball.floatView;
        // A right-to-left language changes the locale and the layout direction at once (37 and 20).
        Configuration arabic = new Configuration(service.getResources().getConfiguration());
        arabic.setLocale(new Locale("ar"));
        service.onConfigurationChanged(arabic);
        settle();
        // The old view is detached, and a new view is attached in its place.
        assertFalse(old.isAttachedToWindow());
        assertNotSame(old, ball.floatView);
        assertTrue(ball.floatView.isAttachedToWindow());
        // The window manager holds exactly one FloatView, the new one, so no old ball lingers.
        ShadowWindowManagerImpl window = (ShadowWindowManagerImpl) shadowOf(service.getSystemService(WindowManager.class));
        List<View> balls = window.getViews().stream()
            .filter(view -> view instanceof FloatView).collect(Collectors.toList());
        assertEquals(Collections.singletonList(ball.floatView), balls);

        ClipData clip = ClipData.newPlainText("note", "after the change");
        // A full drag sequence at (30, 40) on the new ball must store the clip, which shows that
        // the rebuilt view takes drops.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED,
            DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            ball.floatView.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(30).setY(40)
                .setClipData(clip).setClipDescription(clip.getDescription()).build());
        }
        settle();
        assertEquals(1, manager.dataManager.recentGroups.size());
    }

    @Test
    public void ballHidesWhileTheResolutionChangesAndComesBackAtItsEdge() {
        FloatUiManager ball = manager.floatUiManager;
        String permission = "huawei.intent.permissions.APS_RESOLUTION_CHANGE_ACTION";
        // The will-change broadcast hides the ball; the change broadcast below shows it again,
        // back past the middle of the screen.
        TipsUtils.appContext.sendBroadcast(new Intent("huawei.intent.action.WILL_CHANGE_SCREEN_RESOLUTION_ACTION"),
            permission);
        settle();
        assertEquals(View.INVISIBLE, ball.floatView.getVisibility());

        TipsUtils.appContext.sendBroadcast(new Intent("huawei.intent.action.APS_RESOLUTION_CHANGE_ACTION"), permission);
        settle();
        assertEquals(View.VISIBLE, ball.floatView.getVisibility());
        assertTrue(ball.floatView.isAttachedToWindow());
        assertTrue(ball.floatViewLayoutParams.x > service.getResources().getDisplayMetrics().widthPixels / 2);
    }

    @Test
    public void homeKeyClosesTheExpandedWindow() {
        // Message 9 on the UI handler opens the expanded window.
        Message.obtain(manager.uiHandler, 9).sendToTarget();
        settle();
        assertTrue(manager.expandViewManager.isExpandViewAttached());

        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The homekey reason marks a home press among ACTION_CLOSE_SYSTEM_DIALOGS broadcasts.
        home.putExtra("reason", "homekey");
        TipsUtils.appContext.sendBroadcast(home);
        settle();
        assertFalse(manager.expandViewManager.isExpandViewAttached());
    }

    private static void settle() {
        // Gives the station one second for its posted work to run.
        Station.settle(Duration.ofSeconds(1));
    }
}
