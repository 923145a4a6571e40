/*
 * Holds public fields with no logic; each field stays null unless something sets it.
 */
package com.nornezo.tv.page.misc;

/**
 * What another app asks ThirdPartyRouterActivity to open (its "param" extra, JSON): the page's route
 * (layoutCode) and the ids that page's link carries.
 */
public class RouteInput {
    public String layoutCode;
    public String p;
    public String catId;
    public String assetId;
    public String columnId;
    public String topicId;
    public String url;
    public String selected;
}
