/*
 * Builds a TV banner header: a player slot on the left that hosts a carousel video player, and up
 * to four poster tiles bound from the banner's right list. Channel data is requested through the
 * callback's onGetModel and comes back into requestDataSuccess or requestDataFail, which keep the
 * classification model, cache it as JSON and start playback. showVideo and prepareVideo create or
 * reuse the player only when the header is fully visible; otherwise hideVideo destroys it. Before
 * destroying, hideVideo saves the channel positions held in WasuPlayerConstant's static fields so
 * a later rebuild can restore them. Poster clicks turn a channel id into group and channel
 * positions and play full screen.
 */
package com.nornezo.cs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CarouselAssetModel;
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.model.CarouselCurrentModel;
import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.viewinterface.OnCarouselCallBack;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.videoview.WasuCarouselPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播顶部
 */

public class CarouselVideoHeaderView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener, WasuCarouselPlayerView.ObtainEnter {

    public static String TAG = CarouselVideoHeaderView.class.getSimpleName();
    Context context;
    LinearLayout playerLayout;
    ViewGroup detailPlayer;
    WasuCarouselPlayerView videoView;
    RecommendDataModel.DataBean.BannerBean banner;
    // poster
    private SparseArray<ViewGroup> posterViews;
    private FrameLayout poster03View;  // 第3张
    private FrameLayout poster04View;  // 第4张
    private long lastShakeTime; // 上次抖动提示时间
    /**
     * Null until requestDataSuccess runs or prepareVideo restores it from the cache; while it is
     * null, click only requests data.
     */
    private CarouselClassificationModel classificationModel;

    private int pageIndex;
    private String pageName;
    /**
     * Nothing in this class adds to this list; videoViewPlay hands it to the player only when no
     * CarouselCurrent entry is cached.
     */
    List<CarouselAssetModel.DataBean> assetList = new ArrayList<>();
    /**
     * Play tag: set by the player through setEnter, by poster clicks to loop_banner_1_2 through
     * loop_banner_1_5, and to loop_banner_1_1 when data arrives.
     */
    String enterTag;
    OnCarouselCallBack callBack;

    public WasuCarouselPlayerView getmVideoView() {
        return videoView;
    }

    public void setmVideoView(WasuCarouselPlayerView mVideoView) {
        this.videoView = mVideoView;
    }

    /**
     * The banner and its right list must be non-null, because initViews reads them at once; the
     * callback may be null.
     */
    public CarouselVideoHeaderView(@NonNull Context context, RecommendDataModel.DataBean.BannerBean banner, int pageIndex, String pageName, OnCarouselCallBack callBack) {
        super(context);
        this.context = context;
        this.banner = banner;
        this.pageIndex = pageIndex;
        this.pageName = pageName;
        this.callBack = callBack;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.carousel_video_header, this);
        detailPlayer = (ViewGroup) view.findViewById(R.id.carousel_detail_player);
        playerLayout = (LinearLayout) view.findViewById(R.id.ll_carousel_detail_player);
        playerLayout.setOnClickListener(this);
        playerLayout.setOnFocusChangeListener(this);
        // The view has no parent yet while it is being built, so isShown is false here and the
        // player is normally created later by prepareVideo or click.
        if (isCover() && isShown()) {
            videoView = new WeakReference<>(new WasuCarouselPlayerView(context, this)).get();
            videoView.setAnchorView(playerLayout, detailPlayer, (Activity) context);
        }

        // The grid container is focusable only to pass focus on; onFocusChange moves it to the
        // player slot.
        LinearLayout gridLin = (LinearLayout) view.findViewById(R.id.carousel_video_header_gridView);
        gridLin.setOnFocusChangeListener(this);

        FrameLayout poster01View = (FrameLayout) view.findViewById(R.id.poster01_right);
        poster01View.setNextFocusUpId(R.id.label_area_tabbar);

        FrameLayout poster02View = (FrameLayout) view.findViewById(R.id.poster02_right);
        poster03View = (FrameLayout) view.findViewById(R.id.poster03_right);
        poster03View.setNextFocusUpId(R.id.label_area_tabbar);
        poster04View = (FrameLayout) view.findViewById(R.id.poster04_right);

        posterViews = new SparseArray<>();
        posterViews.put(0, poster01View);
        posterViews.put(1, poster02View);
        posterViews.put(2, poster03View);
        posterViews.put(3, poster04View);
        // 同步设置焦点监听
        int count = (banner.getRight().getList().size() >= posterViews.size()) ? posterViews.size() : banner.getRight().getList().size();
        // With three right items, count is 3, so only posters 0 to 2 get listeners and the fourth
        // tile is neither animated nor clickable.
        for (int i = 0; i < count; i++) {
            if (posterViews.get(i) != null) {
                posterViews.get(i).setOnFocusChangeListener(this);
                posterViews.get(i).setOnClickListener(this);
            }
        }
        bindPosters();
    }

    private void bindPosters() {
        // Decode size for each poster image, given to Fresco as 275dp by 150dp in pixels.
        int w = getResources().getDimensionPixelOffset(R.dimen.d_275dp);
        int h = getResources().getDimensionPixelOffset(R.dimen.d_150dp);
        for (int i = 0; i < posterViews.size(); i++) {
            // Skips tiles with no matching list entry or a null entry; those tiles keep the
            // layout's defaults.
            if (posterViews.get(i) != null && banner.getRight().getList().size() > i && banner.getRight().getList().get(i) != null) {
                final RecommendDataModel.DataBean.BannerBean.LeftBean.ListBean listBean = banner.getRight().getList().get(i);
                FrescoImageFetcherModule.getInstance().attachImage(listBean.getPicUrl(), (SimpleDraweeView) posterViews.get(i).findViewById(R.id.assets_postr), 4, w, h);
                ((TextView) posterViews.get(i).findViewById(R.id.assets_Name)).setText(listBean.getTitle());
                // The mark is only ever shown here, never hidden, so it stays at its layout
                // visibility when the text is empty.
                if (!TextUtils.isEmpty(listBean.getCmark())) {
                    ((TextView) posterViews.get(i).findViewById(R.id.head_mark)).setText(listBean.getCmark());
                    posterViews.get(i).findViewById(R.id.head_mark).setVisibility(VISIBLE);
                }
            }
        }
    }

    public void requestData(String enterTag) {
        // An empty left list ends the request silently and the callback is not called.
        if (banner.getLeft().getList().size() <= 0) {
            return;
        }
        // This assigns the parameter, which shadows the field, so the stored enterTag is left as
        // it was.
        if (enterTag == null) {
            enterTag = banner.getLeft().getList().get(0).getJsonUrl();
        }
        // Only asks the callback for data; nothing is played from here.
        if (callBack != null) {
            callBack.onGetModel(enterTag);
        }
    }

    public void requestDataSuccess(CarouselClassificationModel classificationModel) {
        List<CarouselClassificationModel.DataBean.GroupListBean> groupListBeans = classificationModel.getData().getGroupList();
        // Every group and channel is scanned, so the last channel marked selected wins. Selected
        // channels at (0,2) and (1,0) give ctPosition 1 and channelPosition 0. With none selected,
        // the statics keep their old values.
        for (int i = 0; i < groupListBeans.size(); i++) {
            for (int j = 0; j < groupListBeans.get(i).getChannelList().size(); j++) {
                if (groupListBeans.get(i).getChannelList().get(j).getSelected() == 1) {
                    WasuPlayerConstant.ctPosition = i;
                    WasuPlayerConstant.channelPosition = j;
                }
            }
        }
        // Cached so that prepareVideo can rebuild the model after the player has been destroyed.
        WasuCacheModule.getInstance().put(WasuPlayerConstant.carouselClassificationSXK, JsonUtil.toJson(classificationModel));
        // The parameter shadows the field, so the field is set explicitly for later clicks and
        // requestDataFail.
        this.classificationModel = classificationModel;
        // Without a player the model is only kept; playback waits for prepareVideo or a poster
        // click.
        if (videoView != null) {
            enterTag = "loop_banner_1_1";
            videoViewPlay(enterTag, classificationModel);
        }
    }

    /**
     * Replays with the last model received, if there is one; otherwise nothing happens.
     */
    public void requestDataFail() {
        if (classificationModel != null && videoView != null) {
            enterTag = "loop_banner_1_1";
            videoViewPlay(enterTag, classificationModel);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Grid focus goes straight to the player slot, and the slot itself gets no effect. Posters
        // select their title, so marquee text can scroll, and scale to 1.05 while focused.
        switch (v.getId()) {
            case R.id.carousel_video_header_gridView:
                if (hasFocus) {
                    playerLayout.requestFocus();
                }
                break;
            case R.id.ll_carousel_detail_player:
                break;
            default:
                TextView textView = (TextView) v.findViewById(R.id.assets_Name);
                if (textView != null) {
                    v.findViewById(R.id.assets_Name).setSelected(hasFocus);
                }
                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
        }
    }

    public void showVideo() {
        // Uses a 200 ms delay and the visibility check, since it is not a carousel call.
        showVideo(false, 200);
    }

    public void showVideo(final boolean isFromCarousel, int delay) {
        CarouselVideoHeaderView lin = this;
        // The check runs after the delay on the UI thread, so visibility is tested at that moment,
        // not at call time.
        this.postDelayed(
                () -> lin.prepareVideo(isFromCarousel)
                , delay);
    }

    private void prepareVideo(boolean isFromCarousel) {
        // A carousel call skips the visibility test. Otherwise any clipping or hidden ancestor
        // causes a full teardown instead of a hide.
        if (!isFromCarousel && (isCover() == false || isShown() == false)) {
            hideVideo(true);
        } else {
            if (videoView == null) {
                videoView = new WeakReference<>(new WasuCarouselPlayerView(context, this)).get();
                videoView.setAnchorView(playerLayout, detailPlayer, (Activity) context);
                // On a cache hit, the model and the positions saved by hideVideo are restored,
                // then play starts with whatever enterTag currently holds.
                if (WasuCacheModule.getInstance().getAsString(WasuPlayerConstant.carouselClassificationSXK) != null) {
                    classificationModel = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString(WasuPlayerConstant.carouselClassificationSXK), CarouselClassificationModel.class);
                    WasuPlayerConstant.channelPosition = WasuPlayerConstant.channelSXKPosition;
                    WasuPlayerConstant.ctPosition = WasuPlayerConstant.ctSXKPosition;
                    videoViewPlay(enterTag, classificationModel);
                } else {
                    // With no cache, a new request is made; playback then starts in
                    // requestDataSuccess.
                    requestData(null);
                }
            } else {
                // An existing player is only made visible again, not restarted.
                videoView.setVisibility(VISIBLE);
            }
        }
    }

    public void videoViewPlay(String enterTag, CarouselClassificationModel classificationModel) {
        // Needs a non-null videoView. The model is set first, then the current list, then play.
        videoView.setClassificationModelList(classificationModel);

        // A cached CarouselCurrent list takes precedence over assetList.
        if (WasuCacheModule.getInstance().getAsString("CarouselCurrent") != null) {
            CarouselCurrentModel currentModel = JsonUtil.fromJson(WasuCacheModule.getInstance().getAsString("CarouselCurrent"), CarouselCurrentModel.class);
            videoView.setCurrentModelList(currentModel.getCurrentModelList());
        } else {
            videoView.setCurrentModelList(assetList);
        }

        videoView.play(enterTag);
    }

    public void hideVideo(boolean isDestroy) {
        // False only hides the player and keeps its state; true, or a call with no player, takes
        // the teardown branch.
        if (!isDestroy && videoView != null) {
            videoView.setVisibility(GONE);
        } else {
            if (videoView != null) {
                // Positions are copied into the SXK fields before the player is destroyed, so
                // prepareVideo can put them back.
                WasuPlayerConstant.channelSXKPosition = WasuPlayerConstant.channelPosition;
                WasuPlayerConstant.ctSXKPosition = WasuPlayerConstant.ctPosition;
                videoView.setVisibility(GONE);
                videoView.stopPlayback();
                videoView.removeAllViews();
                videoView.destroy();        // 清空数据
                videoView = null;
                System.gc();
            }
        }
    }

    public boolean isCover() {
        Rect rect = new Rect();
        // True only when no part of the view is clipped: measured 1000x400 with 1000x300 on screen
        // gives false.
        return getGlobalVisibleRect(rect) && rect.width() >= getMeasuredWidth() && rect.height() >= getMeasuredHeight();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_carousel_detail_player:
                // Logged as banner_1_1 with the first left title, or an empty string when the left
                // list is empty.
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageName, "banner_1_1", "", banner.getLeft().getList().isEmpty() ? "" : banner.getLeft().getList().get(0).getTitle());
                // Full screen is toggled only when a visible player exists; otherwise the click is
                // just logged.
                if (videoView != null && videoView.isShown()) {
                    videoView.toggleFullScreen();// 全屏播放
                }
                break;
            case R.id.poster01_right:
                click(0);
                break;
            case R.id.poster02_right:
                click(1);
                break;
            case R.id.poster03_right:
                click(2);
                break;
            case R.id.poster04_right:
                click(3);
                break;
        }
    }

    public void click(int position) {
        // Position 0 is logged as banner_1_2, so tags run from banner_1_2 to banner_1_5. The
        // position must be inside the right list.
        WasuStatistics.getInstance().homeItemClick(pageIndex, pageName, "banner_1_" + (position + 2), "", banner.getRight().getList().get(position).getTitle());
        String enterTag = banner.getRight().getList().get(position).getJsonUrl();
        this.enterTag = "loop_banner_1_" + (position + 2);
        click(enterTag, this.enterTag);
    }

    /**
     * 播放轮播
     */
    public void click(String enter, String enterTag) {
        int channelId;
        // Without a model, this click only starts a request with the poster's URL, and no
        // full-screen play follows from it.
        if (classificationModel == null) {
            requestData(enter);
            return;
        }
        try {
            // The channel id is the text after the last '='; "...?id=123" gives 123. A URL without
            // '=' is parsed whole. A non-numeric id or a null URL ends the click silently.
            channelId = Integer.valueOf(enter.substring(enter.lastIndexOf("=") + 1));
        } catch (Exception e) {
            return;
        }
        List<CarouselClassificationModel.DataBean.GroupListBean> groupListBeans = classificationModel.getData().getGroupList();
        for (int i = 0; i < groupListBeans.size(); i++) {
            for (int j = 0; j < groupListBeans.get(i).getChannelList().size(); j++) {
                // Each matching channel stores its positions in the shared statics and then starts
                // playback.
                if (channelId == (groupListBeans.get(i).getChannelList().get(j).getChannelId())) {
                    WasuPlayerConstant.ctPosition = i;
                    WasuPlayerConstant.channelPosition = j;
                    if (videoView != null) {
                        videoView.setVisibility(VISIBLE);
                        // Stopped first so the new tag starts from a clean state.
                        videoView.stopPlayback();
                        videoView.play(enterTag);
                        videoView.toggleFullScreen();
                        if (callBack != null) {
                            callBack.onScroll();
                        }
                    } else {
                        // The player was torn down, so it is rebuilt and fed the model through
                        // videoViewPlay.
                        videoView = new WeakReference<>(new WasuCarouselPlayerView(context, this)).get();
                        videoView.setAnchorView(playerLayout, detailPlayer, (Activity) context);
                        videoViewPlay(enterTag, classificationModel);
                        videoView.toggleFullScreen();
                        if (callBack != null) {
                            callBack.onScroll();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setEnter(String enter) {
        // Called back by the player; it overwrites any tag set by a poster click.
        enterTag = enter;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing here releases the player; only hideVideo(true) does.
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined; key-up passes straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // 右移按键
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (poster03View.isFocused()) {
                        long time = System.currentTimeMillis();
                        // Throttled to one shake every 2000 ms. A shake at t=5000 consumes the
                        // key. A press at 6000 is within 2 s, so it resets the flag, falls
                        // through, sets lastShakeTime to 0 and reaches super. A press at 6500
                        // shakes again.
                        if (time - lastShakeTime > 2000L) {
                            poster03View.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            lastShakeTime = time;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    } else if (poster04View.isFocused()) {
                        long time = System.currentTimeMillis();
                        if (time - lastShakeTime > 2000L) {
                            poster04View.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            lastShakeTime = time;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
            }
            // Any key-down not consumed above clears the timer, so the next press on those posters
            // shakes again.
            lastShakeTime = 0;
        }
        return super.dispatchKeyEvent(event);
    }
}
