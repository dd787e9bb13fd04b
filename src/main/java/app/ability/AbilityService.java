package app.ability;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.model.parcel.AbilityInfo;
import app.model.request.ResourceRequest;

import java.util.List;

/**
 * Client interface of the OS distributed-ability service, reached through AbilityServiceLocator.
 * Callbacks go back through the binders passed in: an InitCallbackRegistry (InitCallback codes 1
 * and 2) and an AbilityConnectionService (AbilityConnectionStub codes 1 and 2). Every caller passes
 * 0 for the two trailing ints.
 */
public interface AbilityService extends IInterface {
    /**
     * Lists the abilities the request names on its device; empty when there are none.
     *
     * @param request names the device, package and ability
     * @param flags query flags
     * @param extra reserved
     * @return the abilities found
     * @throws RemoteException the service is unreachable
     */
    List<AbilityInfo> queryAbilities(ResourceRequest request, int flags, int extra) throws RemoteException;

    /**
     * Connects the ability the request names; the result arrives on the connection binder.
     *
     * @param request names the device, package and ability
     * @param connection the AbilityConnectionService binder
     * @param flags connect flags
     * @param extra reserved
     * @return 0, or an error code that TipsUtils.checkErrorCode turns into an exception
     * @throws RemoteException the service is unreachable
     */
    int connectAbility(ResourceRequest request, IBinder connection, int flags, int extra) throws RemoteException;

    /**
     * Disconnects what the connection binder connected; the result arrives on that binder.
     *
     * @param connection the AbilityConnectionService binder
     * @param flags disconnect flags
     * @param extra reserved
     * @return 0, or an error code
     * @throws RemoteException the service is unreachable
     */
    int disconnectAbility(IBinder connection, int flags, int extra) throws RemoteException;

    /**
     * Sets up the distributed environment with a device; the result arrives on the callback binder.
     *
     * @param deviceId the peer device
     * @param callback the InitCallbackRegistry binder
     * @param flags init flags
     * @param extra reserved
     * @throws RemoteException the service is unreachable
     */
    void initDistributedEnvironment(String deviceId, IBinder callback, int flags, int extra) throws RemoteException;

    /**
     * Releases the distributed environment set up with the same device and callback.
     *
     * @param deviceId the peer device
     * @param callback the InitCallbackRegistry binder given to initDistributedEnvironment
     * @param flags uninit flags
     * @param extra reserved
     * @throws RemoteException the service is unreachable
     */
    void unInitDistributedEnvironment(String deviceId, IBinder callback, int flags, int extra) throws RemoteException;

    /**
     * Service side. Each call reads the interface token, then its arguments in the order the Proxy
     * writes them: a request as presence flag plus ResourceRequest, a binder as a strong binder.
     */
    abstract class Stub extends Binder implements AbilityService {
        public static final String DESCRIPTOR = "app.ability.AbilityService";

        public static final int TRANSACTION_QUERY_ABILITIES = IBinder.FIRST_CALL_TRANSACTION;

        public static final int TRANSACTION_CONNECT_ABILITY = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static final int TRANSACTION_DISCONNECT_ABILITY = IBinder.FIRST_CALL_TRANSACTION + 2;

        public static final int TRANSACTION_INIT_ENVIRONMENT = IBinder.FIRST_CALL_TRANSACTION + 3;

        public static final int TRANSACTION_UNINIT_ENVIRONMENT = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local service when the binder is in this process, otherwise a Proxy over it.
         *
         * @param binder the service binder, may be null
         * @return the interface, or null for a null binder
         */
        public static AbilityService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AbilityService) {
                return (AbilityService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ResourceRequest request;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_QUERY_ABILITIES:
                    data.enforceInterface(DESCRIPTOR);
                    request = data.readInt() != 0 ? ResourceRequest.CREATOR.createFromParcel(data) : null;
                    List<AbilityInfo> abilities = queryAbilities(request, data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeTypedList(abilities);
                    return true;
                case TRANSACTION_CONNECT_ABILITY:
                    data.enforceInterface(DESCRIPTOR);
                    request = data.readInt() != 0 ? ResourceRequest.CREATOR.createFromParcel(data) : null;
                    int connectResult = connectAbility(request, data.readStrongBinder(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(connectResult);
                    return true;
                case TRANSACTION_DISCONNECT_ABILITY:
                    data.enforceInterface(DESCRIPTOR);
                    int disconnectResult = disconnectAbility(data.readStrongBinder(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(disconnectResult);
                    return true;
                case TRANSACTION_INIT_ENVIRONMENT:
                    data.enforceInterface(DESCRIPTOR);
                    initDistributedEnvironment(data.readString(), data.readStrongBinder(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_UNINIT_ENVIRONMENT:
                    data.enforceInterface(DESCRIPTOR);
                    unInitDistributedEnvironment(data.readString(), data.readStrongBinder(), data.readInt(),
                        data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side over a service binder in another process.
         */
        public static class Proxy implements AbilityService {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public List<AbilityInfo> queryAbilities(ResourceRequest request, int flags, int extra)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeRequest(data, request);
                    data.writeInt(flags);
                    data.writeInt(extra);
                    remote.transact(TRANSACTION_QUERY_ABILITIES, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(AbilityInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int connectAbility(ResourceRequest request, IBinder connection, int flags, int extra)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeRequest(data, request);
                    data.writeStrongBinder(connection);
                    data.writeInt(flags);
                    data.writeInt(extra);
                    remote.transact(TRANSACTION_CONNECT_ABILITY, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int disconnectAbility(IBinder connection, int flags, int extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(connection);
                    data.writeInt(flags);
                    data.writeInt(extra);
                    remote.transact(TRANSACTION_DISCONNECT_ABILITY, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void initDistributedEnvironment(String deviceId, IBinder callback, int flags, int extra)
                throws RemoteException {
                transactEnvironment(TRANSACTION_INIT_ENVIRONMENT, deviceId, callback, flags, extra);
            }

            @Override
            public void unInitDistributedEnvironment(String deviceId, IBinder callback, int flags, int extra)
                throws RemoteException {
                transactEnvironment(TRANSACTION_UNINIT_ENVIRONMENT, deviceId, callback, flags, extra);
            }

            private void transactEnvironment(int code, String deviceId, IBinder callback, int flags, int extra)
                throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeStrongBinder(callback);
                    data.writeInt(flags);
                    data.writeInt(extra);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static void writeRequest(Parcel data, ResourceRequest request) {
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }
    }
}
