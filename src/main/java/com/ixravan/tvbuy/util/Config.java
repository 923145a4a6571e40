/*
 * Shared constants: numeric codes for messages, errors and request kinds, plus page and API URLs
 * built on one server base. Several codes share values. For example, 4 is both MSG_REQUEST_ICON
 * and MSG_RETRY_NEW_DATA, and 8 is both MAG_ADV_SUCCESS and MSG_CRS_RES, so the meaning of a code
 * depends on the group it is used in.
 */
package com.ixravan.tvbuy.util;

public class Config {
    /** query method returns error */
    public static final int CODE_FAILED        = 1;

    public static final int HTTP_REQUEST_CONFIG    = 1;
    public static final int HTTP_REQUEST_FEED = 2;

    public static final int MSG_NO_DATA = 1;
    public static final int MSG_NO_EPISODESCHEDULE = 2;
    public static final int MSG_SHOW_SPXQ = 3;
    public static final int MSG_REQUEST_ICON = 4;
    public static final int MSG_DISMISS_ICON = 6;
    public static final int MSG_LOG_IN = 7;

    //error statue
    public static final int ERROR_ACR_FAILED = 5;
    public static final int MAG_ADV_FAILED= 7;

    public static final int MSG_RETRY_NEW_DATA = 4;
    public static final int MAG_ADV_SUCCESS = 8;
    public static final int MSG_LOG_SUCCESS = 16;
    public static final int MSG_LOG_FAILED = 9;

    public static final int MSG_START_QUERY = 3;
    public static final int MSG_CRS_RES = 8;

    /** The overlay service; a setting (-Dtvbuy.server) moves it. */
    public static final String SERVER_ADDRESS = System.getProperty("tvbuy.server", "https://shop.example");
    public static final String ZTY_WEB_URL = SERVER_ADDRESS + "/cms/tvbuy/vod/internet_tv/pause_select_route";
    /**
     * Filled with String.format. For an item id "123" it gives the base plus
     * "/tvbuy/common/item/select_route/123?mode=2".
     */
    public static final String SPXQ_WEB_URL = SERVER_ADDRESS + "/tvbuy/common/item/select_route/%s?mode=2";
    /**
     * Takes app_key, id and stb_id as strings and uid as an integer, in that order. The area code
     * and mode are fixed in the template.
     */
    public static final String MARK_WEB_URL = SERVER_ADDRESS + "/tvbuy/facade/icon_page/select_route?app_key=%s&id=%s&stb_id=%s&uid=%d&tvbuy_area_code=00010002&mode=3";
    public static final String LOGIN_URL = SERVER_ADDRESS + "/api/v2/account/login";

}
