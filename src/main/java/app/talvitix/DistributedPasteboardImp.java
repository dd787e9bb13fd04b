/*
 * Binds lazily to the pasteboard service in its own package and forwards file descriptors to it.
 * startTransfer checks its input, obtains the service through bindPasteboardService under lock,
 * then calls sendDescriptor outside the lock. Binding waits on a latch that onServiceConnected
 * releases. Disconnect or binding death clears the cached service, so the next transfer binds
 * again.
 */
package app.talvitix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.distributedpasteboard.DistributedPasteboardService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.log.AppLog;

public class DistributedPasteboardImp {
    public static final class ConnectionHolder {
        public static final DistributedPasteboardImp INSTANCE = new DistributedPasteboardImp();
    }

    /**
     * Serializes bindPasteboardService so two transfers do not each replace bindLatch and bind in
     * parallel.
     */
    public final Object lock = new Object();

    /**
     * Cached stub or proxy; null until connected and again after disconnect or binding death.
     */
    public IPasteboardService remoteService;

    /**
     * Replaced on each binding attempt; onServiceConnected counts it down to wake the waiting
     * caller.
     */
    public CountDownLatch bindLatch;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            IPasteboardService service;
            // A null binder leaves the service null, but the latch is still released so the caller
            // stops waiting early.
            if (iBinder == null) {
                service = null;
            } else {
                IInterface localInterface = iBinder.queryLocalInterface("com.huawei.distributedpasteboard.IPasteboardService");
                service = localInterface instanceof IPasteboardService
                        ? (IPasteboardService) localInterface : new IPasteboardService.ServiceStub.ServiceProxy(iBinder);
            }
            remoteService = service;
            CountDownLatch latch = bindLatch;
            if (latch != null) {
                latch.countDown();
            }
            AppLog.logInfo("DistributedPasteboardImp", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            remoteService = null;
            AppLog.logInfo("DistributedPasteboardImp", "onServiceDisconnected");
        }

        @Override
        public void onBindingDied(ComponentName componentName) {
            remoteService = null;
            AppLog.logInfo("DistributedPasteboardImp", "onBindingDied");
        }
    };

    public DistributedPasteboardImp() {
    }

    /**
     * Returns the cached service when present. Otherwise binds with auto-create and blocks up to
     * 5000 ms for onServiceConnected, then returns whatever remoteService holds, so a timeout, a
     * failed bind or a SecurityException yields null. Android delivers connection callbacks on the
     * main thread, so a call made there would wait out the full timeout.
     */
    public final IPasteboardService bindPasteboardService(Context context) {
        if (remoteService == null) {
            bindLatch = new CountDownLatch(1);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.distributedpasteboard", DistributedPasteboardService.class.getName()));
            try {
                boolean bindResult = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                AppLog.logInfo("DistributedPasteboardImp", "bindService result:", bindResult);
            } catch (SecurityException e) {
                AppLog.logWarn("DistributedPasteboardImp", "bind service exception.");
            }
            try {
                // The boolean from await is not checked; startTransfer's null test covers a
                // timeout.
                bindLatch.await(5000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                AppLog.logWarn("DistributedPasteboardImp", "wait for bind service timeout.");
            }
            AppLog.logInfo("DistributedPasteboardImp", "tryToBindService end.");
        }

        return remoteService;
    }

    public boolean startTransfer(Context context, ParcelFileDescriptor pdf, String uri) {
        // A null context or descriptor, or an empty uri, returns false before any binding.
        if (context == null || pdf == null || TextUtils.isEmpty(uri)) {
            AppLog.logWarn("DistributedPasteboardImp", "startTransferTask failed, pdf or uri is null.");
            return false;
        }

        IPasteboardService iPasteboardService;
        synchronized (lock) {
            iPasteboardService = bindPasteboardService(context);
        }
        if (iPasteboardService == null) {
            AppLog.logWarn("DistributedPasteboardImp", "startTransferTask failed, service is null.");
            return false;
        }

        try {
            // Returns the service's own boolean; a RemoteException, such as the service process
            // dying mid-call, gives false.
            return iPasteboardService.sendDescriptor(pdf, uri);
        } catch (RemoteException e) {
            AppLog.logError("DistributedPasteboardImp", "startTransferTask error:", e);
            return false;
        }
    }
}
