/*
 * Defines a Binder interface with one declared call, sendDescriptor, together with its stub and
 * proxy. The proxy sends code 1 with a flagged file descriptor and a session string. It reads back
 * a boolean and an echoed copy of the descriptor, which it closes. The stub also answers codes 2
 * to 5, which the interface does not declare. For each of these it reads and drops the arguments,
 * casts itself to the ServiceBinder type to reach the service, calls scheduleKillProcess, and
 * writes a fixed or echoed reply. Because of that cast, codes 2 to 5 throw ClassCastException
 * unless the concrete stub is that binder type.
 */
package app.talvitix;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.huawei.distributedpasteboard.DistributedPasteboardService;
import com.huawei.distributedpasteboard.HtmlInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * IPasteboardService interface
 */
public interface IPasteboardService extends IInterface {

    /**
     * send fd for copy service
     *
     * @param descriptor file description
     * @param sessionId sessionId
     * @return send is success
     *
     * @throws RemoteException Throws RemoteException if something went wrong.
     */
    public boolean sendDescriptor(ParcelFileDescriptor descriptor, String sessionId) throws RemoteException;

    /**
     * Binder stub for IPasteboardService.
     */
    public static abstract class ServiceStub extends Binder implements IPasteboardService {
        /**
         * Read only in ServiceProxy, on the branch taken when transact returns false.
         */
        public static final int defaultFlag = 0;

        /**
         * Interface token written by the proxy and checked on every stub call.
         */
        private static final String SYNC_DESCRIPTOR = "com.huawei.distributedpasteboard.IPasteboardService";

        public ServiceStub() {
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(SYNC_DESCRIPTOR);
                    return true;
                }
                // Reads the descriptor flag, the descriptor and the session string in the order
                // the proxy writes them.
                case 1: {
                    data.enforceInterface(SYNC_DESCRIPTOR);
                    final ParcelFileDescriptor arg0;
                    if ((0 != data.readInt())) {
                        arg0 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    final String arg1 = data.readString();
                    final boolean res = this.sendDescriptor(arg0, arg1);
                    reply.writeNoException();
                    // The boolean travels as int 1 or 0. It is followed by the same descriptor
                    // again under a presence flag, which the proxy reads and closes.
                    reply.writeInt(res ? 1 : 0);
                    if ((arg0 != null)) {
                        reply.writeInt(1);
                        arg0.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2: {
                    data.enforceInterface(SYNC_DESCRIPTOR);
                    // The string is read but not used.
                    data.readString();
                    DistributedPasteboardService service =
                        ((DistributedPasteboardService.ServiceBinder) this).getService();
                    service.scheduleKillProcess();
                    reply.writeNoException();
                    // Replies with only an empty string.
                    reply.writeString("");
                    return true;
                }
                case 3: {
                    data.enforceInterface(SYNC_DESCRIPTOR);
                    data.readString();
                    DistributedPasteboardService service =
                        ((DistributedPasteboardService.ServiceBinder) this).getService();
                    service.scheduleKillProcess();
                    // Replies with an empty typed list.
                    ArrayList<HtmlInfo> emptyList = new ArrayList<>();
                    reply.writeNoException();
                    reply.writeTypedList(emptyList);
                    return true;
                }
                case 4: {
                    data.enforceInterface(SYNC_DESCRIPTOR);
                    // The incoming list is sent back unchanged, after an empty string.
                    ArrayList<HtmlInfo> htmlInfos = data.createTypedArrayList(HtmlInfo.CREATOR);
                    DistributedPasteboardService service =
                        ((DistributedPasteboardService.ServiceBinder) this).getService();
                    service.scheduleKillProcess();
                    reply.writeNoException();
                    reply.writeString("");
                    reply.writeTypedList(htmlInfos);
                    return true;
                }
                case 5: {
                    data.enforceInterface(SYNC_DESCRIPTOR);
                    // The string list, the optional bundle and the string are read and dropped.
                    // The reply is the service's string list.
                    data.createStringArrayList();
                    if (0 != data.readInt()) {
                        Bundle.CREATOR.createFromParcel(data);
                    }
                    data.readString();
                    DistributedPasteboardService service =
                        ((DistributedPasteboardService.ServiceBinder) this).getService();
                    service.scheduleKillProcess();
                    List<String> names = service.getStringList();
                    reply.writeNoException();
                    reply.writeStringList(names);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class ServiceProxy implements IPasteboardService {
            public IBinder remote;

            public ServiceProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean sendDescriptor(final ParcelFileDescriptor pfd, final String descriptor)
                throws android.os.RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                final boolean localResult;
                try {
                    data.writeInterfaceToken(SYNC_DESCRIPTOR);
                    {
                        // The descriptor is always flagged as present and written directly, so pfd
                        // must be non-null here.
                        data.writeInt(1);
                        pfd.writeToParcel(data, 0);
                    }
                    data.writeString(descriptor);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        // a failed transaction is not handled separately
                        int ignored = ServiceStub.defaultFlag;
                    }
                    reply.readException();
                    // The first reply int is the boolean result.
                    localResult = 0 != reply.readInt();
                    if (0 != reply.readInt()) {
                        try {
                            // The echoed descriptor is read and closed at once so it does not keep
                            // a file handle open.
                            ParcelFileDescriptor.CREATOR.createFromParcel(reply).close();
                        } catch (java.io.IOException e) {
                            // the echoed copy is not needed either way
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return localResult;
            }
        }
    }
}
