/*
 * Application delegate that Tinker loads through DefaultApplicationLike. onCreate installs Tinker
 * and picks a logger by the debuggable flag. Only in the two processes named by
 * WASU_PROCESS_NAME_FACTORY and WASU_PROCESS_NAME_MARKET does it go on to start the app's
 * singleton modules, register a connectivity receiver, fetch remote config, record the device's
 * memory class and finally pass a patch file to Tinker. The Application and its context are kept
 * in static fields, so other code can reach them through getInstance and getContext once onCreate
 * has run. onTerminate removes the receiver and shuts down the multi-screen thread.
 */
package basic.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import basic.BuilderTypeManager.BuildType;
import basic.BuilderTypeManager.BuilderTypeManager;
import basic.ad.model.WasuAdManager;
import basic.db.listeners.DbUpdateListener;
import basic.db.model.DBProgramChildFavorite;
import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;
import basic.debug.BuLogLever;
import basic.update.present.UpdatePresent;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.Common;

import com.cybenia.vod.security.ServiceGuardReciver;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.lebo.AirPlayService;
import com.nornezo.cs.model.ConfigData;
import com.nornezo.cs.module.InstallOtherAppModule;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.module.WasuMultiScreenModule;
import com.nornezo.decode.WatchDog;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.log.DefaultLogger;
import com.nornezo.module.log.LogLevel;
import com.nornezo.module.log.LogManager;
import com.nornezo.module.log.WLog;
import com.nornezo.module.msgqueue.MsgQueueModule;
import com.nornezo.statistics.WasuStatistics;

import org.json.JSONObject;

public class TvAppLike extends DefaultApplicationLike{

    public TvAppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                     long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @TargetApi(14)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
    }




    private static final String WASU_PROCESS_NAME_MARKET = "cn.com.nornezo.main";
    private static final String WASU_PROCESS_NAME_FACTORY = "cn.com.nornezo.tvsp";
    public static final String EXIT_ACTION = "com.nornezo.action.exitapp";

    private static final String TAG = "TvAppLike";

    /**
     * Starts as true and is changed only by checkDevicePerformance, so it stays true in processes
     * where onCreate skips module setup.
     */
    public static boolean isHighDevice = true;

    private static Context mContext = null;
    private static BroadcastReceiver mAppReceiver = null;

    /**
     * Public and not final, so other code may change it while the app runs; onTerminate sets it
     * back to 3.
     */
    public static int MAX_LAYER = 3;
    //声明静态变量
    private static Application instance = null;
    //静态获取器
    public static Application getInstance() {
        // instance is set in onCreate, so a call made before then, such as from
        // onBaseContextAttached, fails at once instead of returning null.
        if (instance == null) {
            throw new IllegalStateException("Not yet initialized");
        }
        return instance;
    }

    /**
     * Last config parsed by getConfigData and read by saveConfigData; it stays null until a fetch
     * and parse first succeed.
     */
    private static ConfigData configData;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that getInstance works for everything initialised below.
        instance = getApplication();
        Log.d(TAG,"onCreate() called");
        // Tinker is installed before any module starts and before loadPatch, which hands a patch
        // file to the installed Tinker.
        TinkerInstaller.install(this);
        mContext = getApplication().getApplicationContext();
        // Debuggable builds log through BuLogLever and all others through DefaultLogger, both at
        // VERBOSE level.
        if((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            LogManager.getInstance().initWithLogger(LogLevel.VERBOSE, new BuLogLever());
        }
        else {
            LogManager.getInstance().initWithLogger(LogLevel.VERBOSE, new DefaultLogger());
        }

        // A process with a null name or any other name gets only logging and Tinker, with none of
        // the modules, receiver or config below.
        if (isWasuProcess(mContext)) {
            // 初始化
            MsgQueueModule.getInstance().init(mContext);
            FrescoImageFetcherModule.getInstance().init(mContext);
            HttpRequestModule.getInstance().init(mContext);
            DataFetchModule.getInstance().init(mContext);
            BuilderTypeManager.getInstance();
            WatchDog.getInstance().runWatch(mContext);
            // Opens wasusdk.db at version 4 with the history, favorite and child-favorite entity
            // classes.
            DBManage.init(mContext, 4, "wasusdk.db", new Class<?>[]{DBProgramHistory.class, DBProgramFavorite.class, DBProgramChildFavorite.class}, new DbUpdateListener());
            AuthSDK.getInstance().init(mContext, new AuthConfig(BuildType.SITE_ID, BuildType.TVID, BuildType.ManageUrl, BuildType.PayUrl, BuildType.PlayUrl, null, false));
            // Must follow AuthSDK.init, because the tvid and userKey passed to statistics are read
            // back from AuthSDK.
            WasuStatistics.getInstance().init(getApplication(),"YOUR_STATISTICS_APP_ID","YOUR_STATISTICS_APP_KEY", AuthSDK.getInstance().getValue("tvid"),AuthSDK.getInstance().getValue("userKey"),BuildType.STATISTICS_OPEN);
            UpdatePresent.getInstance().init(mContext, BuildType.UPDATE_INFO, BuildType.UPDATE_INFO);
            InstallOtherAppModule.getInstance().init(mContext);
            WasuAdManager.getsInstance();
            WasuAdEngine.getInstance().setFetchEnabled(false);
            ScreenSaverModule.getInstance().init(mContext);
            initNet();
            // Needs DataFetchModule, which is initialised above; configData is set only inside the
            // listener callback, so it may still be null when onCreate returns.
            getConfigData();
            checkDevicePerformance();
            WasuCacheModule.getInstance().init(mContext);
            WasuMultiScreenModule.getInstance().init(mContext);
            // the casting service (LeLink, AirPlay, DMR) runs while the app does
            mContext.startService(new Intent(mContext, AirPlayService.class));
            // Runs last, after every module is up.
            loadPatch();
        }
    }

    private void loadPatch(){
        Log.i(TAG,"loadPatch:"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/patch_signed_7zip.apk");
        // Passes Tinker the same fixed path as the log line above: patch_signed_7zip.apk in the
        // external storage root.
        TinkerInstaller.onReceiveUpgradePatch(getApplication().getApplicationContext(), Environment.getExternalStorageDirectory().getAbsolutePath()+"/patch_signed_7zip.apk");
    }

    private boolean isWasuProcess(Context context) {
        // Looks up this process's name by its pid and compares it with both constants.
        String processName = AppUtil.getProcessName(context, android.os.Process.myPid());
        return (processName != null && TextUtils.equals(processName, WASU_PROCESS_NAME_FACTORY)) || (processName != null && TextUtils.equals(processName, WASU_PROCESS_NAME_MARKET));
    }


    public static Context getContext() {
        return mContext;
    }

    /**
     * 网络库初始化
     */
    private void initNet() {
        // One receiver object is registered both with the system and with LocalBroadcastManager,
        // so a CONNECTIVITY_ACTION from either source calls AppUtil.notifyNetState with the
        // application context.
        mAppReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    AppUtil.notifyNetState(mContext);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getApplication().registerReceiver(mAppReceiver, filter);
        // If the local registration fails, the error is only printed and the system registration
        // above stays in place.
        try {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mAppReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 强制回收资源
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        WLog.d("AuthMiguModule", "onTerminate");
        ServiceGuardReciver.cancelUpdateBroadcast(mContext);
        ServiceGuardReciver.killLocaleServer(mContext);
        // Both registrations made in initNet are removed inside one try, and the field is cleared
        // afterwards so that a second onTerminate skips this block.
        if (mAppReceiver != null) {
            try {
                getApplication().unregisterReceiver(mAppReceiver);
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAppReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAppReceiver = null;
        }
        MAX_LAYER = 3;
        WasuMultiScreenModule.getInstance().threadShutDown();

    }

    public void getConfigData() {
        // Fetches Common.CONFIG_URL. When errno is 0, the JSONObject is turned back into a string,
        // parsed by Gson into ConfigData and saved by saveConfigData. After a fetch error or a
        // JsonSyntaxException, configData keeps its previous value and nothing is saved.
        DataFetchModule.getInstance().fetchJsonGet(Common.CONFIG_URL, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int errno, String message, JSONObject jsonObject) {
                // 错误处理
                if (errno != 0) {
                    WLog.e("TvAppLike", "fetch config data failure");
                } else {
                    try {
                        Gson gson = new Gson();
                        configData = gson.fromJson(jsonObject.toString(), ConfigData.class);
                        saveConfigData();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        WLog.e("TvAppLike", "Json data error");
                    }
                }
            }
        });

    }

    /**
     * 保存配置信息
     */
    @SuppressLint("CommitPrefEdits")
    public void saveConfigData() {
        SharedPreferences preferences = getApplication().getSharedPreferences("configData", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // The whole configData file is cleared first, so corner marks missing from the new config
        // do not remain from an earlier save.
        editor.clear();
        if (configData.getData().getCornerMarks().size() > 0) {
            // Each corner mark is stored with its cmark as the key and its picture URL as the
            // value. If a cmark repeats, the later entry wins, and a cmark equal to playCover is
            // overwritten by the line after this loop.
            for (ConfigData.DataEntity.CornerMarksEntity entity : configData.getData().getCornerMarks()) {
                editor.putString(entity.getCmark(), entity.getPicUrl());
            }
        }
        editor.putString("playCover", configData.getData().getPlayCoverPicUrl());
        // commit writes to disk synchronously on whichever thread runs the fetch listener.
        editor.commit();
    }

    /**
     * 获取当前设备运行内存，与所需内存(512M)比较，
     * 大于所需内存即视为高性能设备
     */
    private void checkDevicePerformance() {
        long smarterLimitSize = 512;//512M
        // The test is strictly greater, so a reported 1024 gives true, while exactly 512 gives
        // false.
        if (AppUtil.getTotalMemory(mContext) > (smarterLimitSize)) {
            isHighDevice = true;
        } else {
            isHighDevice = false;
        }
        // Stores the result in the deviceData preferences so it can be read back without repeating
        // the check.
        SharedPreferences preferences = getApplication().getSharedPreferences("deviceData", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isHighDevice", isHighDevice);
        editor.commit();
    }

    /**
     * Uses the context stored in onCreate.
     */
    public static String getIpAddress() {
        return AppUtil.getIpAddress(mContext);
    }
}
