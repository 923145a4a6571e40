/*
 * Plain holder for a request's ids, JSON params, result callback and retry count.
 */
package com.garretix.sdk.angoo;

import com.garretix.sdk.common.StatReporter;

import org.json.JSONObject;

public final class HttpRequest {

    public int retryCount;
    public String clientId;
    public String sessionId;
    public StatReporter.ResultCallback callback;
    public JSONObject params;
}
