/*
 * Turns a route name and a data link into a started activity. It finds the target through Router,
 * uses defClass when there is none, passes the route through Router's interceptors, and starts the
 * page only after all of these succeed.
 */
package com.w.router.compat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.w.router.Router;
import com.w.router.util.RLog;

/**
 * Opens a page by its route name (the CMS "layout" code) and data link: the route's activity, or
 * defClass when the route has none, with the extras "layoutCode" and "dataUri".
 */
public class IntentMap {

    public static boolean startIntent(Context context, Intent intent, String route, String dataUri) {
        return startIntent(context, intent, route, dataUri, null);
    }

    /**
     * @return true when a page was started
     */
    public static boolean startIntent(Context context, Intent intent, String route, String dataUri, Class<?> defClass) {
        if (context == null) {
            return false;
        }
        if (intent == null) {
            intent = new Intent();
        }
        RLog.i("start intent, route=" + route + ";dataUri=" + dataUri);
        Class<?> target = null;
        // The trimmed name is used for the lookup, for the extra and for the interceptor run, so "
        // detail " and "detail" resolve to the same page.
        String code = route == null ? null : route.trim();
        if (!TextUtils.isEmpty(code)) {
            target = Router.getTarget(code);
            intent.putExtra("layoutCode", code);
        }
        if (!TextUtils.isEmpty(dataUri)) {
            intent.putExtra("dataUri", dataUri.trim());
        }
        if (target == null) {
            target = defClass;
        }
        if (target == null) {
            RLog.w("no page for route " + route);
            return false;
        }
        // Interceptors run only once a target exists, and if one of them refuses, the method
        // returns before the intent's class is set.
        if (!Router.process(context, code).isSuccess()) {
            return false;
        }
        intent.setClass(context, target);
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
