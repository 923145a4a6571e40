// Stand-in for Aliyun HttpDNS (com.alibaba.sdk.android.httpdns, outside code no registry serves): hands out one
// resolving service per account.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {

    private static final Map<String, HttpDnsService> SERVICES = new HashMap<>();

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new HttpDnsService(accountId);
            SERVICES.put(accountId, service);
        }
        return service;
    }
}
