/*
 * Defines a Binder interface with two calls, together with its stub and proxy. The proxy writes
 * each call into a Parcel as an interface token plus arguments and sends it with transaction code
 * 1 for execute or 2 for addClip. The stub's onTransact reads the same fields in the same order
 * and calls the implementation. A nullable parcelable is sent as a 0 or 1 flag followed by the
 * object, so both sides must keep the same field order. The reply starts with a no-exception
 * marker, followed by a flagged SyncResult for execute or a plain int for addClip.
 */
package app.talvitix;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.common.data.ClipPayload;

/**
 * IPasteboardRemote interface
 */
public interface IPasteboardRemote extends IInterface {
    /**
     * execute an action sent from the remote side
     *
     * @param action The action code specified for the request
     * @param bundle A bundle of arguments
     * @return Returns the sync result
     */
    SyncResult execute(int action, Bundle bundle) throws RemoteException;

    /**
     * add clip
     *
     * @param devId add devId
     * @param payload add payload
     * @return Indicates the add clip result
     */
    int addClip(String devId, ClipPayload payload) throws RemoteException;

    /**
     * Binder stub for IPasteboardRemote.
     */
    public static abstract class RemoteStub extends Binder implements IPasteboardRemote {
        /**
         * Read only in RemoteProxy, on the branch taken when transact returns false.
         */
        public static final int defaultFlag = 0;

        /**
         * Interface token that the proxy writes and enforceInterface checks on every call. Both
         * sides must use the same string.
         */
        private static final String SYNC_DESCRIPTOR = "com.huawei.distributedpasteboard.IPasteboardRemote";

        public RemoteStub() {
            // Registers this object so that a local queryLocalInterface call with this descriptor
            // returns it directly.
            attachInterface(this, SYNC_DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final android.os.Parcel data, final android.os.Parcel reply,
            final int flags) throws RemoteException {
            switch (code) {
                // Answers the standard interface query with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(SYNC_DESCRIPTOR);
                    return true;
                }
                case 1: {
                    data.enforceInterface(SYNC_DESCRIPTOR);
                    final int action0 = data.readInt();
                    final android.os.Bundle arg1;
                    // A flag of 0 means the caller sent no bundle.
                    if ((0 != data.readInt())) {
                        arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        arg1 = null;
                    }
                    final SyncResult result = this.execute(action0, arg1);
                    reply.writeNoException();
                    // add syncResult parcelable to IPC stream
                    if (result != null) {
                        reply.writeInt(1);
                        // The flag value 1 is PARCELABLE_WRITE_RETURN_VALUE, which marks the
                        // object as a return value.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2: {
                    data.enforceInterface(SYNC_DESCRIPTOR);
                    final String arg0 = data.readString();
                    final ClipPayload arg1;
                    if ((0 != data.readInt())) {
                        arg1 = ClipPayload.CREATOR.createFromParcel(data);
                    } else {
                        arg1 = null;
                    }
                    final int result = this.addClip(arg0, arg1);

                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side that wraps a remote binder. Calls use flags 0, so each transact blocks until
         * the reply arrives.
         */
        public static class RemoteProxy implements IPasteboardRemote {
            public IBinder remote;

            public RemoteProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.remote;
            }

            @Override
            public SyncResult execute(final int action, final Bundle argv) throws android.os.RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                final SyncResult localResult;
                try {
                    data.writeInterfaceToken(SYNC_DESCRIPTOR);
                    data.writeInt(action);
                    if ((argv != null)) {
                        data.writeInt(1);
                        argv.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(1, data, reply, 0)) {
                        // a failed transaction is not handled separately
                        int ignored = RemoteStub.defaultFlag;
                    }
                    // Rethrows an exception the remote side wrote, before any result is read.
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        localResult = SyncResult.CREATOR.createFromParcel(reply);
                    } else {
                        localResult = null;
                    }
                } finally {
                    // Both parcels go back to the pool even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
                return localResult;
            }

            @Override
            public int addClip(final String devId, final ClipPayload payload) throws android.os.RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                final int localResult;
                try {
                    data.writeInterfaceToken(SYNC_DESCRIPTOR);
                    data.writeString(devId);
                    if ((payload != null)) {
                        data.writeInt(1);
                        payload.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(2, data, reply, 0)) {
                        // a failed transaction is not handled separately
                        int ignored = RemoteStub.defaultFlag;
                    }
                    reply.readException();
                    // The reply for addClip holds only the int the stub wrote.
                    localResult = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return localResult;
            }
        }
    }
}
