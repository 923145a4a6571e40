/*
 * Holds the ad URLs fetched from the server. createFromResponse parses the JSON reply: it copies
 * every entry of adUrls into key_maps and fills the named slots. Each value is first passed
 * through joinStr, so it carries empty placeholder parameters before "/?". updateParam later fills
 * those placeholders with real values in the slots and in key_maps. getUrlbykey reads key_maps
 * with a fallback between plain and _xml keys. saveAd and readAd persist the whole object through
 * Java serialization as adv.dat.
 */
package com.nornezo.ad.player;

import android.content.Context;

import com.nornezo.ad.vast.util.AdLog;
import com.nornezo.ad.vast.util.SerializeUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONObject;

public class Ad implements Serializable {

    /**
     * Changing this value makes earlier adv.dat files fail to deserialize, so readAd returns null
     * for them.
     */
    private static final long serialVersionUID = 1L;

    private final String TAG = "WasuAd";
    /**
     * Holds every adUrls entry with its value already passed through joinStr; updateParam replaces
     * these values with filled-in ones.
     */
    private Map<String, String> key_maps = new HashMap<String, String>();
    private String boot; // 启动广告
    private String recommand; // 推荐位广告
    private String play_stop; // 暂停广告
    private String broadcast_control_ad1; // 控播广告
    private String ad_video1; // 视频广告
    // 四个轮播图
    private String banner1;
    private String banner2;
    private String banner3;
    private String banner4;

    public Ad() {
        super();
    }

    public Map<String, String> getKey_maps() {
        return key_maps;
    }

    /**
     * Tries the key as given, and only on null tries its partner: boot and boot_xml, recommend and
     * recommend_xml, play_stop and play_stop_xml stand in for each other. For example, with only
     * "boot" stored, getUrlbykey("boot_xml") returns the boot URL. Other missing keys, or a pair
     * with neither present, give null.
     */
    public String getUrlbykey(String pKey) {
        String value = key_maps.get(pKey);
        if (value == null) {
            if ("boot_xml".equals(pKey))
                value = key_maps.get("boot");
            else if ("boot".equals(pKey))
                value = key_maps.get("boot_xml");
            else if ("recommend_xml".equals(pKey))
                value = key_maps.get("recommend");
            else if ("recommend".equals(pKey))
                value = key_maps.get("recommend_xml");
            else if ("play_stop_xml".equals(pKey))
                value = key_maps.get("play_stop");
            else if ("play_stop".equals(pKey))
                value = key_maps.get("play_stop_xml");
        }
        return value;
    }



    /**
     * optString turns non-string values into text. Existing keys are overwritten and none are
     * removed. A null object leaves the map untouched.
     */
    private void decodeJson2map(JSONObject response) {
        if (response == null) {
            return;
        }
        String serialKey = null, serialValue = null;
        for (Iterator<String> iter = response.keys(); iter.hasNext();) {
            serialKey = iter.next();
            serialValue = response.optString(serialKey, "");
            key_maps.put(serialKey, joinStr(serialValue));
        }
    }

    /**
     * 描述：从服务器返回的数据中读取广告。
     * 格式：json字符串，包含 "adUrls"（boot/boot_xml、recommend/recommend_xml、
     * play_stop/play_stop_xml、broadcast_control_ad1_xml、banner1~banner4）
     * 和 "adVideo"（ad_video1_xml、ad_video、ad_video1），两者也可能包在 "data" 中。
     */
    public void createFromResponse(String response) {
        // The catch below only prints the error, so slots set before a failure keep their new
        // values and the rest keep their old ones.
        try {
            AdLog.i(TAG, "fetch ad finish: " + response);
            JSONObject json = new JSONObject(response);
            JSONObject adurls = json.optJSONObject("adUrls");// 广告地址
            JSONObject advideo = json.optJSONObject("adVideo");// 视频广告

            // 顶层没有时，从 "data" 中读取
            if(adurls == null || advideo == null){
                JSONObject dataJson = json.optJSONObject("data");
                if(dataJson != null){
                    adurls = dataJson.optJSONObject("adUrls");// 广告地址
                    advideo = dataJson.optJSONObject("adVideo");// 视频广告
                }
            }
            decodeJson2map(adurls);
            if (adurls != null) {
                // getString throws when neither boot_xml nor boot exists. That ends parsing here,
                // leaving recommand, the banners and the video URL unchanged.
                if(adurls.has("boot_xml"))setBoot(joinStr(adurls.getString("boot_xml")));
                else setBoot(joinStr(adurls.getString("boot")));
                
                if (adurls.has("recommend_xml"))
                    setRecommand(joinStr(adurls.optString("recommend_xml", ""))); // 推荐位
                else
                    setRecommand(joinStr(adurls.optString("recommend", ""))); // 推荐位
                if (adurls.has("play_stop_xml"))
                    setPlay_stop(joinStr(adurls.optString("play_stop_xml", ""))); // 视频暂停广告
                else
                    setPlay_stop(joinStr(adurls.optString("play_stop", ""))); // 视频暂停广告
                // This slot has no plain-key fallback; without the _xml key it becomes an empty
                // string.
                if (adurls.has("broadcast_control_ad1_xml"))
                    setBroadcast_control_ad1(joinStr(adurls.optString(
                            "broadcast_control_ad1_xml", "")));
                else
                    setBroadcast_control_ad1("");
                setBanner1(joinStr(adurls.optString("banner1", ""))); // 轮播广告
                setBanner2(joinStr(adurls.optString("banner2", "")));
                setBanner3(joinStr(adurls.optString("banner3", "")));
                setBanner4(joinStr(adurls.optString("banner4", "")));
            }
            // The first present of ad_video1_xml, ad_video and ad_video1 wins; with none present,
            // ad_video1 keeps its previous value.
            if (advideo != null) {
                if (advideo.has("ad_video1_xml"))
                    setAd_video1(joinStr(advideo.optString("ad_video1_xml", "")));
                else if (advideo.has("ad_video"))
                    setAd_video1(joinStr(advideo.optString("ad_video", "")));
                else if (advideo.has("ad_video1"))
                    setAd_video1(joinStr(advideo.optString("ad_video1", "")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key outside the skipped list becomes the pattern key=(\w|:)*;, which also matches an
     * empty placeholder. The first match in each URL is replaced by key=value;, so userid=42 turns
     * ...userid=;columnid=;/? into ...userid=42;columnid=;/?. The banner slots are not rewritten.
     */
    public void updateParam(Map<String, String> params) {
        if(params == null){
            return;
        }
        String key = null;
        String oldKey = "";
        String newKey = "";
        Map<String, String> mapTmp = new HashMap<String, String>();
        for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();) {
            key = (String) iterator.next();
            if ("ccName".equalsIgnoreCase(key) || "cName".equalsIgnoreCase(key)
                    || "prol".equalsIgnoreCase(key) || "brand".equalsIgnoreCase(key)
                    || "ccid".equalsIgnoreCase(key) || "cid".equalsIgnoreCase(key)
                    || "ccName".equalsIgnoreCase(key) || "cName".equalsIgnoreCase(key)
                    || "pay".equalsIgnoreCase(key) || "strrate".equalsIgnoreCase(key)
                    || "vd".equalsIgnoreCase(key)) {
                continue;
            }
            oldKey = key + "=(\\w|:)*;";
            // quoteReplacement keeps a $ or backslash in the value literal instead of being read
            // as a group reference.
            newKey = Matcher.quoteReplacement(key + "=" + params.get(key) + ";");
            if (boot != null)
                boot = boot.replaceFirst(oldKey, newKey);
            
            if(recommand != null)
                this.recommand = recommand.replaceFirst(oldKey, newKey);
            if(play_stop != null)
                play_stop = play_stop.replaceFirst(oldKey, newKey);
            if(broadcast_control_ad1 != null)
                broadcast_control_ad1 = broadcast_control_ad1.replaceFirst(oldKey, newKey);
            if(ad_video1 != null)
                ad_video1 = ad_video1.replaceFirst(oldKey, newKey);
            // key_map
            for (Iterator matchKeys = key_maps.keySet().iterator(); matchKeys.hasNext();) {
                String adKey = (String) matchKeys.next();
                String adUrl = key_maps.get(adKey);
                if (adUrl != null) {
                    mapTmp.put(adKey, adUrl.replaceFirst(oldKey, newKey));
                }
            }
            key_maps.putAll(mapTmp);

        }
    }

    public void saveAd(Context context) {
        SerializeUtil.saveObject(context, "adv.dat", this);
    }

    /**
     * Gives null when reading or the cast to Ad throws.
     */
    public static Ad readAd(Context context) {
        Ad ad = null;
        try {
            ad = (Ad) SerializeUtil.readObject(context, "adv.dat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ad;
    }

    /**
     * Skipped when userid= is already present, so repeated calls do not stack placeholders. Each
     * replace inserts before every "/?", so later ones sit nearest it: a/?x becomes
     * auserid=;columnid=;programid=;featureid=;PPV=;stateTV=;rate=;/?x. A null input, or one
     * without "/?", returns unchanged.
     */
    public String joinStr(String str) {
        if (str != null && !str.contains("userid="))// 尚未带userid参数时，在"/?"前补上空的参数占位
            return str.replace("/?", "userid=;/?")
                    .replace("/?", "columnid=;/?")
                    .replace("/?", "programid=;/?")
                    .replace("/?", "featureid=;/?")
                    .replace("/?", "PPV=;/?")
                    .replace("/?", "stateTV=;/?")
                    .replace("/?", "rate=;/?");
        else
            return str;
    }

    public String getBoot() {
        AdLog.d(TAG, "boot="+boot);
        return boot;
    }

    public void setBoot(String boot) {
        this.boot = boot;
    }

    public String getRecommand() {
        AdLog.d(TAG, "getRecommand recommand="+recommand);
        return recommand;
    }

    public void setRecommand(String recommand) {
        this.recommand = recommand;
    }

    public String getPlay_stop() {
        AdLog.d(TAG, "play_stop="+play_stop);
        return play_stop;
    }

    public void setPlay_stop(String play_stop) {
        this.play_stop = play_stop;
    }

    public String getBroadcast_control_ad1() {
        AdLog.d(TAG, "broadcast_control_ad1="+broadcast_control_ad1);
        return broadcast_control_ad1;
    }

    public void setBroadcast_control_ad1(String broadcast_control_ad1) {
        this.broadcast_control_ad1 = broadcast_control_ad1;
    }

    public String getAd_video1() {
        AdLog.d(TAG, "ad_video1="+ad_video1);
        return ad_video1;
    }

    public void setAd_video1(String ad_video1) {
        this.ad_video1 = ad_video1;
    }

    public String getBanner1() {
        return banner1;
    }

    public void setBanner1(String banner1) {
        this.banner1 = banner1;
    }

    public String getBanner2() {
        return banner2;
    }

    public void setBanner2(String banner2) {
        this.banner2 = banner2;
    }

    public String getBanner3() {
        return banner3;
    }

    public void setBanner3(String banner3) {
        this.banner3 = banner3;
    }

    public String getBanner4() {
        return banner4;
    }

    public void setBanner4(String banner4) {
        this.banner4 = banner4;
    }

}
