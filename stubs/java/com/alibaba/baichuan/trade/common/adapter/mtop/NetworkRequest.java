// Stand-in for the trade SDK gateway's request (com.alibaba.baichuan...mtop.NetworkRequest, outside code):
// the API name, version and parameters that AlibcMtop sends.
package com.alibaba.baichuan.trade.common.adapter.mtop;

import java.util.Map;

public class NetworkRequest {
    public String apiName;
    public String apiVersion;
    public boolean needLogin;
    public boolean isPost;
    public boolean needWua;
    public boolean needAuth;
    public String authParams;
    public Map<String, Object> paramMap;
    public int requestType;
    public int timeOut;

    @Override
    public String toString() {
        return "NetworkRequest{apiName=" + apiName + ", apiVersion=" + apiVersion + ", paramMap=" + paramMap + "}";
    }
}
