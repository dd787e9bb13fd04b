/*
 * Binder plumbing for a one-method drag event callback. The proxy marshals a DragData into a
 * Parcel and sends it as transaction code 1 over the binder it holds. On the receiving side, the
 * stub's onTransact unmarshals it and calls the subclass's onDragEvent. Both sides must agree on
 * the field order: interface token, then a presence flag int, then the DragData parcel layout.
 */
package app.dragdrop.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// 远程拖放事件回调接口
public interface DragDropRemoteCallback extends IInterface {
    /**
     * On the stub side the argument is null when the presence flag read in onTransact is zero.
     */
    void onDragEvent(DragData data) throws RemoteException;

    public static abstract class DragDropRemoteCallbackStub extends Binder implements DragDropRemoteCallback {




        public static class DragDropRemoteCallbackProxy implements DragDropRemoteCallback{

            public IBinder remote;

            /**
             * Wraps a binder from another process; every call through this object becomes a
             * transaction on it.
             */
            public DragDropRemoteCallbackProxy(IBinder remote){
                this.remote = remote;
            }



            @Override
            public void onDragEvent(DragData data) throws RemoteException {
                //获取Parcel对象
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                //将DragData对象封送到Parcel中
                try {
                    _data.writeInterfaceToken("com.huawei.dragdrop.IDragDropRemoteCallback");
                    // A presence flag of 1 tells onTransact that a DragData follows, and a 0 flag
                    // there yields null.
                    _data.writeInt(1);
                    data.writeToParcel(_data, 0);
                    //调用onDragEvent事件回调方法
                    remote.transact(1, _data, _reply, 0x00000000);
                    //从Parcel中读取异常
                    _reply.readException();
                }finally {

                    //释放Parcel对象

                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        public DragDropRemoteCallbackStub(){
            // Registers this object under the descriptor so a queryLocalInterface call in the same
            // process returns it directly instead of a proxy.
            this.attachInterface(this,"com.huawei.dragdrop.IDragDropRemoteCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code){
                //事件回调
                case 0x00000001:{
                    // Rejects parcels whose leading token differs from the one the proxy writes.
                    data.enforceInterface("com.huawei.dragdrop.IDragDropRemoteCallback");
                    //从Parcel中读取DragData
                    DragData _arg0;
                    if(0!=data.readInt()){
                        _arg0 = DragData.CREATOR.createFromParcel(data);
                    }else{
                        _arg0 = null;
                    }
                    this.onDragEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }

                // Answers the framework's descriptor query with the same token that transactions
                // are checked against.
                case INTERFACE_TRANSACTION:{

                    reply.writeString("com.huawei.dragdrop.IDragDropRemoteCallback");
                    return true;

                }
            }
            // Codes this stub does not know fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
