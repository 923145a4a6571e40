/*
 * Describes a report request, sent without login, whose only own value is the info string under
 * "params", plus the shared log and ext parameters.
 */
package com.zalriria.common.request;

import java.util.HashMap;

public class ReportInfoRequest extends RequestBkbmBase {

    public ReportInfoRequest(String info) {
        apiName = "mtop.tvtao.genesis.systemstartup.reportInfo";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<String, Object>();
        paramMap.put("params", info);
        initExt();
    }

}
