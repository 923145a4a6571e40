/*
 * Keeps one shared manager that starts and binds a SocketService through its AIDL interface, plus
 * a DaemonService, and forwards sends, state queries and callback registrations to the remote
 * service. init has to run first; until the connection arrives, calls that need mSocketService do
 * nothing or return false. The message callback can be registered before or after the connection:
 * onServiceConnected registers stored callbacks, and the isComplete flag stops the message
 * callback from being registered twice. closeService closes the remote side, posts a ServicesEvent
 * and unbinds whichever bindings succeeded.
 */
package com.nornezo.tv.page.voicesearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.aidl.ConnectStateCallBack;
import com.nornezo.tv.aidl.ReceivedMessageCallBack;
import com.nornezo.tv.aidl.SocketServerAidlInterface;
import com.nornezo.tv.page.voicesearch.event.ServicesEvent;
import com.nornezo.tv.page.voicesearch.service.DaemonService;
import com.nornezo.tv.page.voicesearch.service.SocketService;

import org.greenrobot.eventbus.EventBus;

public class WasuMultiScreenManager {
    private static final String TAG = "VoiceWasuMultiScreenManager";
    private Context context;
    private static WasuMultiScreenManager wasuMultiScreenManager = null;
    //TV名称
    private String name = "客厅的示例电视";

    private static SocketServerAidlInterface mSocketService;

    //连接接口
    private ReceivedMessageCallBack receivedMessageCallBack;
    private ConnectStateCallBack connectStateCallBack;
    private boolean isComplete = false;
    //服务连接状态
    private boolean mServiceConnectionFlag = false;
    private boolean daemonServiceFlag = false;
    /**
     * Delivered by the framework after bindService in init succeeds.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogManager.error(TAG,"onService Connected");
            mSocketService = SocketServerAidlInterface.Stub.asInterface(iBinder);
            if (mSocketService != null) {
                try {
                    mSocketService.initService();
                    // Registers here only if acceptMessage ran before the connection existed; if
                    // it runs later, acceptMessage registers the callback itself.
                    if (!isComplete && receivedMessageCallBack != null) {
                        isComplete = true;
                        mSocketService.acceptMessage(receivedMessageCallBack);
                        mSocketService.connectState(connectStateCallBack);
                    }
                } catch (RemoteException e) {
                    LogManager.error(TAG,e.toString());
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only logs, and leaves mSocketService and isComplete unchanged.
            LogManager.error(TAG,"service disconnected");

        }
    };

    /**
     * Ignores both callbacks; daemonServiceFlag tracks whether this binding exists.
     */
    private ServiceConnection daemonService = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Creates the single instance the first time it is asked for and returns that instance on
     * every later call.
     */
    public static WasuMultiScreenManager getInstance() {
        if (wasuMultiScreenManager == null) {
            synchronized (WasuMultiScreenManager.class) {
                if (wasuMultiScreenManager == null) {
                    wasuMultiScreenManager = new WasuMultiScreenManager();
                }
            }
        }
        return wasuMultiScreenManager;
    }

    //初始化接口数据
    public void init(Context context, String name, String packageName) {
        this.context = context;
        this.name = name;
        Intent newIntent = new Intent(context, SocketService.class);
        newIntent.putExtra("packageName", packageName);
        // Starting the service as well as binding it keeps it running under the started-service
        // lifecycle after the binding ends.
        context.startService(newIntent);
        // The result is kept because unbindService is valid only for a connection that was
        // actually bound; closeService checks this flag.
        mServiceConnectionFlag = context.bindService(newIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        Intent daemonIntent = new Intent(context, DaemonService.class);
        daemonIntent.putExtra("packageName", packageName);
        context.startService(daemonIntent);
        daemonServiceFlag = context.bindService(daemonIntent, daemonService, Context.BIND_AUTO_CREATE);
    }

    public Context getContext() {
        return this.context;
    }

    public String getName() {
        return this.name;
    }

    //发送消息
    public void sendMessage(String json, String target) {
        try {
            // When no connection exists yet, the message is dropped without notice.
            if (mSocketService != null)
                mSocketService.sendMessage(json, target);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean getConnectState() {
        try {
            // Returns false both before the connection exists and when the remote call fails.
            return mSocketService != null && mSocketService.getConnectState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    //获取数据
    public void acceptMessage(ReceivedMessageCallBack callBack) {
        receivedMessageCallBack = callBack;
        try {
            // If the service is not connected yet, only the callback is stored, and
            // onServiceConnected registers it later.
            if (!isComplete && mSocketService != null) {
                isComplete = true;
                mSocketService.acceptMessage(callBack);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void ConnectState(ConnectStateCallBack callBack) {
        connectStateCallBack = callBack;
        try {
            if (mSocketService != null) {
                // Registers every time the service is present, and also sets isComplete, so a
                // later acceptMessage only stores its callback.
                isComplete = true;
                mSocketService.connectState(callBack);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //关闭服务
    public void closeService() {
        try {
            // Tells the remote side to close only if a callback was registered.
            if (isComplete && mSocketService != null)
                mSocketService.closeService();
            if (context != null) {
                // The event and the unbinding happen only after init has supplied a context, and
                // they are skipped if closeService above throws, because they sit in the same try.
                EventBus.getDefault().post(new ServicesEvent(0));
                if (mServiceConnectionFlag) {
                    context.unbindService(mServiceConnection);
                    mServiceConnectionFlag = false;
                }
                if (daemonServiceFlag) {
                    context.unbindService(daemonService);
                    daemonServiceFlag = false;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
