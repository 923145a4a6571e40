/*
 * Base for the host-to-IP resolver used by the DNS hooks in this package. Match decides whether a
 * host is handled, getIpByCache returns a stored IP younger than the time limit, and getIpByHost
 * asks the subclass's getIpByServer and stores the answer. Two maps, one of IPs and one of the
 * time each was stored, are loaded from files on construction. Both are written back after each
 * successful server lookup.
 */
package com.nornezo.httpdns;

import android.content.Context;

import com.nornezo.httpdns.util.SerializeUtils;

import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsHttpDns {
    private ConcurrentHashMap<String, String> ipCache; //保存ip的缓存
    private ConcurrentHashMap<String, Long> ttlCache; //缓存ip的保存时间
    private String[] hosts = null; // 需要走httpdns的域名
    private String excludeHost = ""; //不启用自定义httpdns解析的域名
    private int ttlSeconds = 60 * 60 * 12; //自定义缓存的时间为12小时
    protected Context mContext;

    public AbsHttpDns(Context context) {
        this(context, null);
    }

    public AbsHttpDns(Context context, String[] hosts) {
        this.hosts = hosts;
        this.mContext = context;
        initCache(mContext);
    }

    /**
     * 判断域名是否需要走自定义httpdns解析,hosts为null时不拦截
     */
    public boolean Match(String url) {
        // With hosts null nothing matches, so the hooks fall through to system resolution.
        // Matching is by substring, so a listed "b.com" also matches "a.b.com".
        if (url != null && hosts != null) {
            for (String host : hosts) {
                if (url.contains(host) && !excludeHost.contains(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getIpByCache(String host) {
        String tempIp = null;
        if (ipCache.containsKey(host) && ttlCache.containsKey(host)) {
            long expireTime = ttlCache.get(host);
            long currentTime = System.currentTimeMillis();
            // The stored value is the save time, not an expiry; an entry is valid while under
            // 43,200,000 ms (12 h) old. Expired entries leave both maps, but the files keep them
            // until the next save.
            if (currentTime - expireTime < ttlSeconds * 1000L) {
                tempIp = ipCache.get(host);
            } else {
                ipCache.remove(host);
                ttlCache.remove(host);
            }
        }
        return tempIp;
    }

    /**
     * 从服务器获取dns解析的ip
     */
    protected abstract String getIpByServer(String host);

    /**
     * 从服务器解析域名获取ip
     */
    public String getIpByHost(String host) {
        String ip = getIpByServer(host);
        if (ip != null) {
            // A null answer leaves the cache and files unchanged.
            ipCache.put(host, ip);
            ttlCache.put(host, System.currentTimeMillis());
            saveCache(mContext);
        }
        return ip;
    }


    /**
     * 从本地文件加载缓存数据
     */
    private void initCache(Context context) {
        try {
            // A missing or unreadable file leaves a map null or logs the exception; empty maps are
            // then created below.
            ipCache = (ConcurrentHashMap<String, String>) SerializeUtils.deserialization(context, "ipcache.dat");
            ttlCache = (ConcurrentHashMap<String, Long>) SerializeUtils.deserialization(context, "ttlcache.dat");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ipCache == null) {
            ipCache = new ConcurrentHashMap<>();
        }

        if (ttlCache == null) {
            ttlCache = new ConcurrentHashMap<>();
        }
    }


    /**
     * 保存缓存数据到文件
     */
    private void saveCache(Context context) {
        try {
            SerializeUtils.serialization(context, "ipcache.dat", ipCache);
            SerializeUtils.serialization(context, "ttlcache.dat", ttlCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
