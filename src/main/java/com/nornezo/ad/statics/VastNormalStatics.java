/*
 * Fills placeholders like the loop variant: OS, hashed MAC, hashed Android ID and package at
 * construction, plus OPENUDID from the engine's user key, with AAID, TVID, APP and DRA entries
 * added by setters. This is the class ProxyStatics forwards to. setUserKey does nothing here, TIME
 * and TS carry the send time, and logs go through AdLog.
 */
package com.nornezo.ad.statics;

import android.content.Context;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.util.AdLog;
import com.nornezo.ad.vast.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class VastNormalStatics extends AbsStatics {

    public VastNormalStatics(Context context) {

        this.context = context;
        initParams();

    }

    public void initParams() {
        params = new HashMap<String, String>();
        params.put("OS", "0");
        String mac = resolveMacAddress(context);
        if (mac != null) {
            mac = mac.toUpperCase();
            params.put("MAC", Md5Utils.md5Hex(mac.replaceAll(":", "")));
        }
        // The key is read once at construction; setUserKey is empty, so later changes in the
        // engine are not picked up.
        params.put("OPENUDID", WasuAdEngine.getInstance().getUserKey());
        String aid = getAndroidID(context);
        this.uid = Md5Utils.md5Hex(aid);
        params.put("ANDROIDID", this.uid);
        params.put("PACKAGE", context.getPackageName());

    }

    @Override
    public void addTimeParams() {
        params.put("TIME", String.valueOf(System.currentTimeMillis()));
        params.put("TS", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void logUrl(String mUrl) {
        AdLog.log("VastNormalStatics", "url=" + mUrl);
    }

    @Override
    public void logMessage(String msg) {
        AdLog.log("VastNormalStatics", msg);
    }


    @Override
    public void setCCid(String CCid) {
    }

    @Override
    public void replaceMac(String mac) {
    }

    @Override
    public void setAAid(String aaid) {
        if (params == null || aaid == null) {
            return;
        }
        // AAID gets the hash while IESID and MATERIALID get the raw value.
        params.put("AAID", Md5Utils.md5Hex(aaid));
        params.put("IESID", aaid);
        params.put("MATERIALID", aaid);
    }

    @Override
    public void setCid(String cid) {
    }

    @Override
    public void setUserKey(String userKey) {

    }

    @Override
    public void setTvid(String tvid) {
        if (params == null || tvid == null) {
            return;
        }
        // One value fills four placeholders, so a template may use any of these names.
        params.put("MDID", tvid);
        params.put("STBID", tvid);
        params.put("TVID", tvid);
        params.put("UDID", tvid);
    }

    @Override
    public void setAppName(String mAppName) {
        if (mAppName == null) {
            try {
                // URL encoding also turns spaces into +, e.g. My App and 2.0 give My+App_2.0; a
                // supplied name is stored unencoded.
                mAppName = URLEncoder.encode(getAppName(context) + "_" + getVersionName(context), "UTF-8");
                params.put("APP", mAppName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            params.put("APP", mAppName);
        }
    }

    @Override
    public void setLevUid(String Levid) {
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

    @Override
    public void setDra(String cname, String pname) {
        // DRA needs both names, joined by ^^ and encoded as a whole, e.g. News and Home give
        // News%5E%5EHome; each name present is also encoded into its own entry below.
        if ((null != cname && null != pname)) {
            try {
                params.put("DRA", URLEncoder.encode(cname + "^^" + pname, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (null != cname) {
            try {
                params.put("CNAME", URLEncoder.encode(cname, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (null != pname) {
            try {
                params.put("PNAME", URLEncoder.encode(pname, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


}
