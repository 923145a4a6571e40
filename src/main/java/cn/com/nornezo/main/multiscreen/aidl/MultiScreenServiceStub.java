/*
 * Turns MultiScreenService calls into binder transactions and back. A service subclasses the stub,
 * and onTransact decodes each incoming call; asInterface gives a client either the local object or
 * a Proxy that encodes its calls. Both sides must write and read the arguments in the same order,
 * under the same codes and the same DESCRIPTOR.
 */
package cn.com.nornezo.main.multiscreen.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder side of MultiScreenService: the app's service extends it; asInterface gives a client the service
 * itself in its process, or a proxy that sends each call through the binder.
 */
public abstract class MultiScreenServiceStub extends Binder implements MultiScreenService {
	/**
	 * Written first in every request and checked when a request arrives; it is also the key of the
	 * local-object lookup in asInterface.
	 */
	private static final String DESCRIPTOR = "cn.com.nornezo.main.multiscreen.aidl.MultiScreenService";
	/**
	 * Codes follow declaration order from FIRST_CALL_TRANSACTION; renumbering one would send
	 * existing callers' requests to another method.
	 */
	static final int TRANSACTION_keyResponse = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_setVideoParm = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_setImageParm = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_noticeQRSuccess = IBinder.FIRST_CALL_TRANSACTION + 3;

	public MultiScreenServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static MultiScreenService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		// Non-null only for a binder in this process that was attached under DESCRIPTOR; a remote
		// binder yields null, so a Proxy is made.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin instanceof MultiScreenService) {
			return (MultiScreenService) iin;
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
		case TRANSACTION_keyResponse: {
			// enforceInterface throws unless the parcel starts with the token that Proxy.begin
			// writes.
			data.enforceInterface(DESCRIPTOR);
			int operation = data.readInt();
			keyResponse(operation, OperationListener.asInterface(data.readStrongBinder()));
			break;
		}
		case TRANSACTION_setVideoParm: {
			data.enforceInterface(DESCRIPTOR);
			String resId = data.readString();
			// The listener is read second, before index and type, matching the order in which
			// Proxy.setVideoParm writes them.
			OperationListener listener = OperationListener.asInterface(data.readStrongBinder());
			setVideoParm(resId, listener, data.readString(), data.readString());
			break;
		}
		case TRANSACTION_setImageParm: {
			data.enforceInterface(DESCRIPTOR);
			String urls = data.readString();
			String mediaId = data.readString();
			setImageParm(urls, mediaId, OperationListener.asInterface(data.readStrongBinder()));
			break;
		}
		case TRANSACTION_noticeQRSuccess: {
			data.enforceInterface(DESCRIPTOR);
			String value = data.readString();
			noticeQRSuccess(value, OperationListener.asInterface(data.readStrongBinder()));
			break;
		}
		default:
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		// Written only after a handled call returns normally; Proxy.call's readException reads
		// this header.
		reply.writeNoException();
		return true;
	}

	private static class Proxy implements MultiScreenService {
		private final IBinder mRemote;

		Proxy(IBinder remote) {
			mRemote = remote;
		}

		public IBinder asBinder() {
			return mRemote;
		}

		/**
		 * Makes a blocking call (flags 0) and rethrows any exception written into the reply. It
		 * recycles both parcels, so callers must not touch _data afterwards.
		 */
		private void call(int code, Parcel _data) throws RemoteException {
			Parcel _reply = Parcel.obtain();
			try {
				mRemote.transact(code, _data, _reply, 0);
				_reply.readException();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		private static Parcel begin() {
			Parcel _data = Parcel.obtain();
			_data.writeInterfaceToken(DESCRIPTOR);
			return _data;
		}

		public void keyResponse(int operation, OperationListener listener) throws RemoteException {
			Parcel _data = begin();
			_data.writeInt(operation);
			// A null listener travels as a null binder, and OperationListener.asInterface turns it
			// back into null on the other side.
			_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			call(TRANSACTION_keyResponse, _data);
		}

		public void setVideoParm(String resId, OperationListener listener, String index, String type) throws RemoteException {
			Parcel _data = begin();
			_data.writeString(resId);
			_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			_data.writeString(index);
			_data.writeString(type);
			call(TRANSACTION_setVideoParm, _data);
		}

		public void setImageParm(String urls, String mediaId, OperationListener listener) throws RemoteException {
			Parcel _data = begin();
			_data.writeString(urls);
			_data.writeString(mediaId);
			_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			call(TRANSACTION_setImageParm, _data);
		}

		public void noticeQRSuccess(String value, OperationListener listener) throws RemoteException {
			Parcel _data = begin();
			_data.writeString(value);
			_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			call(TRANSACTION_noticeQRSuccess, _data);
		}
	}
}
