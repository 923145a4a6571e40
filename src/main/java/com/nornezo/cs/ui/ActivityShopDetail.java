/*
 * Shows a two-column TV browsing page: a channel list on the left, the assets of the focused
 * channel on the right, two banners and an embedded video player. doCreate asks
 * ShopDetailPresenter for the channel list named by the OKJSONURL extra. requestChannelListSuccess
 * hands that list to showChannels, which drops some layouts, picks the channel matching
 * selectedCatId and calls loadAssets. The paged CatProtocol callback in loadAssets fills the asset
 * list and runs focusSelectedAsset. Picking an asset calls requestAssetDetail,
 * loadAssetDetailSuccess starts playback, and onCompletion advances to the next asset the same
 * way, while the D-pad listeners, adapters and callbacks share the focus, selection and playing
 * positions held in fields.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.media.IMediaListener;
import com.nornezo.cs.evenbus.RefreshShopDetailEvent;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.mvp.IView.IShopDetailView;
import com.nornezo.cs.mvp.presenter.ShopDetailPresenter;
import com.nornezo.cs.protocol.BaseListProtocol;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.utils.BeanCloneUtil;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.SharedPreferencesUtils;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;
import com.nornezo.widgets.tools.MiddleLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：商店详情页
 */
public class ActivityShopDetail extends ActivityBase implements View.OnClickListener, IMediaListener, IShopDetailView {
    /**
     * Intent extra key holding the channel-list URL; doCreate shows an error dialog and stops when
     * it is absent.
     */
    public static final String OKJSONURL = "okJsonUrl";

    private TextView titleView;
    private SimpleDraweeView topBannerView;      //顶部banner
    private SimpleDraweeView bottomBannerView;      //底部banner

    /**
     * Banner entries restored from preferences in releaseImageResources; a banner click reads its
     * catId and assetId from getJsonUrl. Null when the preference key is missing, and then the
     * banner click does nothing.
     */
    RecommendDataModel.DataBean.BannerBean.LeftBean.ListBean topBannerItem;
    RecommendDataModel.DataBean.BannerBean.LeftBean.ListBean bottomBannerItem;

    //两个列表
    private RecyclerView channelList;       //频道列表
    private RecyclerView assetList;         //资源列表
    /**
     * Channel rows come from the CatData passed to showChannels, asset rows from whatever CatData
     * the protocol callback returns.
     */
    private ChannelAdapter channelAdapter;
    private AssetsAdapter assetAdapter;
    /**
     * Filled from a data URI, a banner or a RefreshShopDetailEvent. showChannels and
     * focusSelectedAsset look these up, falling back to the first channel, or to the first asset
     * once every page has loaded without a match.
     */
    private int selectedCatId;          //选中频道ID
    private int selectedAssetId;        //选中资源ID
    /**
     * Set before each jump to a catId/assetId pair and cleared by focusSelectedAsset once the
     * target or fallback asset is chosen, so later page loads and channel switches do not take
     * focus again.
     */
    private boolean pendingFocus = true;    //是否需要获得焦点
    /**
     * These index fields hold adapter positions, not child positions; code that focuses a row
     * subtracts the first visible position before calling getChildAt.
     */
    private int focusedAssetIndex;      //资源列表焦点位置
    private int selectedChannelIndex;   //左侧频道列表的焦点位置
    private int playingChannelIndex;    //正在播放的左侧频道
    private int playingAssetIndex;      //正在播放的右侧资源
    /**
     * Kept apart from the asset adapter's data so onCompletion can keep advancing within the
     * playing channel while the user browses another one.
     */
    private CatData playingCat;         //assets of the playing channel

    /**
     * Channel tree given to showChannels, which filters its child list in place; banner clicks and
     * refresh events run showChannels on it again.
     */
    CatData shopCat;                //频道总数据

    //video player
    private WasuPlayerView playerView;
    private ViewGroup playerContainer;
    /**
     * Latest asset detail from the presenter; startPlayback plays it and the player click listener
     * reports it to statistics.
     */
    private DemandProgram demandProgram;

    //for load next page
    private CatProtocol catProtocol;
    /**
     * True until loadMoreAssets asks for the next page; it tells the shared fetch callback whether
     * to reset the asset list or append rows.
     */
    private boolean firstPage;
    private int shownAssetCount;    //rows the asset list has been told of
    private ShopDetailPresenter presenter;

    /**
     * Order matters: initLoadingView builds the lists and adapters before the presenter request,
     * so requestChannelListSuccess finds them, and the presenter is attached before it is asked
     * for anything. A missing OKJSONURL shows the error dialog and returns before any view is set
     * up.
     */
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_detail);
        WasuStatistics.getInstance().pageViewStart("front/column/detail");
        Intent intent = getIntent();
        String shopUrl = intent.getStringExtra(OKJSONURL);
        if (null == shopUrl) {
            showErrorExitDlg("启动方式错误");
            return;
        }

        String dataUri = intent.getStringExtra(IntentConstant.DATAURI.value());
        if (null != dataUri) {
            // catId is the text between "catId=" and the last '&', and assetId is everything after
            // "assetId="; for "...?catId=12&assetId=345" that gives 12 and 345, so assetId must be
            // the final parameter.
            selectedCatId = Integer.valueOf(dataUri.substring(dataUri.indexOf("catId=") + "catId=".length(), dataUri.lastIndexOf("&")));
            selectedAssetId = Integer.valueOf(dataUri.substring(dataUri.indexOf("assetId=") + "assetId=".length()));
        }
        titleView = (TextView) findViewById(R.id.tv_shop_detail_title);
        initLoadingView();
        showLoading();
        presenter = new ShopDetailPresenter();
        presenter.attachView(this);
        presenter.requestChannelList(shopUrl);
        uploadLog();
        releaseImageResources();
    }

    /**
     * Retargets the page to another catId/assetId pair without reloading the channel list. It
     * reuses shopCat, so the channel list must already have arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshShopDetailEvent event) {
        String dataUri = event.getUrl();
        if (null != dataUri) {
            selectedCatId = Integer.valueOf(dataUri.substring(dataUri.indexOf("catId=") + "catId=".length(), dataUri.lastIndexOf("&")));
            selectedAssetId = Integer.valueOf(dataUri.substring(dataUri.indexOf("assetId=") + "assetId=".length()));
            pendingFocus = true;
            showChannels(shopCat);
        }
    }

    /**
     * Restores the two banners from JSON stored under the preference keys "ShopImageView0" and
     * "ShopImageView1", loads each picture at the 275dp by 154dp dimension size, and sends clicks
     * to onClick. Only the top banner gets a key listener: D-pad left returns focus to the focused
     * asset row.
     */
    private void releaseImageResources() {
        topBannerView = (SimpleDraweeView) findViewById(R.id.sdv_shop_detail_01);
        topBannerView.setOnClickListener(this);
        bottomBannerView = (SimpleDraweeView) findViewById(R.id.sdv_shop_detail_02);
        bottomBannerView.setOnClickListener(this);

        int width = getResources().getDimensionPixelOffset(R.dimen.d_275dp);
        int height = getResources().getDimensionPixelOffset(R.dimen.d_154dp);
        if (SharedPreferencesUtils.newInstance().contains("ShopImageView0")) {
            String topString = SharedPreferencesUtils.newInstance().getString("ShopImageView0");
            topBannerItem = JsonUtil.fromJson(topString, RecommendDataModel.DataBean.BannerBean.LeftBean.ListBean.class);
            FrescoImageFetcherModule.getInstance().attachImage(topBannerItem.getPicUrl(), topBannerView, 4, width, height);
        }
        if (SharedPreferencesUtils.newInstance().contains("ShopImageView1")) {
            String bottomString = SharedPreferencesUtils.newInstance().getString("ShopImageView1");
            bottomBannerItem = JsonUtil.fromJson(bottomString, RecommendDataModel.DataBean.BannerBean.LeftBean.ListBean.class);
            FrescoImageFetcherModule.getInstance().attachImage(bottomBannerItem.getPicUrl(), bottomBannerView, 4, width, height);
        }

        topBannerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // getChildAt counts only laid-out children, so the adapter position is shifted
                    // by the first visible position: with focused position 9 and position 6 first
                    // visible, child 3 gets focus. An off-screen row leaves focus to the list
                    // itself, and a -1 first position is clamped to 0.
                    int realPos = ((LinearLayoutManager) assetList.getLayoutManager()).findFirstVisibleItemPosition();
                    if (realPos < 0) {
                        realPos = 0;
                    }
                    if (assetList.getChildAt(focusedAssetIndex - realPos) != null) {
                        assetList.getChildAt(focusedAssetIndex - realPos).requestFocus();
                    } else {
                        assetList.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initLoadingView() {
        channelList = (RecyclerView) findViewById(R.id.rv_shop_detail_channel);
        MiddleLayoutManager channelLayoutManager = new MiddleLayoutManager(this);
        channelLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        channelList.setLayoutManager(channelLayoutManager);
        channelAdapter = new ChannelAdapter();
        channelList.setAdapter(channelAdapter);

        assetList = (RecyclerView) findViewById(R.id.rv_shop_detail_assets);
        MiddleLayoutManager assetLayoutManager = new MiddleLayoutManager(this);
        assetLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        assetList.setLayoutManager(assetLayoutManager);
        assetAdapter = new AssetsAdapter();
        assetList.setAdapter(assetAdapter);
        // With no extra view cache, rows that scroll back into view go through onBindViewHolder
        // again and pick up the current hover state.
        assetList.setItemViewCacheSize(0);
    }

    /**
     * Removes every child channel whose layout is Wasu_Search, Wasu_Filter, Recommend_Movie or
     * Recommend_News, decrementing i so the element that shifts into the freed slot is still
     * checked: removing index 2 of five moves the old index 3 to 2, which the next pass reads. The
     * kept channel whose catId equals selectedCatId becomes the selection (the last one if several
     * match), otherwise index 0, so at least one channel must survive the filter.
     */
    private void showChannels(CatData cat) {
        shopCat = cat;
        int selectedIndex = 0;
        for (int i = 0; i < cat.getChildCats().size(); i++) {
            CatData.Cat channel = cat.getChildCats().get(i);
            if (channel.getLayout().equalsIgnoreCase("Wasu_Search")) {
                cat.getChildCats().remove(channel);
                i--;
                continue;
            }
            if (channel.getLayout().equalsIgnoreCase("Wasu_Filter")) {
                cat.getChildCats().remove(channel);
                i--;
                continue;
            }
            if (channel.getLayout().equalsIgnoreCase("Recommend_Movie") || "Recommend_News".equalsIgnoreCase(channel.getLayout())) {
                cat.getChildCats().remove(channel);
                i--;
                continue;
            }
            if (selectedCatId == channel.getCatId()) {
                selectedIndex = i;
            }
        }
        channelAdapter.setCat(cat);
        channelAdapter.notifyDataSetChanged();

        selectedChannelIndex = selectedIndex;
        final String jsonUrl = cat.getChildCats().get(selectedIndex).getJsonUrl();
        final int position = selectedIndex;
        // Scrolling first and waiting 200 ms lets the list lay out the row before it is focused.
        // The asset load starts only inside the delayed runnable, after that focus.
        channelList.scrollToPosition(position);
        channelList.postDelayed(new Runnable() {
            @Override
            public void run() {
                int realPos = ((LinearLayoutManager) channelList.getLayoutManager()).findFirstVisibleItemPosition();
                if (realPos < 0) {
                    realPos = 0;
                }
                if (channelList.getChildAt(position - realPos) != null) {
                    channelList.getChildAt(position - realPos).requestFocus();
                } else {
                    channelList.requestFocus();
                }
                loadAssets(jsonUrl);
            }
        }, 200);
    }

    /**
     * Each call starts a new CatProtocol with 100 assets per page, so earlier paging state is
     * dropped. The same callback serves the first page and every page that loadMoreAssets requests
     * later, and firstPage tells them apart. A failed fetch only hides the loading view.
     */
    private void loadAssets(String url) {
        catProtocol = new CatProtocol();
        firstPage = true;
        catProtocol.withPageSize(100).withUrl(url);
        catProtocol.fetchData(null, url, new BaseListProtocol.DataFetchCallback() {

            @Override
            public void onResult(boolean ok, Model result) {
                hideLoading();
                if (ok) {
                    assetAdapter.setCat((CatData) result);
                    if (firstPage) {
                        assetAdapter.notifyDataSetChanged();
                        assetList.scrollToPosition(0);
                    } else {
                        // Later pages only report the appended rows as inserted, so the
                        // list is not reset to the top. The protocol appends them to the same
                        // data, so the count shown before is kept in shownAssetCount.
                        assetAdapter.notifyItemRangeInserted(shownAssetCount, assetAdapter.getItemCount() - shownAssetCount);
                    }
                    // Updated after every page so the next appended page knows where its inserted
                    // range starts: with 100 shown, a second page of 100 is inserted at 100 and
                    // the count becomes 200.
                    shownAssetCount = assetAdapter.getItemCount();
                    // Runs after every page, so a target asset beyond the first page can still be
                    // found once its page arrives.
                    focusSelectedAsset((CatData) result);
                }
            }
        });
    }

    /**
     * Asks for the next page once focus passes the middle of what is loaded and the server reports
     * more. With 100 of 250 loaded, focusing position 51 fetches and position 50 does not.
     */
    private void loadMoreAssets(int position) {
        int count = assetAdapter.getItemCount();
        if (catProtocol.getTotalSize() > count && position > count / 2) {
            catProtocol.nextPage();
            firstPage = false;
        }
    }

    /**
     * Does nothing unless pendingFocus is set. It looks for the asset whose id string equals
     * selectedAssetId, the last match winning. A found asset becomes the playing one, is scrolled
     * to and, 100 ms later, is focused and requested from the presenter.
     */
    private void focusSelectedAsset(final CatData cat) {
        if (pendingFocus) {
            focusedAssetIndex = -1;
            for (int i = 0; i < cat.getAssets().size(); i++) {
                if (cat.getAssets().get(i).getId().equals(String.valueOf(selectedAssetId))) {
                    focusedAssetIndex = i;
                }
            }
            if (focusedAssetIndex >= 0) {
                playingChannelIndex = selectedChannelIndex;
                playingAssetIndex = focusedAssetIndex;
                playingCat = cat;
                assetList.scrollToPosition(focusedAssetIndex);
                assetList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int realPos = ((LinearLayoutManager) assetList.getLayoutManager()).findFirstVisibleItemPosition();
                        if (realPos < 0) {
                            realPos = 0;
                        }
                        if (assetList.getChildAt(focusedAssetIndex - realPos) != null) {
                            assetList.getChildAt(focusedAssetIndex - realPos).requestFocus();
                            presenter.requestAssetDetail(cat.getAssets().get(focusedAssetIndex).getJsonUrl());
                        } else {
                            assetList.requestFocus();
                            presenter.requestAssetDetail(cat.getAssets().get(0).getJsonUrl());
                        }
                    }
                }, 100);
            } else {
                // When the target is not in the loaded pages yet, passing the current size as the
                // position meets loadMoreAssets' half-way test for a non-empty list, so the next
                // page is fetched and pendingFocus stays set for its callback; 100 of 250 loaded
                // asks for page two. With no pages left, the first asset becomes the playing one
                // and is requested only if the list is non-empty.
                if (catProtocol.getTotalSize() > cat.getAssets().size()) {
                    loadMoreAssets(cat.getAssets().size());
                    return;
                } else {
                    focusedAssetIndex = 0;
                    playingChannelIndex = selectedChannelIndex;
                    playingAssetIndex = focusedAssetIndex;
                    playingCat = cat;
                    assetList.requestFocus();
                    if (!cat.getAssets().isEmpty()) {
                        presenter.requestAssetDetail(cat.getAssets().get(0).getJsonUrl());
                    }
                }
            }
            // Marks the playing channel row as hovered so it stays highlighted while focus sits in
            // the asset list.
            if (channelList.getChildAt(playingChannelIndex) != null) {
                channelList.getChildAt(playingChannelIndex).setHovered(true);
            }
            pendingFocus = false;
        }
    }

    /**
     * Creates the player inside the detail_player container and registers the activity as its
     * IMediaListener, so onCompletion and the other player callbacks reach this class. A click on
     * the container goes to playerClickListener, and D-pad left moves focus back to the focused
     * asset row the same way as the top banner.
     */
    private void uploadLog() {
        playerContainer = (ViewGroup) findViewById(R.id.detail_player);
        playerContainer.setOnClickListener(playerClickListener);
        playerView = new WasuPlayerView(this, BuildType.payTypeUrl, 16);
        playerView.setAnchorView(playerContainer, this);
        // 添加播放器监听
        playerView.addObserver(this);
        playerContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    int realPos = ((LinearLayoutManager) assetList.getLayoutManager()).findFirstVisibleItemPosition();
                    if (realPos < 0) {
                        realPos = 0;
                    }
                    if (assetList.getChildAt(focusedAssetIndex - realPos) != null) {
                        assetList.getChildAt(focusedAssetIndex - realPos).requestFocus();
                    } else {
                        assetList.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Stops any current playback before passing demandProgram to the player, so a newly loaded
     * asset replaces the one playing.
     */
    private void startPlayback() {
        if (null != playerView) {
            if (playerView.isPlaying()) {
                playerView.stopPlayback();
            }
            PlayerParams params = new PlayerParams();
            params.setAssetInfo(demandProgram);
            params.setDomain(BuildType.HTTP_DOMAIN);
            playerView.play(params);
        }
    }

    /**
     * Logs a detail click when an asset is known. When neither the program nor an ad has started,
     * playback starts first and the player then goes full screen; otherwise the click only toggles
     * full screen.
     */
    View.OnClickListener playerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != playerView) {
                if (null != demandProgram) {
                    WasuStatistics.getInstance().detailClick(demandProgram.getTitle(), demandProgram.getId(), demandProgram.getPpv(), "0_1");
                }
                if (!playerView.isHasStart() && !playerView.isPlaying() && !playerView.isAdPlaying()) {
                    startPlayback();
                    playerView.toggleFullScreen();
                    return;
                }
                playerView.toggleFullScreen();
            }
        }
    };

    /**
     * Banner clicks retarget the page like a RefreshShopDetailEvent: the catId/assetId pair comes
     * from the banner's json URL in the same format, pendingFocus is set, and showChannels runs
     * again only once shopCat has loaded. pendingFocus is set even when the URL is null, so the
     * previous target is focused again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sdv_shop_detail_01:    //top banner click
                if (null != topBannerItem) {
                    String dataUri = topBannerItem.getJsonUrl();
                    if (null != dataUri) {
                        selectedCatId = Integer.valueOf(dataUri.substring(dataUri.indexOf("catId=") + "catId=".length(), dataUri.lastIndexOf("&")));
                        selectedAssetId = Integer.valueOf(dataUri.substring(dataUri.indexOf("assetId=") + "assetId=".length()));
                    }
                    pendingFocus = true;
                    if (null != shopCat) {
                        showChannels(shopCat);
                    }
                }
                break;
            case R.id.sdv_shop_detail_02:    //bottom banner click
                if (null != bottomBannerItem) {
                    String dataUri = bottomBannerItem.getJsonUrl();
                    if (null != dataUri) {
                        selectedCatId = Integer.valueOf(dataUri.substring(dataUri.indexOf("catId=") + "catId=".length(), dataUri.lastIndexOf("&")));
                        selectedAssetId = Integer.valueOf(dataUri.substring(dataUri.indexOf("assetId=") + "assetId=".length()));
                    }
                    pendingFocus = true;
                    if (null != shopCat) {
                        showChannels(shopCat);
                    }
                }
                break;
        }
    }


    /**
     * These player callbacks are required by IMediaListener; of them, only onCompletion acts.
     */
    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {
    }

    @Override
    public void onProgress(int currentPos, int duration, int percent) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
    }

    /**
     * Moves to the next asset of the playing channel, wrapping to the first: with five assets,
     * index 4 goes to 0. requestAssetDetail leads to loadAssetDetailSuccess, which starts
     * playback. playingCat must already be set by focusSelectedAsset or by an asset click.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playingAssetIndex + 1 < playingCat.getAssets().size()) {
            playingAssetIndex++;
        } else {
            playingAssetIndex = 0;
        }

        presenter.requestAssetDetail(playingCat.getAssets().get(playingAssetIndex).getJsonUrl());

        // The asset list is highlighted again only when it still shows the playing channel. Hover
        // is cleared from every bound row, then after 200 ms, once the scroll has laid out, the
        // new playing row is focused and hovered and the channel row is marked.
        if (playingChannelIndex == selectedChannelIndex) {
            assetList.scrollToPosition(playingAssetIndex);
            for (int i = 0; i < assetAdapter.getItemCount(); i++) {
                if (null != assetList.findViewHolderForAdapterPosition(i)) {
                    assetList.findViewHolderForAdapterPosition(i).itemView.setHovered(false);
                }
            }
            assetList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedChannelIndex = playingChannelIndex;
                    if (channelList.getChildAt(selectedChannelIndex) != null) {
                        channelList.getChildAt(selectedChannelIndex).setHovered(true);
                    }

                    int realPos = ((LinearLayoutManager) assetList.getLayoutManager()).findFirstVisibleItemPosition();
                    if (realPos < 0) {
                        realPos = 0;
                    }
                    if (assetList.getChildAt(playingAssetIndex - realPos) != null) {
                        assetList.getChildAt(playingAssetIndex - realPos).requestFocus();
                        assetList.getChildAt(playingAssetIndex - realPos).setHovered(true);
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onError(MediaPlayer mp, int errnum, int errStr) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int info, int extra) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {

    }

    @Override
    public void reTry(int times) {

    }

    @Override
    public void onAdStatusChanged(int status, int action) {


    }

    /**
     * Shows the asset title and starts playback; every requestAssetDetail call ends here.
     */
    @Override
    public void loadAssetDetailSuccess(DemandProgram program) {
        demandProgram = program;
        titleView.setText(demandProgram.getTitle());
        startPlayback();
    }

    /**
     * Channel data for doCreate's request arrives here, and showChannels then drives the asset
     * load.
     */
    @Override
    public void requestChannelListSuccess(CatData catData) {
        hideLoading();
        showChannels(catData);
    }

    @Override
    public void requestChannelListFailed() {
        hideLoading();
    }

    @Override
    public void onWasuPlayLimit(int code, String msg) {

    }

    @Override
    public void onWasuError(int code, String msg) {

    }

    /**
     * Closes the page-view statistic opened in doCreate under the same page name.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WasuStatistics.getInstance().pageViewEnd("front/column/detail", "ppvpath", null);
    }

    /**
     * Item ids are the positions. Channel rows drive asset loading from the keyboard: up or down
     * loads the neighbouring channel's assets before the RecyclerView moves focus, the outer edges
     * consume the key, and right moves into the asset list.
     */
    private class ChannelAdapter extends RecyclerView.Adapter {
        CatData cat;

        private void setCat(CatData cat) {
            // Stores the result of BeanCloneUtil.cloneTo rather than the object passed in.
            this.cat = BeanCloneUtil.cloneTo(cat);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChannelHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return cat == null ? 0 : cat.getChildCats().size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChannelHolder((ChannelViewHolder) holder, position);
        }

        public ChannelViewHolder createChannelHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(ActivityShopDetail.this)
                    .inflate(R.layout.item_shop_detail_channel, parent, false);
            return new ChannelViewHolder(itemView);
        }

        public void bindChannelHolder(final ChannelViewHolder holder, final int position) {
            if (cat.getChildCats().get(position) != null) {
                holder.nameView.setText(cat.getChildCats().get(position).getName());
            }

            // Hover marks the channel whose assets are shown while focus is elsewhere; focusing
            // the row clears it and records the position as selectedChannelIndex.
            holder.itemView.setHovered(false);
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.itemView.setHovered(false);
                        selectedChannelIndex = position;
                    }
                }
            });

            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            if (position == 0) {
                                return true;
                            }
                            // Up and down return false after starting the load, so the list still
                            // moves focus to the neighbouring row; resetting the focused asset
                            // index makes right land on the first asset of the new channel.
                            focusedAssetIndex = 0;
                            loadAssets(cat.getChildCats().get(position - 1).getJsonUrl());
                        }
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (position + 1 == channelAdapter.getItemCount()) {
                                return true;
                            }
                            focusedAssetIndex = 0;
                            loadAssets(cat.getChildCats().get(position + 1).getJsonUrl());
                        }
                        // Right keeps this row hovered as the current channel and focuses the
                        // asset row at focusedAssetIndex, shifted by the first visible position.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            holder.itemView.setHovered(true);
                            int realPos = ((LinearLayoutManager) assetList.getLayoutManager()).findFirstVisibleItemPosition();
                            if (realPos < 0) {
                                realPos = 0;
                            }
                            if (assetList.getChildAt(focusedAssetIndex - realPos) != null) {
                                assetList.getChildAt(focusedAssetIndex - realPos).requestFocus();
                            } else {
                                assetList.requestFocus();
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        class ChannelViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public ChannelViewHolder(View itemView) {
                super(itemView);
                this.nameView = (TextView) itemView
                        .findViewById(R.id.tv_carousel_channel_name);
            }
        }
    }

    /**
     * Keeps the CatData object returned by the protocol, which later pages extend. Focus triggers
     * paging and the marquee, a click makes the row the playing asset, and at the D-pad edges the
     * row shakes instead of focus leaving the list.
     */
    private class AssetsAdapter extends
            RecyclerView.Adapter {
        CatData cat;

        private void setCat(CatData cat) {
            this.cat = cat;
        }

        public CatData getCat() {
            return cat;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAssetHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return cat == null ? 0 : cat.getAssets().size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAssetHolder((AssetViewHolder) holder, position);
        }

        public AssetViewHolder createAssetHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(ActivityShopDetail.this)
                    .inflate(R.layout.item_shop_detail_assets, parent, false);
            return new AssetViewHolder(itemView);
        }

        /**
         * A row is hovered only when the list shows the playing channel and the row is the playing
         * asset, so rebinding after a scroll keeps the marker on the right row.
         */
        public void bindAssetHolder(final AssetViewHolder holder, final int position) {
            if (cat.getAssets().get(position) != null) {
                holder.nameView.setText(cat.getAssets().get(position).getTitle());
            }

            //标记正在播放的资源
            holder.itemView.setHovered(playingChannelIndex == selectedChannelIndex && playingAssetIndex == position);
            // Focus records focusedAssetIndex, may fetch the next page and switches long titles to
            // marquee; losing focus restores the end ellipsis. The selected state follows focus.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        loadMoreAssets(position);
                        focusedAssetIndex = position;
                        holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    } else {
                        holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    holder.itemView.setSelected(hasFocus);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears hover from laid-out children; getChildAt returns null past them, and
                    // the loop skips those. This row then becomes the playing asset of the current
                    // channel, and its detail request leads to playback.
                    for (int i = 0; i < assetAdapter.getItemCount(); i++) {
                        if (null != assetList.getChildAt(i)) {
                            assetList.getChildAt(i).setHovered(false);
                        }
                    }
                    holder.itemView.setHovered(true);
                    playingChannelIndex = selectedChannelIndex;
                    playingAssetIndex = position;
                    playingCat = cat;
                    presenter.requestAssetDetail(cat.getAssets().get(position).getJsonUrl());
                }
            });
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Up on the first row and down on the last are consumed with a shake
                        // animation. Left focuses the channel row at selectedChannelIndex, shifted
                        // by the first visible channel position, or the channel list when that row
                        // is off screen.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && position == 0) {
                            holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        }
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                                && position + 1 == assetAdapter.getItemCount()) {
                            holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                            return true;
                        }
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                            int realPos = ((LinearLayoutManager) channelList.getLayoutManager()).findFirstVisibleItemPosition();
                            if (realPos < 0) {
                                realPos = 0;
                            }
                            if (channelList.getChildAt(selectedChannelIndex - realPos) != null) {
                                channelList.getChildAt(selectedChannelIndex - realPos).requestFocus();
                            } else {
                                channelList.requestFocus();
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        class AssetViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public AssetViewHolder(View itemView) {
                super(itemView);
                this.nameView = (TextView) itemView
                        .findViewById(R.id.tv_carousel_assets_name);
            }
        }
    }
}
