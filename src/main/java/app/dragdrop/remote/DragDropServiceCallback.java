/*
 * Binder plumbing for a two-method callback that reports drag state and drag position. The proxy
 * sends onDragStateChanged as code 1 with a start flag, an event int and a mask long. It sends
 * onDragPositionChanged as code 2 with x and y ints. The stub's onTransact checks the interface
 * token, reads the fields in the same order and forwards them to the subclass. Each call blocks
 * until the receiving side replies.
 */
package app.dragdrop.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receivers implement this by subclassing the stub; senders build a proxy directly around the
 * receiver's binder.
 */
public interface DragDropServiceCallback extends IInterface {
    //* 拖拽状态改变回调*//
    void onDragStateChanged(boolean start, int event, long mask) throws RemoteException;

    //* 拖拽位置改变回调*//
    void onDragPositionChanged(int x, int y) throws RemoteException;
    public static abstract class DragDropServiceCallbackStub extends Binder implements DragDropServiceCallback {

        public static class DragDropServiceCallbackProxy implements DragDropServiceCallback {
            public IBinder remote;
            public DragDropServiceCallbackProxy(IBinder remote){
                this.remote = remote;
            }


            @Override
            public void onDragStateChanged(boolean start, int event, long mask) 
             throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.dragdrop.IDragDropServiceCallback");
                    // The start flag goes as 1 or 0, and the stub reads any non-zero int as true.
                    _data.writeInt((start?1:0));
                    _data.writeInt(event);
                    // The mask is a 64-bit long, so the stub must read it with readLong to stay
                    // aligned.
                    _data.writeLong(mask);

                    remote.transact(1, _data, _reply, 0x00000000);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDragPositionChanged(int x, int y) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.dragdrop.IDragDropServiceCallback");
                    _data.writeInt(x);
                    _data.writeInt(y);
                    // Code 2 routes to the position branch of onTransact rather than the state
                    // branch.
                    remote.transact(2, _data, _reply, 0x00000000);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }


        public DragDropServiceCallbackStub(){
            // Registers this object under the descriptor so in-process lookups by that token find
            // it directly.
            this.attachInterface(this, "com.huawei.dragdrop.IDragDropServiceCallback");
        }
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code){
                case 1:
                    data.enforceInterface("com.huawei.dragdrop.IDragDropServiceCallback");
                    // Reads run strictly in the proxy's write order: flag, event, mask.
                    boolean _arg0_ = data.readInt()!=0;
                    int _arg1_ = data.readInt();
                    long _arg2 = data.readLong();
                    this.onDragStateChanged(_arg0_,_arg1_,_arg2);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.huawei.dragdrop.IDragDropServiceCallback");
                    // Reuses the int variable declared in case 1, which compiles because all cases
                    // share the switch block's scope; only the assignment runs here.
                    _arg1_ = data.readInt();
                    int _arg2__ = data.readInt();
                    this.onDragPositionChanged(_arg1_,_arg2__);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:{
                    reply.writeString("com.huawei.dragdrop.IDragDropServiceCallback");
                    return true;
                }

            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }


    }

}
