package com.huawei.dragdrop.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import app.dragdrop.manager.DragDropManager;
import app.sync.SyncTaskExecutor;
import com.huawei.dragdrop.service.DragDropService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Other apps and the shared clipboard open, close and feed the station through its provider.
 */
@RunWith(RobolectricTestRunner.class)
public class DragDropProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.huawei.distributedpasteboard.dragdrop.DragDropProvider");

    private ContentResolver resolver;

    private DragDropManager manager;

    @Before
    public void startStation() {
        // Each test starts the station as in a new process.
        DragDropManager.InstanceHolder.instance.initialized = false;
        DragDropManager.InstanceHolder.instance.expandViewManager = null;
        Robolectric.buildService(DragDropService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        manager = DragDropManager.InstanceHolder.instance;
    }

    @Test
    public void closeDragDropThenShowDragDropHidesAndShowsTheBall() {
        assertTrue(manager.floatUiManager.isFloatViewAttachedToWindow());
        resolver.call(PROVIDER, "closeDragDrop", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.floatUiManager.isFloatViewAttachedToWindow());

        Bundle extras = new Bundle();
        extras.putInt("trigger_hw_drag_drop_type", 2);
        resolver.call(PROVIDER, "showDragDrop", null, extras);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.floatUiManager.isFloatViewAttachedToWindow());
    }

    @Test
    public void primaryClipsGoToTheHistoryAndDeleteAllEmptiesIt() throws Exception {
        for (String text : new String[] {"first", "second"}) {
            Bundle clip = new Bundle();
            clip.putParcelable("history_clipboard_data", ClipData.newPlainText("copy", text));
            Bundle result = resolver.call(PROVIDER, "OnPrimaryClipChanged", null, clip);
            assertEquals(1, result.getInt("clipboard_history_syn_result"));
        }
        awaitWorkHandler();
        assertEquals(2, manager.dataManager.historyClipDataGroups.size());
        assertEquals("second", manager.dataManager.historyClipDataGroups.get(0).getItem(0).clipItem.getText().toString());

        Message.obtain(manager.uiHandler, 9).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle deleted = resolver.call(PROVIDER, "deleteAllHistoryClipData", null, null);
        assertEquals(1, deleted.getInt("clipboard_history_delete_result"));
        assertTrue(manager.dataManager.historyClipDataGroups.isEmpty());

        // The history stays empty when the station starts again.
        shadowOf(Looper.getMainLooper()).idle();
        startStation();
        awaitWorkHandler();
        assertTrue(manager.dataManager.historyClipDataGroups.isEmpty());
    }

    private void awaitWorkHandler() throws InterruptedException {
        CountDownLatch handled = new CountDownLatch(1);
        manager.workHandler.post(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
        ThreadPoolExecutor executor = SyncTaskExecutor.InstanceHolder.INSTANCE.executor;
        for (int i = 0; i < 100 && (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
    }
}
