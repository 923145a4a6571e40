/*
 * Defines a two-method Binder interface that lets one process ask another for device or user
 * information. A client gets an IWasuInfo from Stub.asInterface. In the same process that is the
 * local Stub itself; otherwise it is a proxy that packs each call into a Parcel and sends it
 * through transact. The service extends Stub, and onTransact unpacks the calls in the same order.
 * Neither method returns data: results come back through the IWasuInfoListener sent with the call.
 */
package com.nornezo.cs.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWasuInfo extends IInterface {
    void getDeviceinfo(String str, IWasuInfoListener iWasuInfoListener) throws RemoteException;

    void getUserinfo(String str, IWasuInfoListener iWasuInfoListener) throws RemoteException;

    public static abstract class Stub extends Binder implements IWasuInfo {
        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface in asInterface find this
            // object when caller and service share a process.
            attachInterface(this, "com.nornezo.cs.aidl.IWasuInfo");
        }

        public static IWasuInfo asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.nornezo.cs.aidl.IWasuInfo");
            if (localInterface != null && localInterface instanceof IWasuInfo) {
                return (IWasuInfo) localInterface;
            }
            // Reached when the binder lives in another process or answers to a different
            // descriptor; the proxy forwards every call over IPC.
            return new IWasuInfoProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is IBinder.INTERFACE_TRANSACTION
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // Codes 1 and 2 must match the codes the proxy sends, and each branch
                        // reads the token, the string and then the listener binder in the order
                        // the proxy wrote them.
                        data.enforceInterface("com.nornezo.cs.aidl.IWasuInfo");
                        getDeviceinfo(data.readString(),
                                IWasuInfoListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.nornezo.cs.aidl.IWasuInfo");
                        getUserinfo(data.readString(), IWasuInfoListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Answers the interface-descriptor query by writing the descriptor string back.
            reply.writeString("com.nornezo.cs.aidl.IWasuInfo");
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class IWasuInfoProxy implements IWasuInfo {
            private IBinder binder;

            IWasuInfoProxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void getDeviceinfo(String expandParams, IWasuInfoListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.nornezo.cs.aidl.IWasuInfo");
                    _data.writeString(expandParams);
                    // A null listener is sent as a null binder, which Stub.asInterface on the
                    // receiving side turns back into null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 make this a blocking two-way call, and readException then rethrows
                    // any exception the service reported.
                    this.binder.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getUserinfo(String expandParams, IWasuInfoListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.nornezo.cs.aidl.IWasuInfo");
                    _data.writeString(expandParams);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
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
