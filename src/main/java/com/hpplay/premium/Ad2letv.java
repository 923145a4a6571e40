/*
 * Asks the ad SDK for one ad on a background thread, takes its first creative, and hands it to
 * mHandler tagged with the creative's type. The handler reads the first media file's source URL
 * and the creative length, then broadcasts them with a type code through mContext. Message 9 means
 * "no ad", and a type-3 creative produces no broadcast. Call getAdData after constructing with a
 * Context; results arrive only as broadcasts.
 */
package com.hpplay.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hpplay.common.utils.LeLog;
import com.hpplay.util.Util;
import com.belsalio.sdk.core.VAdSDK;
import com.belsalio.sdk.core.bean.AdCreative;
import com.belsalio.sdk.core.bean.AdInfo;
import com.belsalio.sdk.core.bean.AdMediaFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Ad2letv {
    private String TAG = "Ad2letv";
    private Context mContext;
    private Ad2letv sInstance = null;
    private Thread adThread = null;
    private static final Lock mLock = new ReentrantLock();
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so
     * handleMessage runs there rather than on adThread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LeLog.i(TAG, "handleMessage msg =" + msg.what);
            switch (msg.what) {
                // msg.obj is the creative from getAdData, and only its first media file is used; a
                // null URL sends nothing, with no fallback to 9.
                case 1:
                    AdCreative adCreative = (AdCreative) msg.obj;
                    List<AdMediaFile> adFileList = adCreative.getAdMediaFiles();
                    if (adFileList != null && adFileList.size() > 0) {
                        AdMediaFile adMediaFile = adFileList.get(0);
                        String url = adMediaFile.getSource();
                        String length = adCreative.getLength();
                        if (url != null) {
                            sendBroad2Letv(1, url, length);        //播放视频
                        }
                    } else {
                        // An empty or null media list becomes a "no ad" message, handled on a
                        // later pass through this same handler.
                        mHandler.sendEmptyMessage(9);
                    }
                    break;
                // Same extraction as type 1, but here an empty media list ends silently instead of
                // reporting "no ad".
                case 2:
                    AdCreative adCreative2 = (AdCreative) msg.obj;
                    List<AdMediaFile> adFileList2 = adCreative2.getAdMediaFiles();
                    if (adFileList2 != null && adFileList2.size() > 0) {
                        AdMediaFile adMediaFile2 = adFileList2.get(0);
                        String url2 = adMediaFile2.getSource();
                        String length = adCreative2.getLength();
                        if (url2 != null) {
                            sendBroad2Letv(2, url2, length);
                        }
                    }
                    break;

                case 9:
                    // Receivers get adtype 9, adurl "" and adLength "0".
                    sendBroad2Letv(9, "", "0");     //没有广告
                    break;

                case 3:
                    break;

            }
        }
    };

    public Ad2letv(Context context) {
        mContext = context;
    }

    public Ad2letv getInstance() {
        if (sInstance == null) {
            mLock.lock();
            sInstance = new Ad2letv(mContext);
            mLock.unlock();
        }
        return sInstance;
    }

    /**
     * Returns right after starting adThread; the outcome comes back only through mHandler. Every
     * extInfo value and pMac is the literal text "null".
     */
    public void getAdData() {
        Map<String, String> extInfo = new HashMap<String, String>();
        String pMac = "null";
        extInfo.put("density", "null");
        extInfo.put("resolution", "null");
        extInfo.put("size", "null");
        extInfo.put("build", "null");
        extInfo.put("api", "null");
        extInfo.put("linux", "null");
        extInfo.put("device", "null");
        extInfo.put("product", "null");
        extInfo.put("bord", "null");
        extInfo.put("mac", "null");
        extInfo.put("ip", "null");
        String adposId = "15101010";
        String apkId = "com.letv";
        String macAddress = Util.getMacGocolon();
        // Substitutes a fixed marker so the SDK request never carries a null MAC.
        if (macAddress == null) macAddress = "tvmacisnull";
        final String tvMac = macAddress;

        LeLog.i(TAG, "adposId ="+adposId +" apkId ="+apkId+" tvMac ="+tvMac+" pMac ="+pMac);
        adThread = new Thread() {
            public void run() {
                // The request runs on adThread; results cross to the handler as messages instead
                // of touching mContext from this thread.
                AdInfo mAdInfo = VAdSDK.getInstance().getAd(adposId, apkId, tvMac, pMac, extInfo);
                if (mAdInfo == null || mAdInfo.getAdCreatives() == null ||
                        mAdInfo.getAdCreatives().size() <= 0) {
                    mHandler.sendEmptyMessage(9);  //没有广告
                    return;
                }
                List<AdCreative> mCreatives = mAdInfo.getAdCreatives();
                // Only the first creative counts, and its type is compared as the strings "1", "2"
                // and "3"; any other value is reported as no ad.
                AdCreative adCreative = mCreatives.get(0);
                LeLog.i(TAG, "adCreative.getType() =" + adCreative.getType() + " and hasInteractiveAd()=" + adCreative.hasInteractiveAd());
                if ("1".equals(adCreative.getType())) {
                    mHandler.sendMessage(mHandler.obtainMessage(1, adCreative));
                } else if ("2".equals(adCreative.getType())) {
                    mHandler.sendMessage(mHandler.obtainMessage(2, adCreative));
                } else if ("3".equals(adCreative.getType())) {
                    mHandler.sendMessage(mHandler.obtainMessage(3, adCreative));
                } else {
                    mHandler.sendEmptyMessage(9);   //没有广告
                }
            }
        };
        adThread.start();

    }

    public void AdFaild() {

    }

    public void AdEnd() {

    }

    /**
     * For example, a type-1 creative with length "15" broadcasts adtype 1, adurl set to its
     * source, and adLength "15"; these three extras are all a receiver gets.
     */
    private void sendBroad2Letv(int mark, String mUrl, String time) {
        LeLog.i(TAG, "sendBroad2Letv :" + mark +" and url ="+mUrl);
        Intent mIntent = new Intent("com.hpplay.happyplay.letvad");
        mIntent.putExtra("adtype", mark);
        mIntent.putExtra("adurl", mUrl);
        mIntent.putExtra("adLength", time);
        mContext.sendBroadcast(mIntent);
    }

}
