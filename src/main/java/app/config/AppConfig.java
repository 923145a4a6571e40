/*
 * Process-wide settings held as mutable public static fields, with no locking, that any class
 * reads and writes directly. Except for the build switches and the device fields, every field
 * starts at Java's default (null, false or 0) until something assigns it. Readers therefore have
 * to handle null and zero, and an ad position that was never set reads as 0.
 */
package app.config;

import android.os.Build;

/**
 * The TV app's settings. ConfigLoader fills them from the config.properties asset at start
 * (ConfigBootstrap.loadConfig, run by TVApp) and builds the CMS links from them.
 */
public class AppConfig {
    public static String tvId;
    public static String siteId;
    public static String subSiteId;
    public static String httpDomain;
    public static String cmsStatisticUrl;
    public static String updateInfo;
    public static boolean isLauncher;
    public static boolean isHideUsercenter;
    public static boolean isUpmFake;
    public static boolean isAdEnable;
    public static boolean isStatisticEnable;
    public static String adMediaVmap;
    /** the VAST ad service; unset, the ad engine's own */
    public static String adServerUrl;
    /** ad spaces: boot, screensaver, play pause, play exit, detail */
    public static int adPosition;
    public static int screenSaverPosition;
    public static int adPositionPause;
    public static int adPlayExit;
    public static int detailAdPosition;
    public static String oemPayChoiceUrl;
    public static String oemDomainCast;
    public static String upmYytUrl;
    public static String upmVipUrl;
    public static String upmLoginUrl;
    public static boolean debugDumpLog;
    public static boolean debugDumpCapture;

    /** CMS links, built by ConfigLoader.buildUrls */
    public static String homeUrl;
    public static String elderHomePage;
    public static String childHomeUrl;
    public static String configUrl;
    public static String searchRadioUrl;
    public static String searchTvUrl;
    public static String childSearchRadioUrl;
    public static String messageUrl;
    public static String assetFollowUrl;
    public static String pauseRecommendUrl;
    public static String vmapUrl;
    public static String timeUrl;
    public static String vipBusinessUrl;
    public static String allProductsUrl;
    public static String assetOrderUrl;
    public static String authPayUrl;
    public static String apiUrl;

    /** optional settings of the asset */
    public static String serverUrl;
    public static String apiBaseUrl;
    public static String ROUTE_BASE_URL;
    public static String SUBSCRIBE_URL;
    public static String HOME_NOTIFY_URL;
    public static String appId;
    /** the UPM servers of device sign-in and billing (AuthSDK) */
    public static String upmHostUser;
    public static String upmHostPay;
    public static String upmHostEnd;
    public static String upmHostConfig;
    public static boolean exitDisabled;
    /** the network check's internet probes (a ping host and a page); unset, NetworkCheckActivity's own */
    public static String pingHost;
    public static String internetCheckUrl;
    /** the update server's check address (UpdateManager); unset, CheckUpdateAction's own */
    public static String updateCheckUrl;
    /** the box's public IP lookup (IpLocator, the weather's location); unset, IpLocator's own */
    public static String ipLookupUrl;

    /** switches of this build */
    public static boolean isSpeedDisabled = false;
    public static boolean homeActivitiesEnabled = true;
    public static boolean forceSystemPlayer = false;

    /** the device */
    public static String model = Build.MODEL;
    public static String MANUFACTURER = Build.MANUFACTURER;
    public static String PLATFORM = "android";
}
