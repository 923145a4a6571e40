/*
 * Keeps a static registry from route names to activity classes and a static list of global
 * interceptors. initialize() loads the generated route table by reflection and fills the map
 * through handleRouteTable(). getTarget() looks names up. process() wraps a route in a request and
 * passes it through the interceptors in the order they were added; each chain link holds the index
 * of the next one. Every caller shares both collections.
 */
package com.w.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.w.router.template.RouteTable;
import com.w.router.util.RLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route names to activity classes (from the app's {@code com.w.router.AppRouteTable}) and the
 * interceptors every route call passes.
 */
public class Router {
    static final String APP_ROUTE_TABLE = "com.w.router.AppRouteTable";

    private static final Map<String, Class<?>> routes = new HashMap<>();
    private static final List<RouteInterceptor> interceptors = new ArrayList<>();

    /** Loads the app's route table. */
    public static void initialize(boolean showLog) {
        RLog.showLog(showLog);
        try {
            // Any failure to find, create or apply the table is only logged; the routes map keeps
            // whatever was already put in it, and getTarget() returns null for every other name.
            handleRouteTable((RouteTable) Class.forName(APP_ROUTE_TABLE).newInstance());
        } catch (Exception e) {
            RLog.e("no route table " + APP_ROUTE_TABLE, e);
        }
    }

    public static void handleRouteTable(RouteTable table) {
        table.handle(routes);
    }

    public static void addGlobalInterceptor(RouteInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    /** The activity of a route name, or null. */
    public static Class<?> getTarget(String route) {
        // A null or empty name returns null at once, without a map lookup.
        return TextUtils.isEmpty(route) ? null : routes.get(route);
    }

    /** Runs the interceptors over a call; INTERCEPTED when one of them stops it. */
    public static RouteResponse process(Context context, String route) {
        RouteRequest request = new RouteRequest(TextUtils.isEmpty(route) ? null : Uri.parse(route));
        // The chain starts at index 0; when no interceptors are registered, the first process()
        // returns SUCCEED immediately.
        return new RealChain(context, request, 0).process();
    }

    private static class RealChain implements RouteInterceptor.Chain {
        private final Context context;
        private final RouteRequest request;
        private final int index;

        RealChain(Context context, RouteRequest request, int index) {
            this.context = context;
            this.request = request;
            this.index = index;
        }

        @Override
        public RouteRequest getRequest() {
            return request;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public RouteResponse process() {
            // Each link builds a new RealChain with index + 1, so an interceptor that calls
            // chain.process() passes control to the next one; e.g. with two interceptors, indexes
            // 0 and 1 run, and index 2 returns SUCCEED.
            if (index >= interceptors.size()) {
                return new RouteResponse(RouteResponse.Status.SUCCEED);
            }
            return interceptors.get(index).intercept(new RealChain(context, request, index + 1));
        }

        @Override
        public RouteResponse intercept() {
            RLog.i("route intercepted: " + request.getUri());
            return new RouteResponse(RouteResponse.Status.INTERCEPTED);
        }
    }
}
