/*
 * Looks up the device's public IP with one DataFetcher request, using AppConfig.ipLookupUrl or a
 * fixed fallback address. A non-empty result is stored in the shared TVApp.channelCode, which
 * WeatherScheduler sends as its ip parameter.
 */
package com.nornezo.tv.util;

import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.home.model.IpBean;

import app.config.AppConfig;
import sta.util.StringUtils2;

public class IpLocator {

    public static void fetchIpAddress() {
        DataFetcher.getInstance().getObject(AppConfig.ipLookupUrl != null ? AppConfig.ipLookupUrl : "http://pv.sohu.com/cityjson?ie=utf-8", IpBean.class, new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int i, String s, ObjectBase objectBase) {
                IpBean ipBean = null;
                try {
                    ipBean = (IpBean) objectBase;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ipBean != null) {
                    // A null result, a failed cast or an empty IP leaves TVApp.channelCode
                    // unchanged.
                    TVApp.channelCode = !StringUtils2.isEmpty(ipBean.getIp()) ? ipBean.getIp() : TVApp.channelCode;
                }
            }
        });
    }
}
