/*
 * Holds the single player SDK object. On first init it brings up the logging, messaging, image,
 * HTTP, data-fetch, auth, ad and watchdog modules in a fixed order, using the given context and
 * configs. getInstance creates the object with double-checked locking.
 */
package com.nornezo.module;

import android.content.Context;

import com.nornezo.ad.AdConfig;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.db.VastDatabaseHelp;
import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.decode.WatchDog;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.image.ImageFetcherModule;
import com.nornezo.module.log.LogLevel;
import com.nornezo.module.log.WLog;
import com.nornezo.module.msgqueue.MsgQueueModule;

/**
 * 播放器sdk总管理
 */

public final class WasuPlayerSDK extends IModule {

    private static WasuPlayerSDK instance;
    private Context context;

    private WasuPlayerSDK() {
    }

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
     * 初始化sdk实例
     */
    public void init(Context context, AuthConfig player, AdConfig vast) {
        // All three arguments must be non-null; otherwise init throws IllegalArgumentException,
        // even when the SDK is already initialized.
        if (null != context && null != player && null != vast) {
            // A second init is a no-op once setInited(true) has run. The flag is set only at the
            // end, so if any module init throws, a later call starts every module again.
            if (!isInited()) {
                this.context = context;

                //初始化日志模块
                WLog.getInstance().init(1, LogLevel.VERBOSE, null);

                //初始化消息队列模块
                MsgQueueModule.getInstance().init(this.context);

                //初始化图片获取模块
                ImageFetcherModule.getInstance().init(this.context);

                //初始化http请求模块
                HttpRequestModule.getInstance().init(this.context);

                //初始化异步数据获取模块
                DataFetchModule.getInstance().init(this.context);

                //认证sdk
                AuthSDK.getInstance().init(this.context, player);

                //vast初始化
                VastDatabaseHelp.getInstance().init(this.context);
                // AuthSDK must already be initialized here, since both ad engine calls read the
                // tvid value from it.
                WasuAdEngine.getInstance().initAuth(this.context, AuthSDK.getInstance().getValue("tvid"), AuthSDK.getInstance());
                WasuAdEngine.getInstance().init(this.context, AuthSDK.getInstance().getValue("tvid"), vast);

                //看门狗
                WatchDog.getInstance().runWatch(this.context.getApplicationContext());

                setInited(true);
            }
        } else {
            throw new IllegalArgumentException("调用参数为空");
        }
    }

}
