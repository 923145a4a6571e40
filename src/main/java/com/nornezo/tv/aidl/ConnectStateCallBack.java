/*
 * A one-method binder contract that carries a boolean. The caller wraps a remote binder in Proxy,
 * which parcels the flag as 1 or 0 under the interface token. Stub receives it in onTransact,
 * checks the token and calls onConnectState. Both sides must use the same descriptor and
 * transaction code.
 */
package com.nornezo.tv.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of SocketServerAidlInterface: whether a phone keeps the heartbeat (cmdCode 21001)
 * going. Written as the AIDL compiler writes an interface.
 */
public interface ConnectStateCallBack extends IInterface {

    void onConnectState(boolean connectState) throws RemoteException;

    abstract class Stub extends Binder implements ConnectStateCallBack {
        /**
         * The token Proxy writes first and enforceInterface checks; a mismatch makes the call
         * fail.
         */
        private static final String DESCRIPTOR = "com.nornezo.tv.aidl.ConnectStateCallBack";
        static final int TRANSACTION_onConnectState = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, so no parcel is made;
         * otherwise it wraps the binder in a Proxy, and a null binder gives null.
         */
        public static ConnectStateCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ConnectStateCallBack) {
                return (ConnectStateCallBack) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onConnectState) {
                data.enforceInterface(DESCRIPTOR);
                // Any non-zero int reads as true, matching Proxy's 1 for true.
                onConnectState(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ConnectStateCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onConnectState(boolean connectState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectState ? 1 : 0);
                    // Flags 0 makes this a two-way call, so it waits for the reply, and
                    // readException rethrows whatever the other side threw.
                    remote.transact(TRANSACTION_onConnectState, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
