/*
 * Turns the JSON of a venue's parts into beans, one static method per bean, each copying fields by
 * name with org.json's opt getters. A missing string field therefore becomes an empty string, a
 * missing int becomes 0 and a missing nested object becomes null, so the per-part resolvers do not
 * throw on a sparse part. resolveBenefitList is the only one that parses text itself. It builds a
 * whole list, using resolveBanner for each benefit's banner.
 */
package com.zalriria.tvvenue.util;

import com.zalriria.common.util.CommonJsonResolver;
import com.zalriria.tvvenue.bean.BannerBean;
import com.zalriria.tvvenue.bean.BenefitBean;
import com.zalriria.tvvenue.bean.BenefitEntryBean;
import com.zalriria.tvvenue.bean.CustomBean;
import com.zalriria.tvvenue.bean.FloorBean;
import com.zalriria.tvvenue.bean.LoginButtonBean;
import com.zalriria.tvvenue.bean.RuleBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A venue page's parts: each part's "fileds" object (the venue presenter hands it in) read into its bean, by
 * the bean's own names; goods as {@link CommonJsonResolver} reads them. A null object gives null.
 */
public class VenueJsonResolver extends CommonJsonResolver {

    /**
     * Only pic and uri are read, so a part with neither gives a bean with two empty strings and a
     * null game.
     */
    public static BannerBean resolveBanner(JSONObject fileds) {
        if (fileds == null) {
            return null;
        }
        BannerBean bean = new BannerBean();
        bean.setPic(fileds.optString("pic"));
        bean.setUri(fileds.optString("uri"));
        return bean;
    }

    public static FloorBean resolveFloor(JSONObject fileds) {
        if (fileds == null) {
            return null;
        }
        FloorBean bean = new FloorBean();
        bean.setText(fileds.optString("text"));
        bean.setTextColor(fileds.optString("textColor"));
        bean.setFocusTextColor(fileds.optString("focusTextColor"));
        bean.setDefaultDrawableColor(fileds.optString("defaultDrawableColor"));
        bean.setFocusDrawableColor(fileds.optString("focusDrawableColor"));
        bean.setSelectDrawableColor(fileds.optString("selectDrawableColor"));
        bean.setDataSource(fileds.optString("dataSource"));
        // requestParam is copied only when it is a JSON object; otherwise the bean's map stays
        // null.
        JSONObject requestParam = fileds.optJSONObject("requestParam");
        if (requestParam != null) {
            Map<String, String> params = new HashMap<String, String>();
            Iterator<String> keys = requestParam.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is taken as text, so {"page":2,"type":"hot"} gives the map page="2",
                // type="hot". The map is a HashMap, so the JSON's key order is not kept.
                params.put(key, requestParam.optString(key));
            }
            bean.setRequestParam(params);
        }
        return bean;
    }

    public static CustomBean resolveCustom(JSONObject fileds) {
        if (fileds == null) {
            return null;
        }
        CustomBean bean = new CustomBean();
        bean.setFocusPic(fileds.optString("focusPic"));
        bean.setUnFocusPic(fileds.optString("unFocusPic"));
        bean.setUri(fileds.optString("uri"));
        return bean;
    }

    public static RuleBean resolveRule(JSONObject fileds) {
        if (fileds == null) {
            return null;
        }
        RuleBean bean = new RuleBean();
        bean.setData(fileds.optString("data"));
        bean.setFocusPic(fileds.optString("focusPic"));
        bean.setUnFocusPic(fileds.optString("unFocusPic"));
        bean.setTextColor(fileds.optString("textColor"));
        return bean;
    }

    public static LoginButtonBean resolveLoginButton(JSONObject fileds) {
        if (fileds == null) {
            return null;
        }
        LoginButtonBean bean = new LoginButtonBean();
        bean.setLoginFocusPic(fileds.optString("loginFocusPic"));
        bean.setLoginUnFocusPic(fileds.optString("loginUnFocusPic"));
        bean.setOutFocusPic(fileds.optString("outFocusPic"));
        bean.setOutUnFocusPic(fileds.optString("outUnFocusPic"));
        bean.setUnFocusTextColor(fileds.optString("unFocusTextColor"));
        bean.setUnFocusBgColor(fileds.optString("unFocusBgColor"));
        bean.setFocusBgColor(fileds.optString("focusBgColor"));
        return bean;
    }

    public static BenefitEntryBean resolveBenefitEntry(JSONObject fileds) {
        if (fileds == null) {
            return null;
        }
        BenefitEntryBean bean = new BenefitEntryBean();
        bean.setId(fileds.optString("id"));
        bean.setServiceAttrName(fileds.optString("serviceAttrName"));
        bean.setFocusPic(fileds.optString("focusPic"));
        bean.setUnFocusPic(fileds.optString("unFocusPic"));
        bean.setExcelImport(fileds.optString("excelImport"));
        return bean;
    }

    /** The benefits of a benefit page ({"result": [...]}, or the array itself); null when unreadable. */
    public static List<BenefitBean> resolveBenefitList(String json) {
        // Null or empty text gives null, the same answer as a parse failure, so a caller cannot
        // tell the two apart.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            // Trimmed first so that leading white space does not hide the opening bracket.
            String text = json.trim();
            // A leading "[" means a bare array; anything else is parsed as an object and its
            // "result" array is used. An object without "result" gives a null array, and the loop
            // below then yields an empty list, not null.
            JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("result");
            List<BenefitBean> benefits = new ArrayList<BenefitBean>();
            for (int i = 0; array != null && i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, and the catch then drops
                // the whole list, not just that element.
                JSONObject object = array.getJSONObject(i);
                BenefitBean bean = new BenefitBean();
                bean.setId(object.optString("id"));
                bean.setFkid(object.optString("fkid"));
                bean.setTitle(object.optString("title"));
                // A missing or non-numeric type gives 0.
                bean.setType(object.optInt("type"));
                bean.setAmountShow(object.optString("amountShow"));
                bean.setAmountUnitF(object.optString("amountUnitF"));
                bean.setAmountUnitY(object.optString("amountUnitY"));
                bean.setDrawReqUri(object.optString("drawReqUri"));
                bean.setStartTime(object.optString("startTime"));
                bean.setEndTime(object.optString("endTime"));
                bean.setEndDayShow(object.optString("endDayShow"));
                bean.setMemo(object.optString("memo"));
                bean.setUseCondition(object.optString("useCondition"));
                // A benefit without a banner object gets a null banner.
                bean.setBanner(resolveBanner(object.optJSONObject("banner")));
                benefits.add(bean);
            }
            return benefits;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
