/*
 * OkHttp Dns that resolves through an AbsHttpDns, installed when patch overwrites the static
 * Dns.SYSTEM with this object and keeps the previous value for delegation. For matched hosts
 * lookup returns a cached IP first. Otherwise it returns the saved system resolver's answer, and
 * only when that fails does it ask the server. Hosts that stay unresolved end in
 * UnknownHostException.
 */
package com.nornezo.httpdns;

import android.util.Log;

import com.nornezo.httpdns.util.ReflectUtils;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDnsImpl implements Dns {
    private static OkHttpDnsImpl instance;
    private Dns systemDns;
    private AbsHttpDns httpDns;

    /**
     * 初始化httpdns,
     * @param dns 参数
     */
    public OkHttpDnsImpl(AbsHttpDns dns){
        this.httpDns = dns;
        systemDns = Dns.SYSTEM;
        // Each construction replaces the shared instance that get returns.
        instance = this;
    }

    public OkHttpDnsImpl get(){
        return instance;
    }

    public void patch() throws Exception{
        // Read before the field is overwritten; otherwise systemDns would be this object and
        // lookup would call itself.
        systemDns = (Dns) ReflectUtils.readStaticField(Dns.class, "SYSTEM");
        Field field = ReflectUtils.getField(Dns.class, "SYSTEM");
        ReflectUtils.removeFieldFinalModifier(field);
        field.set(null,this);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null){
            throw new UnknownHostException("hostname == null");
        }else {
            Log.d("httpdns","lookup: "+hostname);
            boolean isMatch = httpDns.Match(hostname);
            if (isMatch) {
                String ip = httpDns.getIpByCache(hostname);
                if (ip != null) {
                    InetAddress[] allByName = InetAddress.getAllByName(ip);
                    return Arrays.asList(allByName);
                }
            }
            try {
                // For unmatched hosts any failure here goes straight to the UnknownHostException
                // below.
                return systemDns.lookup(hostname);
            } catch (Exception e) {
                if (isMatch) {
                    String ip = httpDns.getIpByHost(hostname);
                    if (ip != null) {
                        InetAddress[] allByName = InetAddress.getAllByName(ip);
                        return Arrays.asList(allByName);
                    }
                }
                // Only the cause's message is kept, not its type.
                throw new UnknownHostException(e.getLocalizedMessage());
            }
        }
    }
}
