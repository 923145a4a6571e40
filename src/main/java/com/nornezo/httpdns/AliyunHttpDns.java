/*
 * AbsHttpDns backed by the HttpDns SDK service, whose getIpByServer polls the service's
 * asynchronous lookup until an address comes back. The service is created after the base
 * constructor has loaded the file cache, and it is set to hand back expired and cached IPs.
 */
package com.nornezo.httpdns;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

/**
 * 阿里云httpdns解析工具类，依赖阿里sdk，不需要可删除
 */
public class AliyunHttpDns extends AbsHttpDns {
    private HttpDnsService service;

    public AliyunHttpDns(Context context) {
        this(context, null);
    }

    public AliyunHttpDns(Context context, String[] hosts) {
        super(context, hosts);
        initCache(context);
    }

    private void initCache(Context context) {
        service = HttpDns.getService(context.getApplicationContext(), "YOUR_ACCOUNT_ID");
        service.setExpiredIPEnabled(true);
        service.setCachedIPEnabled(true);
        service.setLogEnabled(true);
    }

    @Override
    protected String getIpByServer(String host) {
        // Up to 50 tries 100 ms apart, so a host with no answer blocks the calling thread about 5
        // seconds before null returns; an interrupt is logged and polling goes on.
        int loopCount = 50;
        String ip = null;
        for (int i = 0; i < loopCount; i++) {
            ip = service.getIpByHostAsync(host);
            if (ip != null) {
                return ip;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return ip;
    }
}
