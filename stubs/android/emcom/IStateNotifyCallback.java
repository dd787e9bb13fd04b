package android.emcom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the maker's OS callback interface through which the communication manager reports
 * devices in collaboration; not the real implementation.
 */
public interface IStateNotifyCallback extends IInterface {
    /**
     * Reports collaboration state as key/value pairs.
     *
     * @param keys state keys
     * @param values state values, paired with keys
     * @param forceEnable whether the state is forced on
     * @throws RemoteException on a binder failure
     */
    void notifyDeviceState(List<String> keys, List<String> values, boolean forceEnable) throws RemoteException;

    /**
     * Local implementation of the callback.
     */
    abstract class Stub extends Binder implements IStateNotifyCallback {
        private static final String DESCRIPTOR = "android.emcom.IStateNotifyCallback";

        /**
         * Creates the callback.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
