/*
 * Carries an operation's result, an int status and a message, back across processes. A receiver
 * extends the class and implements onOperationResult, which onTransact calls. asInterface wraps a
 * foreign binder in an anonymous subclass that packs the same two values and sends them.
 */
package cn.com.nornezo.main.multiscreen.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The result callback that the remote-control SDK hands to MultiScreenService with each command; the app answers
 * a status and a message through it (across processes as a binder).
 */
public abstract class OperationListener extends Binder implements IInterface {
	static final String DESCRIPTOR = "cn.com.nornezo.main.multiscreen.aidl.OperationListener";
	static final int TRANSACTION_onOperationResult = IBinder.FIRST_CALL_TRANSACTION;

	public OperationListener() {
		attachInterface(this, DESCRIPTOR);
	}

	public abstract void onOperationResult(int status, String message);

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == TRANSACTION_onOperationResult) {
			data.enforceInterface(DESCRIPTOR);
			// status is read before message, the order in which the proxy writes them.
			onOperationResult(data.readInt(), data.readString());
			reply.writeNoException();
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}

	/** The listener behind a binder: itself in this process, a proxy for another. */
	public static OperationListener asInterface(final IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin instanceof OperationListener) {
			return (OperationListener) iin;
		}
		// The proxy is itself a Binder with DESCRIPTOR attached, but its onOperationResult sends
		// to obj rather than handling the call.
		return new OperationListener() {
			@Override
			public void onOperationResult(int status, String message) {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(status);
					_data.writeString(message);
					obj.transact(TRANSACTION_onOperationResult, _data, _reply, 0);
					_reply.readException();
				} catch (RemoteException e) {
					e.printStackTrace();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		};
	}
}
