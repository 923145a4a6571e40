/*
 * Builds a shop header that pairs an embedded carousel video player with a column of right posters
 * and a row of middle posters, all filled from a banner model. When the banner-based constructor
 * is used, the view inflates the layout, wires focus and click listeners on the posters that have
 * data, and loads their images. The player is created lazily in showPlayer and fed a
 * classification model that is filtered to a single named group, taken from the cache or requested
 * through the callback. Key handling at the edge posters asks for a second right press within two
 * seconds before switching the main pager.
 */
package com.nornezo.cs.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CarouselAssetModel;
import com.nornezo.cs.model.CarouselClassificationModel;
import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.BeanCloneUtil;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.utils.SharedPreferencesUtils;
import com.nornezo.cs.viewinterface.OnCarouselCallBack;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.cs.widget.videoview.WasuCarouselPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShopVideoHeaderView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener, WasuCarouselPlayerView.ObtainEnter {
    public static String TAG = "CarouselVideoHeaderView";

    public WasuCarouselPlayerView getmVideoView() {
        return videoView;
    }

    public void setmVideoView(WasuCarouselPlayerView mVideoView) {
        this.videoView = mVideoView;
    }

    WasuCarouselPlayerView videoView;

    ViewGroup playerContainer;
    LinearLayout detailPlayerLayout;// 小窗口
    LinearLayout topLayout;

    private CarouselClassificationModel classificationModel;

    /**
     * Entry label handed to the player's play call; the player may also set it through setEnter,
     * since it is constructed with this view.
     */
    String enter;
    List<CarouselAssetModel.DataBean> assetList = new ArrayList<>();
    private FrameLayout rightPoster03, rightPoster04, middlePoster01, middlePoster03;
    /**
     * Index-to-view maps for the posters, so poster i lines up with item i of the banner's right
     * or middle list.
     */
    private SparseArray<ViewGroup> rightPosters, middlePosters;
    /**
     * These values match the cases in click: 1 selects the right list and 2 selects the middle
     * list.
     */
    int rightType = 1;
    int middleType = 2;

    /**
     * Times in milliseconds of the last right-edge and left-edge shake warnings; 0 means no
     * warning is pending.
     */
    private long nextShakeTime, prevShakeTime;


    public ShopVideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ShopVideoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is attached to this FrameLayout, so every lookup below searches this view's
        // own subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.shop_video_header, this);

        playerContainer = (ViewGroup) view.findViewById(R.id.shop_detail_player);
        topLayout = (LinearLayout) view.findViewById(R.id.layout_shop_top);
        detailPlayerLayout = (LinearLayout) view.findViewById(R.id.layout_shop_detail_player);
        detailPlayerLayout.setOnClickListener(this);
        detailPlayerLayout.setOnFocusChangeListener(this);
        // Up from the player box, and from the first and third right posters, goes to the tab bar.
        detailPlayerLayout.setNextFocusUpId(R.id.label_area_tabbar);
        // A player is created here only if the header is already fully visible; otherwise
        // showPlayer creates it later.
        if (isCover() && isShown()) {
            createPlayer();
        }
        ((RelativeLayout)view.findViewById(R.id.shop_video_header_layout)).setOnFocusChangeListener(this);

        FrameLayout poster01_right = (FrameLayout) view.findViewById(R.id.poster01_right);
        poster01_right.setNextFocusUpId(R.id.label_area_tabbar);
        FrameLayout poster02_right = (FrameLayout) view.findViewById(R.id.poster02_right);
        rightPoster03 = (FrameLayout) view.findViewById(R.id.poster03_right);
        rightPoster03.setNextFocusUpId(R.id.label_area_tabbar);
        rightPoster04 = (FrameLayout) view.findViewById(R.id.poster04_right);

        // The keys 0 to 3 mirror the order of banner.getRight().getList().
        rightPosters = new SparseArray<>();
        rightPosters.put(0, poster01_right);
        rightPosters.put(1, poster02_right);
        rightPosters.put(2, rightPoster03);
        rightPosters.put(3, rightPoster04);

        middlePoster01 = (FrameLayout) view.findViewById(R.id.poster01_middle);
        FrameLayout poster02_middle = (FrameLayout) view.findViewById(R.id.poster02_middle);
        middlePoster03 = (FrameLayout) view.findViewById(R.id.poster03_middle);

        middlePosters = new SparseArray<>();
        middlePosters.put(0, middlePoster01);
        middlePosters.put(1, poster02_middle);
        middlePosters.put(2, middlePoster03);

        // Inflated from a layout there is no banner: the posters keep no listeners and no images.
        if (banner == null) return;

        int i;

        // The count is clamped to whichever is smaller, posters or items: with 2 right items and 4
        // posters only posters 0 and 1 get listeners, so click can only be reached for indices
        // that exist in the list.
        int size = banner.getRight().getList().size() >= rightPosters.size() ? rightPosters.size() : banner.getRight().getList().size();
        for (i = 0; i < size; i++) {
            if (rightPosters.get(i) != null) {

                rightPosters.get(i).setOnFocusChangeListener(this);
                rightPosters.get(i).setOnClickListener(this);

            }
        }

        int size2 = banner.getMiddle().getList().size() >= middlePosters.size() ? middlePosters.size() : banner.getMiddle().getList().size();
        for (i = 0; i < size2; i++) {
            if (middlePosters.get(i) != null) {

                middlePosters.get(i).setOnFocusChangeListener(this);
                middlePosters.get(i).setOnClickListener(this);

            }
        }

        // Image loading runs only when a banner exists, because the early return above skips it.
        loadPosterImages();
    }

    /**
     * Fills each poster whose list item exists and is non-null. Right posters use the 275 by 150
     * dimensions and middle posters use 373 by 223. The name text is always hidden, and the corner
     * mark is shown only when the item has a non-empty mark.
     */
    private void loadPosterImages() {

        int width, height;
        width = getResources().getDimensionPixelOffset(R.dimen.d_275dp);
        height = getResources().getDimensionPixelOffset(R.dimen.d_150dp);
        for (int i = 0; i < rightPosters.size(); i++) {

            if (rightPosters.get(i) != null) {
                // Indices past the list end, or null items, leave that poster empty rather than
                // throwing.
                if (banner.getRight().getList().size() <= i || banner.getRight().getList().get(i) == null) continue;

                RecommendDataModel.DataBean.BannerBean.LeftBean.ListBean listBean = banner.getRight().getList().get(i);

                // Only the first two right items are saved, as JSON, under the keys ShopImageView0
                // and ShopImageView1; any older entry is removed before the new one is put.
                if(i<2) {
                    if(SharedPreferencesUtils.newInstance().contains("ShopImageView"+i)){
                        SharedPreferencesUtils.newInstance().remove("ShopImageView"+i);
                    }
                    SharedPreferencesUtils.newInstance().put("ShopImageView"+i,JsonUtil.toJson(listBean));
                }

                FrescoImageFetcherModule.getInstance().attachImage(listBean.getPicUrl(),
                        (SimpleDraweeView) rightPosters.get(i).findViewById(R.id.assets_postr), 4,
                        width, height);
                TextView textView = (TextView) rightPosters.get(i).findViewById(R.id.assets_Name);
                textView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(listBean.getCmark())) {
                    ((TextView) rightPosters.get(i).findViewById(R.id.head_mark)).setText(listBean.getCmark());
                    rightPosters.get(i).findViewById(R.id.head_mark).setVisibility(VISIBLE);
                }

            }
        }
        // The middle posters are larger, so their image size is read again from different
        // dimensions.
        width = getResources().getDimensionPixelOffset(R.dimen.d_373dp);
        height = getResources().getDimensionPixelOffset(R.dimen.d_223dp);
        for (int i = 0; i < middlePosters.size(); i++) {

            if (middlePosters.get(i) != null) {
                if (banner.getMiddle().getList().size() <= i || banner.getMiddle().getList().get(i) == null) continue;

                RecommendDataModel.DataBean.BannerBean.LeftBean.ListBean listBean = banner.getMiddle().getList().get(i);

                FrescoImageFetcherModule.getInstance().attachImage(listBean.getPicUrl(),
                        (SimpleDraweeView) middlePosters.get(i).findViewById(R.id.assets_poster),
                        4, width, height);
                TextView textView = (TextView) middlePosters.get(i).findViewById(R.id.assets_Name);
                textView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(listBean.getCmark())) {
                    ((TextView) middlePosters.get(i).findViewById(R.id.head_mark)).setText(listBean.getCmark());
                    middlePosters.get(i).findViewById(R.id.head_mark).setVisibility(VISIBLE);
                }

            }
        }
    }

    /**
     * Null when the view comes from XML; the methods that read it, apart from onClick, assume it
     * is set.
     */
    RecommendDataModel.DataBean.BannerBean banner;

    private int pageIndex;
    private String pageName;

    /**
     * Programmatic constructor; every field is assigned before initViews, because initViews reads
     * banner to wire the posters.
     */
    public ShopVideoHeaderView(@NonNull Context context, RecommendDataModel.DataBean.BannerBean banner,
                               int pageIndex, String pageName, OnCarouselCallBack callBack, String okJsonUrl) {
        super(context);
        this.context = context;
        this.banner = banner;
        this.pageIndex = pageIndex;
        this.pageName = pageName;
        this.callBack = callBack;
        this.okJsonUrl = okJsonUrl;
        initViews();
    }

    @Override
    public void setEnter(String enter) {
        this.enter = enter;
    }

    /**
     * With an empty left list nothing is requested. A null url falls back to the JSON URL of the
     * first left item. The callback only receives the URL; nothing in this view loads it.
     */
    public void requestData(String url) {
        if (banner.getLeft().getList().size() <= 0) return;
        if (url == null) {
            url = banner.getLeft().getList().get(0).getJsonUrl();
        }
        if(callBack!=null){
            callBack.onGetModel(url);
        }
    }

    OnCarouselCallBack callBack;

    String okJsonUrl;

    Context context;

    /**
     * The full model is cached before filtering, so a player created later in showPlayer can
     * rebuild from the cache without a new request.
     */
    public void requestDataSuccess(CarouselClassificationModel classificationModel) {
        WasuCacheModule.getInstance().put(WasuPlayerConstant.carouselClassificationSXG, JsonUtil.toJson(classificationModel));
        // Playback starts only when a player exists and the filtered model keeps at least one
        // group.
        if (videoView != null && prepareClassification(classificationModel)) {
            enter = "loop_banner_1_1";
            videoViewPlay(enter);
        }
    }

    /**
     * Works on a clone whose group list is first emptied. The loop then reads the argument's
     * groups and copies back only those whose name equals the literal. It returns true when at
     * least one group survives, and the result is stored in classificationModel for videoViewPlay.
     */
    private boolean prepareClassification(CarouselClassificationModel classificationModel) {
          this.classificationModel = BeanCloneUtil.cloneTo(classificationModel);
          this.classificationModel.getData().getGroupList().clear();
        for (CarouselClassificationModel.DataBean.GroupListBean temp : classificationModel.getData().getGroupList()){
            if(temp.getGroupName().equals("随心购")){
                this.classificationModel.getData().getGroupList().add(temp);
            }
        }

        return  this.classificationModel.getData().getGroupList().size() == 0? false : true;
    }

    /**
     * On failure, the last filtered model, if any, is played again with the same entry label as on
     * success.
     */
    public void requestDataFail() {
        if (classificationModel == null || videoView == null) return;
        enter = "loop_banner_1_1";

        videoViewPlay(enter);

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {

            // Focus landing on the outer header is handed straight to the player box.
            case R.id.shop_video_header_layout:
                if (hasFocus) {
                    detailPlayerLayout.requestFocus();
                }
                break;
            case R.id.layout_shop_detail_player:
                break;

            // Posters get the selected state on their name view, when they have one, and scale to
            // 1.05 while focused.
            default:
                if (v.findViewById(R.id.assets_Name) != null) {
                    v.findViewById(R.id.assets_Name).setSelected(hasFocus);
                }

                FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                break;
        }
    }

    public void showVideo() {
        showVideo(false, 200);
    }

    /**
     * Runs after the delay on the UI thread; the no-argument form hides the player unless the
     * header is fully visible.
     */
    public void showVideo(final boolean isHasList, int delay) {
        postDelayed(() -> showPlayer(isHasList), delay);
    }

    private void showPlayer(final boolean isHasList) {
        // Unless isHasList forces it, a header that is not fully on screen or not shown fully
        // releases its player.
        if (!isHasList && (!isCover() || !isShown())) {
            hideVideo(true);
        } else {
            if (videoView == null) {
                createPlayer();
                // A cached model is filtered and played directly. Without a cache, a request goes
                // out with the first left item's URL.
                if (WasuCacheModule.getInstance().getAsString(WasuPlayerConstant.carouselClassificationSXG) != null) {
                    String json = WasuCacheModule.getInstance().getAsString(WasuPlayerConstant.carouselClassificationSXG);
                    CarouselClassificationModel classificationModel = JsonUtil.fromJson(json,CarouselClassificationModel.class);
                    if(prepareClassification(classificationModel)) {
                        videoViewPlay(enter);
                    }
                }else{
                    requestData(null);
                }
            } else {
                // An existing player is only made visible again; it is not reloaded.
                videoView.setVisibility(VISIBLE);
            }

        }
    }

    /**
     * Requires videoView to be non-null and classificationModel to be set; both callers check this
     * first.
     */
    public void videoViewPlay(String enter) {
        videoView.setClassificationModelList(classificationModel);
        videoView.play(enter);
    }

    /**
     * With isPause true the player is stopped, destroyed and set to null, so the next showPlayer
     * builds a new one. With false it is only hidden. With a null player and false, the first
     * branch runs and does nothing.
     */
    public void hideVideo(boolean isPause) {
        if (isPause || videoView == null) {
            if (videoView != null) {
                videoView.setVisibility(GONE);
                videoView.stopPlayback();
                videoView.removeAllViews();
                videoView.destroy();
                videoView = null;
                System.gc();
            }
        } else {
            videoView.setVisibility(GONE);
        }
    }

    /**
     * True only when the on-screen part of this view is at least as large as topLayout's measured
     * size. For example, a visible rect of 1920 by 300 against a top layout of 1800 by 400 gives
     * false, because 300 is less than 400.
     */
    public boolean isCover() {
        boolean ret = false;
        Rect rect = new Rect();
        boolean isShown = getGlobalVisibleRect(rect);
        if (isShown) {
            if (rect.width() >= topLayout.getMeasuredWidth()
                    && rect.height() >= topLayout.getMeasuredHeight()) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_shop_detail_player:
                // Statistics for the player always report banner_1_1 with the first left item's
                // title.
                if (banner != null && banner.getLeft().getList().size() > 0) {
                    WasuStatistics.getInstance().homeItemClick(pageIndex, pageName,
                            "banner_1_1", "", banner.getLeft().getList().get(0).getTitle());
                }
                // Full screen toggles only while the player is shown; a hidden or released player
                // ignores the click.
                if (videoView != null && videoView.isShown()) {
                    videoView.toggleFullScreen();
                }
                break;
            case R.id.poster01_middle:
                click(0, middleType);
                break;
            case R.id.poster02_middle:
                click(1, middleType);
                break;
            case R.id.poster03_middle:
                click(2, middleType);
                break;

            case R.id.poster01_right:
                click(0, rightType);
                break;
            case R.id.poster02_right:
                click(1, rightType);
                break;
            case R.id.poster03_right:
                click(2, rightType);
                break;
            case R.id.poster04_right:
                click(3, rightType);
                break;

            default:
                break;
        }
    }

    /**
     * Opens the item's layout with its JSON URL and records the entry label and statistics. Right
     * index i maps to position i + 2, so right posters 0 to 3 are banner_1_2 to banner_1_5. Middle
     * index i maps to i + 6, so middle posters 0 to 2 are banner_1_6 to banner_1_8.
     */
    public void click(int i, int type) {
        Intent intent;
        intent = new Intent();
        intent.putExtra("okJsonUrl", okJsonUrl);

        switch (type) {
            case 1:

                // A null item stops here, before the intent or statistics.
                if (banner.getRight().getList().get(i) == null) return;

                IntentMap.startIntent(context, intent, banner.getRight().getList().get(i).getLayout(), banner.getRight().getList().get(i).getJsonUrl(), null);

                AppUtil.playEnter = pageName + ("_1_" + (i + 2));
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageName,
                        "banner_1_" + (i + 2), "", banner.getRight().getList().get(i).getTitle());
                break;
            case 2:
                if (banner.getMiddle().getList().get(i) == null) return;
                IntentMap.startIntent(context, intent, banner.getMiddle().getList().get(i).getLayout(), banner.getMiddle().getList().get(i).getJsonUrl(), null);

                AppUtil.playEnter = pageName + ("_1_" + (i + 6));
                WasuStatistics.getInstance().homeItemClick(pageIndex, pageName,
                        "banner_1_" + (i + 6), "", banner.getMiddle().getList().get(i).getTitle());
                break;
        }

    }

    /**
     * Resets the shared static channel and ct positions to 0 before each new player. The player is
     * built with this view as its entry source and anchored to the player box and container; the
     * context must be an Activity for the cast. Five exclude options are then set, whose meaning
     * lies in the player class.
     */
    private void createPlayer() {
        WasuPlayerConstant.channelPosition = 0;
        WasuPlayerConstant.ctPosition = 0;
        WeakReference<WasuCarouselPlayerView> reference = new WeakReference<>(new WasuCarouselPlayerView(context,this));
        videoView = reference.get();
        videoView.setAnchorView(detailPlayerLayout, playerContainer, (Activity) context);
        videoView.setExcludeOption(32);
        videoView.setExcludeOption(16);
        videoView.setExcludeOption(8);
        videoView.setExcludeOption(64);
        videoView.setExcludeOption(128);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events take part in the shake logic; other actions pass straight through.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event);
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // A right press cancels any pending left-edge warning, so left and right counts
                // never mix.
                prevShakeTime = 0;
                if (rightPoster03.isFocused()) {
                    // Returning the shake result consumes the key, so focus does not leave the
                    // rightmost posters.
                    return shakeToNextPage(rightPoster03);
                }
                if (rightPoster04.isFocused()) {
                    return shakeToNextPage(rightPoster04);
                }
                if (middlePoster03.isFocused()) {
                    return shakeToNextPage(middlePoster03);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Any other key clears both timestamps, so a confirming press must come right
                // after the warning.
                nextShakeTime = 0;
                if (detailPlayerLayout.isFocused()) {
                    // The result of the left shake is not used to consume the key; the event still
                    // reaches super.
                    shakeToLastPage(detailPlayerLayout);
                    break;
                }
                if (middlePoster01.isFocused()) {
                    shakeToLastPage(middlePoster01);
                }
                break;
            default:
                nextShakeTime = 0;
                prevShakeTime = 0;
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The first press shakes the view, shows a toast and records the time. A second press within
     * 2000 ms switches the main pager to pageIndex. For example, presses at 10000 and 11500 ms
     * differ by 1500, so the page changes; presses at 10000 and 12500 ms give another warning.
     */
    private boolean shakeToNextPage(View view) {
        boolean ret = false;
        long currMilis = System.currentTimeMillis();
        if (currMilis - nextShakeTime > 2000) {
            view.startAnimation(AnimTools.shakeLeft2Right());
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
            nextShakeTime = currMilis;
            ret = true;
        } else {
            // Outside ActivityMain the second press returns false, so the key falls through to
            // normal focus handling.
            if (context instanceof ActivityMain) {
                PrintUtil.resetFlag();
                ((ActivityMain) context).setViewPagerCurrentItem(pageIndex);
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Mirrors shakeToNextPage for left presses, but never changes page: within 2000 ms of the
     * warning it only resets the toast flag and returns false.
     */
    private boolean shakeToLastPage(View view) {
        boolean ret = false;
        long currMilis = System.currentTimeMillis();
        if (currMilis - prevShakeTime > 2000) {
            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
            view.startAnimation(AnimTools.shakeLeft2Right());
            prevShakeTime = currMilis;
            ret = true;
        } else {
            PrintUtil.resetFlag();
            ret = false;
        }
        return ret;
    }
}
