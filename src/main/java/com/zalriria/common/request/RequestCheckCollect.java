/*
 * Describes a POST request asking whether the current user has favourited an item. It sends the
 * item id, a fixed type and the user id from UserManager as sid.
 */
package com.zalriria.common.request;

import com.zalriria.common.util.UserManager;

import java.util.HashMap;

public class RequestCheckCollect extends RequestBkbmBase {

    public RequestCheckCollect(String itemId) {
        apiName = "mtop.favorite.checkUserCollect";
        apiVersion = "1.0";
        needLogin = false;

        isPost = true;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("itemId", itemId);
        paramMap.put("type", "1");
        // Read when the request is constructed, so a login that happens later does not change this
        // request.
        paramMap.put("sid", UserManager.getUserId());
        requestType = this.hashCode();
        initExt();
    }

}
