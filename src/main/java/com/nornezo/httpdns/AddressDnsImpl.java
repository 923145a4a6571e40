/*
 * Routes JDK host resolution through an AbsHttpDns by swapping the static impl field of
 * InetAddress for a dynamic proxy whose handler is this object. Only lookupAllHostAddr calls with
 * two arguments are intercepted. For a matched host a cached IP wins; next comes the original
 * resolver, and then a fresh server lookup if the original throws. Every other call goes to the
 * saved original.
 */
package com.nornezo.httpdns;

import android.util.Log;

import com.nornezo.httpdns.util.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.Arrays;

public class AddressDnsImpl implements InvocationHandler {
    private AbsHttpDns httpDns;
    private Object originalImpl;

    /**
     * 初始化httpdns,
     *
     * @param dns 参数
     */
    public AddressDnsImpl(AbsHttpDns dns) {
        this.httpDns = dns;
    }

    /**
     * Must succeed before invoke runs, since it sets originalImpl; the proxy implements every
     * interface of the original.
     */
    public void patch() throws Exception {
        Field field = ReflectUtils.getField(InetAddress.class, "impl");
        ReflectUtils.removeFieldFinalModifier(field);
        Object impl = field.get(null);
        originalImpl = impl;
        Object proxyInstance = Proxy.newProxyInstance(impl.getClass().getClassLoader(), impl.getClass().getInterfaces(), this);
        field.set(null, proxyInstance);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (!"lookupAllHostAddr".equals(method.getName()) || args == null || args.length != 2) {
            return method.invoke(originalImpl, args);
        }

        try {
            String host = (String) args[0];
            Log.d("httpdns", "host request:" + host);
            boolean isMatch = httpDns.Match(host);
            if (isMatch) {
                String ip = httpDns.getIpByCache(host);
                if (ip != null) {
                    // getAllByName parses a literal address without another lookup.
                    InetAddress[] allByName = InetAddress.getAllByName(ip);
                    return Arrays.asList(allByName).toArray();
                }
            }
            // The original's failure arrives wrapped in InvocationTargetException and starts a
            // server lookup, for matched hosts only.
            try {
                return method.invoke(originalImpl, args);
            } catch (Exception e) {
                if (isMatch) {
                    String ip = httpDns.getIpByHost(host);
                    if (ip != null) {
                        InetAddress[] allByName = InetAddress.getAllByName(ip);
                        return Arrays.asList(allByName).toArray();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return invokeOriginal(method, args);
        }
        // Reached when no other IP was found; running the original again rethrows its real
        // exception unwrapped.
        return invokeOriginal(method, args);
    }

    private Object invokeOriginal(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(originalImpl, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
