/*
 * Builds the floor-data MTOP request: a POST that needs auth but no login, whose parameters are
 * copied from the caller's map.
 */
package com.zalriria.tvvenue.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;
import java.util.Map;

/***
 * 获取楼层信息请求
 */
public class RequestFloorData extends RequestBkbmBase {


    public RequestFloorData(Map<String, String> paramsMap) {
        this.apiName = "mtop.taobao.tvtao.topicsDataService.getFloorData";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needAuth = true;
        paramMap = new HashMap<String, Object>();
        // A null map leaves paramMap empty; entries are copied into a new map, so later changes to
        // the caller's map don't alter the request.
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                paramMap.put(entry.getKey(), entry.getValue());
            }
        }
        initExt();
    }
}
