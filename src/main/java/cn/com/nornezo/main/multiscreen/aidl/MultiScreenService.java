/*
 * Declares the four calls of the remote-control service. MultiScreenServiceStub decodes them on
 * the service side and its Proxy encodes them for callers, and each call carries an
 * OperationListener that receives the result.
 */
package cn.com.nornezo.main.multiscreen.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The older app's remote-control service (action cn.com.nornezo.MultiScreenService) as the SDK's KernelService
 * calls it: a pushed key, video or picture, and the end of a QR binding.
 */
public interface MultiScreenService extends IInterface {

	void keyResponse(int operation, OperationListener listener) throws RemoteException;

	void setVideoParm(String resId, OperationListener listener, String index, String type) throws RemoteException;

	void setImageParm(String urls, String mediaId, OperationListener listener) throws RemoteException;

	void noticeQRSuccess(String value, OperationListener listener) throws RemoteException;
}
