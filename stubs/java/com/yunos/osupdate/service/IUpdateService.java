// Stand-in for the TV platform's system update service interface (com.yunos.osupdate.service.IUpdateService,
// an AIDL of the platform that is not here): the calls OSUpdate makes, and Stub, whose asInterface hands back
// the service object when the binder is in this process (the platform's service is not, so a run binds to
// UpdateService of stubs/).
package com.yunos.osupdate.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yunos.baseservice.osupdate.OsupdateListener;

public interface IUpdateService extends IInterface {
    String DESCRIPTOR = "com.yunos.osupdate.service.IUpdateService";

    int checkUpdate() throws RemoteException;

    int download() throws RemoteException;

    int verify() throws RemoteException;

    int install() throws RemoteException;

    void registerListener(String packageName, OsupdateListener listener) throws RemoteException;

    void unregisterListener(String packageName, OsupdateListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IUpdateService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, unlike an AIDL-generated Stub, which
            // wraps such a binder in a Proxy that forwards each call across processes.
            return local instanceof IUpdateService ? (IUpdateService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
