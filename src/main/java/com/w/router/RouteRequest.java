/*
 * Holds one route call's Uri, which cannot change, and is passed down the interceptor chain.
 */
package com.w.router;

import android.net.Uri;

/**
 * One route call: the route name as a Uri (null when the caller gave only a class).
 */
public class RouteRequest {
    private final Uri uri;

    public RouteRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
