/*
 * Binder callback interface for initialization results. Its stub dispatches them synchronously
 * inside onTransact through the DefManager.InitCallbackAdapter held by the InitCallbackRegistry
 * this stub must be. Code 2 reports failure with the device id and error code. Code 1 reports
 * success and then starts a connection. It builds a ResourceRequest whose NameTriple carries the
 * device id, a fixed package name and the manager's serviceName, and passes it to
 * TipsUtils.connectAbility with the manager's abilityListener.
 */
package app.quavelia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import app.distributed.DefManager;
import app.quavelia.dispatch.InitCallbackRegistry;
import app.log.AppLog;
import app.model.parcel.NameTriple;
import app.model.request.ResourceRequest;
import app.tips.util.TipsUtils;

import java.util.Objects;

/**
 * Interface InitCallBack.
 */
public interface InitCallback extends IInterface {
    public abstract class InitCallbackStub extends Binder implements InitCallback {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String deviceId;
            InitCallbackRegistry initCallbackRegistry;
            DefManager.InitCallbackAdapter adapter;
            // The default branch is listed first. Code 1 breaks out of the switch and is handled
            // by the code after it.
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.huawei.harmonyos.quavelia.IInitCallBack");
                    return true;
                case 2:
                    data.enforceInterface("com.huawei.harmonyos.quavelia.IInitCallBack");
                    deviceId = data.readString();
                    int errorCode = data.readInt();
                    initCallbackRegistry = (InitCallbackRegistry)this;
                    // The registry's callback is non-null by construction, so a callback of any
                    // other type fails here with ClassCastException.
                    adapter = (DefManager.InitCallbackAdapter) initCallbackRegistry.callback;
                    Objects.requireNonNull(adapter);
                    AppLog.logWarn("DefManager", "onInitFailure errorCode:" + errorCode);
                    adapter.manager.callback.onInitEnvironmentFailure(deviceId, errorCode);
                    return true;
                case 1:
                    break;
            }
            data.enforceInterface("com.huawei.harmonyos.quavelia.IInitCallBack");
            deviceId = data.readString();
            initCallbackRegistry = (InitCallbackRegistry) this;
            adapter = (DefManager.InitCallbackAdapter) initCallbackRegistry.callback;
            Objects.requireNonNull(adapter);
            AppLog.logInfo("DefManager", "onInitDefSuccess, sendRequestToDevice");
            // A null or empty device id only logs a warning, so no success or failure callback
            // fires.
            if (!TextUtils.isEmpty(deviceId)) {
                // Success is reported before connecting, so a listener can see
                // onInitEnvironmentSuccess followed by onInitFailed.
                adapter.manager.callback.onInitEnvironmentSuccess(deviceId);
                DefManager defManager = adapter.manager;
                ResourceRequest resourceRequest = new ResourceRequest();
                resourceRequest.credentials = new NameTriple(deviceId, "com.huawei.distributedpasteboard", defManager.serviceName);
                try {
                    TipsUtils.connectAbility(resourceRequest, defManager.abilityListener);
                } catch (QuaveliaException | IllegalArgumentException | IllegalStateException | SecurityException e) {
                    AppLog.logWarn("DefManager", "connectAbility exception");
                    defManager.callback.onInitFailed();
                }
            } else {
                AppLog.logWarn("DefManager", "deviceId is null");
            }
            return true;
        }

        /**
         * Attaching the descriptor makes the in-process queryLocalInterface return this stub.
         */
        public InitCallbackStub() {
            attachInterface(this, "com.huawei.harmonyos.quavelia.IInitCallBack");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
