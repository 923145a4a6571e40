/*
 * Sets the chain-of-responsibility contract for route calls: each interceptor receives a Chain
 * that holds the request and the context, and it decides the call's outcome through that Chain.
 */
package com.w.router;

import android.content.Context;

/**
 * Sees each route call before its activity starts; returns chain.process() to let it go on, or
 * chain.intercept() to stop it.
 */
public interface RouteInterceptor {

    RouteResponse intercept(Chain chain);

    interface Chain {
        RouteRequest getRequest();

        Context getContext();

        /** hands the call to the next interceptor, or lets it through after the last */
        RouteResponse process();

        /** stops the call */
        RouteResponse intercept();
    }
}
