/*
 * A one-method binder contract that carries one string, the JSON of a frame. Proxy writes the
 * interface token and then the string. Stub's onTransact checks the token, reads the string back
 * and calls onReceivedDate on this side. Descriptor and transaction code must match on both ends.
 */
package com.nornezo.tv.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of SocketServerAidlInterface: a message (the JSON of one wasuStart:...wasuEnd frame)
 * that the phone sent. Written as the AIDL compiler writes an interface.
 */
public interface ReceivedMessageCallBack extends IInterface {

    void onReceivedDate(String results) throws RemoteException;

    abstract class Stub extends Binder implements ReceivedMessageCallBack {
        /**
         * Identifies this interface in every parcel; enforceInterface rejects a parcel that
         * carries another.
         */
        private static final String DESCRIPTOR = "com.nornezo.tv.aidl.ReceivedMessageCallBack";
        static final int TRANSACTION_onReceivedDate = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process binders come back as the object itself, remote ones are wrapped in a Proxy,
         * and a null binder gives null.
         */
        public static ReceivedMessageCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ReceivedMessageCallBack) {
                return (ReceivedMessageCallBack) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onReceivedDate) {
                data.enforceInterface(DESCRIPTOR);
                // A null string written by Proxy is read back as null.
                onReceivedDate(data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ReceivedMessageCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceivedDate(String results) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(results);
                    // Synchronous: the caller waits, and readException rethrows any exception the
                    // receiver reported.
                    remote.transact(TRANSACTION_onReceivedDate, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally so a failed call does not leak pooled parcels.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
