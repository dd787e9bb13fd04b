/*
 * Binder service with two ways to start a drag. startDrag sends one DragData as code 1.
 * startDragWithCallback sends a ClipPayload list, an event int, a local flag, a callback id and a
 * callback binder as code 2. Clients pass the binder they hold to asInterface and get either the
 * in-process stub or a proxy that marshals arguments. The stub's onTransact reads fields back in
 * exactly the order the proxy wrote them and invokes the subclass implementation. The callback
 * travels as a binder and is rewrapped on the service side, so the service can call onDragEvent
 * back.
 */
package app.dragdrop.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.common.data.ClipPayload;

import java.util.List;

// 远程拖放服务接口
public interface DragDropRemoteService  extends IInterface {
    void startDrag(DragData data) throws RemoteException;
    /**
     * Arguments are marshalled in declaration order and read back in the same order in onTransact,
     * so changing this signature means changing both sides.
     */
    void startDragWithCallback(List<ClipPayload> dragData, int event, boolean isLocal,
                               String callbackId,DragDropRemoteCallback callback) throws RemoteException;
    public
    abstract class DragDropRemoteServiceStub extends Binder implements DragDropRemoteService{

        public static class DragDropRemoteServiceProxy implements DragDropRemoteService{
            public IBinder remote;

            public DragDropRemoteServiceProxy(IBinder remote){
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startDrag(DragData data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    //将DragData对象封送到Parcel中
                    _data.writeInterfaceToken("com.huawei.dragdrop.IDragDropRemoteService");
                    // A presence flag of 1 precedes the DragData, and the stub maps a 0 flag to a
                    // null argument.
                    _data.writeInt(1);
                    data.writeToParcel(_data,0);
                    // Code 1 selects the startDrag branch of onTransact, and flags 0 make the call
                    // block until the service replies.
                    remote.transact(1, _data, _reply, 0x00000000);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void startDragWithCallback(List<ClipPayload> dragData, int event, boolean isLocal,
                                              String callbackId,DragDropRemoteCallback callback)
             throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    //将拖拽数据列表封送到Parcel中
                    _data.writeInterfaceToken("com.huawei.dragdrop.IDragDropRemoteService");
                    // writeTypedList writes the element count, then each element, or -1 for a null
                    // list, which createTypedArrayList on the stub turns back into null.
                    _data.writeTypedList(dragData);
                    _data.writeInt(event);
                    // Booleans travel as ints, and the stub treats any non-zero value as true.
                    _data.writeInt(isLocal?1:0);
                    _data.writeString(callbackId);
                    // Sends the callback object itself as a strong binder so the service can reach
                    // it across processes; a null callback is sent as a null binder.
                    _data.writeStrongBinder(callback == null?null:
                            (DragDropRemoteCallback.DragDropRemoteCallbackStub)callback);
                    remote.transact(2, _data, _reply, 0x00000000);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }


        public DragDropRemoteServiceStub(){
            this.attachInterface(this,"com.huawei.dragdrop.IDragDropRemoteService");
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder lives in this
         * process under the same descriptor. Otherwise returns a proxy that turns every call into
         * a transaction.
         */
        public static DragDropRemoteService asInterface(IBinder iBinder){
            if(null == iBinder){
                return null;
            }
            IInterface tin = iBinder.queryLocalInterface("com.huawei.dragdrop.IDragDropRemoteService");
            if(tin != null && tin instanceof DragDropRemoteService){
                return (DragDropRemoteService)tin;
            }
            return new DragDropRemoteServiceProxy(iBinder);

        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            DragDropRemoteCallback _arg2;
            DragData _arg0;
            switch (code){
                case 1:
                    // * 开始拖拽 *//
                    data.enforceInterface("com.huawei.dragdrop.IDragDropRemoteService");
                    //从Parcel中读取DragData
                    if(0!=data.readInt()){
                        _arg0 = DragData.CREATOR.createFromParcel(data);
                    }else{
                        _arg0 = null;
                    }
                    this.startDrag(_arg0);
                    reply.writeNoException();
                    return true;
                case 2:
                    //* 开始拖拽，带回调*//
                    data.enforceInterface("com.huawei.dragdrop.IDragDropRemoteService");
                    // Reads follow the proxy's write order: list, event, flag, id, then binder;
                    // reading out of order would misalign every later field.
                    List<ClipPayload>  _arg0_ = data.createTypedArrayList(ClipPayload.CREATOR);
                    int _arg1_ = data.readInt();
                    boolean _arg2_ = data.readInt() !=0;
                    String _arg3_ = data.readString();
                    IBinder iBinder = data.readStrongBinder();
                    // A binder from this process resolves to the caller's own callback object. A
                    // remote one is wrapped in a proxy, so onDragEvent becomes a transaction back
                    // to the client.
                    if(iBinder != null){
                        IInterface tin = iBinder.queryLocalInterface("com.huawei.dragdrop.IDragDropRemoteCallback");
                        if (tin!=null && tin instanceof DragDropRemoteCallback ){
                            _arg2 = (DragDropRemoteCallback)tin;
                        } else {
                            _arg2 = new DragDropRemoteCallback.DragDropRemoteCallbackStub.DragDropRemoteCallbackProxy(iBinder);
                        }

                    } else {
                        // No callback binder was sent, so the implementation receives null.
                        _arg2 = null;
                    }
                    this.startDragWithCallback(_arg0_,_arg1_,_arg2_,_arg3_,_arg2);
                    reply.writeNoException();
                    return true;
                // Answers the framework's descriptor query with the token every transaction is
                // checked against.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.huawei.dragdrop.IDragDropRemoteService");
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
