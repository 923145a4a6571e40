/*
 * Wraps a bound kernel service's binder in IKernelService and forwards getQR to it with the
 * caller's KernelCallback, through which the service answers.
 */
package cn.com.nornezo.main.multiscreen.kernel;

import android.os.IBinder;
import android.os.RemoteException;

import com.nornezo.android.sdk.aidl.IKernelService;

/**
 * The older app's side of the remote-control SDK's kernel service (com.nornezo.android.sdk.KernelService), made from
 * the binder that binding it gives.
 */
public class KernelClient {
	private final IKernelService service;

	public KernelClient(IBinder binder) {
		// asInterface gives the local object in the same process and a proxy otherwise.
		service = IKernelService.Stub.asInterface(binder);
	}

	/** Asks for the binding QR code of this device; the answer comes to the callback. */
	public void getQR(String sdkParams, KernelCallback callback) throws RemoteException {
		service.getQR(sdkParams, callback);
	}
}
