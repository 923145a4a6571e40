/*
 * Describes a request, sent without login, that carries an item id and reflux parameters; initExt
 * adds the shared log and ext parameters last.
 */
package com.zalriria.common.request;

import java.util.HashMap;

public class KmRefluxRequest extends RequestBkbmBase {

    public KmRefluxRequest(String itemId, String refluxParams) {
        apiName = "mtop.taobao.tvtao.kmRefluxService.reflux";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<String, Object>();
        paramMap.put("itemId", itemId);
        paramMap.put("refluxParams", refluxParams);
        initExt();
    }
}
