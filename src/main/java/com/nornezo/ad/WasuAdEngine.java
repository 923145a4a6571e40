/*
 * Runs a single, process-wide video ad engine that serves either UE or VAST ads, depending on the
 * configured ad type. Callers call init once. It stores the application context and config and
 * starts the async fetches: UE prefetch, VAST VMAP parsing with delayed retries, and an optional
 * bkbm VMAP fetch. Later calls merge playback parameters into the shared config params through
 * refreshAds, and ask hasAds or hasAdForPosition whether a break exists. They then get an AdView
 * from one of the create methods, built from the cached UE data or the parsed VMapModel. release
 * clears the shared params and resets the per-video played state.
 */
package com.nornezo.ad;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.ad.adcontent.AdContentRequest;
import com.nornezo.ad.adcontent.AdCountDownPlayView;
import com.nornezo.ad.adcontent.AdSimplayView;
import com.nornezo.ad.adcontent.IAdContentRequestListen;
import com.nornezo.ad.layer.AdConfigManager;
import com.nornezo.ad.player.AdVideoData;
import com.nornezo.ad.player.UEView;
import com.nornezo.ad.secerty.SecertyChecker;
import com.nornezo.ad.vast.VASTEmptyView;
import com.nornezo.ad.vast.VASTView;
import com.nornezo.ad.vast.db.BitmapCache;
import com.nornezo.ad.vast.db.InstallIdManager;
import com.nornezo.ad.vast.model.AdModel;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.util.AdLog;
import com.nornezo.ad.vast.util.AdRequestParams;
import com.nornezo.ad.vip.VipHelper;
import com.nornezo.ad.vmap.VMAPParser;
import com.nornezo.ad.vmap.VMAPParserListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import ads.vmap.AdBreakModel;
import ads.vmap.VMapModel;

/**
 * 视频广告引擎（单例）
 */
public final class WasuAdEngine {
    /**
     * Lazily created by getInstance; the constructor is private, so every caller shares this one
     * engine and its state.
     */
    private static WasuAdEngine instance;
    /**
     * Set by initAuth and later passed as the receiver of the reflective getValue call in
     * getUserKey.
     */
    Object authObject;

    /**
     * True only when both the Glide class and its RequestOptions class load; the static block sets
     * it once when the class initializes.
     */
    public static boolean hasGlide = false;
    /**
     * Set in the static block from whether the ExoPlayer SimpleExoPlayer class loads.
     */
    public static boolean hasExoPlayer;

    private Context context;
    private String tvid;
    private AdConfig config;
    private boolean initialized;
    /**
     * Exposed only through getTimeoutMs; nothing in this class changes it, so it stays at 5000.
     */
    private int timeoutMs = 5000;
    private boolean enabled = true;
    private boolean fetchEnabled = true;
    private boolean adShowing = false;
    private boolean autoPlayEnabled = true;
    /**
     * Set in init only for VAST configs whose tvid starts with a fixed nine-character prefix;
     * clearCustomParams then also removes adSpace.
     */
    public boolean specialTvid = false;
    //UE 后台广告信息
    private ADComp adComp;
    /**
     * Written asynchronously by the VAST parser callback in init; it stays null until the first
     * successful parse, and VAST methods treat null as "no ads".
     */
    private VMapModel vastResult;
    /**
     * Kept as a field so the retry timer in init can call parse again on the same parser.
     */
    private VMAPParser vmapParser;
    //缓存管理
    private BitmapCache adCache;
    // bkbm 广告结果
    private VMapModel bkbmResult;

    // 拉广告失败时的重试时机
    private int retryDelayMs = 0;
    /**
     * Only read through isSkipAllowed; nothing in this class assigns it, so it keeps its default
     * of false.
     */
    private boolean skipAllowed = false;
    private boolean closeAllowed = false;

    public int getTimeoutMs() {
        return timeoutMs;
    }

    private WasuAdEngine() {
    }

    static {
        try {
            // Class.forName throws when the class is absent, so reaching the null check already
            // means the class loaded.
            Class<?> clz = Class.forName("com.bumptech.glide.Glide");
            hasGlide = (clz != null);
        } catch (Exception e) {
            hasGlide = false;
        }

        // The second lookup runs only if Glide itself loaded, so hasGlide ends true only when both
        // classes are present.
        if (hasGlide) {
            try {
                Class<?> clz = Class.forName("com.bumptech.glide.request.RequestOptions");
                hasGlide = (clz != null);
            } catch (Exception e) {
                hasGlide = false;
            }
        }

        try {
            Class<?> clz = Class.forName("com.google.android.exoplayer2.SimpleExoPlayer");
            hasExoPlayer = (clz != null);
        } catch (Exception e) {
            hasExoPlayer = false;
        }
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    public boolean isFetchEnabled() {
        return fetchEnabled;
    }

    public void setFetchEnabled(boolean fetchEnabled) {
        this.fetchEnabled = fetchEnabled;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public boolean isSkipAllowed() {
        return skipAllowed;
    }

    public BitmapCache getBitmapCache() {
        return adCache;
    }

    public String getTvid() {
        return tvid;
    }

    /*****************************************************************
     ************************外部   API 定义********************************
     *****************************************************************
     */
    //获取实例
    public static WasuAdEngine getInstance() {
        // Double-checked locking: the unsynchronized check avoids taking the lock after creation,
        // and the second check inside the lock stops two threads from both constructing.
        if (instance == null) {
            synchronized (WasuAdEngine.class) {
                if (instance == null) {
                    instance = new WasuAdEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 引擎初始化方法
     *
     * @param context  Context.
     * @param tvid     tvid.
     * @param adConfig Ad config.
     */
    public void init(Context context, final String tvid, final AdConfig adConfig) {
        // A null context or config makes init a no-op, so initialized stays false and every public
        // factory or query keeps returning null or false.
        if (context == null || adConfig == null) {
            return;
        }

        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
        this.config = adConfig;
        this.tvid = tvid;

        AdConfigManager.getInstance().init(context, tvid, adConfig.getAdUrl());
        adComp = new ADComp(context);
        // The cache is created with a size of 10 * 1024 * 1024, which is 10485760.
        adCache = new BitmapCache(10 * 1024 * 1024);

        //1 首先获取广告的相关信息
        switch (config.getAdType()) {
            // UE 缓存预加载
            case UE:
                // The UE listener ignores the result; the fetched data is read later through
                // adComp.getVideoData().
                adComp.fetchAd(adConfig.getBaseUrl(), adConfig.getParams(), new ADComp.onAdFetchListener() {
                    @Override
                    public void onAdFetchResult(int code, String message) {
                    }
                });
                break;
            case VAST:
                InstallIdManager.getInstance().setup(context, tvid);
                //创建 vast 的Parser
                VMAPParserListener vastparserListener = new VMAPParserListener() {
                    @Override
                    public void onComplete(VMapModel value) {
                        vastResult = value;
                    }

                    @Override
                    public void onError() {
                        // Each failure adds 30 s to the delay, so retries run after 30, 60, … 270
                        // s. The tenth failure makes the delay 300000 ms and stops retrying, and
                        // because the field is never reset here, the stop is permanent.
                        retryDelayMs += 30 * 1000;
                        if (retryDelayMs >= 5 * 60 * 1000) {
                            return;
                        }
                        //延迟执行
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                vmapParser.parse(adConfig.getSpaceId());
                            }
                        }, retryDelayMs);
                    }
                };
                // Without a spaceId no parser is created, so vastResult stays null and VAST
                // queries report no ads.
                if (adConfig.getSpaceId() != null) {
                    //广告请求地址根据，参数spaceID设置
                    vmapParser = new VMAPParser(vastparserListener);
                    vmapParser.parse(adConfig.getSpaceId());
                }
                break;
            default:
        }

        /*****************************************************************
         获取 bkbm 广告信息
         *****************************************************************
         */
        AdLog.info("WasuAdEngine", "bkbm ad url:" + adConfig.getPageTag());
        // The bkbm fetch starts only when the page tag is non-blank after trimming, and the
        // trimmed value is what gets parsed. The result goes to bkbmResult and the config
        // listener, independent of the ad type.
        if (config.getPageTag() != null && !TextUtils.isEmpty(config.getPageTag().trim())) {
            new VMAPParser(new VMAPParserListener() {
                @Override
                public void onError() {
                    AdLog.warn("WasuAdEngine", "bkbm ad fetch error");
                    if (adConfig.getListener() != null) {
                        adConfig.getListener().onFail();
                    }
                }

                @Override
                public void onComplete(VMapModel result) {
                    AdLog.info("WasuAdEngine", "bkbm ad fetch complete");
                    bkbmResult = result;
                    if (adConfig.getListener() != null) {
                        adConfig.getListener().onSuccess(bkbmResult);
                    }
                }
            }).parse(config.getPageTag().trim());
        }
        //2 特定 tvid 的标记
        AdLog.info("WasuAdEngine", "tvid=" + tvid);
        // The length check guards substring(0, 9); a shorter tvid would make substring throw.
        if (config.getAdType() == AdConfig.AdType.VAST && tvid != null && tvid.length() >= 9) {
            if ("030172003".equalsIgnoreCase(tvid.substring(0, 9))) {
                specialTvid = true;
            }
        }
        //3 VIP的服务接入
        VipHelper.getInstance().init(context, tvid);

        //4  设置初始化完成
        initialized = true;
    }

    /**
     * 创建视频广告
     *
     * @param video    播放界面
     * @param slot     位置：0 为前贴片，-1 为后贴片，其他为中插
     * @param duration 视频播放的时长
     * @param lvt      lvt
     * @param listener Ad view 的回调
     * @return ad view
     */
    public AdView createSurfaceAdView(final VideoSurface video, int slot,
                                      final int duration, final String lvt, final AdViewListener listener) {
        // Unlike createAdViewAt, a disabled engine returns null here rather than an empty
        // placeholder view.
        if (!initialized || !enabled) {
            return null;
        }
        switch (config.getAdType()) {
            case UE://UEView
                if (adComp.getVideoData() == null ||
                    adComp.getVideoData().getAdList() == null) {
                    return null;
                }
                // 获取所有广告方案
                List<AdVideoData.AdItem> adPlayList = adComp.getVideoData().getAdList();
                // 当前需要播放的广告方案
                List<AdVideoData.AdItem> currentListUE = new ArrayList<AdVideoData.AdItem>();
                // For mid-roll UE slots the value is divided by 1000 before being compared with
                // startTime. For example, slot 15000 becomes 15 and matches items whose startTime
                // is "15"; 0 and -1 are kept as pre- and post-roll.
                if (slot != 0 && slot != -1) {
                    slot = slot / 1000;
                }
                for (AdVideoData.AdItem adPlayItem : adPlayList) {
                    // Each matching item is marked as played on this surface, so a second call for
                    // the same slot and surface finds nothing and returns null.
                    if (!adPlayItem.isPlayedOn(video.getSurfaceId())
                            && adPlayItem.startTime != null && (Integer.parseInt(adPlayItem.startTime) == slot)) {
                        currentListUE.add(adPlayItem);
                        adPlayItem.markPlayedOn(video.getSurfaceId());
                    }
                }
                if (currentListUE.size() > 0) {//生成广告和布局
                    try {
                        return new UEView(context, currentListUE, true, config, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case VAST://VASTView
                // The field is copied to a local because the parser callback may replace it on
                // another thread during this method.
                VMapModel Va = vastResult;
                if (Va == null) {
                    return null;
                }
                AdBreakModel adBreakBD = null;

                if (slot == 0) {//前贴片
                    adBreakBD = Va.getPreRollBreak(video);
                } else if (slot == -1) {//后贴片
                    adBreakBD = Va.getPostRollBreak(video);
                } else {//中插和中插点广告
                    adBreakBD = Va.getMidRollBreak(video, slot, duration);
                }

                String str = null;
                if (adBreakBD != null &&
                        adBreakBD.getAdSource() != null &&
                        adBreakBD.getAdSource().getAdTagUri() != null) {
                    str = adBreakBD.getAdSource().getAdTagUri().getUri();
                }

                // A break with no ad tag URI yields no view. Otherwise the VASTView is built from
                // that URI, with type and time of 0 and the current config params.
                if (TextUtils.isEmpty(str)) {
                    return null;
                } else {
                    try {
                        return new VASTView(context, tvid, str, 0, 0, createAdParams(config.getParams()), true, lvt, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
        }

        return null;
    }

    /**
     * Removes only the per-video keys, plus adSpace for the special tvid, and keeps the other
     * config params for the next request.
     */
    public void clearCustomParams() {
        if (config != null) {
            if (config.getParams() != null) {
                config.getParams().remove("ccid");
                config.getParams().remove("cid");
                config.getParams().remove("pay");
                config.getParams().remove("strrate");
                config.getParams().remove("vd");
                config.getParams().remove("ccName");
                config.getParams().remove("cName");
                if (specialTvid) {
                    config.getParams().remove("adSpace");
                }
            }
        }
    }


    /**
     * Create ad view.
     *
     * @param type     Ad View类型
     * @param time     当前视频播放时间
     * @param params   参数模型
     * @param listener Ad view 的回调  .
     * @return Ad view
     */
    public AdView createAdView(int type, int time, boolean isEpisodeEnd, Map<String, String> params, AdViewListener listener) {
        // Delegates with a pinchuIndex of -1.
        return createAdViewAt(type, time, isEpisodeEnd, params, -1, listener);
    }

    public AdView createAdViewAt(int type, int time, boolean isEpisodeEnd, Map<String, String> params, int pinchuIndex, AdViewListener listener) {
        if (!initialized) {
            return null;
        }
        // When disabled but initialized, callers still receive a VASTEmptyView for this time
        // instead of null.
        if (!enabled) {
            return new VASTEmptyView(this.context, time, listener);
        }
        // Merges the caller's params into the shared config params first, so the VASTView below is
        // built from the merged values.
        refreshAds(params, false);

        switch (config.getAdType()) {
            case UE:
                // UE views get the shared adComp and pick their own items by type and time.
                return new UEView(context, adComp, config, type, time, isEpisodeEnd, listener);
            case VAST:
                try {
                    return new VASTView(this.context, tvid, config.getAdUrl(),
                            type, time, createAdParams(config.getParams()), isEpisodeEnd, false, pinchuIndex, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
        return null;
    }

    public AdView createAdViewWithFlag(int type, int time, boolean isEpisodeEnd, Map<String, String> params, boolean ccCounterFlag, AdViewListener listener) {
        if (!initialized) {
            return null;
        }
        if (!enabled) {
            return new VASTEmptyView(this.context, time, listener);
        }
        // Same flow as createAdViewAt, except that ccCounterFlag goes to the VASTView constructor
        // in place of pinchuIndex.
        refreshAds(params, false);

        switch (config.getAdType()) {
            case UE:
                return new UEView(context, adComp, config, type, time, isEpisodeEnd, listener);
            case VAST:
                try {
                    return new VASTView(this.context, tvid, config.getAdUrl(),
                            type, time, createAdParams(config.getParams()), isEpisodeEnd, false, ccCounterFlag, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
        return null;
    }
    
    /**
     * 是否存在前贴片广告
     * @return
     */

    public boolean hasAds() {
        if (!initialized || !enabled) {
            return false;
        }

        switch (config.getAdType()) {
            case UE:
                // A UE pre-roll exists when any cached item has a startTime of exactly "0"; the
                // first match ends the scan.
                if (adComp.getVideoData() == null || adComp.getVideoData().getAdList() == null) {
                    return false;
                }
                for (AdVideoData.AdItem adItem : adComp.getVideoData().getAdList()) {
                    if (adItem.startTime != null && adItem.startTime.equals("0")) {
                        return true;
                    }
                }
                return false;
            case VAST:
                VMapModel v = vastResult;
                return (v != null) && v.hasPreRoll();
        }
        return false;
    }

    /**
     * 是否存在后贴片广告
     *
     * @return
     */
    public boolean hasAdForPosition(int type) {
        if (!initialized || !enabled) {
            return false;
        }

        switch (config.getAdType()) {
            case UE:
                if (adComp.getVideoData() == null || adComp.getVideoData().getAdList() == null) {
                    return false;
                }
                for (AdVideoData.AdItem adItem : adComp.getVideoData().getAdList()) {
                    // For UE only startTime "-1" is checked, and type is ignored. For VAST, type
                    // is passed to hasPostRoll.
                    if (adItem.startTime != null && adItem.startTime.equals("-1")) {
                        return true;
                    }
                }
                return false;
            case VAST:
                VMapModel v = vastResult;
                return (v != null) && v.hasPostRoll(type);
        }

        return false;
    }



    /*
     *  在每个需要广告位的视频，都需要刷新
     */
    public void refreshAds(Map<String, String> params, boolean refreshVideo) {
        refreshAdsWithListener(params, refreshVideo, null);
    }

    public interface OnRefreshListener {
        void OnRefreshFinish(boolean refreshParamsOk);
    }

    public void refreshAdsWithListener(Map<String, String> params, boolean refreshVideo, final OnRefreshListener refreshListener) {
        // Every early exit still calls the listener with false, so a caller waiting on
        // OnRefreshFinish always gets an answer.
        if (!initialized || params == null || !enabled) {
            if (refreshListener != null) {
                refreshListener.OnRefreshFinish(false);
            }
            return;
        }

        /*****************************************************************
         *************************  参数未变化则不更新   *********************
         *****************************************************************
         */
        if (config.getParams() != null && config.getParams().size() > 0 && paramsChanged(params)) {
            if (refreshListener != null) {
                refreshListener.OnRefreshFinish(false);
            }
            return;
        }

        System.out.println(config.getParams());
        System.out.println(params);

        if (config.getParams() != null) {
            // putAll overwrites matching keys and keeps stored keys the caller did not send, so
            // values from an earlier video stay until clearCustomParams or release removes them.
            config.getParams().putAll(params);
        }

        switch (config.getAdType()) {
            case UE:
                if (adComp.getAd() == null) {
                    if (refreshListener != null) {
                        refreshListener.OnRefreshFinish(false);
                    }
                    return;
                }
                //设置广告配置参数，
                adComp.getAd().updateParam(params);

                // 获取视频广告
                if (refreshVideo) {
                    // With refreshVideo, the listener's result comes from the async fetch and
                    // counts as success only when code is 0.
                    adComp.fetchVideoData(adComp.getAd().getAd_video1(),
                            new ADComp.onAdFetchListener() {
                                @Override
                                public void onAdFetchResult(int code, String message) {
                                    if (refreshListener != null) {
                                        refreshListener.OnRefreshFinish(code == 0);
                                    }
                                }
                            }
                    );
                } else if (refreshListener != null) {
                    refreshListener.OnRefreshFinish(true);
                }
                break;
            case VAST:
                // VAST needs no fetch here, because the merged params are read when each VASTView
                // is created.
                if (refreshListener != null) {
                    refreshListener.OnRefreshFinish(true);
                }
                break;
            default:
        }
    }

    public interface VideoSurface {
        String getSurfaceId();
    }

    /**
     * Release.
     */
    public void release() {
        if (!initialized || !enabled) {
            return;
        }
        if (config.getParams() != null) {
            // Clearing the shared params means the next refreshAds skips the equality check and
            // takes the caller's params as they are.
            config.getParams().clear();
        }
        switch (config.getAdType()) {
            case UE:
                if (adComp != null) {
                    adComp.refreshVideoData();
                }
                break;
            case VAST:
                VMapModel v = vastResult;
                if (v != null) {
                    // reset is called on the parsed model itself, so the same VMAP result is
                    // reused for the next video instead of being parsed again.
                    v.reset();
                }
                break;
            default:
        }
    }

    /*****************************************************************
     ************************内部   API 定义********************************
     *****************************************************************
     */
    //把参数表转换为广告请求参数
    private AdRequestParams createAdParams(Map<String, String> params) {
        // A null map gives null rather than an empty AdRequestParams, and that null is passed on
        // to the views.
        if (params == null) {
            return null;
        }
        AdRequestParams apr = new AdRequestParams();
        final Set<Map.Entry<String, String>> entries = params.entrySet();
        // Keys match case-insensitively and unknown keys are dropped. For example,
        // {"VD":"12","foo":"x"} only sets vd to 12.
        for (Map.Entry<String, String> en : entries) {
            String key = en.getKey();
            String val = en.getValue();
            if ("prol".equalsIgnoreCase(key)) {
                apr.setProl(val);
            } else if ("brand".equalsIgnoreCase(key)) {
                apr.setBrand(val);
            } else if ("ccid".equalsIgnoreCase(key)) {
                apr.setCcid(val);
            } else if ("cid".equalsIgnoreCase(key)) {
                apr.setCid(val);
            } else if ("ccName".equalsIgnoreCase(key)) {
                apr.setCcName(val);
            } else if ("cName".equalsIgnoreCase(key)) {
                apr.setCName(val);
            } else if ("pay".equalsIgnoreCase(key)) {
                apr.setPay(val);
            } else if ("strrate".equalsIgnoreCase(key)) {
                apr.setStrrate(val);
            } else if ("os".equalsIgnoreCase(key)) {
                apr.setOs(val);
            } else if ("ur".equalsIgnoreCase(key)) {
                apr.setUr(val);
            } else if ("cururl".equalsIgnoreCase(key)) {
                apr.setCururl(val);
            } else if ("vd".equalsIgnoreCase(key)) {
                try {
                    // A non-numeric vd is skipped and leaves the vd field unset, while the other
                    // keys are still copied.
                    int vd = Integer.parseInt(val);
                    apr.setVd(vd);
                } catch (NumberFormatException e) {
                    // 忽略非法值
                }
            } else if ("rslt".equalsIgnoreCase(key)) {
                apr.setRslt(val);
            } else if ("adSpace".equalsIgnoreCase(key)) {
                apr.setAdSpace(val);
            } else if ("letv_uid".equalsIgnoreCase(key)) {
                apr.setLetvUid(val);
            } else if ("sessionId".equalsIgnoreCase(key)) {
                apr.setSessionId(val);
            }
        }

        return apr;
    }

    // 新老参数完全相同时返回 true
    private boolean paramsChanged(Map<String, String> params) {
        if (!initialized || !enabled) {
            return false;
        }

        // Different sizes, or a null map on either side, count as "not identical", so the caller
        // goes on to merge.
        if (config.getParams() == null || params == null || config.getParams().size() != params.size())
            return false;
        final Set<Map.Entry<String, String>> entries = config.getParams().entrySet();
        for (Map.Entry<String, String> en : entries) {
            String key = en.getKey();
            String val = en.getValue();
            // Each stored key must map to an equal value in the new map, with a null value
            // matching only a missing key or a null value. With equal sizes, this means both maps
            // hold the same entries.
            if ((val == null && params.get(key) != null) || (val != null && !val.equals(params.get(key)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null context or auth object leaves authObject unchanged and skips the check.
     */
    public void initAuth(Context context, final String tvid, Object authObject) {
        if (context == null || authObject == null) {
            return;
        }
        this.authObject = authObject;
        SecertyChecker checker = new SecertyChecker(context, tvid, authObject);
        checker.check();
    }

    public String getUserKey() {
        String userkey = "";
        try {
            // Looks up the class by name and calls its declared getValue method reflectively with
            // "userKey", using authObject as the receiver.
            Class<?> ac = Class.forName("com.nornezo.authsdk.AuthManager");
            Method em = ac.getDeclaredMethod("getValue", String.class);
            em.setAccessible(true);
            userkey = (String) em.invoke(authObject, "userKey");
        } catch (Exception e) {
            // On any failure, such as a missing class or method or a wrong receiver, the stack
            // trace is printed and the initial value is returned.
            e.printStackTrace();
        }

        return userkey;
    }

    public void requestAdContent(int adSpace, IAdContentRequestListen listen) {
        // Reads context, tvid and config with no null checks, so init must have run with a
        // non-null config before this is called.
        AdContentRequest adContentRequest = new AdContentRequest(context, listen);
        adContentRequest.requestAd(tvid, adSpace, createAdParams(config.getParams()));
    }

    /**
     * 构造倒计时View
     * @param vastModel
     * @param listener
     * @return
     */
    public AdView createModelAdView(VASTModel vastModel ,AdViewListener listener) {
        if(vastModel==null)
            return  null;
        AdModel adModel = vastModel.getAdByIndex(0);
        if(adModel == null || adModel.adotherInfo == null)
            return  null;
        // Click modal "3" produces a simple view that takes the ClickTracking URLs of the model's
        // next creative. Every other value produces the countdown view.
        if ("3".equalsIgnoreCase(adModel.adotherInfo.getClickModal())) {
            // The model is reset before findNextCreative so the creative search starts from the
            // beginning rather than from an earlier position.
            vastModel.resetVastMod();
            CreativeModel cm = vastModel.findNextCreative();
            AdSimplayView as = null;
            List<String> cks ;
            // When there is no creative, the view gets null tracking URLs, as it also does when
            // the creative has no ClickTracking entry.
            if (cm!=null){
                cks = cm.videoClicks.get("ClickTracking");
            }else {
                cks =null;
            }

            as =new AdSimplayView(context,adModel.adotherInfo,cks, listener);

            return as;
        } else {
            // Any other click modal value, including null, falls through to a countdown view built
            // with the current config params.
            return new AdCountDownPlayView(context, vastModel, tvid, createAdParams(config.getParams()),listener);
        }
    }

}
