/*
 * Fills placeholders for another scheme: initParams stores OS as 0, the MD5 of the colon-free
 * uppercase MAC, the MD5 of the Android ID as both uid and ANDROIDID, and the package name.
 * Setters add AAID-based, TVID-based, OPENUDID and APP entries, replaceMac overwrites MAC, and the
 * other setters do nothing. TIME and TS both get the send time in milliseconds, and logs go to
 * DebugLog.
 */
package com.nornezo.ad.statics;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.ad.vast.util.DebugLog;
import com.nornezo.ad.vast.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class VastLoopStatics extends AbsStatics {

    public VastLoopStatics(Context context) {

        this.context = context;
        initParams();

    }

    public void initParams() {
        params = new HashMap<String, String>();
        params.put("OS", "0");
        String mac = resolveMacAddress(context);
        if (mac != null) {
            mac = mac.toUpperCase();
            // Uppercasing and stripping colons before hashing make aa:bb:cc:dd:ee:ff and
            // AABBCCDDEEFF yield the same MAC value.
            params.put("MAC", Md5Utils.md5Hex(mac.replaceAll(":", "")));
        }
        String aid = getAndroidID(context);
        this.uid = Md5Utils.md5Hex(aid);
        params.put("ANDROIDID", this.uid);
        params.put("PACKAGE", context.getPackageName());

    }

    public void addTimeParams() {
        params.put("TIME", String.valueOf(System.currentTimeMillis()));
        params.put("TS", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void logUrl(String mUrl) {
        DebugLog.print("VastLoopStatics", "url =" + mUrl);
    }

    @Override
    public void logMessage(String msg) {
        DebugLog.print("VastLoopStatics", msg);
    }


    @Override
    public void setCCid(String CCid) {
    }

    @Override
    public void replaceMac(String mac) {
        // The replacement is not uppercased before hashing, unlike in initParams, so the
        // argument's case changes the stored hash.
        if (!TextUtils.isEmpty(mac)) {
            params.put("MAC", Md5Utils.md5Hex(mac.replaceAll(":", "")));
        }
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
        // A null key is stored as an empty string, so the OPENUDID placeholder is still replaced.
        if (userKey == null) {
            userKey = "";
        }
        params.put("OPENUDID", userKey);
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
        // With no name given, APP becomes the URL-encoded app name and version joined by an
        // underscore, e.g. Player and 1.2 give Player_1.2; a supplied name is stored as given,
        // without encoding.
        if (mAppName == null) {
            try {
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
    }

}
