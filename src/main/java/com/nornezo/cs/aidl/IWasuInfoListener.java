/*
 * Defines the callback half of the info exchange: whoever holds an IWasuInfoListener reports a
 * device-info or user-info result as a single string. Stub.asInterface returns the local Stub when
 * the listener is in the caller's process. Otherwise it wraps the binder in a proxy that sends
 * each result through transact. The listener's owner extends Stub, and onTransact routes code 1 to
 * onResultDeviceinfo and code 2 to onResultUserinfo.
 */
package com.nornezo.cs.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWasuInfoListener extends IInterface {
    void onResultDeviceinfo(String str) throws RemoteException;

    void onResultUserinfo(String str) throws RemoteException;

    public static abstract class Stub extends Binder implements IWasuInfoListener {
        public Stub() {
            // Attaching this descriptor lets a same-process asInterface call return this object
            // directly instead of a proxy.
            attachInterface(this, "com.nornezo.cs.aidl.IWasuInfoListener");
        }

        public static IWasuInfoListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.nornezo.cs.aidl.IWasuInfoListener");
            if (localInterface != null && localInterface instanceof IWasuInfoListener) {
                return (IWasuInfoListener) localInterface;
            }
            return new IWasuInfoListenerProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is IBinder.INTERFACE_TRANSACTION
            if (code != 1598968902) {
                switch (code) {
                    // These codes are this interface's own numbering, matched by the proxy below,
                    // and are separate from the codes used by IWasuInfo.
                    case 1:
                        data.enforceInterface("com.nornezo.cs.aidl.IWasuInfoListener");
                        onResultDeviceinfo(data.readString());
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.nornezo.cs.aidl.IWasuInfoListener");
                        onResultUserinfo(data.readString());
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Interface-descriptor query: the reply carries only the descriptor string.
            reply.writeString("com.nornezo.cs.aidl.IWasuInfoListener");
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Used when the listener lives in another process; its two methods differ only in the
         * transaction code.
         */
        private static class IWasuInfoListenerProxy implements IWasuInfoListener {
            private IBinder binder;

            IWasuInfoListenerProxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void onResultDeviceinfo(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.nornezo.cs.aidl.IWasuInfoListener");
                    _data.writeString(result);
                    // Synchronous call with flags 0, so the reporting side waits until the
                    // listener's onTransact has returned; readException rethrows any exception
                    // sent back.
                    this.binder.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResultUserinfo(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.nornezo.cs.aidl.IWasuInfoListener");
                    _data.writeString(result);
                    this.binder.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
