package com.huawei.distributedpasteboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import app.ability.AbilityService;
import app.detect.NearbyDetector;
import app.quavelia.dispatch.AbilityServiceLocator;
import app.talvitix.ClipDataSyncManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.systemserver.defaccessservice.DefAccessService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host of the shared clipboard tests, set up as a device has it: the feature and its switch
 * on, the distributed-ability service in the service manager, this app's services bindable. The
 * stand-ins list this machine as its own one peer device, so the peer's remote service is this
 * app's.
 */
public abstract class PasteboardTestBase {
    protected static final String OWN_PACKAGE = "com.huawei.distributedpasteboard";

    protected Application app;

    protected ClipboardManager clipboard;

    protected PasteboardRemoteService remoteService;

    protected ServiceController<DistributedPasteboardService> dpsController;

    @Before
    public void setUpHost() {
        SystemPropertiesEx.set("hw_mc.multidevice.distruibutepasteboard_enable", "true");
        SystemPropertiesEx.set("persist.sys.pasteboard.distribute", "true");
        // The clipboard stamps clips with the uptime clock; the sync window is measured in wall time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - SystemClock.uptimeMillis()));
        app = RuntimeEnvironment.getApplication();
        clipboard = app.getSystemService(ClipboardManager.class);
        // That clock stands still between calls: let it move on after each write, as time does
        // between two writes on a device.
        clipboard.addPrimaryClipChangedListener(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(1)));
        ShadowServiceManager.addBinderService(DefAccessService.SERVICE_NAME, AbilityService.class,
                new DefAccessService(app));
        // One process runs every test: drop what the last test's service and the looper reset left.
        AbilityServiceLocator.service = null;
        NearbyDetector.InstanceHolder.INSTANCE.releaseDetect();
        ClipDataSyncManager.TalviTixHolder.instance.deviceInfoProvider = null;
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        remoteService = Robolectric.buildService(PasteboardRemoteService.class).create().get();
        bindable(PasteboardRemoteService.class, remoteService.onBind(new Intent()));
        dpsController = Robolectric.buildService(DistributedPasteboardService.class);
    }

    @After
    public void tearDownHost() {
        dpsController.destroy();
        // Let the work the service started end before the next test starts another.
        idle(20);
    }

    protected void bindable(Class<?> service, IBinder binder) {
        ComponentName component = new ComponentName(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(component), component, binder);
    }

    protected static void idle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle(1);
        }
        assertTrue(condition.getAsBoolean());
    }
}
