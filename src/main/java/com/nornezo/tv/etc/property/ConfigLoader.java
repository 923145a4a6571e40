/*
 * Parses a properties asset, publishes its values mostly into static AppConfig fields and two
 * StatReporter fields, then assembles service URLs from them. loadStream runs parse, apply and
 * build in that order, because buildUrls reads the AppConfig values and the instance fields that
 * applyProperties has just set.
 */
package com.nornezo.tv.etc.property;

import android.content.Context;
import android.content.res.AssetManager;

import app.config.AppConfig;
import com.garretix.sdk.common.StatReporter;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从Asset中加载配置信息
 */
public class ConfigLoader {
    private Context context;
    /**
     * Each load adds to this map, so a later stream overrides the keys it repeats; buildUrls reads
     * it again for the ad URLs.
     */
    private WasuProperty properties = new WasuProperty();

    /**
     * Set by applyProperties and read by buildUrls; they stay null until a stream has been loaded.
     */
    public String urlKey;
    public String urlVersion;
    public String homeId;
    public String childHomeId;
    public String olderHomeId;
    public String authUrl;

    public ConfigLoader(Context context) {
        this.context = context;
    }

    /**
     * 按文件加载配置
     */
    public void loadAsset(String assetName) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream in = assetManager.open(assetName);
        loadStream(in);
    }

    /**
     * 将配置流文件加载到内存中
     */
    public void loadStream(InputStream in) throws IOException {
        // An IOException while parsing stops before any setting is applied.
        properties.load(in);
        applyProperties();
        buildUrls();
    }

    /**
     * 将配置文件内容设置到对应模块中
     */
    private void applyProperties() {
        // Required keys: trim() on a missing one throws NullPointerException, which stops the
        // apply step midway and skips buildUrls, while values assigned before it stay set.
        AppConfig.tvId = properties.getProperty("TVID").trim();
        AppConfig.siteId = properties.getProperty("SITE_ID").trim();
        AppConfig.subSiteId = properties.getProperty("SUB_SITE_ID").trim();
        AppConfig.httpDomain = properties.getProperty("HTTP_DOMAIN").trim();
        AppConfig.cmsStatisticUrl = properties.getProperty("CMS_STATISC_URL").trim();
        AppConfig.updateInfo = properties.getProperty("UPDATE_INFO").trim();
        AppConfig.isLauncher = properties.getBoolean("isLauncher");
        AppConfig.isHideUsercenter = properties.getBoolean("isHideUsercenter");
        AppConfig.isUpmFake = properties.getBoolean("isUpmFake");
        AppConfig.isAdEnable = properties.getBoolean("isAdEnable");
        AppConfig.isStatisticEnable = properties.getBoolean("isStatisticEnable");
        AppConfig.adMediaVmap = properties.getProperty("ad.MEDIA_VMAP").trim();
        // Ad positions come back as -1 when the key is missing or empty, and a non-numeric value
        // throws IllegalArgumentException.
        AppConfig.adPosition = properties.getInt("ad.BOOT");
        AppConfig.screenSaverPosition = properties.getInt("ad.SCREENSAVER");
        AppConfig.adPositionPause = properties.getInt("ad.PLAY_PAUSE");
        AppConfig.adPlayExit = properties.getInt("ad.PLAY_EXIT");
        AppConfig.detailAdPosition = properties.getInt("ad.DETAILS");
        this.urlKey = properties.getProperty("cms.URL_KEY").trim();
        this.urlVersion = properties.getProperty("cms.URL_V").trim();
        this.homeId = properties.getProperty("cms.ID_HOME").trim();
        this.childHomeId = properties.getProperty("cms.ID_CHILD_HOME").trim();
        this.olderHomeId = properties.getProperty("cms.ID_OLDER_HOME").trim();
        // The oem and upm values are read without trim and are null when absent; authUrl feeds
        // authPayUrl in buildUrls.
        this.authUrl = properties.getProperty("oem.AUTH_URL");
        AppConfig.oemPayChoiceUrl = properties.getProperty("oem.OEM_PAY_CHOICE_URL");
        AppConfig.oemDomainCast = properties.getProperty("oem.DOMAIN_CAST");
        AppConfig.upmYytUrl = properties.getProperty("upm.UPM_YYT_URL");
        AppConfig.upmVipUrl = properties.getProperty("upm.UPM_VIP_URL");
        AppConfig.upmLoginUrl = properties.getProperty("upm.UPM_LOGIN_URL");
        AppConfig.debugDumpLog = properties.getBoolean("debug.dumplog");
        AppConfig.debugDumpCapture = properties.getBoolean("debug.dumpcapture");
        // Optional settings: the code's own default stays unless the asset names one.
        AppConfig.serverUrl = properties.getProperty("SERVER_URL", AppConfig.serverUrl);
        AppConfig.apiBaseUrl = properties.getProperty("API_BASE_URL", AppConfig.apiBaseUrl);
        AppConfig.ROUTE_BASE_URL = properties.getProperty("ROUTE_BASE_URL", AppConfig.ROUTE_BASE_URL);
        AppConfig.SUBSCRIBE_URL = properties.getProperty("SUBSCRIBE_URL", AppConfig.SUBSCRIBE_URL);
        AppConfig.HOME_NOTIFY_URL = properties.getProperty("HOME_NOTIFY_URL", AppConfig.HOME_NOTIFY_URL);
        AppConfig.appId = properties.getProperty("APP_ID", AppConfig.appId);
        AppConfig.upmHostUser = properties.getProperty("upm.HOST_USER", AppConfig.upmHostUser);
        AppConfig.upmHostPay = properties.getProperty("upm.HOST_PAY", AppConfig.upmHostPay);
        AppConfig.upmHostEnd = properties.getProperty("upm.HOST_END", AppConfig.upmHostEnd);
        AppConfig.upmHostConfig = properties.getProperty("upm.HOST_CONFIG", AppConfig.upmHostConfig);
        // These two settings live on StatReporter rather than AppConfig, and its current values
        // stay unless the asset names new ones.
        StatReporter.registerUrl = properties.getProperty("qc.REGISTER_URL", StatReporter.registerUrl);
        StatReporter.statServer = properties.getProperty("qc.STAT_SERVER", StatReporter.statServer);
        // An absent disableExit sets exitDisabled to false, unlike the neighbouring lines, which
        // keep the prior value.
        AppConfig.exitDisabled = properties.getBoolean("disableExit");
        AppConfig.pingHost = properties.getProperty("network.PING_HOST", AppConfig.pingHost);
        AppConfig.internetCheckUrl = properties.getProperty("network.CHECK_URL", AppConfig.internetCheckUrl);
        AppConfig.updateCheckUrl = properties.getProperty("update.CHECK_URL", AppConfig.updateCheckUrl);
        AppConfig.ipLookupUrl = properties.getProperty("network.IP_URL", AppConfig.ipLookupUrl);
    }

    /**
     * If applyProperties has not run, string concatenation inserts the text null wherever a field
     * is still unset. Most URLs share the prefix httpDomain?s=siteId&c=subSiteId, followed by a p=
     * page name and the k and v parameters.
     */
    public void buildUrls() {
        // Example: httpDomain h/, siteId 1, subSiteId 2, urlKey k, urlVersion 3 and homeId 9 give
        // h/?s=1&c=2&p=ssEntry&k=k&v=3&model=9&version=1&product= ; the elder and child variants
        // differ only in the model id.
        AppConfig.homeUrl = AppConfig.httpDomain + "?s=" + AppConfig.siteId + "&c=" + AppConfig.subSiteId + "&p=" + "ssEntry" + "&k=" +
                urlKey + "&v=" + urlVersion + "&model=" + homeId + "&version=1&product=";
        AppConfig.elderHomePage = AppConfig.httpDomain + "?s=" + AppConfig.siteId + "&c=" + AppConfig.subSiteId + "&p=" + "ssEntry" + "&k=" +
                urlKey + "&v=" + urlVersion + "&model=" + olderHomeId + "&version=1&product=";
        AppConfig.childHomeUrl = AppConfig.httpDomain + "?s=" + AppConfig.siteId + "&c=" + AppConfig.subSiteId + "&p=" + "ssEntry" + "&k=" +
                urlKey + "&v=" + urlVersion + "&model=" + childHomeId + "&version=1&product=";

        AppConfig.configUrl = AppConfig.httpDomain + "?s=" + AppConfig.siteId + "&c=" + AppConfig.subSiteId + "&p=sntConfig&k=" + urlKey + "&v=" + urlVersion;
        // The search URLs omit the c= parameter; the child radio search adds
        // televisionModelType=Child.
        AppConfig.searchRadioUrl = AppConfig.httpDomain + "?s=" + AppConfig.siteId + "&p=sntSearchRadio&k=" + urlKey + "&v=" + urlVersion;
        AppConfig.searchTvUrl = AppConfig.httpDomain + "?s=" + AppConfig.siteId + "&p=sntSearchTV&k=" + urlKey + "&v=" + urlVersion;
        AppConfig.childSearchRadioUrl = AppConfig.httpDomain + "?s=" + AppConfig.siteId + "&p=sntSearchRadio&k=" + urlKey + "&v=" + urlVersion + "&televisionModelType=Child";
        AppConfig.messageUrl = AppConfig.httpDomain + "?s=" + AppConfig.siteId + "&c=" + AppConfig.subSiteId + "&p=sntMessage&k=" + urlKey + "&v=" + urlVersion;
        // Ends with an empty assetIds= parameter, just as assetOrderUrl ends with subAssetIds= and
        // the home URLs with product=.
        AppConfig.assetFollowUrl = AppConfig.httpDomain + "?s=" + AppConfig.siteId + "&c=" + AppConfig.subSiteId + "&p=sntAssetFollow&k=" + urlKey + "&v=" + urlVersion + "&mode=2&assetIds=";
        AppConfig.pauseRecommendUrl = AppConfig.httpDomain + "?s=" + AppConfig.siteId + "&c=" + AppConfig.subSiteId + "&p=sntPauseRecommend&k=" + urlKey + "&v=" + urlVersion;

        // An explicit ad.VMAP_URL wins; otherwise the URL is built from the adMediaVmap value.
        AppConfig.vmapUrl = properties.getProperty("ad.VMAP_URL", "http://delivery.tvapp.example/d/vmap/1.0?prd=" + AppConfig.adMediaVmap);
        // No default is given here, so adServerUrl is null when ad.VAST_SERVER is absent.
        AppConfig.adServerUrl = properties.getProperty("ad.VAST_SERVER");
        // httpDomain is joined to getTime with no separator added.
        AppConfig.timeUrl = AppConfig.httpDomain + "getTime";

        AppConfig.vipBusinessUrl = "http://vip.tvapp.example//business/" + AppConfig.siteId + "/jsp/business/index.jsp?";
        AppConfig.allProductsUrl = "http://vip.tvapp.example//business/" + AppConfig.siteId + "/jsp/business/allProducts.jsp";
        AppConfig.assetOrderUrl = AppConfig.httpDomain + "?s=" + AppConfig.siteId + "&c=" + AppConfig.subSiteId + "&p=sntAssetOrder&k=" + urlKey + "&v=" + urlVersion + "&subAssetIds=";
        // Uses the untrimmed authUrl as its host instead of httpDomain and adds isXml=1.
        AppConfig.authPayUrl = authUrl + "?s=" + AppConfig.siteId + "&c=" + AppConfig.subSiteId + "&p=AuthPay&k=" + urlKey + "&v=" + urlVersion + "&isXml=1";
        AppConfig.apiUrl = AppConfig.httpDomain + "?s=" + AppConfig.siteId + "&c=" + AppConfig.subSiteId + "&k=" + urlKey + "&v=" + urlVersion;
    }
}
