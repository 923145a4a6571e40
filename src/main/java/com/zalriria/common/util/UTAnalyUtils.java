/*
 * Keeps the current attribution in static fields set by utUpdatePage or utPageAppear, and
 * addCommonParams stamps those fields onto every event. Custom hits and control clicks first copy
 * the caller's map, then add the common keys. They send a UT custom hit on the tracker's current
 * page, or on a named page for venue events. Page appear and disappear calls go straight to
 * UTPageHitHelper. getItemIds and getShopIds build comma-separated lists from goods for exposure
 * parameters.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.common.bean.GoodItem;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shopping SDK's analytics: page and control events through UT, each with the common
 * parameters (business, page, program, software, device model).
 */
public class UTAnalyUtils {
    /** The business that the host named in its last utUpdatePage, e.g. "biankanbianmai". */
    public static String Type = "biankanbianmai";
    /**
     * These stay null until the first utUpdatePage. A null field is left out of events.
     */
    public static String PageName;
    public static String ProgramName;
    public static String SoftwareName;
    /**
     * Set by setModel, and absent from events until then.
     */
    private static String model;

    public static void setModel(String deviceModel) {
        model = deviceModel;
    }

    /**
     * Sets what the following events are attributed to and reports the page as shown.
     */
    public static void utUpdatePage(Context context, String type, String pageName, String programName, String softwareName) {
        Type = type;
        PageName = pageName;
        ProgramName = programName;
        SoftwareName = softwareName;
        UTPageHitHelper.getInstance().pageAppear(pageName);
    }

    /**
     * Writes into the map it is given and returns it, which is why the senders pass a copy.
     * business is always put, even when Type is null. The other keys are put only when they are
     * set, and controlName only for clicks.
     */
    public static Map<String, String> addCommonParams(Map<String, String> params, String controlName) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("business", Type);
        if (PageName != null) params.put("page", PageName);
        if (ProgramName != null) params.put("program", ProgramName);
        if (SoftwareName != null) params.put("software", SoftwareName);
        if (model != null) params.put("model", model);
        if (controlName != null) params.put("controlName", controlName);
        return params;
    }

    public static void utCustomHit(String eventName, Map<String, String> params) {
        // Copying leaves the caller's map unchanged, so it can be reused for later events.
        send(eventName, addCommonParams(params == null ? null : new HashMap<String, String>(params), null));
    }

    /** An event of the given page (a venue's exposures). */
    public static void utCustomHit(String pageName, String eventName, Map<String, String> params) {
        // Attributed to the page named by the caller, not to the page UTPageHitHelper currently
        // tracks.
        UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTCustomHitBuilder(eventName)
                .setEventPage(pageName)
                .setProperties(addCommonParams(params == null ? null : new HashMap<String, String>(params), null)).build());
    }

    /** A click on a control of the current page. */
    public static void utbcContronl(String controlName, Map<String, String> params) {
        // The control name appears twice. "Logout_submit" becomes the event "Button-Logout_submit"
        // and is also sent as controlName.
        send("Button-" + controlName, addCommonParams(params == null ? null : new HashMap<String, String>(params), controlName));
    }

    /**
     * Changes only the business. Page, program and software keep their previous values for later
     * events.
     */
    public static void utPageAppear(String type, String pageName) {
        Type = type;
        UTPageHitHelper.getInstance().pageAppear(pageName);
    }

    public static void utUpdatePageProperties(String pageName, Map<String, String> properties) {
        // The properties go to the page that UTPageHitHelper is currently tracking.
        UTPageHitHelper.getInstance().updatePageProperties(properties);
    }

    public static void pageDisAppear(String pageName) {
        UTPageHitHelper.getInstance().pageDisAppear(pageName);
    }

    private static void send(String eventName, Map<String, String> params) {
        // Each event is tied to the page that UTPageHitHelper last saw appear.
        UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTCustomHitBuilder(eventName)
                .setEventPage(UTPageHitHelper.getInstance().getCurrentPageName())
                .setProperties(params).build());
    }

    /** The goods' item ids, comma-separated, for exposure hits. */
    public static String getItemIds(List<GoodItem> goods) {
        StringBuilder ids = new StringBuilder();
        // A null list throws here. An empty list gives "".
        for (GoodItem item : goods) {
            // Null goods and goods without an id are skipped, so [a, null, b] gives "a,b".
            if (item != null && !TextUtils.isEmpty(item.getTid())) {
                // A comma is written only before the second and later ids.
                ids.append(ids.length() == 0 ? "" : ",").append(item.getTid());
            }
        }
        return ids.toString();
    }

    /** The goods' shop ids, comma-separated, for exposure hits. */
    public static String getShopIds(List<GoodItem> goods) {
        StringBuilder ids = new StringBuilder();
        for (GoodItem item : goods) {
            // Follows the same rules as getItemIds, applied to shop ids.
            if (item != null && !TextUtils.isEmpty(item.getShopId())) {
                ids.append(ids.length() == 0 ? "" : ",").append(item.getShopId());
            }
        }
        return ids.toString();
    }
}
