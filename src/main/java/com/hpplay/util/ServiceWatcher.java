/*
 * Keeps a list of service classes and checks the system's running-service list against it once a
 * minute on a Handler. When a registered service from this package is not running, it starts
 * daemonService and reports an event. Registering or unregistering resets the timer, so the next
 * check comes a full minute later. stopWork clears the list and cancels the pending check.
 * getDeviceInfo builds the report text and consumes error details stored on playbackService.
 */
package com.hpplay.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.hpplay.common.utils.LeLog;
import com.hpplay.dlna.dlnaRender;
import com.hpplay.happyplay.daemonService;
import com.hpplay.happyplay.mainServer;
import com.hpplay.happyplay.playbackService;
import com.hpplay.lelink.LeLinkService;
import com.hpplay.lelink.MyDataReported;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务守护进程.
 */

public class ServiceWatcher {

    private static final String TAG = "ServiceDOWN";

    private static ServiceWatcher instance;

    private List<Class> clsList = new ArrayList<Class>();

    private Context mContext;

    /**
     * Creates the single instance on the first call. Later calls set the context only if none is
     * stored yet, so a context passed after a non-null one is ignored.
     */
    public static synchronized ServiceWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceWatcher(context);
        }
        if (instance.getContext() == null) {
            if (context != null) {
                instance.setContext(context);
            }
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Stores the application context rather than the given one, so keeping it in the singleton
     * does not hold on to an activity or service. A null context is ignored.
     */
    public void setContext(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    private ServiceWatcher(Context context) {
        setContext(context);
    }

    public void registService(Service service) {
        registService(service.getClass());
    }

    /**
     * Duplicates are detected by class identity. A repeat registration returns without touching
     * the timer, while a new class restarts the one-minute countdown.
     */
    public void registService(Class cls) {
        for (Class c : clsList) {
            if (c == cls) {
                return;
            }
        }
        clsList.add(cls);
        startWork();

    }

    /**
     * Removing a class that is not in the list changes nothing, but the timer is still restarted.
     */
    public void unRegistService(Class cls) {
        clsList.remove(cls);
        startWork();
    }

    private final long WORK_DELAY = 60 * 1000;

    /**
     * Built with no looper argument, so it binds to the looper of the thread that first calls
     * getInstance, and every check runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Removing before posting keeps at most one check pending. Repeated registrations therefore
     * postpone the check rather than stack several.
     */
    private void startWork() {
        mHandler.removeCallbacks(mWorkRunnable);
        mHandler.postDelayed(mWorkRunnable, WORK_DELAY);
    }

    public void stopWork() {
        clsList.clear();
        mHandler.removeCallbacks(mWorkRunnable);
    }

    /**
     * Reschedules itself only after checkServiceStatus returns normally. If it throws, the
     * exception is logged and no further check is posted until startWork runs again.
     */
    private Runnable mWorkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                checkServiceStatus();
                mHandler.postDelayed(mWorkRunnable, WORK_DELAY);
            } catch (Exception e) {
                LeLog.w(TAG, e);
                LeLog.i(TAG, "mWorkRunnable " + e.toString());
            }
        }
    };

    /**
     * A class counts as running only when both its full class name and this app's package name
     * match an entry in the system list. Passing Integer.MAX_VALUE asks for every running service.
     */
    private void checkServiceStatus() {
        if (mContext != null) {
            ActivityManager manager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = manager
                    .getRunningServices(Integer.MAX_VALUE);
            if (serviceList != null) {
                for (Class cls : clsList) {
                    boolean isRuning = false;
                    for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                        if (serviceInfo != null && serviceInfo.service != null) {
                            if (TextUtils.equals(cls.getName(), serviceInfo.service.getClassName())
                                    && TextUtils.equals(mContext.getPackageName(),
                                    serviceInfo.service.getPackageName())) {
                                isRuning = true;
                                break;
                            }
                        }
                    }
                    // At the first class found not running, it starts daemonService, reports
                    // "startService" plus the simple class name, and returns. Later classes in the
                    // list wait for the next round.
                    if (!isRuning) {
                        LeLog.i(TAG, cls.getSimpleName() + " is not running");
                        Intent intent = new Intent(mContext, daemonService.class);
                        mContext.startService(intent);
                        LeLog.i(TAG, " start deamon");
                        MyDataReported.getInstance().onActionEvent("startService" + cls.getSimpleName(), getDeviceInfo(cls), "");
                        return;
                    } else {
                        LeLog.i(TAG, cls.getSimpleName() + " is running");
                    }
                }
            }
        } else {
            LeLog.i(TAG, "mcontext = null");
        }
    }

    /**
     * Produces semicolon-separated key=value pairs such as "brand=X;model=Y;". For the three known
     * service classes it ends with an error_info pair; for any other class it ends with a trailing
     * semicolon.
     */
    private String getDeviceInfo(Class cls) {
        StringBuilder sb = new StringBuilder();
        sb.append("osVerison=" + Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE).append(";")
                .append("brand=" + Build.BRAND).append(";")
                .append("model=" + Build.MODEL).append(";")
                .append("xp=" + Build.HARDWARE).append(";")
                .append("mac=" + Util.getMac()).append(";")
                .append("net=" + UIUtils.getNetWorkName(mContext) + "_" + UIUtils.getWifiType(mContext)).append(";")
                .append("srvicename=" + playbackService.getInstance().mDeviceName).append(";")
                .append("apk_channel=" + UIUtils.getMetaDataValue(mContext, "InstallChannel")).append(";")
                .append("apk_verison=" + UIUtils.getVersionName(mContext)).append(";")
                .append("sdk_channel=examplecast").append(";")
                .append("sdk_verison=5.4.0.4").append(";");

        // The matched service's stored error text is appended and then reset to "", so a given
        // error goes out in one report only.
        if (cls == LeLinkService.class) {
            sb.append("error_info=" + playbackService.getInstance().mLeLinkServiceErrorInfo);
            playbackService.getInstance().mLeLinkServiceErrorInfo = "";
        } else if (cls == mainServer.class) {
            sb.append("error_info=" + playbackService.getInstance().mAirplayServiceErrorInfo);
            playbackService.getInstance().mAirplayServiceErrorInfo = "";
        } else if (cls == dlnaRender.class) {
            sb.append("error_info=" + playbackService.getInstance().mDLNAServiceErrorInfo);
            playbackService.getInstance().mDLNAServiceErrorInfo = "";
        }
        return sb.toString();
    }
}
