/*
 * Builds a logged-in, authorized POST request to the addCollect API, with the item id and fixed
 * appName and favType parameters.
 */
package com.zalriria.common.request;

import java.util.HashMap;

/**
 * Adds an item to the user's favorites; the counterpart of RequestCancelCollect.
 */
public class RequestManageFav extends RequestBkbmBase {

    public RequestManageFav(String itemId) {
        apiName = "mtop.taobao.mercury.addCollect";
        apiVersion = "1.0";
        needLogin = true;

        isPost = true;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("itemId", itemId);
        paramMap.put("appName", "detail");
        paramMap.put("favType", "1");
        // requestType comes from this object's hashCode, so it follows the request object rather
        // than the item id.
        requestType = this.hashCode();
        initExt();
    }
}
