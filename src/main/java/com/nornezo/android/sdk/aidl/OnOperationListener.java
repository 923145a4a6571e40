/*
 * A Binder interface with one call that carries a string. Stub is the receiving side: it unpacks
 * the string from the Parcel and calls onOperationResult. Its Proxy is the sending side when the
 * object lives in another process: it packs the string into a Parcel and transacts it.
 */
package com.nornezo.android.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback that an app hands to IKernelService: the SDK answers each call with the result's JSON.
 */
public interface OnOperationListener extends IInterface {

	void onOperationResult(String result) throws RemoteException;

	abstract class Stub extends Binder implements OnOperationListener {
		private static final String DESCRIPTOR = "com.nornezo.android.sdk.aidl.OnOperationListener";
		static final int TRANSACTION_onOperationResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			// Registering the descriptor lets queryLocalInterface hand back this object itself
			// within the same process, so asInterface then skips the Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static OnOperationListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof OnOperationListener) {
				return (OnOperationListener) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_onOperationResult) {
				// Checks the token that the Proxy wrote first; a caller using another interface's
				// token makes this throw SecurityException.
				data.enforceInterface(DESCRIPTOR);
				onOperationResult(data.readString());
				reply.writeNoException();
				return true;
			}
			// Other codes, such as the interface-descriptor query, fall to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements OnOperationListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void onOperationResult(String result) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(result);
					// Flag 0 makes the call wait until the remote onTransact returns;
					// readException then rethrows an exception that the other side wrote.
					mRemote.transact(TRANSACTION_onOperationResult, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both Parcels come from a pool and go back to it in every case, including a
					// RemoteException.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
