/*
 * Holds the overlay ad settings in one eager singleton shared by all callers. Until init runs, the
 * server is the default, brand is null and getAdProvider returns null. init also builds the
 * reporter from the application context and gives it the brand as its tvid. buildStrategyUrl
 * builds the strategy request from the server's scheme and host plus the brand.
 */
package com.nornezo.ad.layer;

import android.content.Context;
import android.net.Uri;

import com.nornezo.ad.statics.IStatics;
import com.nornezo.ad.statics.VastNormalStatics;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the overlay ads, set up by WasuAdEngine.init: the ad server, the device (brand) and the
 * reporter that sends their tracking calls.
 */
public final class AdConfigManager {
    private static final AdConfigManager instance = new AdConfigManager();
    /** The VAST server address the ad requests start with; the engine's AdConfig ad url replaces it. */
    public static final String DEFAULT_VAST_SERVER = "http://delivery.adserver.example/d/vast/3.0?";

    public boolean layerAdEnabled = true;
    private String vastServer = DEFAULT_VAST_SERVER;
    private String brand;
    private IStatics adProvider;
    private final Map<String, String> typeMap = new HashMap<>();

    /**
     * Types not listed, such as video/webm, map to null.
     */
    private AdConfigManager() {
        typeMap.put("image/png", "image");
        typeMap.put("image/jpeg", "image");
        typeMap.put("image/jpg", "image");
        typeMap.put("image/gif", "gif");
        typeMap.put("video/mp4", "video");
    }

    public static AdConfigManager getInstance() {
        return instance;
    }

    public void init(Context context, String brand, String vastServer) {
        this.brand = brand;
        // Only a value starting with http replaces the server; null or any other text keeps the
        // one in use.
        if (vastServer != null && vastServer.startsWith("http")) {
            this.vastServer = vastServer;
        }
        // The application context keeps the reporter from holding on to an Activity.
        adProvider = new VastNormalStatics(context.getApplicationContext());
        adProvider.setTvid(brand);
    }

    public String getVastServer() {
        return vastServer;
    }

    public String getBrand() {
        return brand;
    }

    public IStatics getAdProvider() {
        return adProvider;
    }

    /** Media type of a creative to the kind of overlay entity. */
    public Map<String, String> getTypeMap() {
        return typeMap;
    }

    /**
     * The strategy of a program's overlays sits beside the VAST service: .../layer/strategy on the same host.
     */
    public String buildStrategyUrl(String ccId, String cId, String strategyType, int duration) {
        // Keeps the server's scheme, host and port, swaps the path and drops its query.
        // appendQueryParameter encodes each value, and null ids become empty. duration is in ms
        // and vd in whole seconds, so 90500 gives vd=90.
        Uri server = Uri.parse(vastServer);
        return server.buildUpon().path("/d/layer/strategy").clearQuery()
                .appendQueryParameter("ccid", ccId == null ? "" : ccId)
                .appendQueryParameter("cid", cId == null ? "" : cId)
                .appendQueryParameter("st", strategyType == null ? "" : strategyType)
                .appendQueryParameter("vd", "" + duration / 1000)
                .appendQueryParameter("brand", brand == null ? "" : brand)
                .build().toString();
    }
}
