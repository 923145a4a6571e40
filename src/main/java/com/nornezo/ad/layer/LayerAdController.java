/*
 * Shows timed image overlay ads inside a full-size RelativeLayout that init adds to the host view,
 * so init must run before anything else. requestData fetches a strategy, builds one LayerAdInfo
 * per entry with its start time, then asks a VAST server for each entry's image URL, tracking
 * events and display length. Playback time arrives as msg.what on handler; each message shows any
 * entry whose start window it hits and removes shown entries whose time has run out. Sizes and
 * margins come from design-unit constants scaled by design/screen ratios, and onScreenSwitch
 * rescales the ads on screen. release cancels pending messages and drops the views and the list.
 */
package com.nornezo.ad.layer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nornezo.ad.vast.model.CreativeModel;
import com.nornezo.ad.vast.model.MediaFileModel;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.util.AdDebugLog;
import com.nornezo.ad.vast.util.OkADUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayerAdController {
    /**
     * Checked first in handleMessage; while false, incoming playback times are ignored and nothing
     * is shown or removed.
     */
    private boolean active = true;
    private Context context;
    private ViewGroup parentView;//父布局
    private LayerAdRelativeLayout layerContainer;

    private String ccId;
    private String cId;

    private long startTime; // 开始加载广告的时间
    private long endTime;   // 广告加载完成的时间

    /**
     * Filled by requestData; per entry, coverUrl holds the strategy "pos", duration holds the
     * strategy "type" (0 gives a banner, other values a corner ad), type holds the start time in
     * ms, and closable marks an entry whose view is on screen.
     */
    private ArrayList<LayerAdInfo> layerItems = null;
    /**
     * Treated as milliseconds: the fixed strategy scales it by the point fraction, and
     * requestCreative sends it divided by 1000.
     */
    private int duration = 0;// 当前播放的内容时长

    /**
     * Milliseconds between adding an ad view and its image being ready; it is added to the removal
     * time so slow loads still get their full time. A single field shared by all entries, reset to
     * 0 on each show and each removal.
     */
    int showDelay = 0;

    //banner(固定定位)
    private static int bannerHeight = 145;
    /**
     * Layout values in design units; each is passed through LayerAdUtil.toPixels and then
     * multiplied by widthRatio or heightRatio.
     */
    private static int sideMargin = 20;
    private static int bannerBottomMargin = 115;
    //头角
    private static int cornerWidth = 380;
    private static int cornerHeight = 260;
    private static int cornerRightMargin = 30;
    private static int cornerBottomMargin = 105;

    private int screenWidth;
    private int screenHeight;

    //-----ratio
    private int designWidth;
    private int designHeight;
    private float widthRatio;
    private float heightRatio;

    /**
     * Told onStart when an image is ready, onError when it fails to load and onStop when a shown
     * view is removed; every call is skipped while it is null.
     */
    private ILayerAdStateInterface stateListener;/**<广告状态回调监听*/

    /**
     * Used for the display load in handleMessage so Glide keeps both source and transformed images
     * in its disk cache.
     */
    private static final com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

    public LayerAdController() {
    }

    /**
     * 初始化
     *
     * @param parent       传入父布局
     * @param designWidth  设计稿的宽
     * @param designHeight 设计稿的高
     */
    public void init(Context con, ViewGroup parent, int designWidth, int designHeight) {
        context = con;
        parentView = parent;
        // Ad views go into this container rather than the host view, so release can clear them
        // with one removeAllViews.
        layerContainer = new LayerAdRelativeLayout(context);
        parentView.addView(layerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.designWidth = designWidth;
        this.designHeight = designHeight;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        AdDebugLog.info("LayerAdSdk", "getScreenWidth=" + screenWidth);

        // Falls back to a 1280x720 screen so the ratio divisions below never divide by zero.
        if (screenWidth == 0) {//获取屏幕宽高失败的处理方式
            screenWidth = 1280;
            screenHeight = 720;
        }
        // Example: a 1920x1080 design on a 1280x720 screen gives widthRatio 1.5 and heightRatio
        // 1.5.
        widthRatio = (float) this.designWidth / screenWidth;
        heightRatio = (float) this.designHeight / screenHeight;

        AdDebugLog.debug("LayerAdSdk", "初始化成功 w_ratio=" + widthRatio);
        AdDebugLog.debug("LayerAdSdk", "初始化成功 h_ratio=" + heightRatio);
    }

    /**
     * 请求浮层广告策略：st=fixed 时按 point 比例计算开始时间，否则解析 timeOffset
     */
    public void requestData(String ccId, String cId, String strategyType, int duration) {
        // Kept so requestCreative can add ccid, cid and vd to each VAST request later.
        this.ccId = ccId;
        this.cId = cId;
        this.duration = duration;

        //初始化各项请求需要的参数
        String url = AdConfigManager.getInstance().buildStrategyUrl(ccId, cId, strategyType, duration);
        AdDebugLog.debug("LayerAdSdk", "initData url =" + url);

        // The callback ignores a null response, a non-zero code and a failure apart from logging,
        // so the current list is left as it was in those cases.
        new LayerAdRequest(new ILayerAdRequestInterface() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                if (jsonObject != null) {
                    int code = jsonObject.optInt("code");
                    Log.d("LayerAdSdk", "initData code =" + code);

                    if (code == 0) {
                        JSONArray strategy = jsonObject.optJSONArray("strategy");
                        String st = jsonObject.optString("st");
                        AdDebugLog.debug("LayerAdSdk", "st=" + st);
                        AdDebugLog.debug("LayerAdSdk", "duration=" + LayerAdController.this.duration);

                        // The list object is reused, so a new strategy replaces the old entries
                        // instead of adding to them.
                        if (layerItems == null) {
                            layerItems = new ArrayList<>();
                        } else {
                            layerItems.clear();
                        }
                        if (strategy != null) {
                            int len = strategy.length();
                            for (int i = 0; i < len; i++) {
                                LayerAdInfo dataBean = new LayerAdInfo();
                                JSONObject item = strategy.optJSONObject(i);

                                dataBean.coverUrl = item.optString("pos");
                                dataBean.duration = item.optInt("type");
                                // With st "fixed" the start is a fraction of the content length:
                                // point "1/4" with a duration of 120000 gives 120000 * 1 / 4 =
                                // 30000 ms. The product is taken before the division, so integer
                                // rounding happens only once.
                                if ("fixed".equalsIgnoreCase(st)) {
                                    //start_time
                                    String evt = item.optString("point");
                                    String[] ret = evt.split("/");
                                    if (ret != null && ret.length > 1) {
                                        AdDebugLog.debug("LayerAdSdk", "Integer.parseInt(ret[0])=" + Integer.parseInt(ret[0]));
                                        AdDebugLog.debug("LayerAdSdk", "Integer.parseInt(ret[1])=" + Integer.parseInt(ret[1]));
                                        dataBean.type = LayerAdController.this.duration * Integer.parseInt(ret[0]) / Integer.parseInt(ret[1]);
                                    } else {
                                        AdDebugLog.debug("LayerAdSdk", "ret<1");
                                    }
                                } else {
                                    // Other strategy types give an absolute "hh:mm:ss(.mmm)"
                                    // offset; an offset that does not match gives 0, so the entry
                                    // starts at the beginning.
                                    String timeOffset = item.optString("timeOffset");
                                    dataBean.type = parseTimeToMillis(timeOffset);
                                }
                                layerItems.add(dataBean);
                                AdDebugLog.debug("LayerAdSdk", "dataBean.start_time=" + dataBean.type);
                            }
                            // Creatives are requested only after every entry is in the list,
                            // because each response finds its entry by index.
                            requestAllCreatives();
                        }
                    } else {
                        AdDebugLog.debug("LayerAdSdk", "else code =" + code);
                    }
                }
            }

            @Override
            public void onFaile() {
                AdDebugLog.debug("LayerAdSdk", "initData fail");
            }

            @Override
            public void onCancle() {

            }
        }).request(url);

    }

    public void playEntryAnimation(LayerAdInfo data) {
        if (data == null || data.adView == null) {
            return;
        }
        View view = data.adView;

        // The switch key is the constant "alpha", so each call fades the view from 0.3 to full
        // opacity over 500 ms.
        switch ("alpha") {
            //===============ObjectAnimator===========================
            case "rotation":
                //绕垂直于xy平面的正z轴转动
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
                animator1.setDuration(1000);
                animator1.start();
                break;
            case "rotationX":
                //绕x轴
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "rotationX", 0f, 360f);
                animator2.setDuration(1000);
                animator2.start();
                break;
            case "rotationY":
                //绕y轴
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "rotationY", 0f, 360f);
                animator3.setDuration(1000);
                animator3.start();
                break;
            case "left":
                //缩放显示
                ScaleAnimation animator = new ScaleAnimation(0, 1.0f, 0, 1.0f);
                animator.setDuration(1500);
                view.startAnimation(animator);
                break;
            case "alpha":
                ObjectAnimator animator4 = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1.0f);
                animator4.setDuration(500);
                animator4.start();
                break;
            default:
                break;
        }
    }

    public void release() {
        // Pending playback messages are cleared first so handleMessage cannot add a view while the
        // list is being torn down.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Views and entries are cleared only when the container, the list and the host view are
        // all set.
        if (layerContainer != null && layerItems != null && parentView != null) {
            layerContainer.removeAllViews();
            layerContainer = null;

            int count = layerItems.size();
            LayerAdInfo item;
            for (int i = 0; i < count; i++) {
                item = layerItems.get(i);
                // Only entries marked as shown hold a view; each is unmarked and its view
                // reference dropped before the list is cleared.
                if (item.closable) {
                    item.closable = false;
                    item.adView = null;
                }
            }
            layerItems.clear();
            layerItems = null;
        }
    }

    /**
     * 屏幕切换时更新宽高比例并刷新布局
     */
    public void onScreenSwitch(int width, int height) {
        // The new design size is divided by the screen size read in init, which is not read again
        // here; example: design width 1280 on a 1280-wide screen gives ratio 1.0.
        designWidth = width;
        designHeight = height;
        widthRatio = (float) designWidth / screenWidth;
        heightRatio = (float) designHeight / screenHeight;
        updateLayout();
        AdDebugLog.info("LayerAdSdk", "屏幕切换w_ratio=" + widthRatio);
    }

    /**
     * 屏幕切换时调用更新界面
     */
    public void updateLayout() {

        // Nothing to relayout before init or after release.
        if (layerContainer == null || layerItems == null) {
            return;
        }

        // 遍历出所有正在显示的广告
        int count = layerItems.size();
        LayerAdInfo item;
        for (int i = 0; i < count; i++) {
            item = layerItems.get(i);
            // Only entries currently on screen are resized; the others get their layout when
            // handleMessage shows them.
            if (item.closable && item.adView != null) {
                // Here 1 gives the corner layout and any other value the banner, so it is resized
                // to match.
                if (item.duration == 1) {
                    // 右下角广告
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item.adView.getLayoutParams();
                    if (lp == null) {
                        AdDebugLog.debug("LayerAdSdk", "屏幕切换lp==null");
                        lp = new RelativeLayout.LayoutParams((int) (LayerAdUtil.toPixels(context, cornerWidth) * widthRatio),
                                (int) (LayerAdUtil.toPixels(context, cornerHeight) * heightRatio));
                        //设置居中
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    } else {
                        AdDebugLog.debug("LayerAdSdk", "屏幕切换lp!=null");
                    }
                    // Size and margins are set again even when existing params were found, because
                    // the ratios have changed.
                    lp.width = (int) (LayerAdUtil.toPixels(context, cornerWidth) * widthRatio);
                    lp.height = (int) (LayerAdUtil.toPixels(context, cornerHeight) * heightRatio);
                    // 右边缩进(以设计稿缩进高度为准)
                    lp.rightMargin = (int) (LayerAdUtil.toPixels(context, cornerRightMargin) * heightRatio);
                    lp.bottomMargin = (int) (LayerAdUtil.toPixels(context, cornerBottomMargin) * widthRatio);
                    item.adView.setLayoutParams(lp);
                } else {
                    // banner 时的样式
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item.adView.getLayoutParams();
                    // Params are created only when the view has none; the rules then match what
                    // handleMessage sets for a new banner.
                    if (lp == null) {
                        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (LayerAdUtil.toPixels(context, bannerHeight) * heightRatio));
                        //设置居中
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                    //设置展示位置
                    lp.height = (int) (LayerAdUtil.toPixels(context, bannerHeight) * heightRatio); // banner广告的高度(以设计稿高度为准)
                    lp.bottomMargin = (int) (LayerAdUtil.toPixels(context, bannerBottomMargin) * heightRatio);//广告的底边距屏幕底部的距离
                    lp.leftMargin = (int) (LayerAdUtil.toPixels(context, sideMargin) * widthRatio); // 广告的左边距屏幕的距离
                    lp.rightMargin = (int) (LayerAdUtil.toPixels(context, sideMargin) * widthRatio); // 广告右边距屏幕的距离
                    item.adView.setLayoutParams(lp);
                }
            }
        }
    }

    private void requestAllCreatives() {
        if (context == null) {
            return;
        }
        // The list position goes to each request so its callback can put the result back in the
        // same entry.
        if (layerItems != null && layerItems.size() > 0) {
            for (int position = 0; position < layerItems.size(); position++) {
                LayerAdInfo item = layerItems.get(position);
                requestCreative(position, item);
            }
        }
    }

    /**
     * 按广告位请求 VAST 素材，vd 为视频时长（单位：秒）
     */
    private void requestCreative(final int index, LayerAdInfo mData) {
        // Query: the entry's pos, one creative at most (maxc), the provider's user id, the brand,
        // ccid and cid only when not empty, vd and os.
        Uri.Builder uriBuilder = Uri.parse(AdConfigManager.getInstance().getVastServer()).buildUpon();
        uriBuilder.appendQueryParameter("pos", mData.coverUrl);
        uriBuilder.appendQueryParameter("maxc", "1");
        uriBuilder.appendQueryParameter("muid", AdConfigManager.getInstance().getAdProvider().getUID());
        uriBuilder.appendQueryParameter("brand", AdConfigManager.getInstance().getBrand());

        if (!TextUtils.isEmpty(ccId)) {
            uriBuilder.appendQueryParameter("ccid", ccId);
        }
        if (!TextUtils.isEmpty(cId)) {
            uriBuilder.appendQueryParameter("cid", cId);
        }
        // Sent in whole seconds: a duration of 125000 ms becomes vd=125.
        uriBuilder.appendQueryParameter("vd", "" + duration / 1000);
        uriBuilder.appendQueryParameter("os", "Android");
        String reqUrl = uriBuilder.toString();
        AdDebugLog.debug("LayerAdSdk", "getImgUrl url=" + reqUrl);

        OkADUtil.getInstance().requestStream(reqUrl, new OkADUtil.StreamResult() {
            @Override
            public void onResponseSuccess(VASTModel mediaPlayBean) {
                AdDebugLog.debug("LayerAdSdk", "onResponseSuccess");
                // The list may have been cleared by release before the response arrived; nothing
                // is stored then.
                if (layerItems == null || layerItems.size() <= 0) {
                    return;
                }
                if (mediaPlayBean == null) {
                    return;
                }
                // Only the first media file of the next creative is used; a response without a
                // usable URI leaves the entry without linkUrl, and handleMessage never shows such
                // an entry.
                CreativeModel result = mediaPlayBean.findNextCreative();
                if (result == null || result.mediaFiles == null || result.mediaFiles.size() == 0
                        || result.mediaFiles.get(0).uri == null) {
                    AdDebugLog.debug("LayerAdSdk", "onResponseSuccess result is null");
                    return;
                }
                try {
                    MediaFileModel media = result.mediaFiles.get(0);
                    String type = media.type;
                    String mediaUrl = media.uri;

                    // The media MIME type is mapped through the configured type map, and the
                    // result is stored in clickUrl.
                    String entity = AdConfigManager.getInstance().getTypeMap().get(type);
                    // The index is checked again because a newer requestData may have replaced the
                    // list with fewer entries.
                    if (index < layerItems.size()) {
                        final LayerAdInfo dataBean = layerItems.get(index);
                        if (dataBean == null) {
                            return;
                        }
                        dataBean.clickUrl = entity;
                        dataBean.linkUrl = mediaUrl;
                        // The creative length is accepted only from 5000 to 20000 ms inclusive;
                        // 30000 would be ignored and the entry keeps its previous timeoutMillis.
                        if (result.duration >= 5000 && result.duration <= 20000) {
                            dataBean.timeoutMillis = result.duration;
                        }

                        // handleResourceReady reads the "start" list from these tracking events
                        // when the image is shown.
                        dataBean.headers = result.trackingEvents;

                        AdDebugLog.debug("LayerAdSdk", "onResponseSuccess type=" + entity);
                        AdDebugLog.debug("LayerAdSdk", "onResponseSuccess mediaUrl=" + mediaUrl);
                        AdDebugLog.debug("LayerAdSdk", "onResponseSuccess dataBean.time=" + dataBean.timeoutMillis);

                        // Fetches the image ahead of its start time so the display load in
                        // handleMessage is more likely to come from cache.
                        com.bumptech.glide.Glide.with(context).load(dataBean.linkUrl).preload();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponseFailed() {
                Log.d("LayerAdSdk", "onResponseFailed");

            }
        });
    }

    /**
     * Returns 0 for null or unmatched input. Example: "00:01:05.250" gives (0*3600 + 1*60 + 5) *
     * 1000 + 250 = 65250.
     */
    public static int parseTimeToMillis(String timeStr) {
        if (timeStr == null) {
            return 0;
        }
        String RE_TIME = "(\\d{1,2})\\:(\\d{1,2})\\:(\\d{1,2})(?:\\.(\\d{1,3}))?";
        Pattern pattern = Pattern.compile(RE_TIME);
        Matcher matcher = pattern.matcher(timeStr.trim());

        // find is used rather than matches, so a time inside a longer string is still read.
        if (!matcher.find()) {
            return 0;
        }
        int hh = Integer.parseInt(matcher.group(1));
        int mm = Integer.parseInt(matcher.group(2));
        int ss = Integer.parseInt(matcher.group(3));
        int mmm = 0;
        // The fraction group is optional and is null when no ".mmm" part is present; mmm then
        // stays 0.
        if (matcher.groupCount() >= 4 && matcher.group(4) != null) {
            try {
                mmm = Integer.parseInt(matcher.group(4));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return (hh * 3600 + mm * 60 + ss) * 1000 + mmm;
    }

    /**
     * Runs on the main looper because it adds and removes views.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!active || layerItems == null) {
                return;
            }
            // Each message carries the current playback position in ms as its what value.
            final int milis = msg.what;//更新的时间

            for (int i = 0; i < layerItems.size(); i++) {
                try {
                    int start_time = layerItems.get(i).type;// 展示
                    int time = layerItems.get(i).timeoutMillis;// 持续时间
                    // An entry is shown only in the 500 ms after its start: with start_time 30000,
                    // a playback time from 30000 to 30500 shows it. The closable check keeps a
                    // second message in that window from adding another view.
                    if ((milis >= start_time && milis <= (start_time + 500)) && !layerItems.get(i).closable) {
                        final LayerAdInfo dataBeen = layerItems.get(i);
                        if (dataBeen == null || TextUtils.isEmpty(dataBeen.linkUrl)) {
                            // 进入展示分支后跳过下一条
                            i++;
                            continue;
                        }
                        int duration = dataBeen.duration;

                        // Marked before the image loads, so later messages in the window skip this
                        // entry even if loading is slow or fails.
                        dataBeen.closable = true;

                        ImageView childIv = new ImageView(context);
                        dataBeen.adView = childIv;

                        RelativeLayout.LayoutParams lp;
                        // 0 gives a full-width banner pinned to the bottom with side margins; any
                        // other value gives a fixed-size corner box aligned bottom-right.
                        if (duration == 0) {//banner
                            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    (int) (LayerAdUtil.toPixels(context, bannerHeight) * heightRatio));
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            //设置展示位置
                            lp.bottomMargin = (int) (LayerAdUtil.toPixels(context, bannerBottomMargin) * heightRatio);//广告的底边距屏幕底部的距离
                            lp.leftMargin = (int) (LayerAdUtil.toPixels(context, sideMargin) * widthRatio); // 广告的左边距屏幕的距离
                            lp.rightMargin = (int) (LayerAdUtil.toPixels(context, sideMargin) * widthRatio); // 广告右边距屏幕的距离
                        } else {//头角
                            // FIT_END keeps the whole image visible and pushes it to the
                            // bottom-right of the corner box.
                            childIv.setScaleType(ImageView.ScaleType.FIT_END);
                            lp = new RelativeLayout.LayoutParams((int) (LayerAdUtil.toPixels(context, cornerWidth) * widthRatio),
                                    (int) (LayerAdUtil.toPixels(context, cornerHeight) * heightRatio));
                            //右下角对齐
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            lp.rightMargin = (int) (LayerAdUtil.toPixels(context, cornerRightMargin) * heightRatio);
                            lp.bottomMargin = (int) (LayerAdUtil.toPixels(context, cornerBottomMargin) * widthRatio);
                        }
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

                        layerContainer.addView(dataBeen.adView, lp);

                        // The timer starts when the view is added; handleResourceReady subtracts
                        // it to get the load delay.
                        startTime = System.currentTimeMillis();
                        showDelay = 0;

                        // Loaded into the view itself; the listener adds animation, state
                        // callbacks and tracking on top of Glide's default handling.
                        com.bumptech.glide.Glide.with(childIv).load(dataBeen.linkUrl).apply(requestOptions).listener(new RequestListener() {
                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                if (stateListener != null) {
                                    stateListener.onError();
                                }
                                // Returning false lets Glide carry on with its normal failure
                                // handling for the target.
                                return false;
                            }

                            public boolean handleResourceReady(final Drawable resource, Object model,
                                                               Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // 记录广告加载完成的时间
                                endTime = System.currentTimeMillis();
                                // Example: added at 1000 and ready at 1300 gives showDelay 300, so
                                // the ad stays 300 ms longer.
                                showDelay = (int) (endTime - startTime);
                                AdDebugLog.debug("LayerAdSdk", "广告show diff=" + (endTime - startTime));
                                playEntryAnimation(dataBeen);

                                if (stateListener != null) {
                                    stateListener.onStart();
                                }

                                // 请求上报
                                if (dataBeen != null) {
                                    if (dataBeen.headers != null) {
                                        // Sends the tracking requests listed under "start" once
                                        // the image is ready, not when the view is added.
                                        final List<String> reportList = dataBeen.headers.get("start");
                                        AdConfigManager.getInstance().getAdProvider().sendRequests(reportList);
                                    }
                                }
                                // Returning false lets Glide put the drawable into the ImageView
                                // as usual.
                                return false;
                            }
                        }).into(childIv);
                        // 进入展示分支后跳过下一条
                        i++;
                    } else if ((milis >= (start_time + time + showDelay) || milis <= (start_time - 1000)) && layerItems.get(i).closable) {
                        // A shown entry is removed once playback passes start + time + showDelay,
                        // or when it jumps back to 1000 ms or more before the start. Example:
                        // start 30000, time 10000, showDelay 300 removes it at 40300, or at 29000
                        // after a seek back.
                        LayerAdInfo dataBeen = layerItems.get(i);
                        if (dataBeen.adView != null && layerContainer != null) {
                            layerContainer.removeView(dataBeen.adView);
                            dataBeen.adView = null;
                            AdDebugLog.info("LayerAdSdk", "移除广告");
                            showDelay = 0;
                            if (stateListener != null) {
                                stateListener.onStop();
                            }
                        }
                        // Unmarked even when no view was present, so the entry can be shown again
                        // when playback next enters its window.
                        dataBeen.closable = false;
                    }
                } catch (Exception ex) {
                }
            }
        }
    };
}
