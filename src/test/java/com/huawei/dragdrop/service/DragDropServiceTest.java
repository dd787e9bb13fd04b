package com.huawei.dragdrop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Message;

import app.dragdrop.data.DragData;
import app.dragdrop.manager.DragDropManager;
import app.dragdrop.remote.DragDropService2;
import app.dragdrop.remote.DragDropServiceCallback;
import app.sync.SyncTaskExecutor;
import app.tips.util.TipsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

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
        // Each test starts the station as in a new process.
        DragDropManager.InstanceHolder.instance.initialized = false;
        DragDropManager.InstanceHolder.instance.expandViewManager = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DragDropService.class);
        intent.putExtra("trigger_hw_drag_drop_type", 1);
        service = Robolectric.buildService(DragDropService.class, intent).create().startCommand(0, 1).get();
        manager = DragDropManager.InstanceHolder.instance;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serviceBuildsManagerAndShowsBall() {
        assertTrue(manager.initialized);
        assertEquals(DragDropManager.State.RUNNING, manager.state);
        assertTrue(manager.floatUiManager.isFloatViewAttachedToWindow());
    }

    @Test
    public void clipsFromBinderAreStoredAsGroupsAndReadBack() throws Exception {
        DragDropService2 binder = DragDropService2.DragDropServiceStub.asInterface(service.onBind(new Intent()));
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
        binder.startDragWithData(Collections.singletonList(clip), 1, false);
        binder.updateDragPosition(1, 1, null);
        awaitWrites();

        // The service is built again, as in a new process, and loads recent_data.
        startService();
        CountDownLatch loaded = new CountDownLatch(1);
        manager.workHandler.post(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        assertEquals(1, manager.dataManager.recentGroups.size());
        DragData group = manager.dataManager.recentGroups.get(0);
        assertEquals(1, group.getItemCount());
        assertEquals("A page", group.getItem(0).clipItem.getText().toString());
    }

    @Test
    public void rotationPutsTheShownBallBackOnItsEdge() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(manager.floatUiManager.isRightSide());
        Configuration rotated = new Configuration(service.getResources().getConfiguration());
        rotated.orientation = rotated.orientation == Configuration.ORIENTATION_PORTRAIT
            ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        service.onConfigurationChanged(rotated);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.floatUiManager.isRightSide());
    }

    @Test
    public void homeKeyClosesTheExpandedWindow() {
        Message.obtain(manager.uiHandler, 9).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.expandViewManager.isExpandViewAttached());

        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        home.putExtra("reason", "homekey");
        TipsUtils.appContext.sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(manager.expandViewManager.isExpandViewAttached());
    }

    private static void awaitWrites() throws InterruptedException {
        ThreadPoolExecutor executor = SyncTaskExecutor.InstanceHolder.INSTANCE.executor;
        for (int i = 0; i < 100 && (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
    }
}
