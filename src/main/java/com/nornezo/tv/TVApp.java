/*
 * Starts the app in a fixed order inside onCreate. The config asset comes first, since every later
 * step reads AppConfig. The player SDK, storage, images and the app managers follow, then
 * statistics built from AuthSDK values, then the OEM hooks. Last come the router, its network
 * interceptor and the network flag that interceptor reads. The app instance and a lazily loaded
 * font are kept for the rest of the process.
 */
package com.nornezo.tv;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;

import com.nornezo.ad.AdConfig;
import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.decode.ServerTimeSync;
import com.nornezo.module.WasuPlayerSDK;
import com.nornezo.statistics.AliStatisticsInfo;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.AccountInfo;
import com.nornezo.statistics.comm.StatisticsOpenConfig;
import com.nornezo.tv.etc.property.ConfigBootstrap;
import com.nornezo.tv.manage.BoxStoreManager;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.manage.UpdateManager;
import com.nornezo.tv.manage.player.PlayerManager;
import com.nornezo.tv.oem.OEMInject;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.screensave.ScreenSaverModule;
import com.nornezo.tv.util.IpLocator;
import com.nornezo.tv.util.ToastManager;
import com.nornezo.tv.util.WeatherScheduler;
import com.w.router.Router;

import java.util.HashMap;

import app.config.AppConfig;
import app.router.intercept.NetErrorInterceptor;

/**
 * The TV app: loads the settings of the config.properties asset, starts the SDKs and the app's
 * managers, and joins the router before the launcher's WelcomeActivity signs in.
 */
public class TVApp extends Application {
    /** the statistics entry path of the page or click being reported */
    public static String baseUrl = "";
    /** this box's public IP, set by IpLocator */
    public static String channelCode = "";
    private static final String CUSTOM_FONT = "fonts/FZY4JW.TTF";

    /**
     * Set in onCreate, so getInstance returns null before that runs.
     */
    private static TVApp instance;
    private Typeface customFont;

    public static TVApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so anything started below can already reach getInstance.
        instance = this;
        // Must come before the configs below, which read AppConfig fields.
        ConfigBootstrap.loadConfig(this);

        // the SDK: log, message queue, images, http, data fetch, AuthSDK, VAST db, ad engine, watchdog
        AuthConfig authConfig = new AuthConfig(AppConfig.siteId, AppConfig.tvId, AppConfig.upmHostUser,
                AppConfig.upmHostPay, AppConfig.upmHostEnd, AppConfig.upmHostConfig, AppConfig.debugDumpLog);
        AdConfig adConfig = new AdConfig(AdConfig.AdType.VAST, AppConfig.vmapUrl, AppConfig.adServerUrl,
                new HashMap<String, String>(), null);
        // Runs before the AuthSDK reads further down, which take tvid and userKey from it.
        WasuPlayerSDK.getInstance().init(this, authConfig, adConfig);

        BoxStoreManager.initialize(this);
        // the pages' backgrounds (home, anniversary) load through Universal Image Loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        RemoteConfigManager.getInstance().init(this);
        // Starts fetching the remote config from AppConfig.configUrl right after its init.
        RemoteConfigManager.getInstance().fetchConfig(AppConfig.configUrl, true);
        UpdateManager.getInstance().init(this);
        PlayerManager.getInstance().init(this);
        ToastManager.init(this);
        ScreenSaverModule.getInstance().init(this);
        WeatherScheduler.getInstance().start(this);
        IpLocator.fetchIpAddress();
        ServerTimeSync.getInstance().setUrlAndStart(this, AppConfig.timeUrl);

        // Built from AuthSDK values after the SDK init above, plus the site id from config.
        AccountInfo accountInfo = new AccountInfo().setTvid(AuthSDK.getInstance().getValue("tvid"))
                .setUserkey(AuthSDK.getInstance().getValue("userKey")).setSiteId(AppConfig.siteId);
        // The statistics switch becomes 1 when enabled and 0 otherwise. Only the UT part of the
        // open config is set, so stream statistics and big data stay off.
        WasuStatistics.getInstance().init(this, accountInfo, AppConfig.isStatisticEnable ? 1 : 0,
                new StatisticsOpenConfig(new AliStatisticsInfo("YOUR_STATISTICS_APP_ID", "YOUR_STATISTICS_APP_KEY"), null, null));

        OEMInvoke.getInstance().init(this);
        OEMInject.getInstance().onApplicationCreated(this);
        // Only create and destroy are forwarded to OEMInject; the other lifecycle events are
        // ignored.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                OEMInject.getInstance().onActivityCreated(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                OEMInject.getInstance().onActivityDestroyed(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });

        // Router setup comes last, and the interceptor is global, so every route passes through
        // it.
        Router.initialize(AppConfig.debugDumpLog);
        Router.addGlobalInterceptor(new NetErrorInterceptor());
        // Registered after the interceptor; until then FlagHolder reads true, so no route is
        // blocked.
        FlagHolder.register(this);
    }

    @Override
    public void onTerminate() {
        // OEM teardown runs before the framework's own.
        OEMInject.getInstance().onApplicationDestroy(this);
        super.onTerminate();
    }

    /** The kids' font, from the app's assets; until it is loaded, getCustomFont gives the default. */
    public void loadCustomFont() {
        // Cached, so the asset is read only once, until clearCustomFont drops it.
        if (customFont == null) {
            customFont = Typeface.createFromAsset(getAssets(), CUSTOM_FONT);
        }
    }

    public void clearCustomFont() {
        // Later getCustomFont calls return Typeface.DEFAULT until the font is loaded again.
        customFont = null;
    }

    public Typeface getCustomFont() {
        return customFont != null ? customFont : Typeface.DEFAULT;
    }
}
