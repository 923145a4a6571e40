/*
 * Singleton that starts every module the player SDK depends on through a single init call, which
 * does its work only while the inherited inited flag is false. The order matters: logging starts
 * first, and HTTP and data fetch start before AuthSDK. The ad engine starts after AuthSDK because
 * it reads the tvid value from it. WasuCompFactory checks that four of these modules are
 * initialized, so this init must run before a factory is built.
 */
package com.nornezo.cs.sdk.module;

import android.content.Context;

import com.nornezo.ad.AdConfig;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.db.VastDatabaseHelp;
import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.decode.WatchDog;
import com.nornezo.module.IModule;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.image.ImageFetcherModule;
import com.nornezo.module.log.LogLevel;
import com.nornezo.module.log.WLog;
import com.nornezo.module.msgqueue.MsgQueueModule;

/**
 * SDK模块
 * 调用初始化方法
 */
public final class WasuPlayerSDK extends IModule {

    private Context context;
    private static WasuPlayerSDK instance;

    private WasuPlayerSDK() {
    }

    /**
     * Created lazily; the second null check inside the class lock stops two threads that both saw
     * null from creating two instances.
     */
    public static WasuPlayerSDK getInstance() {
        if (instance == null) {
            synchronized (WasuPlayerSDK.class) {
                if (instance == null) {
                    instance = new WasuPlayerSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK依赖的各个模块，只执行一次
     */
    public void init(Context context, AuthConfig authConfig, AdConfig adConfig) {

        // All three arguments are required even on a repeat call, which otherwise does nothing
        // once the flag is set.
        if (context == null || authConfig == null || adConfig == null) {
            throw new IllegalArgumentException("调用参数为空");
        }
        if (!isInited()) {
            // 初始化上下文缓存
            this.context = context;

            // 模块初始化开始
            WLog.getInstance().init(1, LogLevel.VERBOSE, null);

            MsgQueueModule.getInstance().init(this.context);
            ImageFetcherModule.getInstance().init(this.context);

            HttpRequestModule.getInstance().init(this.context);
            DataFetchModule.getInstance().init(this.context);
            AuthSDK.getInstance().init(this.context, authConfig);

            VastDatabaseHelp.getInstance().init(this.context);
            WasuAdEngine.getInstance().init(this.context, AuthSDK.getInstance().getValue("tvid"), adConfig);

            // The watchdog receives the application context, not the context cached above.
            WatchDog.getInstance().runWatch(this.context.getApplicationContext());

            // 模块初始化完成
            setInited(true);
        }
    }

}
