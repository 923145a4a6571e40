/*
 * Requests one VAST ad over HTTP and hands the caller the parsed model, the first media file URL
 * of the next creative, the ad duration and whether the first ad supports clicks. requestAd fills
 * a VastNormalStatics with tvid, source, app and content ids, builds the query URL and starts a
 * streamed request. The result arrives in the OkADUtil.StreamResult callback, not through the
 * VASTParserListener methods. The statistics object is released on either outcome, and the
 * listener is told once and then dropped.
 */
package com.nornezo.ad.adcontent;

import android.content.Context;

import com.nornezo.ad.layer.AdConfigManager;
import com.nornezo.ad.statics.IStatics;
import com.nornezo.ad.statics.VastNormalStatics;
import com.nornezo.ad.vast.VASTParserListener;
import com.nornezo.ad.vast.model.AdModel;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.util.AdLog;
import com.nornezo.ad.vast.util.AdRequestParams;
import com.nornezo.ad.vast.util.OkADUtil;

import okhttp3.Call;

public class AdContentRequest implements VASTParserListener {
    /**
     * Cleared after the first onComplete or onFail, so a second requestAd on the same instance
     * reports nothing.
     */
    IAdContentRequestListen requestListener;
    private Context context;
    /**
     * Holds the request in flight; set back to null in both response callbacks.
     */
    Call call = null;
    /**
     * Created per instance in the constructor and released when the response arrives.
     */
    private IStatics statistics;

    public AdContentRequest(Context context, IAdContentRequestListen listener) {

        this.requestListener = listener;
        this.context = context;
        statistics = new VastNormalStatics(context);

    }

    public void requestAd(String tvid, int position, AdRequestParams param) {
        statistics.setTvid(tvid);
        if (param.getAdSource() != null && param.getAdCode() != null)
            statistics.setDra(param.getAdSource(), param.getAdCode());
        statistics.setAppName(param.getProl());
        statistics.setCCid(param.getCcid());
        statistics.setCid(param.getCid());
        // With position 3 the URL becomes server + "pos=3&maxc=1&muid=<uid>" followed by the
        // buildQuery string.
        String pos = "pos=" + position;
        String maxc = "&maxc=1";
        String muid = "&muid=" + statistics.getUID();

        String sendParam = param.buildQuery(context,tvid,statistics.getUID());
        String url = AdConfigManager.getInstance().getVastServer() + pos + maxc + muid + sendParam;
        AdLog.info("AdBodyRequest", "url=" + url);
        call = OkADUtil.getInstance().requestStream(url, new OkADUtil.StreamResult() {
            @Override
            public void onResponseSuccess(VASTModel model) {
                AdLog.info("AdBodyRequest", "onResponseSuccess");
                // Success releases and forgets the statistics object, so a later failure callback
                // finds it null.
                call = null;
                if (statistics != null) {
                    statistics.release();
                    statistics = null;
                }
                if (requestListener != null) {
                    // Defaults of 0, null and false are what the listener gets when the model is
                    // null or has no media file.
                    int leftTime = 0;
                    String url = null;
                    boolean supportClick = false;
                    if (model != null) {
                        leftTime = model.duration;
                        CreativeModel creativeModel = model.findNextCreative();
                        // Only the first media file of the next creative is used, and only when
                        // its uri is set.
                        if (creativeModel != null && creativeModel.mediaFiles != null && creativeModel.mediaFiles.size() > 0) {
                            if(creativeModel.mediaFiles.get(0).uri!=null)
                            url = creativeModel.mediaFiles.get(0).uri;
                        }
                        AdModel admodel = model.getAdByIndex(0);
                        if (admodel != null && admodel.adotherInfo != null) {
                            supportClick = admodel.adotherInfo.isSupportClick();
                        }
                    }
                    requestListener.onComplete(model, url, leftTime, supportClick);
                    requestListener = null;
                }
            }

            @Override
            public void onResponseFailed() {
                // Failure releases the statistics object but keeps the reference.
                call = null;
                if (statistics != null) {
                    statistics.release();
                }
                AdLog.info("AdBodyRequest", "onResponseFailed");
                if (requestListener != null) {
                    requestListener.onFail();
                    requestListener = null;
                }
            }
        });
    }

    /**
     * Left empty because the VAST result comes through the StreamResult callback in requestAd.
     */
    @Override
    public void onComplete(VASTModel vastModel) {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onError() {

    }

}
