/*
 * Plays a PC against the transfer station end to end. The station's DragDropService runs
 * in-process and is what binds to it resolve to, a Pc listener serves the PC session, and starting
 * DragDropRemoteService with the PC_SHELF extra opens the session. The test then walks the JSON
 * exchange by type (0 from the station, 1 from the PC, 2 back, raw content, then 3 naming the
 * file), checks that the file lands in the cache directory as one received group, and checks that
 * closing the session clears the message manager's connecting flag.
 */
package com.huawei.dragdrop.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.drag.DragDropUtil;
import app.dragdrop.data.DragData;
import app.dragdrop.manager.DragDropManager;
import app.dragdrop.manager.Station;
import app.message2.MessageManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hwddmp.sessionservice.ISessionListener;
import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.hwddmp.sessionservice.SessionService;
import com.huawei.hwdevicemanager.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * A PC pulls the transfer station (PC_SHELF) and pushes one file over the session's JSON
 * protocol: the station stores it as a received group.
 */
@RunWith(RobolectricTestRunner.class)
public class PcShelfReceiveTest {
    private static final String PC_SESSION = "com.huawei.distributedpasteboard.pcdragdropmessagep2p";

    @Test
    public void fileFromPcIsStored() throws Exception {
        SystemPropertiesEx.set("hw_mc.multidevice.hwdragdrop_enable", "true");
        Application app = RuntimeEnvironment.getApplication();
        // Registers the fake media store under the media authority so that media uris the transfer
        // touches resolve in-process.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        DragDropManager manager = Station.fresh();
        DragDropService station = Robolectric.buildService(DragDropService.class).create().get();
        // Binds to the DragDropService component now return this instance's binder, so the remote
        // service talks to the station built here.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, DragDropService.class), station.onBind(new Intent()));
        Station.settle(Duration.ofSeconds(1));
        Pc pc = new Pc();
        // The PC's server is registered before the pull, so the session the station opens under
        // PC_SESSION reaches pc.
        SessionService.createSessionServer("pc", PC_SESSION, pc);

        Intent pull = new Intent(app, DragDropRemoteService.class)
            .putExtra("PC_DRAG_DROP", "PC_SHELF").putExtra("DEVICE_ID", DeviceManager.LOCAL_NETWORK_ID);
        Robolectric.buildService(DragDropRemoteService.class, pull).create().bind();
        assertTrue(pc.next().contains("\"type\":\"0\""));

        pc.send("{\"type\":\"1\",\"totalNums\":\"1\",\"groupNums\":\"1\",\"groupDetails\":\"1\","
            + "\"deviceName\":\"PC\",\"deviceType\":\"0\"}");
        String reply = pc.next();
        assertTrue(reply, reply.contains("\"type\":\"2\"") && reply.contains("\"replyFlag\":\"0\""));
        byte[] content = "notes written on the PC".getBytes(StandardCharsets.UTF_8);
        // The content goes as raw bytes ahead of the type 3 message that names it and marks it not
        // empty.
        pc.session.sendBytes(content);
        pc.send("{\"type\":\"3\",\"fileName\":\"notes.txt\",\"fileType\":\"0\",\"isFileEmpty\":\"0\"}");

        List<DragData> groups = manager.dataManager.recentGroups;
        // The group may not be stored yet when send returns, so the list is polled rather than
        // read once.
        waitFor(() -> !groups.isEmpty());
        DragData group = groups.get(0);
        assertEquals(1, group.getItemCount());
        File stored = new File(DragDropUtil.getCacheDirPath(app), group.getItem(0).fileName);
        assertArrayEquals(content, Files.readAllBytes(stored.toPath()));

        // The PC ends the session: the station is free for the next transfer.
        SessionService.closeSession(pc.session);
        waitFor(() -> !MessageManager.MessageManagerHolder.INSTANCE.connecting);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with a 20 ms sleep, about 10 seconds, idling the main looper each
        // round so posted work can run; the final assert fails the test if the condition still
        // does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The PC's end of the session: keeps what the station sends.
     */
    private static final class Pc implements ISessionListener {
        private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        /**
         * Volatile because onSessionOpened may run on a session-service thread while send reads
         * the field from the test thread.
         */
        private volatile Session session;

        @Override
        public int onSessionOpened(Session opened) {
            session = opened;
            return 0;
        }

        @Override
        public void onSessionClosed(Session closed) {
        }

        @Override
        public void onBytesReceived(Session from, byte[] data) {
            received.add(new String(data, StandardCharsets.UTF_8));
        }

        @Override
        public void onMessageReceived(Session from, byte[] message) {
        }

        @Override
        public boolean onDataAvailable(Session from, int length) {
            return false;
        }

        void send(String json) {
            session.sendBytes(json.getBytes(StandardCharsets.UTF_8));
        }

        String next() throws InterruptedException {
            waitFor(() -> !received.isEmpty());
            // Returns the oldest message from the station; waitFor has already failed the test if
            // none arrived in time.
            return received.poll();
        }
    }
}
