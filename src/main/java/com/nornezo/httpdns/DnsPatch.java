/*
 * Installs an AbsHttpDns into name resolution with one of two hooks chosen by type: AddressDnsImpl
 * proxies the JDK resolver, while OkHttpDnsImpl replaces OkHttp's default Dns. Hook failures are
 * printed and not rethrown, so the caller can't tell whether patching took effect. Only a null dns
 * or an unknown type throws.
 */
package com.nornezo.httpdns;

import android.support.annotation.NonNull;

/**
 * httpdns代理类
 */

public class DnsPatch {

    /**
     * 使用httpdns解析域名
     * @param dns abs类
     * @param type 0:反射动态代理会优先选择,失败则使用okhttp反射代理;1:使用okhttp反射代理;2:反射动态代理
     */
    public static void patch(@NonNull AbsHttpDns dns, int type) {
        if (dns == null) {
            throw new IllegalArgumentException("httpdns参数不能为空");
        }
        switch (type) {
            // Tries the OkHttp hook only when the InetAddress hook throws.
            case 0:{
                AddressDnsImpl addressDns = new AddressDnsImpl(dns);
                try {
                    addressDns.patch();
                }catch (Exception e){
                    e.printStackTrace();
                    OkHttpDnsImpl okHttpDns = new OkHttpDnsImpl(dns);
                    try {
                        okHttpDns.patch();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
            break;

            case 1:{
                OkHttpDnsImpl okHttpDns = new OkHttpDnsImpl(dns);
                try {
                    okHttpDns.patch();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;

            case 2:{
                AddressDnsImpl addressDns = new AddressDnsImpl(dns);
                try {
                    addressDns.patch();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;

            // Any type outside 0 to 2, e.g. 3, throws here.
            default:
                throw new UnsupportedOperationException("不支持的type类型："+type);
        }

    }

}
