/*
 * Public holder for an app's name, id and sections array.
 */
package com.garretix.sdk.angoo;

import org.json.JSONArray;

public final class AppInfo {

    public String appName;
    public String appId;
    public JSONArray sections;
}
