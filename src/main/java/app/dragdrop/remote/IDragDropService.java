/*
 * Defines a Binder interface to a drag-and-drop service and both ends of its calls. A client gets
 * an object from asInterface and calls a method: for a remote binder, DragDropServiceProxy writes
 * the interface token and arguments into a Parcel, sends a synchronous transaction with the
 * method's code and reads the reply. On the service side, onTransact in DragDropServiceStub checks
 * the token, reads the arguments in the same order, calls the abstract method a subclass
 * implements and writes a success reply. The codes, the token and the argument order must match
 * exactly on both ends.
 */
package app.dragdrop.remote;

import android.content.ClipData;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Transaction codes are 1 updateDragPosition, 2 endDrag, 3 registerCallback, 4 unregisterCallback,
 * 5 startDragWithData and 6 setPackageName. The proxy and onTransact must use the same numbers.
 */
public interface IDragDropService extends IInterface {

    //* 更新拖拽的位置信息*//
    void updateDragPosition(int x, int y, String clipboardType) throws RemoteException;


    //* 开始拖拽事件，并附带拖拽数据*//
    void startDragWithData(List<ClipData> dragData, int event, boolean isCrossApp) throws RemoteException;

    void setPackageName(String packageName) throws RemoteException;

    //* 注册拖拽事件的回调接口*//
    void registerCallback(DragDropServiceCallback callback) throws RemoteException;

    void unregisterCallback() throws RemoteException;

    //* 结束拖拽事件*//
    void endDrag() throws RemoteException;


    /**
     * A service extends this class and implements the interface methods. Because the constructor
     * attaches this object under the descriptor, asInterface in the same process finds it through
     * queryLocalInterface and calls it directly, with no parcels.
     */
    public static abstract class DragDropServiceStub extends Binder implements IDragDropService {
        public DragDropServiceStub() {
            // This descriptor is the interface token. It must equal the string each proxy method
            // writes and each case in onTransact enforces, or enforceInterface rejects the call
            // with a SecurityException.
            this.attachInterface(this, "com.huawei.dragdrop.IDragDropService");
        }


        /**
         * Null in gives null out. A binder from this process is returned as itself. Any other
         * binder is wrapped in a DragDropServiceProxy.
         */
        public static IDragDropService asInterface(IBinder iBinder){
            if (iBinder == null){
               return null;
            }
            // queryLocalInterface returns an object only for a binder attached in this process.
            // For a binder from another process it returns null, so control falls through to the
            // proxy.
            IInterface iInterface = iBinder.queryLocalInterface("com.huawei.dragdrop.IDragDropService");
            if (iInterface!=null && iInterface instanceof IDragDropService){
                return (IDragDropService)iInterface;
            }
            return new IDragDropService.DragDropServiceStub.DragDropServiceProxy(iBinder);
        }

        /**
         * Each method follows the same steps: obtain two pooled parcels, write the token and
         * arguments, transact with its code, read back the service's status, and recycle both
         * parcels in finally.
         */
        public static class DragDropServiceProxy implements IDragDropService {
            public IBinder remote;

            public DragDropServiceProxy(IBinder iBinder){this.remote =iBinder;}


            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy, so passing this object into
                // another call sends the same service binder.
                return remote;
            }

            @Override
            public void updateDragPosition(int x , int y , String token) throws RemoteException {
                // Both parcels come from a pool. The finally block returns them even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.dragdrop.IDragDropService");
                    // x, y and token are written in this order, and case 1 reads them in the same
                    // order. Changing the order on one side alone silently swaps the values.
                    _data.writeInt(x);
                    _data.writeInt(y);
                    _data.writeString(token);
                    // Flags 0 make the call synchronous, so the caller waits for the service and
                    // then readException rethrows any error it recorded.
                    remote.transact(1, _data, _reply, 0x00000000);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }


            @Override
            public void startDragWithData(List<ClipData> dragData, int event, boolean isCrossApp) throws RemoteException {
                Parcel _data =Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.dragdrop.IDragDropService");
                    // A null list arrives in case 5 as null.
                    _data.writeTypedList(dragData);
                    // event follows the list, so case 5 must read the list first. Only the read
                    // order ties each value to its parameter.
                    _data.writeInt(event);
                    // true goes out as 1. Case 5 treats any non-zero value as true.
                    _data.writeInt(isCrossApp == true ? 1 : 0);//bool值用0/1表示
                    remote.transact(5,_data,_reply,0x00000000);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPackageName(String packageName) throws RemoteException {
                Parcel _data =Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.dragdrop.IDragDropService");
                    // A null packageName is written as null, and readString in case 6 gives null
                    // back.
                    _data.writeString(packageName);
                    remote.transact(6,_data,_reply,0x00000000);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(DragDropServiceCallback callback) throws RemoteException {
                Parcel _data =Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.dragdrop.IDragDropService");
                    // callback must be null or a DragDropServiceCallbackStub. Null reaches
                    // registerCallback as null.
                    _data.writeStrongBinder(callback==null? null:(DragDropServiceCallback.DragDropServiceCallbackStub)callback );
                    // The callback travels as a binder reference, not a copy. Case 3 turns it back
                    // into a DragDropServiceCallback on the service side.
                    remote.transact(3,_data,_reply,0x00000000);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback() throws RemoteException {
                Parcel _data =Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.dragdrop.IDragDropService");
                    remote.transact(4,_data,_reply,0x00000000);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void endDrag() throws RemoteException {
                Parcel _data =Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.dragdrop.IDragDropService");
                    // Code 2 sends only the interface token and carries no arguments.
                    remote.transact(2,_data,_reply,0x00000000);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }


        }

        // 事务 4 的处理，由服务实现
        public abstract void unregisterCallback();

        /**
         * Runs on the service side for each incoming transaction, with the code and parcels the
         * proxy sent. Returning true tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // These locals are shared across cases. Each case assigns the ones it uses before
            // reading them.
            int _arg0;
            int _arg1;
            boolean _arg2;
            DragDropServiceCallback _arg3;
            switch (code){
                case 1:{
                    // The token must be checked before any argument is read, because it sits first
                    // in the parcel ahead of the arguments.
                    data.enforceInterface("com.huawei.dragdrop.IDragDropService");
                    _arg0 = data.readInt();
                    _arg1 = data.readInt();
                    String _arg2_ = data.readString();
                    this.updateDragPosition(_arg0, _arg1,_arg2_);
                    // Marks the reply as successful. The proxy's readException reads this marker
                    // and returns normally.
                    reply.writeNoException();
                    return true;
                }
                case 5:{
                    data.enforceInterface("com.huawei.dragdrop.IDragDropService");
                    // The count and items that writeTypedList wrote are rebuilt with
                    // ClipData.CREATOR. For example, count 2 followed by two clips gives a new
                    // two-element list.
                    List<ClipData> _arg0_ = data.createTypedArrayList(ClipData.CREATOR);
                    _arg1 = data.readInt();
                    // The proxy sends 1 for true and 0 for false.
                    _arg2 = data.readInt()!=0;
                    this.startDragWithData(_arg0_, _arg1,_arg2);
                    reply.writeNoException();
                    return true;

                }
                case 6:{
                    data.enforceInterface("com.huawei.dragdrop.IDragDropService");
                    String _arg0_ = data.readString();
                    this.setPackageName(_arg0_);
                    reply.writeNoException();
                    return true;
                }
                case 3:{
                    data.enforceInterface("com.huawei.dragdrop.IDragDropService");
                    // A callback in the same process resolves to its own stub. A callback from
                    // another process gets a proxy, so calls on it cross processes.
                    IBinder iBinder = data.readStrongBinder();
                    if (iBinder!=null){
                        // This descriptor must equal the one the callback's binder is attached
                        // under. Otherwise even a callback in the same process is wrapped in a
                        // proxy.
                        IInterface iInterface = iBinder.queryLocalInterface("com.huawei.dragdrop.IDragDropServiceCallback");
                        if (iInterface!=null &&iInterface instanceof DragDropServiceCallback){
                            _arg3 = (DragDropServiceCallback)iInterface;
                        } else {
                            _arg3 = new DragDropServiceCallback.DragDropServiceCallbackStub.DragDropServiceCallbackProxy(iBinder);
                        }
                    } else {
                        _arg3 = null;
                    }
                    this.registerCallback(_arg3);
                    reply.writeNoException();
                    return true;
                }
                // Code 4 carries only the token, and the service reads nothing else.
                case 4:{
                    data.enforceInterface("com.huawei.dragdrop.IDragDropService");
                    this.unregisterCallback();
                    reply.writeNoException();
                    return true;
                }
                case 2:{
                    data.enforceInterface("com.huawei.dragdrop.IDragDropService");
                    this.endDrag();
                    reply.writeNoException();
                    return true;
                }
                // The framework sends this code to ask a binder for its descriptor. It carries no
                // token, so there is nothing to enforce, and the reply is only the descriptor
                // string.
                case INTERFACE_TRANSACTION:{
                    reply.writeString("com.huawei.dragdrop.IDragDropService");
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so handing this object to a client lets asInterface
            // on the other side build a proxy around it.
            return this;
        }

    }
}
