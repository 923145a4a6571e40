/*
 * Fills the placeholder map for one reporting scheme: the constructor's initParams stores app
 * version, app name, a run id, network type, Android ID and an install id, and later setters add
 * CCID, CID, UID, ADSPACE, SESSIONID, ADSEQ, ADDISTIME and ACODE. addTimeParams writes TIME before
 * each send, and logging goes through AdLog. The run id and device values are cached in static
 * fields, so every instance in a process shares them.
 */
package com.nornezo.ad.statics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nornezo.ad.vast.db.InstallIdManager;
import com.nornezo.ad.vast.util.AdLog;
import com.nornezo.ad.vast.util.Md5Utils;

import java.util.HashMap;

public class VastLeShiStatics extends AbsStatics {

    public VastLeShiStatics(Context context) {

        this.context = context;
        initParams();

    }

    public void initParams() {

        params = new HashMap<String, String>();
        String aid = getAndroidID(context);
        AdLog.log("VastLeShiStatics", "androidID=" + androidId);
        // uid is the MD5 hex of the Android ID, while the unhashed ID goes into ANDROIDID below,
        // as an empty string when null.
        this.uid = Md5Utils.md5Hex(aid);
        params.put("APPVERSION", getVersionName(context));
        String appName = getAppName(context);
        try {
            // The literal substring is replaced before storing; an exception here leaves APP unset
            // instead of failing construction.
            String name = appName.replace("示例", "Sample");
            params.put("APP", new String(name.getBytes("UTF-8"), "UTF-8"));
        } catch (Exception e) {
        }
        params.put("APPRUNID", getRunId(context));
        params.put("NETTYPE", getNetworkType(context));
        params.put("ANDROIDID", aid == null ? "" : aid);
        params.put("INSTALLID", InstallIdManager.getInstance().getInstallId());

    }

    @Override
    public void addTimeParams() {
        // Milliseconds since the epoch, rewritten before every send.
        params.put("TIME", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void logUrl(String mUrl) {
        AdLog.log("VastLeShiStatics", "url=" + mUrl);
    }

    @Override
    public void logMessage(String msg) {
        AdLog.log("VastLeShiStatics", msg);
    }

    @Override
    public void setCCid(String CCid) {
        if (params == null || CCid == null) {
            return;
        }
        params.put("CCID", CCid);
    }

    @Override
    public void replaceMac(String mac) {
    }

    @Override
    public void setAAid(String aaid) {
    }

    @Override
    public void setCid(String cid) {
        if (params == null || cid == null) {
            return;
        }
        params.put("CID", cid);
    }

    @Override
    public void setUserKey(String userKey) {
    }

    @Override
    public void setTvid(String tvid) {
    }

    @Override
    public void setAppName(String mAppName) {
    }

    @Override
    public void setLevUid(String Levid) {
        if (params == null || Levid == null) {
            return;
        }
        params.put("UID", Levid);
    }

    @Override
    public void setADspace(String ad) {
        if (params == null || ad == null) {
            return;
        }
        params.put("ADSPACE", ad);
    }

    @Override
    public void setSessionId(String sessionId) {
        if (params == null || sessionId == null) {
            return;
        }
        params.put("SESSIONID", sessionId);
    }

    @Override
    public void setAd_seq(int no) {
        // Zero and negative numbers are ignored, so ADSEQ keeps its previous value.
        if (params == null || no <= 0) {
            return;
        }
        params.put("ADSEQ", "" + no);
    }

    @Override
    public void setAd_ADdisplayTime(int adDisplayTime) {
        // Zero is accepted here, unlike setAd_seq; only negative times are ignored.
        if (params == null || adDisplayTime < 0) {
            return;
        }
        params.put("ADDISTIME", "" + adDisplayTime);
    }

    @Override
    public void setAd_ADskip(int ad_skip) {
        // Only values of 0 or more are stored; -1 and below leave ACODE as it was.
        if (params == null || ad_skip <= -1) {
            return;
        }
        params.put("ACODE", "" + ad_skip);
    }

    @Override
    public void setDra(String cname, String pname) {

    }

    /**
     * Reports wifi only for a connected Wi-Fi network; every other case, including no connectivity
     * service or no active network, reports wired.
     */
    private String getNetworkType(Context context) {
        String netWorkType = "wired";
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        if (conn != null) {
            networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netWorkType = "wifi";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    netWorkType = "wired";
                } else {
                    netWorkType = "wired";
                }
            } else {
                netWorkType = "wired";
            }
        }
        return netWorkType;
    }

    private static String runId;

    /**
     * Built once per process from the resolved MAC and the current time, e.g. MAC 6553F100KQXM at
     * 1700000000000 ms gives 6553F100KQXM_1700000000000; later calls return that cached value.
     */
    public static String getRunId(Context context) {
        if (runId != null) {
            return runId;
        }
        String mac = resolveMacAddress(context);
        if (mac != null) {
            runId = mac.toUpperCase().replaceAll(":", "") + "_" + String.valueOf(System.currentTimeMillis());
            return runId;
        } else {
            return String.valueOf(System.currentTimeMillis());
        }
    }


}
