/*
 * Declares the video-linked shopping operations: business lookups by video id, channel, uts or one
 * or more activity codes, item timeline requests, timer activation, showing the shopping view or
 * game, clearing data, and analysis and click reporting. Results return through the nested
 * listener interfaces, each pairing a success method with a fail method. Business and banner
 * listeners are passed with each call, while the items, request and timeline listeners are
 * registered once through setters.
 */
package com.yunos.tvbuyview;

import android.content.Context;
import android.view.View;

import com.yunos.tvbuyview.model.BannerInfoModel;

import java.util.List;

/**
 * 封装视频关联购物的相关接口
 */

public interface OperationTaoBao {
    /**
     * 获取活动列表，推荐商品列表与时间轴都是由此接口获取
     *
     * @param videoID 视频ID
     */
    void getBusiness(String videoID, String channel, BusinessListener listener);

    /**
     * 获取活动列表，推荐商品列表与时间轴都是由此接口获取
     *
     * @param activityCode   播放页面 activityCode
     * @param videoID  视频ID

     * @param listener
     */
    void getBusinessByActivityCode(String activityCode, String videoID, BusinessListener listener);

    /**
     * 获取活动列表，推荐商品列表与时间轴都是由此接口获取
     *
     * @param activityCodes 多个 activityCode
     * @param listener
     */
    void getBusinessByActivityCodes(BusinessByActivityCodesListener listener, String... activityCodes);

    /**
     * 获取活动列表，推荐商品列表与时间轴都是由此接口获取
     *
     * @param activityCode   播放页面 activityCode
     * @param listener
     */
    void getBusinessByActivityCode(String activityCode, BusinessListener listener);

    /**
     * timerActivate comes in long and int video-id forms, each with and without an isDebug flag.
     */
    @SuppressWarnings("unused")
    void timerActivate(long videoID, String type, String videoName);

    @SuppressWarnings("unused")
    void timerActivate(long videoID, String type, String videoName, boolean isDebug);

    @SuppressWarnings("unused")
    void timerActivate(int videoID, String type, String videoName);

    void timerActivate(int videoID, String type, String videoName, boolean isDebug);

    void timerActivateFromWasu(int videoId, String videoName, String activityCode, String mueJar, String poIntWay, String sext);

    /**
     * @deprecated 已过期，此方法不好用
     */
    @Deprecated
    void setOnRequestListener(RequestListener listener);

    /**
     * Registers the items-request listener, separate from the deprecated setOnRequestListener.
     */
    void setRequestItemsListener(RequestItemsListener requestItemsListener);

    void setOnRequestItemsTimelineListener(RequestItemsTimelineListener requestItemsTimelineListener);

    /**
     * Takes the timeline query as flat strings, an int and an id list. The other overload takes
     * its own named paging and time-range fields plus a tag.
     */
    void getItemsTimeline(String videoId, String videoTitle, String videoChannel, String artp, String hdpt, String timestamp, String utl, String ttl, int stdiv, String gtgt, List<String> tm);

    void getItemsTimelineFormLive(String videoId, String channel);

    void getItemsTimeline(String videoID, String videoTitle, String videoChannel,String activity_code,
                          String start_time, String end_time, String page_num, String item_num, int offset, String extraParams,
                          List<String> item_ids, String tag);

    void showTvTaoView(Context context, final String videoTitle);

    void showTvTaoGame(Context context, String videoId, String videoTitle);

    void clearData();

    /**
     * offset, duration and limit are all passed as strings.
     */
    void businessAnalysis(String videoID, final String videoTitle, String offset, String duration, String limit);

    void businessClickAnalysis(String videoID, final String videoTitle, final String clickId, final String clickTime,
                               final String type);

    /**
     * Short form that carries only the click id, without video or time details.
     */
    void businessClickAnalysis(final String clickId);

    /**
     * Per-call result for the getBusiness variants, returning the video id and activity code on
     * success.
     */
    public interface BusinessListener {
        void onSuccess(String videoId, String activityCode);

        void onFail(String errorMsg);
    }

    /**
     * Used by getBusinessByActivityCodes, which accepts any number of codes and returns a list of
     * BannerInfoModel.
     */
    public interface BusinessByActivityCodesListener {
        void onSuccess(List<BannerInfoModel> info);

        void onFail(String errorMsg);
    }

    /**
     * Reports ids as Integer, whereas the timeline listener below reports Long.
     */
    public interface RequestListener {
        void onRequestDone(List<Integer> ids);

        void onFail(String message, String errorCode);
    }

    public interface RequestItemsTimelineListener {
        void onRequestDone(List<Long> ids);

        void onFail(String message, String errorCode);
    }

    public interface RequestItemsListener {
        void onGetItemsSuccess();

        void onGetitemsFail();
    }

    /**
     * Result of getBannerView: either the built View or a failure message.
     */
    public interface  BannerViewListener{
        void onSuccess(View view);
        void onFail(String info);
    }

    /**
     * Returns the activity code, video name, video id and the video's item id list in one
     * callback.
     */
    public interface BusinessListenerForWhaley {
        /**
         * 获取到视频的商品Id列表
         * @param activityCode
         * @param videoName
         * @param videoId
         * @param itemIdList
         */
        void onSuccess(String activityCode, String videoName, String videoId, List<String> itemIdList);

        /**
         * 失败
         * @param forWhat
         */
        void onFail(String forWhat);
    }
    /**
     * Width and height are passed along with the uts and ids, and the banner comes back through
     * bannerViewListener.
     */
    void getBannerView(int width, int height, String uts, String activityCode, String videoId, BannerViewListener bannerViewListener);

    void getBusiness(String uts, String activityCode, String videoId, BusinessListener listener);

    /**
     * One of three getBusiness overloads; this one adds a channel to the uts, activityCode and
     * videoId form.
     */
    void getBusiness(String uts, String activityCode, String videoId, String channel, BusinessListener listener);

    /**
     * Both lookups here report item id lists through the listener declared above. This one takes a
     * video title and type, and the next takes only the video id.
     */
    void getBusinessForWhaley(String userId, String videoId, String videoTitle, String videoType, BusinessListenerForWhaley businessListenerForWhaley);

    void getBusinessByActivityCodeForWhaley(String userId, String videoId, BusinessListenerForWhaley businessListenerForWhaley);

}
