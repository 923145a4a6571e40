/*
 * Parses the overlay's own JSON answers with org.json into beans: one banner, a list of banners,
 * timeline points and a pre-draw game. Each public method first rejects null or empty text. It
 * then reads fields with optString, so a missing key becomes an empty string. A JSONException is
 * printed and the method returns null. Goods inside a banner go through the inherited
 * resolveGoodItem.
 */
package com.yunos.tvbuyview.util;

import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.CommonJsonResolver;
import com.yunos.tvbuyview.model.BannerInfoBean;
import com.yunos.tvbuyview.model.PreGameModel;
import com.yunos.tvbuyview.model.TimeLine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overlay's answers: a business (banner) of an activity code, a video's items timeline and the welfare
 * (pre-draw game) of an activity. Goods, lists and addresses are read as {@link CommonJsonResolver} reads them.
 * Each returns null for an empty or unparsable answer.
 */
public class JsonResolver extends CommonJsonResolver {

    /**
     * Fields are read from the "result" object when the answer has one, otherwise from the top
     * level, so a wrapped banner and a bare one parse the same way.
     */
    public static BannerInfoBean resolveBannerInfo(String data) {
        if (data == null || data.length() == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            JSONObject result = json.optJSONObject("result");
            return resolveBannerInfo(result == null ? json : result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The businesses of several activity codes, in the answer's order ("result": [...]). */
    public static List<BannerInfoBean> resolveBannerInfoModelList(String data) {
        // A missing or non-array "result" gives an empty list, not null. One entry that is not an
        // object throws, and the whole answer then gives null. Entries keep the answer's order.
        if (data == null || data.length() == 0) {
            return null;
        }
        try {
            JSONArray array = new JSONObject(data).optJSONArray("result");
            List<BannerInfoBean> beans = new ArrayList<BannerInfoBean>();
            for (int i = 0; array != null && i < array.length(); i++) {
                beans.add(resolveBannerInfo(array.getJSONObject(i)));
            }
            return beans;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared by both public banner readers. An absent text field comes back as "" from optString,
     * while an absent "items" or "uiInfo" leaves the bean's goods or UI info unset.
     */
    private static BannerInfoBean resolveBannerInfo(JSONObject result) throws JSONException {
        BannerInfoBean bean = new BannerInfoBean();
        bean.setId(result.optString("id"));
        bean.setTitle(result.optString("title"));
        bean.setType(result.optString("type"));
        bean.setPic(result.optString("pic"));
        bean.setWidth(result.optString("width"));
        bean.setHeight(result.optString("height"));
        bean.setUri(result.optString("uri"));
        bean.setActionId(result.optString("actionId"));
        bean.setActivityCode(result.optString("activityCode"));
        bean.setSuccess(result.optString("success"));
        JSONArray items = result.optJSONArray("items");
        if (items != null) {
            List<GoodItem> goodItems = new ArrayList<GoodItem>();
            for (int i = 0; i < items.length(); i++) {
                // Goods for which resolveGoodItem returns null are dropped, so the list can be
                // shorter than the answer's array; an entry that is not an object throws.
                GoodItem goodItem = resolveGoodItem(items.getJSONObject(i));
                if (goodItem != null) {
                    goodItems.add(goodItem);
                }
            }
            bean.setGoodItems(goodItems);
        }
        JSONObject uiInfo = result.optJSONObject("uiInfo");
        if (uiInfo != null) {
            BannerInfoBean.UiInfoBean ui = new BannerInfoBean.UiInfoBean();
            ui.setWidth(uiInfo.optString("width"));
            ui.setHeight(uiInfo.optString("height"));
            // The coordinates default to null rather than "", so a caller can tell an absent
            // coordinate from an empty one.
            ui.setCoordinate_1(uiInfo.optString("coordinate_1", null));
            ui.setCoordinate_2(uiInfo.optString("coordinate_2", null));
            ui.setCoordinate_3(uiInfo.optString("coordinate_3", null));
            bean.setUiInfoBean(ui);
        }
        return bean;
    }

    /**
     * Builds one TimeLine per "result" entry, in the answer's order; with no "result" array it
     * returns an empty list.
     */
    public static List<TimeLine> resolveTimeLine(String data) {
        if (data == null || data.length() == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            JSONArray array = json.optJSONArray("result");
            List<TimeLine> timeLines = new ArrayList<TimeLine>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject point = array.getJSONObject(i);
                TimeLine timeLine = new TimeLine();
                timeLine.setId(point.optString("id"));
                timeLine.setQ(point.optString("q"));
                timeLine.setCategories(point.optString("categories"));
                timeLine.setStartTime(point.optString("startTime"));
                timeLine.setEndTime(point.optString("endTime"));
                // Without an "actorName" array, the point's actor list stays null rather than
                // empty.
                JSONArray actors = point.optJSONArray("actorName");
                if (actors != null) {
                    List<String> actorName = new ArrayList<String>();
                    for (int j = 0; j < actors.length(); j++) {
                        actorName.add(actors.optString(j));
                    }
                    timeLine.setActorName(actorName);
                }
                timeLines.add(timeLine);
            }
            return timeLines;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the banner reader, there is no top-level fallback: without a "result" object the
     * answer gives null.
     */
    public static PreGameModel resolvePreGame(String data) {
        if (data == null || data.length() == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            JSONObject result = json.optJSONObject("result");
            if (result == null) {
                return null;
            }
            PreGameModel model = new PreGameModel();
            model.setId(result.optString("id"));
            model.setFkid(result.optString("fkid"));
            model.setPicUrl(result.optString("picUrl"));
            model.setPreDraw(result.optString("preDraw"));
            model.setPreDrawGif(result.optString("preDrawGif"));
            model.setPreDrawGifBackground(result.optString("preDrawGifBackground"));
            model.setType(result.optString("type"));
            model.setUri(result.optString("uri"));
            model.setAwardPic(result.optString("awardPic"));
            model.setDrawType(result.optString("drawType"));
            model.setAwardName(result.optString("awardName"));
            model.setTitle(result.optString("title"));
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
