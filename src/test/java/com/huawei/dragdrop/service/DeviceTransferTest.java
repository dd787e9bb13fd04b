/*
 * Runs a sender and a receiver in one process. This app's station sends, and a PeerDevice holds
 * the receiving side, whose fields are reached by reflection. setUpDevices turns the feature on,
 * registers a media provider, makes the device list service bindable, registers the ability
 * service and resets the station. Each test drops a text and a file into the station, opens the
 * expanded window, selects the whole group and starts the transfer. It then polls the peer's
 * recent groups and the success notification. Switching the ability service's availability off
 * forces a failed connection.
 */
package com.huawei.dragdrop.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import app.ability.AbilityService;
import app.clipboard.ui.ExpandViewManager;
import app.clipboard.ui.TransferDialogManager;
import app.dragdrop.data.DragData;
import app.dragdrop.manager.DragDropManager;
import app.dragdrop.manager.Station;
import app.quavelia.dispatch.AbilityServiceLocator;
import app.transfer.session.SessionManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.controlcenter.devicelist.service.DeviceListService;
import com.huawei.systemserver.defaccessservice.DefAccessService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Sending a group from the expanded window to the device the device list offers: it arrives in
 * the other device's station as a received group; a busy receiver refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTransferTest {
    /**
     * Ten known bytes, compared with the file the receiver writes.
     */
    private static final byte[] FILE_BYTES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    private Application app;

    private PeerDevice peer;

    private DragDropManager manager;

    private MediaStoreProvider media;

    @Before
    public void setUpDevices() throws Exception {
        SystemPropertiesEx.set("hw_mc.multidevice.hwdragdrop_enable", "true");
        app = RuntimeEnvironment.getApplication();
        // The media provider turns the sample file into a content uri, and in pathOf turns such a
        // uri back into a path.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ComponentName deviceList = new ComponentName("com.huawei.controlcenter",
            "com.huawei.controlcenter.devicelist.service.DeviceListService");
        // The device list service must be known to the package manager and bind to a freshly
        // created instance's binder, so the sender can find the target device through it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(deviceList);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(deviceList), deviceList,
            Robolectric.buildService(DeviceListService.class).create().get().onBind(null));
        // The failure tests later switch this service's availability off by the same name.
        ShadowServiceManager.addBinderService("DefAccessService", AbilityService.class, new DefAccessService(app));
        // Drops the locator's service left from an earlier test.
        AbilityServiceLocator.service = null;
        // The receiving device; the tests read and set its station's fields through
        // PeerDevice.field and setField.
        peer = new PeerDevice(app);
        // One process runs every test: the station starts anew, with no transfer session or dialog
        // left from an earlier one.
        manager = Station.fresh();
        SessionManager.SessionManagerHolder.INSTANCE.transferSession = null;
        TransferDialogManager.TransferDialogManagerHolder.INSTANCE.alertDialog = null;
        // Creating the service after Station.fresh brings up the new station, and idle runs what
        // its creation posted.
        Robolectric.buildService(DragDropService.class).create();
        idle();
    }

    @After
    public void letTransferEnd() throws Exception {
        // The sender releases the connection after the result; the next test must not meet it.
        waitFor(() -> shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void groupOfTextAndFileArrivesAsReceivedGroup() throws Exception {
        DragData group = dropTextAndFile();
        send(group);

        List<?> received = receivedGroups();
        // received is the peer's live list, so polling sees groups as they land. The title ends in
        // "sent" only after a successful send.
        waitFor(() -> !received.isEmpty() && successNotification() != null);
        Object arrived = received.get(0);
        // Reads the arrived group's items, and each item's clipItem, by field name through
        // reflection.
        List<?> items = (List<?>) PeerDevice.field(arrived, "items");
        // Both dropped items arrive in drop order: the text first, then the file.
        assertEquals(2, items.size());
        ClipData.Item text = (ClipData.Item) PeerDevice.field(items.get(0), "clipItem");
        assertEquals("Hello from the sender", text.getText().toString());
        ClipData.Item file = (ClipData.Item) PeerDevice.field(items.get(1), "clipItem");
        // The file item's uri resolves through the media provider to a path on disk, whose bytes
        // must equal FILE_BYTES.
        assertArrayEquals(FILE_BYTES, Files.readAllBytes(pathOf(file.getUri()).toPath()));
        // The title counts the group's two items.
        assertEquals("2 items sent", successNotification());
    }

    @Test
    public void busyReceiverRefusesAndTheNextSendArrives() throws Exception {
        // Setting the peer's connecting flag makes it look busy, so it refuses the incoming
        // transfer.
        Object peerMessages = peer.messageManager();
        PeerDevice.setField(peerMessages, "connecting", true);
        DragData group = dropTextAndFile();
        send(group);
        waitFor(() -> "The receiving device is busy with another transfer.".equals(ShadowToast.getTextOfLatestToast()));
        // The sender must drop its connection after the refusal before the flag is cleared and the
        // same group is sent again.
        waitFor(() -> !manager.deviceConnectManager.connected);

        PeerDevice.setField(peerMessages, "connecting", false);
        // The same group, still held in the station, is sent again and now arrives.
        send(group);
        List<?> received = receivedGroups();
        waitFor(() -> !received.isEmpty() && successNotification() != null);
    }

    @Test
    public void failedConnectionOffersRetryAndRetrySends() throws Exception {
        Button retry = errorDialogButtonAfterFailedConnection(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Retry", retry.getText().toString());

        // The service comes back before Retry, so the second attempt connects.
        ShadowServiceManager.setServiceAvailability("DefAccessService", true);
        retry.performClick();
        List<?> received = receivedGroups();
        waitFor(() -> !received.isEmpty() && successNotification() != null);
    }

    @Test
    public void failedConnectionClosedReleasesTheDeviceListService() throws Exception {
        Button close = errorDialogButtonAfterFailedConnection(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Close", close.getText().toString());

        ShadowServiceManager.setServiceAvailability("DefAccessService", true);
        close.performClick();
        idle();
        // After Close, no bound connection is left, so the device list binding has been released.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    /**
     * Sends while the ability service is down, so the connection fails, and returns a button of
     * the error dialog that the failure shows.
     */
    private Button errorDialogButtonAfterFailedConnection(int which) throws Exception {
        // The ability service is marked unavailable, so the connection attempt fails and the error
        // dialog appears.
        ShadowServiceManager.setServiceAvailability("DefAccessService", false);
        send(dropTextAndFile());
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        return ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which);
    }

    private List<?> receivedGroups() throws ReflectiveOperationException {
        // Walks from the peer's manager to dataManager and then to its recentGroups list.
        return (List<?>) PeerDevice.field(PeerDevice.field(peer.dragDropManager(), "dataManager"), "recentGroups");
    }

    private DragData dropTextAndFile() throws Exception {
        File source = new File(app.getFilesDir(), "sample.bin");
        Files.write(source.toPath(), FILE_BYTES);
        // media.add gives the file a content uri, which the clip carries as its second item after
        // the text.
        Uri fileUri = media.add(source);
        ClipData clip = new ClipData(new ClipDescription("drop", new String[] {"text/plain", "application/octet-stream"}),
            new ClipData.Item("Hello from the sender"));
        clip.addItem(new ClipData.Item(fileUri));
        DragData group = new DragData(clip, 1);
        group.resolveItems(app.getContentResolver());
        // Hands the group to the station's work handler as message 100, then waits until the group
        // is stored among the recent groups and processed.
        Message.obtain(manager.workHandler, 100, group).sendToTarget();
        waitFor(() -> manager.dataManager.recentGroups.contains(group) && group.isProcessed());
        return group;
    }

    private void send(DragData group) throws Exception {
        // Message 9 on the UI handler opens the expanded window, and idle lets the window attach.
        Message.obtain(manager.uiHandler, 9).sendToTarget();
        idle();
        ExpandViewManager window = manager.expandViewManager;
        // Puts the window in select mode with exactly this group and all of its items selected,
        // clearing any earlier selection, before handleTransfer sends it.
        window.dataAdapter.selectMode = true;
        window.selectedClipboardItems.clear();
        window.selectedClipboardItems.put(group, new HashSet<>(group.items));
        window.handleTransfer(false);
    }

    private String successNotification() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 1, which carries the transfer result.
        Notification notification = shadowOf(notifications).getNotification(1);
        if (notification == null || notification.extras.getCharSequence(Notification.EXTRA_TITLE) == null) {
            return null;
        }
        String title = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        // Only a title ending in "sent" counts as success; any other title yields null, so callers
        // keep polling.
        return title.endsWith("sent") ? title : null;
    }

    private File pathOf(Uri uri) {
        // Reads the _data column, which holds the file's path; the test fails if no row comes
        // back.
        try (Cursor cursor = app.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return new File(cursor.getString(0));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs up to 400 rounds of 50 ms of looper time plus a 25 ms real sleep, giving background
        // threads about 10 s. The final assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }
}
