/*
 * Watches, for as long as this service lives, whether the aw and game packages are installed and
 * whether their AirPlayService is running, and starts that service when it is missing. All of this
 * work runs through the mhandler message loop. onCreate schedules the first presence check one
 * minute out, and after that each check schedules the next one two minutes later. A receiver
 * registered in onCreate turns package-prefixed daemon_start and daemon_stop broadcasts into
 * messages that start or stop daemonService. The service also marks itself in playbackService
 * through mDaemonCtrServerRuning, which onCreate sets and onDestroy clears; onDestroy also removes
 * pending messages and the receiver.
 */
package com.hpplay.happyplay;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.hpplay.common.utils.LeLog;

import java.util.List;

/**定时检测乐播服务是否存活，并根据广播启动或停止守护服务
 */
@SuppressWarnings("unused")
public class SdkServiceForRestart extends Service {
    private String TAG = "SdkServiceForRestart";
    /** 检测game和aw的AirPlayService是否存活 */
    private static final int CHECKSERVEREXIST = 1;
    /**
     * These are the message codes handled by mhandler. The DAEMON_START and DAEMON_STOP codes act
     * on daemonService directly. The DAEMON_DEL codes only send the broadcasts that mConnReceiver
     * listens for.
     */
    private static final int CHECKSERVERRESTART = 2;
    private static final int DAEMON_START = 111;
    private static final int DAEMON_STOP = 112;
    private static final int DAEMON_DEL_START = 113;
    private static final int DAEMON_DEL_STOP = 114;
    private Context mContext;
    /**
     * This flag guards the receiver so that it is registered and unregistered only once each.
     * Calling unregisterReceiver on a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private Boolean isregister = false;
    private long mtime = 20000;
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        if (!"examplecorp".equals("")) {
            mhandler.sendEmptyMessageDelayed(CHECKSERVEREXIST, 1000 * 60);
        }
        playbackService.getInstance().mDaemonCtrServerRuning = true;
        registerReceivers();
    }

    private void registerReceivers() {
        if(isregister == false) {
            isregister = true;
            IntentFilter filter = new IntentFilter();
            // The action names are the host app's package name followed directly by the suffix,
            // with no separator. Each app that embeds this service therefore listens only for its
            // own pair of actions, and DAEMON_DEL_START and DAEMON_DEL_STOP build the same
            // strings.
            filter.addAction(mContext.getPackageName() + "com.hpplaysdk.happyplay.daemon_start");
            filter.addAction(mContext.getPackageName() + "com.hpplaysdk.happyplay.daemon_stop");
            // From API 33 the receiver can be registered with an export flag.
            // RECEIVER_NOT_EXPORTED lets only broadcasts from this app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mConnReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mConnReceiver, filter);
            }
        }
    }

    private void unregisterReceivers() {
        if(isregister == true) {
            isregister = false;
            unregisterReceiver(mConnReceiver);
        }
    }

    //判断service是否已经启动
    public boolean isServiceWork(Context mContext, String service_name) {
        boolean isWork = false;
        if (mContext != null) {
            ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(80);
            if (myList.size() <= 0) {
                return false;
            }
            for (int i = 0; i < myList.size(); i++) {
                String mName = myList.get(i).service.getClassName().toString();
                if (mName.equals(service_name)) {
                    isWork = true;
                    break;//退出循环比较
                }
            }
        }
        return isWork;
    }
    /**
     * Scans getInstalledPackages(0) in a straight line, looking for an exact package-name match.
     * One presence check can call it up to three times, and each call lists the installed packages
     * again.
     */
    public boolean searchInst(String packagename) {
        boolean isExist=false;
        List<PackageInfo> installedPackages = mContext.getPackageManager().getInstalledPackages(0);
        for (int i=0;i<installedPackages.size();i++) {
            PackageInfo ipk = installedPackages.get(i);
            if (ipk.packageName.equals(packagename)) {
                isExist = true;
                break;
            }
        }
        return  isExist;
    }

    Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The order of the branches decides which service starts. When both packages are
                // installed, or only game is installed, game's service is started through an
                // action-plus-package intent. The aw branch runs only when aw is installed without
                // game.
                case CHECKSERVEREXIST:
                    if (searchInst("com.hpplay.happyplay.aw") && searchInst("com.hpplay.happyplay.game")) {
                        if (!isServiceWork(mContext, "com.hpplay.happyplay.game.AirPlayService")) {
                            Intent i = new Intent();
                            i.setPackage("com.hpplay.happyplay.game");
                            i.setAction("android.intent.action.START_LEBO_MINI_SERVICE");
                            mContext.startService(i);
                        }
                    }else if (searchInst("com.hpplay.happyplay.game")) {
                        if (!isServiceWork(mContext, "com.hpplay.happyplay.game.AirPlayService")) {
                            Intent i = new Intent();
                            i.setPackage("com.hpplay.happyplay.game");
                            i.setAction("android.intent.action.START_LEBO_MINI_SERVICE");
                            mContext.startService(i);
                        }
                    } else if (searchInst("com.hpplay.happyplay.aw")) {
                        if (!isServiceWork(mContext, "com.hpplay.happyplay.aw.AirPlayService")) {
                            LeLog.i(TAG, "************sdk  start airplayservice******************");
                            // Above API 20, the aw service is started through an explicit
                            // component name. At API 20 and below, it is started through an action
                            // plus package.
                            if(Build.VERSION.SDK_INT>20){
                                LeLog.i(TAG, "********************************playbackService.getInstance().isFirstinstall="+playbackService.getInstance().isFirstinstall);
                                // While isFirstinstall is set, nothing is started. The flag is
                                // cleared only once isBackground finds an aw process in the
                                // foreground, so the start happens on a later check, at least two
                                // minutes after that.
                                if(playbackService.getInstance().isFirstinstall){
                                    LeLog.i(TAG, "****************sdk****************isBackground="+isBackground(mContext));
                                    if(!isBackground(mContext)){
                                        playbackService.getInstance().isFirstinstall = false;
                                    }
                                }else{
                                    Intent i = new Intent();
                                    i.setComponent(new ComponentName("com.hpplay.happyplay.aw", "com.hpplay.happyplay.aw.AirPlayService"));
                                    mContext.startService(i);
                                }
                            }else{
                                Intent i = new Intent();
                                i.setPackage("com.hpplay.happyplay.aw");
                                i.setAction("android.intent.action.START_LEBO_MINI_SERVICE");
                                mContext.startService(i);
                            }
                        }
                    }
                    // The next check is scheduled every time, whatever the outcome. The chain ends
                    // only when onDestroy removes the pending message.
                    mhandler.sendEmptyMessageDelayed(CHECKSERVEREXIST, 1000 * 60 * 2);
                    break;
                case CHECKSERVERRESTART:
                    /*
                     * 若aw和game均未安装（或当前应用即为aw且game未安装），
                     * 且daemonService未运行，则发送重启广播。
                     * 每隔1分钟检测一次。
                     */
                    if (!searchInst("com.hpplay.happyplay.aw") && !searchInst("com.hpplay.happyplay.game") && !isServiceWork(mContext, "com.hpplay.happyplay.daemonService")) {
                        Intent service_intent = new Intent("com.hpplay.happyplay.RESTART_SERVICE");
                        SdkServiceForRestart.this.getApplicationContext().sendBroadcast(service_intent);
                    }
                    // This second condition covers the case where this app is the aw package
                    // itself: a missing game package with no daemonService running is enough. When
                    // both conditions hold, the restart broadcast is sent twice in one pass.
                    if (SdkServiceForRestart.this.getApplicationContext().getPackageName().equals("com.hpplay.happyplay.aw")
                            && !searchInst("com.hpplay.happyplay.game") && !isServiceWork(mContext, "com.hpplay.happyplay.daemonService")) {
                        Intent service_intent = new Intent("com.hpplay.happyplay.RESTART_SERVICE");
                        SdkServiceForRestart.this.getApplicationContext().sendBroadcast(service_intent);
                    }
                    // Unlike the presence check, this check is scheduled again one minute later.
                    mhandler.sendEmptyMessageDelayed(CHECKSERVERRESTART, 1000 * 60 );
                    break;
                case DAEMON_START:
                    Intent i = new Intent();
                    // An explicit class intent targets this app's own daemonService, so no action
                    // or package matching is involved.
                    i.setClass(mContext, daemonService.class);
                    mContext.startService(i);
                    break;
                case DAEMON_STOP:
                    Intent j = new Intent();
                    j.setClass(mContext, daemonService.class);
                    mContext.stopService(j);
                    break;
                case DAEMON_DEL_START:
                    // The broadcast is routed through mConnReceiver, which posts DAEMON_START 10
                    // ms later, so the same path serves in-process and broadcast requests.
                    Intent intent4 = new Intent(mContext.getPackageName() + "com.hpplaysdk.happyplay.daemon_start");
                    mContext.sendBroadcast(intent4);
                    break;
                case DAEMON_DEL_STOP:
                    Intent intent5 = new Intent(mContext.getPackageName() + "com.hpplaysdk.happyplay.daemon_stop");
                    mContext.sendBroadcast(intent5);
                    break;
            }
        }
    };

    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // Intents without an action are ignored. The receiver only logs the daemon state
            // fields of playbackService and posts a message; the start or stop itself happens 10
            // ms later on mhandler.
            String action = intent.getAction();
            if(action != null) {
                LeLog.i(TAG, "action=" + action);
                if (action.equals(mContext.getPackageName() + "com.hpplaysdk.happyplay.daemon_start")) {
                    LeLog.i(TAG, "mDaemonRuning=" + playbackService.getInstance().mDaemonRuning + "," + System.currentTimeMillis() + "," + playbackService.getInstance().mDaemonStopTime + "," + playbackService.getInstance().mDaemonStarting);
                    mhandler.sendEmptyMessageDelayed(DAEMON_START, 10);
                } else if (action.equals(mContext.getPackageName() + "com.hpplaysdk.happyplay.daemon_stop")) {
                    LeLog.i(TAG, "mDaemonRuning=" + playbackService.getInstance().mDaemonRuning + "," + System.currentTimeMillis() + "," + playbackService.getInstance().mDaemonStartTime + "," + playbackService.getInstance().mDaemonStarting);
                    mhandler.sendEmptyMessageDelayed(DAEMON_STOP, 10);
                }
            }

        }

    };

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // START_NOT_STICKY means the system does not recreate this service after killing its
        // process, unless it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending presence check stops the self-scheduling chain together with the
        // service. Otherwise a queued message would run handleMessage after onDestroy.
        while(mhandler.hasMessages(CHECKSERVEREXIST)) {
            mhandler.removeMessages(CHECKSERVEREXIST);
        }
        playbackService.getInstance().mDaemonCtrServerRuning = false;
        // The receiver is unregistered here because a service destroyed while its receiver is
        // still registered is reported by Android as a leaked receiver.
        unregisterReceivers();
        if (mhandler.hasMessages(DAEMON_START)) {
            mhandler.removeMessages(DAEMON_START);
        }
        if (mhandler.hasMessages(DAEMON_STOP)) {
            mhandler.removeMessages(DAEMON_STOP);
        }
        if (mhandler.hasMessages(DAEMON_DEL_START)) {
            mhandler.removeMessages(DAEMON_DEL_START);
        }
        if (mhandler.hasMessages(DAEMON_DEL_STOP)) {
            mhandler.removeMessages(DAEMON_DEL_STOP);
        }
    }

    //判断当前是否后台
    public boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals("com.hpplay.happyplay.aw:process.subdetail") ||
                    appProcess.processName.equals("com.hpplay.happyplay.aw:process.subdallery") ||
                    appProcess.processName.equals("com.hpplay.happyplay.aw")||appProcess.processName.equals("com.hpplay.happyplay.aw:process.mainact")) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }
}
