/*
 * Tests the shared-clipboard service through the fields and helpers of PasteboardTestBase:
 * dpsController starts the service, clipboard is the system clipboard, remoteService is the peer's
 * service, and waitFor and idle run the loopers. One test checks that a local copy comes back set
 * by this app with the device name, and one that with the switch off no sync or session happens. A
 * third feeds a clip in through the remote proxy and clears it by delivering the scheduled alarm's
 * intent directly.
 */
package com.huawei.distributedpasteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;

import app.log.ClipDataUtils;
import app.talvitix.ClipDataSyncManager;
import app.talvitix.IPasteboardRemote;
import app.talvitix.PeerSession;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hwdevicemanager.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * A clip copied here is sent to the peer's remote service, which sets it there as written by this
 * app; with the switch off nothing is sent; a received clip is cleared by its alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributedPasteboardServiceTest extends PasteboardTestBase {
    @Test
    public void newTextClipIsSentToThePeerAndSetByItsRemoteService() {
        // The service is created before the copy, so the clip is set while it runs.
        dpsController.create();
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "copied text"));

        // Waits until the clipboard holds a clip whose source package is this app, meaning the
        // remote service has set it again.
        waitFor(() -> OWN_PACKAGE.equals(ClipDataUtils.getSourcePackage(clipboard.getPrimaryClip())));
        ClipData received = clipboard.getPrimaryClip();
        assertEquals("copied text", received.getItemAt(0).getText().toString());
        PersistableBundle extras = received.getDescription().getExtras();
        // The sending device's name travels in the description extras as Build.MODEL.
        assertEquals(Build.MODEL, extras.getString("DistributedPasteboardSetPrimaryClipDeviceName"));
        assertEquals(DeviceManager.LOCAL_NETWORK_ID, PeerSession.SessionHolder.instance.label);
    }

    @Test
    public void nothingIsSentWithTheSwitchOff() {
        // The switch is set before the service is created.
        SystemPropertiesEx.set("persist.sys.pasteboard.distribute", "false");
        dpsController.create();
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "local only"));

        // After 40 idle rounds there is no pending sync clip, no source package and no session
        // label.
        idle(40);
        assertNull(ClipDataSyncManager.TalviTixHolder.instance.syncClipData);
        assertEquals("", ClipDataUtils.getSourcePackage(clipboard.getPrimaryClip()));
        assertEquals("", PeerSession.SessionHolder.instance.label);
    }

    @Test
    public void clearClipAlarmClearsTheReceivedClip() throws Exception {
        dpsController.create();
        // The service first syncs the clipboard it starts with.
        waitFor(() -> Integer.valueOf(3).equals(
                ClipDataSyncManager.TalviTixHolder.instance.syncStatusMap.get(DeviceManager.LOCAL_UDID)));
        // Wraps the binder from onBind in the proxy, so calls go through the stub as they would
        // from another device's connection.
        IPasteboardRemote peer = new IPasteboardRemote.RemoteStub.RemoteProxy(remoteService.onBind(new Intent()));
        Bundle request = new Bundle();
        request.putLong("delayAfterCopy", 90_000L);
        // Command 1 with a 90 s delayAfterCopy must come back enabled.
        assertTrue(peer.execute(1, request).enabled);
        ClipData clip = ClipData.newPlainText("label", "from the peer");
        // addClip returns 0 when the clip is accepted, and the clipboard then holds the peer's
        // text.
        assertEquals(0, peer.addClip("peer-device", ClipDataUtils.toPayload(clip, 1).get()));
        assertEquals("from the peer", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The clearing alarm is scheduled asynchronously, so the test polls for it.
        waitFor(() -> findAlarm(alarms, "writeEmptyClipDataAction") != null);
        ShadowAlarmManager.ScheduledAlarm alarm = findAlarm(alarms, "writeEmptyClipDataAction");
        // The alarm must fire about 90 s from now; the 5 s tolerance covers the time spent
        // waiting.
        assertEquals(90_000L, alarm.triggerAtTime - SystemClock.elapsedRealtime(), 5_000L);
        // Delivers the alarm's saved intent as a start command instead of advancing the clock.
        dpsController.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 1);

        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent's saved intent has the given action;
     * alarms without a PendingIntent are skipped, and the result is null if none matches.
     */
    private static ShadowAlarmManager.ScheduledAlarm findAlarm(ShadowAlarmManager alarms, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && action.equals(intent.getAction())) {
                return alarm;
            }
        }
        return null;
    }
}
