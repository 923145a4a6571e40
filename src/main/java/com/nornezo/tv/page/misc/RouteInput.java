package com.nornezo.tv.page.misc;

/**
 * What another app asks the TV app to open (the "param" JSON of ThirdPartyRouterActivity): the page's
 * route name and the ids its page address takes, or the address itself for a link.
 */
public class RouteInput {
    public String layoutCode;
    public String p;
    public String catId;
    public String assetId;
    public String columnId;
    public String topicId;
    public String selected;
    public String url;
}
