/*
 * Fetches an ad description over HTTP, parses and stores it, then chains a second request for the
 * video data it names. fetchAd builds the query URL with buildUrl; on success it stores the parsed
 * Ad, reports code 0 and passes the ad's video URL to fetchVideoData. Both requests share one
 * loading flag, so any fetch started while another is pending is ignored. Results go to
 * onAdFetchListener as 0 for success, -1 for failure and 1 for a skipped video fetch.
 */
package com.nornezo.ad;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.ad.player.Ad;
import com.nornezo.ad.player.AdVideoData;
import com.nornezo.ad.vast.util.OkADUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 专门获取广告数据的组件
 */

public class ADComp {

    private AdVideoData videoData;
    private Ad ad;
    private Map<String, String> extraParams;
    private boolean loading = false;
    private Context context;
    private String url;

    public Ad getAd() {
        if (ad == null) {
            ad = Ad.readAd(context);
        }

        // Still null after reading the stored copy, and a URL is remembered from an earlier
        // fetchAd, so a new fetch starts; this call still returns null because the fetch fills ad
        // later.
        if (ad == null && !TextUtils.isEmpty(url)) {
            fetchAd(url,extraParams,null);
        }
        return ad;
    }

    public AdVideoData getVideoData() {
        return videoData;
    }

    public ADComp(Context context) {
        this.context = context;
    }

    public void refreshVideoData(){
        if(videoData != null){
            videoData.refresh();
        }
    }

    public static  String buildUrl(String url,Map<String,String> params){
        if(url == null || params == null){
            return url;
        }

        String result = "";
        if(url.indexOf("?") > 0){
            result = url + "&" + encodeParams(params,"utf-8");
        }else {
            result = url + "?" + encodeParams(params,"utf-8");
        }
        return result;

    }



    /**
     * Skips entries with a null key or value and writes "&" after every pair, so non-empty output
     * ends with "&"; an unsupported charset gives "", leaving the URL ending in a bare "?" or "&".
     */
    private static String encodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if(entry.getKey() == null || entry.getValue() == null){
                    continue;
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(),paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(),paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }


    public void fetchAd(String url, final Map<String, String> params, final onAdFetchListener listener) {
        if (loading) {
            return;
        }
        loading = true;
        // The raw URL and params are kept before encoding so getAd can repeat the request; the
        // reassignment below changes only the local variable.
        extraParams = params;
        this.url = url;
        url = buildUrl(url,params);
        OkADUtil.getInstance().requestString(url, new OkADUtil.StringResult() {
            @Override
            public void onResponseSuccess(String result) {
                // Cleared before fetchVideoData runs so the chained request passes its own loading
                // check.
                loading = false;
                Ad temp = new Ad();
                // An exception here is printed and the listener receives -1.
                try {
                    temp.createFromResponse(result);
                    temp.updateParam(params);
                    temp.saveAd(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onAdFetchResult(-1, "");
                    }
                    return;
                }
                // Assigned only after parse, param update and save all succeed, so a failed
                // response keeps the previous ad.
                ad = temp;

                if (listener != null) {
                    listener.onAdFetchResult(0, null);
                }
                // On success the listener is called twice: 0 for the ad, then again with the video
                // fetch's result.
                fetchVideoData(ad.getAd_video1(), listener);
            }

            @Override
            public void onResponseFailed() {
                loading = false;
                if (listener != null) {
                    listener.onAdFetchResult(-1,"");
                }
            }
        });
    }

    public void fetchVideoData(String url, final onAdFetchListener listener) {

        if (url == null || url.length() <= 7 || loading) {
            if (listener != null) {
                listener.onAdFetchResult(1, null);
            }
            return;
        }
        loading = true;
        OkADUtil.getInstance().requestString(url, new OkADUtil.StringResult() {

            @Override
            public void onResponseFailed() {
                loading = false;
                if (listener != null) {
                    listener.onAdFetchResult(-1,"");
                }
            }

            @Override
            public void onResponseSuccess(String s) {
                loading = false;
                AdVideoData temp = new AdVideoData();
                try {
                    temp.createFromResponse(s);
                    if (videoData != null) {
                        // The old video data is passed to the new object through syncExpired
                        // before it is replaced.
                        temp.syncExpired(videoData);
                    }
                    videoData = temp;

                    if (listener != null) {
                        listener.onAdFetchResult(0, null);
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; the listener gets no callback on this path.
                    e.printStackTrace();
                }
            }
        });
    }

    public interface onAdFetchListener {
        /**
         * @param code 0 ：成功
         */
        void onAdFetchResult(int code, String arg);
    }

}
