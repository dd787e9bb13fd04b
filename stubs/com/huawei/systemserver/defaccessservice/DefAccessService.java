package com.huawei.systemserver.defaccessservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import app.ability.AbilityService;
import app.model.parcel.AbilityInfo;
import app.model.parcel.NameTriple;
import app.model.request.ResourceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's OS distributed-ability service ("DefAccessService"), which sets up the
 * distributed environment with a peer device and connects an ability (a service) of an app on that
 * peer; not the real implementation. On one machine this machine is the peer:
 * <ul>
 * <li>initDistributedEnvironment answers success with the device id through the init callback
 * (code 1 of InitCallback.InitCallbackStub), on this service's own thread;</li>
 * <li>connectAbility binds the service the request names (bundleName/abilityName) with
 * Context.bindService and reports its binder through the connection binder (code 1 of
 * AbilityConnectionStub); disconnectAbility unbinds it and reports code 2;</li>
 * <li>queryAbilities lists the named service when the package manager finds it.</li>
 * </ul>
 * The app finds it under the name "DefAccessService" in android.os.ServiceManager
 * (AbilityServiceLocator). Under Robolectric, register an instance with
 * {@code ShadowServiceManager.addBinderService("DefAccessService", AbilityService.class,
 * new DefAccessService(context))}: the binder Robolectric makes carries the instance under the
 * interface's name, which is AbilityService.Stub.DESCRIPTOR, so the locator gets it in-process.
 */
public final class DefAccessService extends AbilityService.Stub {
    /**
     * Name under which the service manager lists this service.
     */
    public static final String SERVICE_NAME = "DefAccessService";

    private static final String TAG = "DefAccessService";

    private static final String INIT_CALLBACK_DESCRIPTOR = "com.huawei.harmonyos.quavelia.IInitCallBack";

    private static final String CONNECTION_DESCRIPTOR = "com.huawei.harmonyos.quavelia.IAbilityConnection";

    private static final int ERROR_INVALID_PARAM = 1000;

    private static final int ERROR_BIND_FAILED = 1100;

    private final Context context;

    private final Handler handler;

    private final Map<IBinder, Binding> bindings = new HashMap<>();

    /**
     * constructor
     *
     * @param context any context of the app whose services are connected
     */
    public DefAccessService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public List<AbilityInfo> queryAbilities(ResourceRequest request, int flags, int extra) {
        List<AbilityInfo> abilities = new ArrayList<>();
        NameTriple name = request == null ? null : request.credentials;
        if (name != null && !context.getPackageManager().queryIntentServices(serviceIntent(name), 0).isEmpty()) {
            abilities.add(new AbilityInfo(name));
        }
        return abilities;
    }

    @Override
    public int connectAbility(ResourceRequest request, IBinder connection, int flags, int extra) {
        NameTriple name = request == null ? null : request.credentials;
        if (name == null || connection == null) {
            return ERROR_INVALID_PARAM;
        }
        Binding binding = new Binding(name, connection);
        if (!context.bindService(serviceIntent(name), binding, Context.BIND_AUTO_CREATE)) {
            Log.w(TAG, "bind failed: " + name.abilityName);
            return ERROR_BIND_FAILED;
        }
        synchronized (bindings) {
            bindings.put(connection, binding);
        }
        return 0;
    }

    @Override
    public int disconnectAbility(IBinder connection, int flags, int extra) {
        Binding binding;
        synchronized (bindings) {
            binding = bindings.remove(connection);
        }
        if (binding == null) {
            return ERROR_INVALID_PARAM;
        }
        context.unbindService(binding);
        handler.post(() -> {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(CONNECTION_DESCRIPTOR);
            writeName(data, binding.name);
            data.writeInt(0);
            transact(connection, 2, data);
        });
        return 0;
    }

    @Override
    public void initDistributedEnvironment(String deviceId, IBinder callback, int flags, int extra) {
        handler.post(() -> {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(INIT_CALLBACK_DESCRIPTOR);
            data.writeString(deviceId);
            transact(callback, 1, data);
        });
    }

    @Override
    public void unInitDistributedEnvironment(String deviceId, IBinder callback, int flags, int extra) {
        Log.i(TAG, "unInitDistributedEnvironment");
    }

    private static Intent serviceIntent(NameTriple name) {
        return new Intent().setComponent(new ComponentName(name.bundleName, name.abilityName));
    }

    private static void writeName(Parcel data, NameTriple name) {
        data.writeInt(1);
        name.writeToParcel(data, 0);
    }

    private static void transact(IBinder target, int code, Parcel data) {
        try {
            target.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException ex) {
            Log.w(TAG, "callback died: " + code);
        } finally {
            data.recycle();
        }
    }

    /**
     * One bound ability: reports the connect result on the service's thread once bound.
     */
    private final class Binding implements ServiceConnection {
        private final NameTriple name;

        private final IBinder connection;

        Binding(NameTriple name, IBinder connection) {
            this.name = name;
            this.connection = connection;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            handler.post(() -> {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(CONNECTION_DESCRIPTOR);
                writeName(data, name);
                data.writeStrongBinder(service);
                data.writeInt(0);
                transact(connection, 1, data);
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "ability disconnected: " + name.abilityName);
        }
    }
}
