/*
 * Holds the settings for one ad request: ad type, space id, ad URL, page tag, an optional VMAP
 * listener and three parameter maps. Every constructor ends in the seven-argument one, which turns
 * a null base map into an empty one and installs a fixed four-entry extra-params map. getAdUrl
 * filters the stored URL by ad type, while getBaseUrl returns it unfiltered. AdConfigBuilder
 * defaults to VAST and sets only type, space id, params and fallback params.
 */
package com.nornezo.ad;

import java.util.HashMap;
import java.util.Map;

import ads.vmap.VMapModel;

/**
 * 广告配置类
 */
public class AdConfig {



    public enum Tag {BOOT, DETAIL, PLAY_PAUSE, PLAY_PROGRESS, HEAD_AD, MID_AD, END_AD,MOR_FRAGMENT}

    public enum UEAdType {IMAGE, VEDIO}

    public enum AdType {UE, VAST}

    public static AdConfigBuilder newBuilder(){
        return new AdConfigBuilder();
    }

    /**
     * Filled with defaults on construction; setExtraParams replaces the whole map rather than
     * merging.
     */
    private Map<String, String> extraParams;

    public  interface BkbmListener {

        void onSuccess(VMapModel model);

        void onFail();
    }

    private BkbmListener listener;

    private AdType adType;
    /**
     * 云端广告ID
     */
    private String spaceId;

    private  String pageTag;

    private  String adUrl;
    /**
     * 基础配置信息
     */
    private Map<String, String> baseUrl;

    /**
     * Stored exactly as passed, so it can be null.
     */
    private Map<String, String> fallbackParams;
    /**
     *
     *
     * @param adType      广告类型
     * @param spaceId     云端id
     * @param adUrl       广告地址
     * @param baseUrl     基本参数
     * @param fallbackParams  备用参数
     */
    public AdConfig(AdType adType, String spaceId,String adUrl, Map<String, String> baseUrl,Map<String, String> fallbackParams) {
        // Uses "" as the page tag.
        this(adType, spaceId,adUrl,"", baseUrl,fallbackParams);
    }
    public AdConfig(AdType adType, String spaceId,String adUrl,String pageTag,Map<String, String> baseUrl,Map<String, String> fallbackParams) {
        // Uses a null listener.
        this(adType, spaceId, adUrl,pageTag,null,baseUrl,fallbackParams);

    }
    public AdConfig(AdType adType,String spaceId,String adUrl,String pageTag,BkbmListener listener, Map<String, String> baseUrl,Map<String, String> fallbackParams) {
        this.adType = adType;
        this.spaceId = spaceId;
        this.adUrl = adUrl;
        this.pageTag = pageTag;
        this.listener = listener;
        this.baseUrl = baseUrl;
        if(this.baseUrl == null){  // 未传入参数时使用空表
            this.baseUrl = new HashMap<>();
        }
        // Runs in every construction, so each config starts with the same default extra-params
        // map.
        initDefaultExtraParams();
        this.fallbackParams = fallbackParams;
    }
    private void  initDefaultExtraParams(){
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("50", "recommend"); // 推荐
        extraParams.put("54", "boot"); // 启动广告
        extraParams.put("51", "broadcast_control_ad1_xml");// 播控广告1
        extraParams.put("52", "play_stop"); // 播控暂停的广告
        setExtraParams(extraParams);
    }
    /**
     * UE returns adUrl unchanged, null included. VAST returns null for one fixed address and for
     * any URL ending in "shtml", so ".../boot.shtml" gives null while ".../vast.xml" is returned.
     * Any other type, or a null type, gives null.
     */
    public String getAdUrl(){
        if(adType == AdType.UE){
            if(adUrl == null){
                return null;
            }
            return  adUrl;
        }

        if(adType == AdType.VAST){
            if("http://s.cms.example/pic/ad/boot-tv4.0.shtml".equalsIgnoreCase(adUrl)){
                return null;
            }
            if(adUrl != null && adUrl.endsWith("shtml")){
                return null;
            }
            return  adUrl;
        }
        return null;
    }

    /**
     * Returns the unfiltered ad URL, not the base parameter map; that map comes from getParams.
     */
    public String getBaseUrl() {
        return adUrl;
    }


    public String getSpaceId() {
        return spaceId;
    }

    public AdType getAdType() {
        return adType;
    }

    public Map<String, String> getParams() {
        return baseUrl;
    }


    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public Map<String, String> getFallbackParams(){
        return  fallbackParams;
    }

    public String getPageTag() {
        return pageTag;
    }
    public BkbmListener getListener() {
        return listener;
    }

    public static class AdConfigBuilder {
        private AdType adType = AdType.VAST;
        private String spaceId;
        private String pageTag;
        private String baseUrl;
        private BkbmListener listener;
        private Map<String, String> params;
        private Map<String, String> fallbackParams;
        public AdConfigBuilder(){

        }

        public AdConfigBuilder setAdType(AdType type){
            this.adType  = type;
            return this;
        }
        public AdConfigBuilder setSpaceId(String spaceId){
            this.spaceId = spaceId;
            return this;
        }

        public AdConfigBuilder setParams( Map<String, String> params){
            this.params  = params;
            return this;
        }

        public AdConfigBuilder setFallbackParams(Map<String,String> params){
            this.fallbackParams = params;
            return this;
        }

        /**
         * baseUrl, pageTag and listener have no setters here, so a built config always has a null
         * ad URL, page tag and listener; a null params map becomes empty in the constructor.
         */
        public AdConfig build(){
            return new AdConfig(adType,spaceId,baseUrl,pageTag,listener,params,fallbackParams);
        }


    }
}
