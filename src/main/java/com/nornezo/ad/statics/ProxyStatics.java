/*
 * Forwards logging and the TVID, app name, AAID and DRA setters to a private VastNormalStatics
 * built from the same context; addTimeParams and every other setter do nothing. The forwarded
 * values land in the delegate's map, while sendRequest and fillParams, inherited from AbsStatics,
 * run against this object's own params and replaceParams fields.
 */
package com.nornezo.ad.statics;

import android.content.Context;

public class ProxyStatics extends AbsStatics {
    private VastNormalStatics delegate;

    public ProxyStatics(Context context) {
        this.context = context;
        // Building the delegate runs its initParams, which resolves the MAC and Android ID into
        // the shared static caches.
        delegate = new VastNormalStatics(context);
    }

    @Override
    public void logUrl(String mUrl) {
        delegate.logUrl(mUrl);
    }

    @Override
    public void logMessage(String msg) {
        delegate.logMessage(msg);
    }

    @Override
    public void addTimeParams() {

    }

    @Override
    public void setTvid(String tvid) {
        delegate.setTvid(tvid);
    }

    @Override
    public void setAppName(String mAppName) {
        delegate.setAppName(mAppName);
    }

    @Override
    public void setLevUid(String Levid) {

    }

    @Override
    public void setCCid(String CCid) {

    }

    @Override
    public void setAAid(String aaid) {
        delegate.setAAid(aaid);
    }

    @Override
    public void setCid(String cid) {

    }

    @Override
    public void setDra(String cname, String pname) {
        delegate.setDra(cname, pname);
    }

    @Override
    public void replaceMac(String mac) {

    }

    @Override
    public void setUserKey(String userKey) {

    }

    @Override
    public void setADspace(String ad) {

    }

    @Override
    public void setSessionId(String sessionId) {

    }

    @Override
    public void setAd_seq(int no) {

    }

    @Override
    public void setAd_ADdisplayTime(int adDisplayTime) {

    }

    @Override
    public void setAd_ADskip(int ad_skip) {

    }
}
