/*
 * Parses a program's detail answer into fields, a push target and a rate-keyed map of
 * DemandPlayinfo, then answers episode and price questions from them. Later episode pages arrive
 * as further DemandProgram objects that addPlaySeriesInfo merges in. The online episode set comes
 * separately through setDetailSeriesSet and, once non-empty, overrides the counts taken from the
 * play infos. The price starts as an empty PriceInfo with priceAnswered false, so isFree relies on
 * the detail's isFree flag until setPriceInfo is called.
 */
package com.nornezo.cs.model;

import android.text.TextUtils;

import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A program's detail (the CMS detail json of the older app): {"code":0,"data":{ ...fields..., "playinfo":[{"rate",
 * "tag","series":[...]}], "push":{"layout","jsonUrl","picUrl"}}}. Its play infos are keyed by rate; episodes load in pages
 * (addPlaySeriesInfo joins a page); the price comes from the billing query (setPriceInfo): before it, an empty one
 * (the detail screens read and compare it from the start), and the detail's own free flag says whether it is free.
 */
public class DemandProgram extends ObjectBase {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String description;
    private String summary;
    private String keywords;
    private String area;
    private String year;
    private String director;
    private String actor;
    private String points;
    private String picUrl;
    private String bgPicUrl;
    private String ppv;
    private String catId;
    private String catName;
    private int catClass;
    private int catProp;
    private int assetType;
    private String assetTypeText;
    private int assetFrom;
    private String assetFromLabel;
    private int isFree;
    private double price;
    private int itemNum;
    private int nowItem;
    private int total;
    private String contentChannel;
    private String onlineEpisodesUrl;
    private String recommendUrl;
    private String relationUrl;
    private String weiboUrl;
    private String checkAssetDot;
    private String ottEarly;
    private PushBean pushDetail;

    private String detailUrl;
    private int curPlayIndex;
    /**
     * Never null before setPriceInfo, so screens can read it right after parsing; setPriceInfo may
     * still store null, which the pay checks below guard against.
     */
    private PriceInfo priceInfo = new PriceInfo();
    /**
     * Set only by setPriceInfo and never cleared, so after the first answer isFree no longer uses
     * the detail's own flag.
     */
    private boolean priceAnswered;
    private DetailSeriesSet detailSeriesSet;
    /**
     * Keyed by rate in bits per second; a rate appearing twice in one answer keeps its last entry.
     */
    private Map<Long, DemandPlayinfo> mPlayinfoList = new HashMap<Long, DemandPlayinfo>();

    /** Pages of the episode list already loaded (1) or not (0), kept by the episode views. */
    public int[] updateIndex;

    /** Where a pushed program leads (a layout code and its data address). */
    public static class PushBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String layout;
        private String jsonUrl;
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public String getLayout() {
            return layout;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }
    }

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            JSONObject object = new JSONObject(response);
            // A non-zero code ends parsing before any field is set, with the server's message in
            // DataFetchException code 3; a missing code reads as 0 and passes.
            if (object.optInt("code") != 0) {
                throw new DataFetchException(3, object.optString("message"));
            }
            // getJSONObject throws when data is missing, which the catch turns into the same code
            // 3.
            JSONObject data = object.getJSONObject("data");
            id = data.optString("id");
            title = data.optString("title");
            description = data.optString("description");
            summary = data.optString("summary");
            keywords = data.optString("keywords");
            area = data.optString("area");
            year = data.optString("year");
            director = data.optString("director");
            actor = data.optString("actor");
            points = data.optString("points");
            picUrl = data.optString("picUrl");
            bgPicUrl = data.optString("bgPicUrl");
            ppv = data.optString("ppv");
            catId = data.optString("catId");
            catName = data.optString("catName");
            catClass = data.optInt("catClass");
            catProp = data.optInt("catProp");
            assetType = data.optInt("assetType");
            assetTypeText = data.optString("assetTypeText");
            assetFrom = data.optInt("assetFrom");
            assetFromLabel = data.optString("assetFromLabel");
            isFree = data.optInt("isFree");
            // The default 0 keeps price at 0 when the key is absent or not numeric.
            price = data.optDouble("price", 0);
            itemNum = data.optInt("itemNum");
            nowItem = data.optInt("nowItem");
            total = data.optInt("total");
            contentChannel = data.optString("contentChannel");
            onlineEpisodesUrl = data.optString("onlineEpisodesUrl");
            recommendUrl = data.optString("recommendUrl");
            relationUrl = data.optString("relationUrl");
            weiboUrl = data.optString("weiboUrl");
            ottEarly = data.optString("ottEarly");
            // Kept null when the key is absent, unlike the other strings, so callers can tell a
            // missing checkAssetDot from an empty one.
            checkAssetDot = data.has("checkAssetDot") ? data.optString("checkAssetDot") : null;
            JSONObject push = data.optJSONObject("push");
            if (push != null) {
                pushDetail = new PushBean();
                pushDetail.layout = push.optString("layout");
                pushDetail.jsonUrl = push.optString("jsonUrl");
                pushDetail.picUrl = push.optString("picUrl");
            }
            JSONArray playinfo = data.optJSONArray("playinfo");
            if (playinfo != null) {
                // A non-object entry makes getJSONObject throw and ends the parse with code 3,
                // leaving the fields already set in place.
                for (int i = 0; i < playinfo.length(); i++) {
                    DemandPlayinfo info = new DemandPlayinfo(playinfo.getJSONObject(i));
                    mPlayinfoList.put(info.getRate(), info);
                }
            }
        } catch (JSONException e) {
            throw new DataFetchException(3, e.getMessage());
        }
    }

    /** Takes another page of episodes: each rate gets the episodes it does not hold yet. */
    public void addPlaySeriesInfo(DemandProgram page) {
        if (page == null) {
            return;
        }
        // For a rate this program lacks, the page's DemandPlayinfo object itself is stored, so
        // both programs share it; for a rate it has, only episodes not yet present are appended at
        // the end, unsorted. Example: own episodes 1-20 at rate 800000 and a page with 21-40 at
        // 800000 and 2000000 give 1-40 at 800000 and the page's own 21-40 object at 2000000.
        for (Map.Entry<Long, DemandPlayinfo> entry : page.mPlayinfoList.entrySet()) {
            DemandPlayinfo own = mPlayinfoList.get(entry.getKey());
            if (own == null) {
                mPlayinfoList.put(entry.getKey(), entry.getValue());
                continue;
            }
            for (DemandSeries series : entry.getValue().getSeriesList()) {
                if (own.findSeries(series.getEpisode()) == null) {
                    own.getSeriesList().add(series);
                }
            }
        }
    }

    /** Whether the episode is loaded (at any rate). */
    public boolean requestSeriesInfo(int episode) {
        // True as soon as any rate holds the episode, even if the other rates do not.
        for (DemandPlayinfo info : mPlayinfoList.values()) {
            if (info.findSeries(episode) != null) {
                return true;
            }
        }
        return false;
    }

    /** The fields of another copy of this program (the player's backup takes the fetched data). */
    public void copyProperties(DemandProgram other) {
        // Plain field assignment: priceInfo, pushDetail, detailSeriesSet and the play-info map
        // become shared with other, so later merges into either show in both; updateIndex is not
        // copied.
        id = other.id;
        title = other.title;
        description = other.description;
        summary = other.summary;
        keywords = other.keywords;
        area = other.area;
        year = other.year;
        director = other.director;
        actor = other.actor;
        points = other.points;
        picUrl = other.picUrl;
        bgPicUrl = other.bgPicUrl;
        ppv = other.ppv;
        catId = other.catId;
        catName = other.catName;
        catClass = other.catClass;
        catProp = other.catProp;
        assetType = other.assetType;
        assetTypeText = other.assetTypeText;
        assetFrom = other.assetFrom;
        assetFromLabel = other.assetFromLabel;
        isFree = other.isFree;
        price = other.price;
        itemNum = other.itemNum;
        nowItem = other.nowItem;
        total = other.total;
        contentChannel = other.contentChannel;
        onlineEpisodesUrl = other.onlineEpisodesUrl;
        recommendUrl = other.recommendUrl;
        relationUrl = other.relationUrl;
        weiboUrl = other.weiboUrl;
        checkAssetDot = other.checkAssetDot;
        ottEarly = other.ottEarly;
        pushDetail = other.pushDetail;
        detailUrl = other.detailUrl;
        curPlayIndex = other.curPlayIndex;
        priceInfo = other.priceInfo;
        priceAnswered = other.priceAnswered;
        detailSeriesSet = other.detailSeriesSet;
        mPlayinfoList = other.mPlayinfoList;
    }

    /** The play info of the lowest rate (every rate lists the same episodes). */
    public DemandPlayinfo getFirstPlayinfo() {
        DemandPlayinfo first = null;
        // Picks the minimum rate, so HashMap order does not matter: rates 2000000 and 800000 give
        // the 800000 entry, and an empty map gives null.
        for (DemandPlayinfo info : mPlayinfoList.values()) {
            if (first == null || info.getRate() < first.getRate()) {
                first = info;
            }
        }
        return first;
    }

    /** Episodes online: the online episode list when loaded, else the episodes of the detail. */
    public int getSeriesCount() {
        // A non-empty online set wins; an empty one falls through to the lowest rate's episode
        // list, and no play info at all gives 0.
        if (detailSeriesSet != null && detailSeriesSet.getSize() > 0) {
            return detailSeriesSet.getSize();
        }
        DemandPlayinfo first = getFirstPlayinfo();
        return first == null ? 0 : first.getSeriesList().size();
    }

    public int getTotal() {
        // Prefers the detail's total when positive; 0 or less falls back to getSeriesCount.
        return total > 0 ? total : getSeriesCount();
    }

    /** The first episode online. */
    public int getMinEpisode() {
        if (detailSeriesSet != null && detailSeriesSet.getSize() > 0) {
            // Scans the whole set, since its order is not relied on: [3, 1, 2] gives 1. Without a
            // non-empty online set the first episode is taken as 1.
            int min = detailSeriesSet.getSerieslist().get(0);
            for (int episode : detailSeriesSet.getSerieslist()) {
                min = Math.min(min, episode);
            }
            return min;
        }
        return 1;
    }

    /** The last episode online. */
    public int getLastSeries() {
        if (detailSeriesSet != null && detailSeriesSet.getSize() > 0) {
            // Starts from 0, so [4, 9, 7] gives 9; without a set, nowItem is used when positive,
            // else the count from getSeriesCount.
            int max = 0;
            for (int episode : detailSeriesSet.getSerieslist()) {
                max = Math.max(max, episode);
            }
            return max;
        }
        return nowItem > 0 ? nowItem : getSeriesCount();
    }

    /** The episode is the latest update of a series still running. */
    public boolean isNewUpdate(int episode) {
        // Needs a positive nowItem below itemNum: nowItem 5 of itemNum 20 marks episode 5, while
        // nowItem 20 of 20 marks none since nowItem is not below itemNum.
        return nowItem > 0 && nowItem < itemNum && episode == nowItem;
    }

    /** The episode is one that needs paying (marked in the detail's episodes). */
    public boolean isOttItemFee(int episode) {
        // Only the lowest rate's episode list is consulted, so an episode loaded at another rate
        // alone reads as not paid.
        DemandPlayinfo first = getFirstPlayinfo();
        DemandSeries series = first == null ? null : first.findSeries(episode);
        return series != null && series.isFee();
    }

    public boolean isFree() {
        // Before an answer, or when the answer stored null, only isFree == 1 counts as free. After
        // it, free means a price of at most 0 and no plan id: price 0 with a plan id reads as not
        // free.
        if (priceInfo == null || !priceAnswered) {
            return isFree == 1;
        }
        return priceInfo.getPrice() <= 0 && TextUtils.isEmpty(priceInfo.getPlanId());
    }

    public boolean isSinglePay() {
        // These three read priceInfo whether or not the price was answered, so before setPriceInfo
        // they reflect the empty default PriceInfo; nothing keeps single and month pay from both
        // being true.
        return priceInfo != null && priceInfo.getPrice() > 0;
    }

    public boolean isMonthPay() {
        return priceInfo != null && !TextUtils.isEmpty(priceInfo.getPlanId());
    }

    public boolean isOriginalSinglePay() {
        return priceInfo != null && priceInfo.getOriginalPrice() > 0;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSummary() {
        return summary;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getArea() {
        return area;
    }

    public String getYear() {
        return year;
    }

    public String getDirector() {
        return director;
    }

    public String getActor() {
        return actor;
    }

    public String getPoints() {
        return points;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public String getPpv() {
        return ppv;
    }

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public int getCatClass() {
        return catClass;
    }

    public int getCatProp() {
        return catProp;
    }

    public void setCatProp(int catProp) {
        this.catProp = catProp;
    }

    public int getAssetType() {
        return assetType;
    }

    public String getAssetTypeText() {
        return assetTypeText;
    }

    public int getAssetFrom() {
        return assetFrom;
    }

    public String getAssetFromLabel() {
        return assetFromLabel;
    }

    public int getIsFree() {
        return isFree;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Changes only this field; isFree and the pay checks read priceInfo, not price.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public int getItemNum() {
        return itemNum;
    }

    public int getNowItem() {
        return nowItem;
    }

    public String getContentChannel() {
        return contentChannel;
    }

    public String getOnlineEpisodesUrl() {
        return onlineEpisodesUrl;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public String getRelationUrl() {
        return relationUrl;
    }

    public String getWeiboUrl() {
        return weiboUrl;
    }

    public String getCheckAssetDot() {
        return checkAssetDot;
    }

    /** "1": the early (paid) release, which has no preview. */
    public String getOttEarly() {
        return ottEarly;
    }

    public PushBean getPushDetail() {
        return pushDetail;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getCurPlayIndex() {
        return curPlayIndex;
    }

    public void setCurPlayIndex(int curPlayIndex) {
        this.curPlayIndex = curPlayIndex;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        // Marks the price answered even when priceInfo is null; isFree then uses the detail flag
        // while the pay checks return false.
        this.priceInfo = priceInfo;
        priceAnswered = true;
    }

    public DetailSeriesSet getDetailSeriesSet() {
        return detailSeriesSet;
    }

    public void setDetailSeriesSet(DetailSeriesSet detailSeriesSet) {
        // Once this holds a non-empty set, getSeriesCount, getMinEpisode and getLastSeries use it
        // instead of the play infos.
        this.detailSeriesSet = detailSeriesSet;
    }

    public Map<Long, DemandPlayinfo> getPlayinfoList() {
        return mPlayinfoList;
    }

    /** The play addresses of one definition (its rate), or null. */
    public DemandPlayinfo getPlayInfo(long rate) {
        // Exact rate match only; there is no nearest-rate fallback.
        return mPlayinfoList.get(rate);
    }

    public Map<Long, DemandPlayinfo> getmPlayinfoList() {
        return mPlayinfoList;
    }

    /**
     * Replaces the map reference itself, so the map passed in is shared rather than copied.
     */
    public void setmPlayinfoList(Map<Long, DemandPlayinfo> playinfoList) {
        mPlayinfoList = playinfoList;
    }
}
