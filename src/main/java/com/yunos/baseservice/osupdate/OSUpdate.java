/*
 * Wraps a remote system update service: the constructor binds to it and, once connected, registers
 * the caller's listener, and each of the four request methods forwards to the bound interface and
 * returns its int result. The binding is asynchronous, so updateService stays null until
 * onServiceConnected runs and becomes null again after a disconnect; in those windows every
 * request returns ERROR without contacting the service. destory is the counterpart of the
 * constructor: it unregisters the listener and releases the binding.
 */
package com.yunos.baseservice.osupdate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.yunos.osupdate.service.IUpdateService;

/**
 * 绑定系统升级服务，转发检查、下载、校验、安装请求
 */
public class OSUpdate {
    /**
     * ERROR is also what this class returns by itself when no service is bound or a
     * RemoteException occurs, so a caller cannot tell a local failure from an ERROR sent by the
     * service.
     */
    public static final int OK = 200;
    public static final int ERROR = 201;
    public static final int NO_UPDATE = 202;
    public static final int NETWORK_ERROR = 203;
    public static final int STORAGE_ERROR = 204;
    public static final int SERVICE_BUSY = 500;
    private Context mContext;
    private IUpdateService updateService;
    private OsupdateListener mListener;

    /**
     * Stage values run from idle through checking, downloading, verifying and installing, each
     * with an OK and an ERROR outcome, plus cancel; nothing in this class reads them.
     */
    public static final int STATUS_IDLE = 0;            // 空闲
    public static final int STATUS_CHECKING = 1;        // 检查中
    public static final int STATUS_CHECK_OK = 2;        // 检查完成
    public static final int STATUS_CHECK_ERROR = 3;     // 检查失败
    public static final int STATUS_DOWNLOADING = 4;     // 下载中
    public static final int STATUS_DOWNLOAD_OK = 5;     // 下载完成
    public static final int STATUS_DOWNLOAD_ERROR = 6;  // 下载失败
    public static final int STATUS_VERIFYING = 7;       // 校验中
    public static final int STATUS_VERIFY_OK = 8;       // 校验完成
    public static final int STATUS_VERIFY_ERROR = 9;    // 校验失败
    public static final int STATUS_INSTALLING = 10;     // 安装中
    public static final int STATUS_INSTALL_OK = 11;     // 安装完成
    public static final int STATUS_INSTALL_ERROR = 12;  // 安装失败
    public static final int STATUS_CANCEL = 13;         // 用户取消

    public OSUpdate(Context context, OsupdateListener listener){
        this.mContext = context;
        this.mListener = listener;
        Intent osUpdateIntent = new Intent("com.yunos.osupdate.service.UpdateService");
        // A service intent must name its package (Android 5.0 and later refuse an implicit one).
        osUpdateIntent.setPackage("com.yunos.osupdate");
        // BIND_AUTO_CREATE starts the service if it isn't running, but the call returns before the
        // connection exists, so a request made right after construction on the same thread
        // normally gets ERROR.
        mContext.bindService(osUpdateIntent, myServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection myServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the reference makes every request fall back to ERROR until the service
            // reconnects and onServiceConnected runs again.
            updateService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            updateService = IUpdateService.Stub.asInterface(binder);
            try {
                // The listener is registered again on each reconnect, because this callback runs
                // again whenever the binding is restored.
                updateService.registerListener(null, mListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    };

    public int checkUpdate(){
        if (updateService != null) {
            try {
                return updateService.checkUpdate();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Reached when no service is bound or when the remote call threw.
        return ERROR;
    }

    public int download() {
        if (updateService != null) {
            try {
                return updateService.download();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ERROR;
    }

    public int verify() {
        if (updateService != null) {
            try {
                return updateService.verify();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ERROR;
    }
    
    public int install() {
        if (updateService != null) {
            try {
                return updateService.install();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ERROR;
    }
    
    /**
     * Unregistering needs a live binder, so it is skipped while disconnected; the unbind runs
     * either way.
     */
    public void destory() {
        if (updateService != null) {
            try {
                updateService.unregisterListener(null, mListener);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e("yunos_sdk", "error:", e);
            }
        }
        mContext.unbindService(myServiceConnection);
    }

}
