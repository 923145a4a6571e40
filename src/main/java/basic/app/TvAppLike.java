package basic.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import basic.d.a_2;
import basic.d.c_2;
import basic.db.model.DBProgramChildFavorite;
import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;

import com.d.b.p;
import com.tencent.tinker.lib.d.b_2;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.nornezo.cs.f.g;
import com.nornezo.cs.f.h;
import com.nornezo.cs.model.ConfigData;
import com.nornezo.e.e.d_2;
import com.nornezo.e.e.e_2;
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

    public static boolean isHighDevice = true;

    private static Context mContext = null;
    private static BroadcastReceiver mAppReceiver = null;

    public static int MAX_LAYER = 3;
    //声明静态变量
    private static Application instance = null;
    //静态获取器
    public static Application getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not yet initialized");
        }
        return instance;
    }

    private static ConfigData configData;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = getApplication();
        Log.d(TAG,"onCreate() called");
        b_2.a(this);
        mContext = getApplication().getApplicationContext();
        if(basic.d.b_2.a(mContext)) {
            e_2.a().a(d_2.VERBOSE, new a_2());
        }
        else {
            e_2.a().a(d_2.VERBOSE, new c_2());
        }

        if (isWasuProcess(mContext)) {
            // 初始化
            com.nornezo.e.f.b_2.a().a(mContext);
            com.nornezo.d.a_2.a().a(mContext);
            com.nornezo.e.c.a_2.a().a(mContext);
            com.nornezo.e.a.c_2.b().a(mContext);
            basic.a.b_2.a();
            com.nornezo.decode.a_2.a().a(mContext);
            com.nornezo.e.b.b_2.a(mContext, 4, "wasusdk.db", new Class<?>[]{DBProgramHistory.class, DBProgramFavorite.class, DBProgramChildFavorite.class}, new basic.db.a.b_2());
            com.nornezo.authsdk.c_2.a().a(mContext, new com.nornezo.authsdk.a_2(basic.a.a_2.b, basic.a.a_2.a, basic.a.a_2.c, basic.a.a_2.e, basic.a.a_2.d, null, false));
            WasuStatistics.getInstance().init(getApplication(),"YOUR_STATISTICS_APP_ID","YOUR_STATISTICS_APP_KEY", com.nornezo.authsdk.c_2.a().a("tvid"),com.nornezo.authsdk.c_2.a().a("userKey"),basic.a.a_2.k);
            basic.e.a.a_2.a().a(mContext, basic.a.a_2.p, basic.a.a_2.p);
            com.nornezo.cs.f.c_2.a().a(mContext);
            basic.b.a.b_2.a();
            com.nornezo.comp.a.e_2.c().a(false);
            g.a().a(mContext);
            initNet();
            getConfigData();
            checkDevicePerformance();
            h.a().a(mContext);
            com.nornezo.cs.f.a_2.a().a(mContext);
            loadPatch();
        }
    }

    private void loadPatch(){
        Log.i(TAG,"loadPatch:"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/patch_signed_7zip.apk");
        b_2.a(getApplication().getApplicationContext(), Environment.getExternalStorageDirectory().getAbsolutePath()+"/patch_signed_7zip.apk");
    }

    private boolean isWasuProcess(Context context) {
        String processName = cn.com.nornezo.main.a_2.a(context, android.os.Process.myPid());
        return (processName != null && TextUtils.equals(processName, WASU_PROCESS_NAME_FACTORY)) || (processName != null && TextUtils.equals(processName, WASU_PROCESS_NAME_MARKET));
    }


    public static Context getContext() {
        return mContext;
    }

    /**
     * 网络库初始化
     */
    private void initNet() {
        mAppReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    cn.com.nornezo.main.a_2.b(mContext);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getApplication().registerReceiver(mAppReceiver, filter);
        try {
            LocalBroadcastManager.a(getContext()).a(mAppReceiver, filter);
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
        e_2.b("AuthMiguModule", "onTerminate");
        com.cybenia.vod.security.a_2.a(mContext);
        com.cybenia.vod.security.a_2.d(mContext);
        if (mAppReceiver != null) {
            try {
                getApplication().unregisterReceiver(mAppReceiver);
                LocalBroadcastManager.a(getContext()).a(mAppReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAppReceiver = null;
        }
        MAX_LAYER = 3;
        com.nornezo.cs.f.a_2.a().c();

    }

    public void getConfigData() {
        com.nornezo.e.a.c_2.b().a(cn.com.nornezo.main.c_2.a, new com.nornezo.e.a.b_2.a_2() {
            @Override
            public void a(int errno, String message, JSONObject jsonObject) {
                // 错误处理
                if (errno != 0) {
                    e_2.e("TvAppLike", "fetch config data failure");
                } else {
                    try {
                        com.d.b.e_2 gson = new com.d.b.e_2();
                        configData = gson.a(jsonObject.toString(), ConfigData.class);
                        saveConfigData();
                    } catch (p e) {
                        e.printStackTrace();
                        e_2.e("TvAppLike", "Json data error");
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
        editor.clear();
        if (configData.getData().getCornerMarks().size() > 0) {
            for (ConfigData.DataEntity.CornerMarksEntity entity : configData.getData().getCornerMarks()) {
                editor.putString(entity.getCmark(), entity.getPicUrl());
            }
        }
        editor.putString("playCover", configData.getData().getPlayCoverPicUrl());
        editor.commit();
    }

    /**
     * 获取当前设备运行内存，与所需内存(512M)比较，
     * 大于所需内存即视为高性能设备
     */
    private void checkDevicePerformance() {
        long smarterLimitSize = 512;//512M
        if (cn.com.nornezo.main.a_2.a(mContext) > (smarterLimitSize)) {
            isHighDevice = true;
        } else {
            isHighDevice = false;
        }
        SharedPreferences preferences = getApplication().getSharedPreferences("deviceData", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isHighDevice", isHighDevice);
        editor.commit();
    }

    public static String getIpAddress() {
        return cn.com.nornezo.main.a_2.e(mContext);
    }
}
