/*
 * A six-method binder contract with one transaction code per method, numbered up from
 * FIRST_CALL_TRANSACTION in declaration order. Proxy sends every call through one helper that
 * writes the interface token, then a callback binder for the two registration methods, then any
 * string arguments. Stub's onTransact reads them back in the same order, runs the method and
 * writes a no-exception reply. Only getConnectState returns a value, written after the
 * no-exception marker.
 */
package com.nornezo.tv.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The phone link's service (SocketService) as its binder hands it out: starts the socket server,
 * takes the message and connection callbacks, sends a message to the phone of a token, tells the
 * connection state, and closes. Written as the AIDL compiler writes an interface.
 */
public interface SocketServerAidlInterface extends IInterface {

    void initService() throws RemoteException;

    void acceptMessage(ReceivedMessageCallBack callBack) throws RemoteException;

    void connectState(ConnectStateCallBack callBack) throws RemoteException;

    void sendMessage(String token, String json) throws RemoteException;

    boolean getConnectState() throws RemoteException;

    void closeService() throws RemoteException;

    abstract class Stub extends Binder implements SocketServerAidlInterface {
        private static final String DESCRIPTOR = "com.nornezo.tv.aidl.SocketServerAidlInterface";
        /**
         * Codes run from FIRST_CALL_TRANSACTION to +5, and Proxy and Stub must agree on each one,
         * so changing one side alone sends calls to the wrong method.
         */
        static final int TRANSACTION_initService = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_acceptMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_connectState = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getConnectState = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_closeService = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the same-process object directly when there is one, skipping parcels; otherwise
         * it returns a Proxy, and a null binder stays null.
         */
        public static SocketServerAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SocketServerAidlInterface) {
                return (SocketServerAidlInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_initService:
                    data.enforceInterface(DESCRIPTOR);
                    initService();
                    break;
                case TRANSACTION_acceptMessage:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is turned back into an interface; a
                    // callback from another process becomes a Proxy the service can call back
                    // through.
                    acceptMessage(ReceivedMessageCallBack.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_connectState:
                    data.enforceInterface(DESCRIPTOR);
                    connectState(ConnectStateCallBack.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_sendMessage:
                    data.enforceInterface(DESCRIPTOR);
                    // Token first, then json, the order in which Proxy wrote them.
                    sendMessage(data.readString(), data.readString());
                    break;
                case TRANSACTION_getConnectState:
                    data.enforceInterface(DESCRIPTOR);
                    // Returns straight after writing the state, so the shared no-exception write
                    // below is not repeated.
                    boolean state = getConnectState();
                    reply.writeNoException();
                    reply.writeInt(state ? 1 : 0);
                    return true;
                case TRANSACTION_closeService:
                    data.enforceInterface(DESCRIPTOR);
                    closeService();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Every void method ends here with an empty no-exception reply, which the proxy's
            // readException expects.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements SocketServerAidlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Returns the reply still open for the caller to read and recycle; only the request
             * parcel is recycled here.
             */
            private Parcel call(int code, IInterface callBack, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the two callback-registering codes carry a binder, and a null callback
                    // is sent as a null binder.
                    if (code == TRANSACTION_acceptMessage || code == TRANSACTION_connectState) {
                        data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    }
                    // Strings go in argument order, so sendMessage passes the token and then the
                    // json.
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the service reported, so the reply is only returned
                    // for calls that succeeded.
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void initService() throws RemoteException {
                call(TRANSACTION_initService, null).recycle();
            }

            @Override
            public void acceptMessage(ReceivedMessageCallBack callBack) throws RemoteException {
                call(TRANSACTION_acceptMessage, callBack).recycle();
            }

            @Override
            public void connectState(ConnectStateCallBack callBack) throws RemoteException {
                call(TRANSACTION_connectState, callBack).recycle();
            }

            @Override
            public void sendMessage(String token, String json) throws RemoteException {
                call(TRANSACTION_sendMessage, null, token, json).recycle();
            }

            @Override
            public boolean getConnectState() throws RemoteException {
                // Reads the int that follows the no-exception marker call has already consumed;
                // any non-zero value is true.
                Parcel reply = call(TRANSACTION_getConnectState, null);
                boolean state = reply.readInt() != 0;
                // Recycled here because call hands back the reply parcel.
                reply.recycle();
                return state;
            }

            @Override
            public void closeService() throws RemoteException {
                call(TRANSACTION_closeService, null).recycle();
            }
        }
    }
}
