/*
 * Binder stub that receives connect and disconnect results for the interface descriptor. Each one
 * is handed to AbilityConnectionService's static handler as a Runnable rather than run inside
 * onTransact. Casting this to AbilityConnectionService requires every concrete instance to be that
 * subclass.
 */
package app.quavelia;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import app.quavelia.dispatch.AbilityConnectionService;
import app.quavelia.dispatch.ConnectDoneTask;
import app.quavelia.dispatch.DisconnectDoneTask;
import app.model.parcel.NameTriple;

public abstract class AbilityConnectionStub extends Binder implements IInterface {
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        NameTriple info;
        AbilityConnectionService abilityConnectionService;
        Handler handler;
        // Code 1 is connect-done and code 2 is disconnect-done. 1598968902 is Binder's
        // INTERFACE_TRANSACTION descriptor query, and any other code goes to the default Binder
        // handling.
        if (code != 1) {
            if (code == 2) {
                data.enforceInterface("com.huawei.harmonyos.quavelia.IAbilityConnection");
                // A nonzero int flag comes before the NameTriple, and zero means no triple was
                // sent. The reads must match the order the sender wrote them in.
                if (data.readInt() != 0) {
                    info = NameTriple.CREATOR.createFromParcel(data);
                } else {
                    info = null;
                }
                int resultCode = data.readInt();
                abilityConnectionService = (AbilityConnectionService)this;
                handler = AbilityConnectionService.handler;
                // Without a handler the result is only logged and dropped, yet the transaction
                // still reports success.
                if (handler == null) {
                    Log.e("DefKitLib_Connection", "invalid handler when disconnect.");
                } else {
                    handler.post(new DisconnectDoneTask(abilityConnectionService, info, resultCode));
                }
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.huawei.harmonyos.quavelia.IAbilityConnection");
                return true;
            }
        } else {
            data.enforceInterface("com.huawei.harmonyos.quavelia.IAbilityConnection");
            if (data.readInt() != 0) {
                info = NameTriple.CREATOR.createFromParcel(data);
            } else {
                info = null;
            }
            // For connect-done the order is flag, optional triple, binder, then result code.
            IBinder binder = data.readStrongBinder();
            int resultCode = data.readInt();
            abilityConnectionService = (AbilityConnectionService)this;
            handler = AbilityConnectionService.handler;
            if (handler == null) {
                Log.e("DefKitLib_Connection", "invalid handler when connect done.");
            } else {
                handler.post(new ConnectDoneTask(abilityConnectionService, info, binder, resultCode));
            }
            return true;
        }
    }

    public AbilityConnectionStub() {
        // Registering the descriptor lets a same-process queryLocalInterface return this object
        // directly.
        attachInterface(this, "com.huawei.harmonyos.quavelia.IAbilityConnection");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
