/*
 * Defines a Binder interface of five calls, each sending one parameter string and an optional
 * OnOperationListener callback binder to a service; none returns a value, so results can only come
 * back through that listener. On the client side, Proxy writes the interface token, the string and
 * the listener binder in that order, blocks in transact, then rethrows any exception the service
 * reported. On the service side, Stub.onTransact reads the same three values in the same order and
 * dispatches to the abstract method chosen by the transaction code. asInterface decides whether a
 * caller talks to a local Stub directly or through a Proxy.
 */
package com.nornezo.android.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** 
* @Description: 内核AIDL服务 
*/

public interface IKernelService extends IInterface {

	/** 
	* @Title: openCloseBoxReport 
	* @Description: 开关盒上报
	* @param sdkParams
	* @param listener 
	*/
	void openCloseBoxReport(String sdkParams, OnOperationListener listener) throws RemoteException;

	/** 
	* @Title: statusReport 
	* @Description: 状态上报
	* @param sdkParams
	* @param listener 
	*/
	void statusReport(String sdkParams, OnOperationListener listener) throws RemoteException;

	/** 
	* @Title: getBindUsers 
	* @Description: 获取绑定用户
	* @param sdkParams
	* @param listener 
	*/
	void getBindUsers(String sdkParams, OnOperationListener listener) throws RemoteException;

	/** 
	* @Title: getQR 
	* @Description: 获取二维码
	* @param sdkParams
	* @param listener 
	*/
	void getQR(String sdkParams, OnOperationListener listener) throws RemoteException;

	/** 
	* @Title: spunBind 
	* @Description: 应用传入数据，旋转绑定结果
	* @param sdkParams
	* @param listener 
	*/
	void spunBind(String sdkParams, OnOperationListener listener) throws RemoteException;

	/***
	* @Description: 实现抽象类
	 */
	static abstract class Stub extends Binder implements IKernelService {

		/**
		 * Written first into every request and checked by enforceInterface before any argument is
		 * read, so both sides must hold the identical string or every call fails with a
		 * SecurityException.
		 */
		private static final String DESCRIPTOR = "com.nornezo.android.sdk.aidl.IKernelService";
		/**
		 * Each code pairs one Proxy method with one onTransact case; renumbering only one side
		 * would silently route calls to the wrong method.
		 */
		static final int TRANSACTION_openCloseBoxReport = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_statusReport = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getBindUsers = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getQR = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_spunBind = (IBinder.FIRST_CALL_TRANSACTION + 4);

		/**
		 * Used only when the binder lives in another process; it only marshals arguments and holds
		 * no state beyond the remote binder.
		 */
		private static class Proxy implements IKernelService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void openCloseBoxReport(String params, OnOperationListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// 应用调用接口
					_data.writeInterfaceToken(DESCRIPTOR);
					// 参数
					_data.writeString(params);
					// 回调
					_data.writeStrongBinder((listener != null ? listener.asBinder() : null));
					// Flags of 0 make this a two-way call, so the calling thread blocks until the
					// service's onTransact has returned and filled the reply.
					mRemote.transact(TRANSACTION_openCloseBoxReport, _data, _reply, 0);
					// Rethrows an exception the service wrote into the reply; when the service
					// wrote writeNoException it simply returns.
					_reply.readException();
				} finally {
					// Both parcels come from a shared pool via obtain and are returned here even
					// when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			public void statusReport(String params, OnOperationListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// 应用调用接口
					_data.writeInterfaceToken(DESCRIPTOR);
					// 参数
					_data.writeString(params);
					// 回调
					_data.writeStrongBinder((listener != null ? listener.asBinder() : null));
					mRemote.transact(TRANSACTION_statusReport, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void getBindUsers(String params, OnOperationListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// 应用调用接口
					_data.writeInterfaceToken(DESCRIPTOR);
					// 参数
					_data.writeString(params);
					// 回调
					_data.writeStrongBinder((listener != null ? listener.asBinder() : null));
					mRemote.transact(TRANSACTION_getBindUsers, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void getQR(String params, OnOperationListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// 应用调用接口
					_data.writeInterfaceToken(DESCRIPTOR);
					// 参数
					_data.writeString(params);
					// 回调
					_data.writeStrongBinder((listener != null ? listener.asBinder() : null));
					mRemote.transact(TRANSACTION_getQR, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void spunBind(String params, OnOperationListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// 应用调用接口
					_data.writeInterfaceToken(DESCRIPTOR);
					// 参数
					_data.writeString(params);
					// 回调
					_data.writeStrongBinder((listener != null ? listener.asBinder() : null));
					mRemote.transact(TRANSACTION_spunBind, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
		 * find it when client and service share a process.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IKernelService interface,
		 * generating a proxy if needed.
		 */
		public static IKernelService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// Within one process this yields the Stub itself, so calls run as plain method calls
			// without parcels; a binder from another process yields null and is wrapped in a
			// Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IKernelService))) {
				return ((IKernelService) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers the framework's query for the interface name without invoking any
				// method.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_openCloseBoxReport: {
					data.enforceInterface(DESCRIPTOR);
					String params = data.readString();
					// When the proxy sent a null listener, readStrongBinder returns null and
					// asInterface passes null on, so implementations must tolerate a null
					// listener.
					openCloseBoxReport(params, com.nornezo.android.sdk.aidl.OnOperationListener.Stub.asInterface(data.readStrongBinder()));
					// The proxy's readException consumes this marker; it must be written after the
					// call returns so that the reply reflects the call's outcome.
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_statusReport: {
					data.enforceInterface(DESCRIPTOR);
					String params = data.readString();
					statusReport(params, com.nornezo.android.sdk.aidl.OnOperationListener.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getBindUsers: {
					data.enforceInterface(DESCRIPTOR);
					String params = data.readString();
					getBindUsers(params, com.nornezo.android.sdk.aidl.OnOperationListener.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getQR: {
					data.enforceInterface(DESCRIPTOR);
					String params = data.readString();
					getQR(params, com.nornezo.android.sdk.aidl.OnOperationListener.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_spunBind: {
					data.enforceInterface(DESCRIPTOR);
					String params = data.readString();
					spunBind(params, com.nornezo.android.sdk.aidl.OnOperationListener.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				}
			}
			// Codes not handled above go to Binder's default handling, which covers
			// framework-defined codes only.
			return super.onTransact(code, data, reply, flags);
		}
	}

}
