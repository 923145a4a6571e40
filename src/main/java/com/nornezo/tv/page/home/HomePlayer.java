/*
 * Shows one home-page tile that is either a static poster with a cover image or an embedded video
 * player, chosen by the assets model's layout and wintype. A host Fragment or FragmentActivity
 * must be set before setAssetsData, which fetches data through LiveData observers for TV-live
 * JSON, a live channel or a default detail JSON; each of these ends in a playVideo overload. Each
 * playVideo overload that reaches a URL calls start(), which posts a 300 ms delayed message;
 * mHandler then runs initVideo to attach the player, control view and observers before setting the
 * path and starting. The four model fields (channelMode, mHomePlayerModel, mAssetsDataModel,
 * mDetailFullModel) are shared by play() and the id and title helpers, each checked in a fixed
 * priority starting with channelMode. EventBus registration follows window attach and detach, and
 * its events re-trigger play().
 */
package com.nornezo.tv.page.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.MutableLiveData;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.media.IMediaControl;
import com.media.MediaItem;
import com.w.router.compat.IntentMap;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.oem.AuthAdPlayerView;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.IShockView;
import com.nornezo.tv.lib.MiddleLayoutManager;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.oem.OemConfig;
import com.nornezo.tv.page.detail.model.DetailFullModel;
import com.nornezo.tv.page.detail.model.TagBean;
import com.nornezo.tv.page.home.elder.ElderActivity;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomePlayerModel;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.model.BasePlayInfo;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.nornezo.tv.page.player.model.ChannelMode;
import com.nornezo.tv.page.player.widget.LiveMediaController;
import com.nornezo.tv.page.player.widget.LoadingViewSmall;
import com.nornezo.tv.page.staistic.BaseStaisticInfo;
import com.nornezo.tv.page.widget.MobileView;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.AppUtils;
import com.nornezo.tv.util.GlideImageHelper;
import com.nornezo.tv.util.PlayReportUtils;

import app.config.AppConfig;
import app.events.FlagHolder;
import app.events.LayoutManagerHolder;
import sta.config.FeatureFlags;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播播放组件
 */
public class HomePlayer extends ConstraintLayout implements View.OnFocusChangeListener, IShockView {

    /**
     * Bundle keys for the delayed start message that start() builds and the mHandler callback
     * reads back.
     */
    private static final String STATE = "state";
    private static final String URL = "url";
    private static final String TITLE = "title";

    /**
     * Stays -1 until setAssetsData copies it from the model. A value of 0 selects poster mode: no
     * player is set up in setAssetsData, focus scales the tile, and getShockView returns the tile.
     * Any other value embeds a live player.
     */
    int wintype = -1;
    @BindView(R.id.play_view)
    View playView;
    @BindView(R.id.play_bg)
    ImageView mImageView;
    @BindView(R.id.full)
    TextView full;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.bottom_bg)
    View bottomBg;
    @BindView(R.id.tag_playing)
    MobileView mMobileView;

    /**
     * Created by httpObserver or replaced by a successful requestHomeLive. screenStateObserver
     * reads its current channel after full screen is left.
     */
    ChannelDataHelper mChannelDataHelper;

    /**
     * wasuStatisticsModel is the bound assets model passed to the statistics callback on each
     * click; layout is the layout string that setOnClick switches on.
     */
    WasuStatisticsCallBack wasuStatisticsCallBack;
    AssetsDataModel wasuStatisticsModel;
    String layout;

    Fragment mFragment;
    FragmentActivity mFragmentActivity;
    RequestWasuCallback mRequestWasuCallback;
    private FocusChange mFocusChange;
    private AuthAdPlayerView mVideo;
    private PlayInfoViewModel playInfoViewModel;
    LiveMediaController mLiveMediaController;
    private ScreenStateChange mScreenStateChange;
    private VideoViewModel mVideoViewModel;
    MiddleLayoutManager mMiddleLayoutManager;
    /**
     * Adapter position of this tile. start and isVisible compare it with the first visible
     * position from mMiddleLayoutManager, which counts as 0 when there is no manager; each
     * changeUrl resets it to 0.
     */
    private int pos;
    /**
     * Reused by isVisible for every call, so no Rect is allocated per check.
     */
    private Rect mRectSmall = new Rect();
    /**
     * Both LiveData references are kept so removeAllObservers and the re-registration code can
     * detach the matching observer.
     */
    private MutableLiveData<DBHttpCache> cache;
    MutableLiveData<DBHttpCache> httpData;
    private AssetsDataModel mAssetsDataModel;
    private ChannelMode channelMode;
    private HomePlayerModel mHomePlayerModel;
    private DetailFullModel mDetailFullModel;
    /**
     * Set only by playStateObserver from the status codes it lists. Together with the loading
     * status it decides whether start may post a new start and whether the cover may be hidden.
     */
    private boolean isPlaying;
    /**
     * Last screen state seen, so screenStateObserver can detect a transition out of FULL.
     */
    private VideoViewModel.ScreenState state;
    private String picUrl;
    private String title;
    /**
     * -1 by default, 0 for poster tiles, and 1 once a click on a poster live tile asks for
     * playback. initVideo chooses FULL only when the value is 1, and start skips poster tiles
     * while the value is 0.
     */
    private int isSmallPlay = -1;
    /**
     * Both controllers are created lazily by initVideo for states 0 and 2. mHandler sends live
     * statistics through whichever one exists, checking the empty controller first.
     */
    private HomePlayerEmptyController mHomePlayerEmptyController;
    private HomePlayerDemandController mHomePlayerDemandController;

    /**
     * PLAYING and ERROR ask for the cover to be hidden, and the other listed states ask for it to
     * be shown and reload picUrl. showBgImg(false) still leaves the cover visible while isPlaying
     * is false.
     */
    Observer<LoadingViewSmall.LOADING_STATUS> loadingStatusObserver = status -> {
        switch (status) {
            case PLAYING:
            case ERROR:
                showBgImg(false);
                break;
            case LOADING:
            case IDLE:
            case VIP_FREE:
            case TRY_END:
            case FINISH:
                showBgImg(true);
                break;
        }
    };
    /**
     * Parses urlResponse as data.body into a HomePlayerModel, and a missing level at any point
     * returns silently. It then loads the channel list, starts playback and installs the click
     * handler.
     */
    Observer<DBHttpCache> httpObserver = new Observer<DBHttpCache>() {
        @Override
        public void onChanged(DBHttpCache dbHttpCache) {
            // Removed on the first delivery, even a null or empty one, so a value replayed later
            // cannot restart playback or re-bind the click listener; playTVLive adds it again on
            // its next request.
            httpData.removeObserver(this);
            if (dbHttpCache == null || TextUtils.isEmpty(dbHttpCache.urlResponse)) {
                return;
            }
            JSONObject response = JSONObject.parseObject(dbHttpCache.urlResponse);
            JSONObject data = response.getJSONObject("data");
            if (data == null || TextUtils.isEmpty(data.toJSONString())) {
                return;
            }
            JSONObject body = data.getJSONObject("body");
            if (body == null || TextUtils.isEmpty(body.toJSONString())) {
                return;
            }
            HomePlayerModel homePlayerModel = JSON.parseObject(body.toJSONString(), HomePlayerModel.class);
            if (homePlayerModel == null) return;
            // The host receives the parsed model before playback is scheduled.
            if (mRequestWasuCallback != null) {
                mRequestWasuCallback.callbackWasu(homePlayerModel);
            }
            // Created lazily because this path also runs for poster tiles, where initViewModel has
            // not created the controller.
            if (mChannelDataHelper == null) {
                mChannelDataHelper = new ChannelDataHelper();
            }
            if (mLiveMediaController == null) {
                mLiveMediaController = new LiveMediaController(playView.getContext());
            }
            mChannelDataHelper.setSelectedChannelId(String.valueOf(homePlayerModel.getChannelId()));
            // Runs asynchronously. On success the loaded helper is handed to the live controller,
            // and on failure nothing changes.
            mChannelDataHelper.requestChannelData(isFragment(), mFragment, mFragmentActivity, homePlayerModel.getChannelUrl(), (success, channelDataHelper) -> {
                if (success && mLiveMediaController != null) {
                    mLiveMediaController.setChannelDataHelper(channelDataHelper);
                }
            });
            playVideo(homePlayerModel);
            // A poster tile with the Detail_TVLive layout reports the click and opens the
            // Detail_TVLive page with the channel URL and id. Every other tile goes through
            // setOnClick, which either plays or switches to full screen.
            setOnClickListener(v -> {
                if (wintype == 0 && TextUtils.equals(layout, "Detail_TVLive")) {
                    if (wasuStatisticsModel != null && wasuStatisticsCallBack != null) {
                        wasuStatisticsCallBack.onClick(wasuStatisticsModel.getStatisticsPosition(), wasuStatisticsModel.getTitle(), parentPosition);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("channelDataUrl", homePlayerModel.getChannelUrl());
                    intent.putExtra("channelId", homePlayerModel.getChannelId());
                    IntentMap.startIntent(getContext(), intent, "Detail_TVLive", "");
                } else {
                    setOnClick(homePlayerModel.getChannelUrl());
                }
            });

        }
    };
    /**
     * Parses the whole response as a DetailFullModel and prints and ignores parse failures. Unlike
     * httpObserver it stays registered, so each new value on cache calls playVideo again.
     */
    Observer<DBHttpCache> playDefaultObserver = dbHttpCache -> {
        if (dbHttpCache == null || TextUtils.isEmpty(dbHttpCache.urlResponse)) {
            return;
        }
        DetailFullModel detailFullModel = null;
        try {
            detailFullModel = JSON.parseObject(dbHttpCache.urlResponse, DetailFullModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (detailFullModel != null) {
            playVideo(detailFullModel);
        }
    };
    /**
     * Only marks the player as playing and hides the cover. It never shows the cover again; that
     * is left to loadingStatusObserver and the explicit showBgImg calls.
     */
    Observer<Integer> playStateObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer state) {
            isPlaying = (4 == state) || (3 == state) || (-1 == state) || (1 == state) || (5 == state);
            if (isPlaying) {
                showBgImg(false);
            }
        }
    };
    /**
     * Acts only on a move from FULL to SMALL or IDLE, that is, when full screen is left. The tile
     * takes focus back, a poster tile returns to its cover with the player IDLE, the listener is
     * told, and the helper's current channel becomes channelMode.
     */
    Observer<VideoViewModel.ScreenState> screenStateObserver = new Observer<VideoViewModel.ScreenState>() {
        @Override
        public void onChanged(VideoViewModel.ScreenState screenState) {
            if (HomePlayer.this.state == VideoViewModel.ScreenState.FULL && (screenState == VideoViewModel.ScreenState.SMALL || screenState == VideoViewModel.ScreenState.IDLE)) {
                requestFocus();
                if (wintype == 0) {
                    isSmallPlay = 0;
                    showBgImg(true);
                    mVideoViewModel.switchScreenState(VideoViewModel.ScreenState.IDLE);
                }
                if (mScreenStateChange != null) {
                    mScreenStateChange.change(screenState);
                }
                if (mChannelDataHelper != null) {
                    ChannelMode model = mChannelDataHelper.getCurrentChannelModel();
                    if (model != null) {
                        // channelMode already outranks mHomePlayerModel in play() and
                        // getPlayInfoId; clearing mHomePlayerModel as well leaves channelMode as
                        // the only live source.
                        mHomePlayerModel = null;
                        channelMode = model;
                    }
                }
            }
            // Updated last so the check above always compares against the previous state.
            HomePlayer.this.state = screenState;
        }
    };

    /**
     * Runs the delayed start posted by start(). It returns false, leaving the message unhandled,
     * when no host is set or when a fragment-only host is not user visible. Otherwise it attaches
     * the video, sends statistics, publishes play info, skips ads, and sets the path and starts.
     */
    private Handler mHandler = new Handler(msg -> {
        if (mFragmentActivity == null && mFragment != null) {
            if (!mFragment.getUserVisibleHint()) {
                return false;
            }
        } else if (mFragmentActivity == null && mFragment == null) {
            return false;
        }
        Bundle bundle = msg.getData();
        // initVideo has to run before setVideoPath, so that the view model already holds the
        // player, the anchor and the control view when playback begins.
        initVideo(bundle.getInt(STATE));
        if (mHomePlayerEmptyController != null) {
            mHomePlayerEmptyController.sendLiveStatistics(getPlayInfoId(), getPlayInfoTitle());
        } else if (mHomePlayerDemandController != null) {
            mHomePlayerDemandController.sendLiveStatistics(getPlayInfoId(), getPlayInfoTitle());
        }

        BasePlayInfo playInfo = new BasePlayInfo();
        playInfo.id = getPlayInfoId();
        playInfo.title = getPlayInfoTitle();
        playInfoViewModel.setBasePlayInfo(playInfo);

        mVideo.skipAllAds();
        // The bundle title becomes the film name, while the channel and content ids inside the
        // MediaItem come from whichever model is current.
        mVideo.setVideoPath(true, bundle.getString(URL), setUrlProperty(bundle.getString(TITLE)));
        mVideo.start();
        return true;
    });

    public HomePlayer(Context context) {
        super(context);
        init(context);
    }

    public HomePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this method, so inflation, view binding and focus setup happen
     * however the view is created.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_player, this, true);
        ButterKnife.bind(this);
        // Field initializers have already set backgroundResId to 0 here, and the setter cannot
        // have run yet, so the default selector is always used. A later setBackgroundResId only
        // takes effect through setAssetsData for poster tiles or through showBgImg in child mode.
        setBackgroundResource(backgroundResId == 0 ? R.drawable.sel_detail_focus_bg : backgroundResId);
        setFocusable(true);
        setClickable(true);
        setOnFocusChangeListener(this);
        // Child mode swaps the background behind the title.
        if (FeatureFlags.isEnabled("UI.Mode.Child")) {
            bottomBg.setBackgroundResource(R.drawable.shape_kids_player_title_bg);
        }
    }


    /**
     * 0 means that each caller's built-in selector is used; any other value overrides it
     * everywhere the background is reapplied.
     */
    private int backgroundResId = 0;

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    /**
     * Creates the OEM player and the live controller only once. The view models are scoped to the
     * fragment when it is attached to an activity, and to mFragmentActivity otherwise. The
     * loading-status observer is then registered again.
     */
    public void initViewModel() {
        if (mVideo == null) {
            mVideo = (AuthAdPlayerView) OEMInvoke.getInstance().createOemAdPlayer(playView.getContext(), mFragment);
        }
        if (mLiveMediaController == null) {
            mLiveMediaController = new LiveMediaController(playView.getContext());
        }
        if (mFragment != null && mFragment.getActivity() != null) {
            playInfoViewModel = ViewModelProviders.of(mFragment).get(PlayInfoViewModel.class);
            mVideoViewModel = VideoViewModelProvider.getViewModel(mFragment);
            mVideoViewModel.bindActivity(mFragment.getActivity());
        } else {
            playInfoViewModel = ViewModelProviders.of(mFragmentActivity).get(PlayInfoViewModel.class);
            mVideoViewModel = VideoViewModelProvider.getViewModel(mFragmentActivity);
            mVideoViewModel.bindActivity(mFragmentActivity);
        }
        observePlayState();
    }


    /**
     * The two setFragment overloads store separate hosts; isFragment() gives the Fragment
     * precedence for requests and observer owners whenever it is set.
     */
    public void setFragment(FragmentActivity mFragmentActivity) {
        this.mFragmentActivity = mFragmentActivity;
    }

    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * Removing before observing keeps a single registration when initViewModel runs more than
     * once.
     */
    private void observePlayState() {
        playInfoViewModel.getLoadingStatus().removeObserver(loadingStatusObserver);
        playInfoViewModel.getLoadingStatus().observe(mFragment == null ? mFragmentActivity : mFragment, loadingStatusObserver);
    }

    public void setScreenStateChange(ScreenStateChange mScreenStateChange) {
        this.mScreenStateChange = mScreenStateChange;
    }

    /**
     * A null host argument keeps whatever host was set earlier before delegating.
     */
    public void setAssetsData(AssetsDataModel mAssetsDataModel, int pos, Fragment mFragment) {
        if (mFragment != null) {
            setFragment(mFragment);
        }
        setAssetsData(mAssetsDataModel, pos);
    }

    public void setAssetsData(AssetsDataModel mAssetsDataModel, int pos, FragmentActivity mFragmentActivity) {
        if (mFragmentActivity != null) {
            setFragment(mFragmentActivity);
        }
        setAssetsData(mAssetsDataModel, pos);
    }

    /**
     * A null model is ignored, and a missing host throws. The method resets the per-tile state
     * from the model, then either sets up the poster mode or creates the player and starts the
     * matching fetch for the layout.
     */
    private void setAssetsData(AssetsDataModel model, int pos) {
        if (model == null) {
            return;
        }
        if (mFragment == null && mFragmentActivity == null) {
            throw new IllegalArgumentException("先调用setFragment，传入FragmentActivity or Fragment");
        }
        wasuStatisticsModel = model;
        this.pos = pos;
        layout = model.getLayout();
        picUrl = model.getPicUrl();
        wintype = model.getWintype();
        // Each bind starts small again, so a full-screen request from an earlier bind does not
        // carry over.
        isSmallPlay = wintype == 0 ? 0 : -1;
        setName(model.getTitle());
        GlideImageHelper.loadUrlImage("", mImageView);
        // The playing tag is hidden on poster tiles only.
        mMobileView.setVisibility(wintype == 0 ? GONE : VISIBLE);
        showBgImg(wintype == 0);
        // Poster tiles still fetch the Detail_TVLive JSON, but the resulting start() never posts
        // anything while isSmallPlay is 0. If this tile is the first visible item it returns
        // early; if not, isVisible is false. Nothing plays until a click sets isSmallPlay to 1.
        if (wintype == 0) {
            setBackgroundResource(backgroundResId == 0 ? R.drawable.sel_home_play_bg : backgroundResId);
            if (TextUtils.equals(model.getLayout(), "Detail_TVLive")) {
                playTVLive(model.getJsonUrl());
            } else {
                setOnClickListener(v -> setOnClick(model.getJsonUrl()));
            }
        } else {
            initViewModel();
            // Both live layouts map to type 1, which picks the LIVE statistics asset type; every
            // other layout uses PLAY.
            int type = (TextUtils.equals(model.getLayout(), "Detail_TVLive") || TextUtils.equals(model.getLayout(), "Player_Live")) ? 1 : 0;
            playInfoViewModel.setStaisticInfo(new BaseStaisticInfo(type != 0 ? BaseStaisticInfo.STAISTIC_ASSETTYPE.LIVE : BaseStaisticInfo.STAISTIC_ASSETTYPE.PLAY));
            switch (model.getLayout()) {
                case "Detail_TVLive":
                    playTVLive(model.getJsonUrl());
                    break;
                case "Player_Live":
                    playLive(model);
                    break;
                default:
                    playDefault(model.getJsonUrl());
            }
            // The model's id and title are published right away; mHandler replaces them with the
            // current model's values when playback actually starts.
            BasePlayInfo playInfo = new BasePlayInfo();
            playInfo.id = model.getId();
            playInfo.title = model.getTitle();
            playInfoViewModel.setBasePlayInfo(playInfo);
        }
        setTag(layout);
    }

    /**
     * An empty JSON URL returns before the click listener is set. Otherwise playback starts with
     * state 0, which attaches the empty controller.
     */
    private void playLive(AssetsDataModel model) {
        if (TextUtils.isEmpty(model.getJsonUrl())) {
            return;
        }
        playVideo(model);
        setOnClickListener(v -> setOnClick(model.getJsonUrl()));
    }


    /**
     * Marks the tile as Detail_TVLive and only loads the channel list; playback is left to the
     * host through callbackLive. The empty URL is harmless because that branch of setOnClick never
     * reads it.
     */
    public void playHomeLive(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        layout = "Detail_TVLive";
        setTag(layout);
        requestHomeLive(url);
        setOnClickListener(v -> setOnClick(""));
    }

    /**
     * An empty URL does nothing. The request goes through the host's HTTP view model with an empty
     * error callback, and httpObserver is registered on the returned LiveData under the same host.
     */
    private void playTVLive(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isFragment()) {
            httpData = HttpViewModelHelper.getHttpViewModel(mFragment).request(url, null, 1, null, (code, message) -> {

            });
        } else {
            httpData = HttpViewModelHelper.getHttpViewModel(mFragmentActivity).request(url, null, 1, null, (code, message) -> {

            });
        }
        //防止重复设置
        httpData.removeObserver(httpObserver);
        httpData.observe(isFragment() ? mFragment : mFragmentActivity, httpObserver);
    }

    /**
     * Decides both which host issues the HTTP requests and which lifecycle owner every observer
     * uses.
     */
    final boolean isFragment() {
        return mFragment != null;
    }

    /**
     * The same request-and-observe pattern as playTVLive, except that a click opens the page for
     * the current layout with this URL.
     */
    private void playDefault(String url) {
        if (isFragment()) {
            cache = HttpViewModelHelper.getHttpViewModel(mFragment).request(url, null, 1, null, (code, message) -> {
            });
        } else {
            cache = HttpViewModelHelper.getHttpViewModel(mFragmentActivity).request(url, null, 1, null, (code, message) -> {
            });
        }
        //防止重复设置
        cache.removeObserver(playDefaultObserver);
        cache.observe(isFragment() ? mFragment : mFragmentActivity, playDefaultObserver);
        setOnClickListener(v -> setOnClick(url));
    }

    /**
     * The local helper shadows the field, which is replaced only when the request succeeds.
     * callbackLive fires only when the column data is also non-empty.
     */
    private void requestHomeLive(String channelUrl) {
        ChannelDataHelper mChannelDataHelper = new ChannelDataHelper();
        mChannelDataHelper.requestChannelData(isFragment(), mFragment, mFragmentActivity, channelUrl, (success, channelDataHelper) -> {
            if (success && channelDataHelper != null) {
                this.mChannelDataHelper = channelDataHelper;
                if (!channelDataHelper.getColumnModelData().isEmpty()) {
                    if (mRequestWasuCallback != null) {
                        mRequestWasuCallback.callbackLive(channelDataHelper);
                    }
                }
            }
        });
    }

    public void setRequestWasuCallback(RequestWasuCallback mRequestWasuCallback) {
        this.mRequestWasuCallback = mRequestWasuCallback;
    }

    /**
     * callbackLive receives the channel list loaded by playHomeLive; callbackWasu receives the
     * model parsed from the TV-live JSON.
     */
    public interface RequestWasuCallback {
        void callbackLive(ChannelDataHelper mChannelDataHelper);

        void callbackWasu(HomePlayerModel homePlayerModel);
    }

    /**
     * state 0 attaches the empty controller, 2 the demand controller, and any other value the live
     * controller. Example: a click on a poster live tile sets isSmallPlay to 1, so the later start
     * reaches here and switches to FULL rather than SMALL.
     */
    private void initVideo(int state) {
        if (mVideoViewModel == null) {
            initViewModel();
        }
        mVideoViewModel.attachMediaControl((IMediaControl) mVideo);
        mVideoViewModel.attachToAnchor(playView);
        mVideoViewModel.setScrollStage(VideoViewModel.ScrollStage.CLOSE);
        VideoViewModel.ScreenState viewType = isSmallPlay != 1 ? VideoViewModel.ScreenState.SMALL : VideoViewModel.ScreenState.FULL;
        mVideoViewModel.switchScreenState(viewType);
        IMediaControlView controlView;
        if (state == 0) {
            if (mHomePlayerEmptyController == null) {
                mHomePlayerEmptyController = new HomePlayerEmptyController(playView.getContext());
            }
            controlView = mHomePlayerEmptyController;
        } else if (state == 2) {
            if (mHomePlayerDemandController == null) {
                mHomePlayerDemandController = new HomePlayerDemandController(playView.getContext());
            }
            controlView = mHomePlayerDemandController;
        } else {
            controlView = mLiveMediaController;
        }
        mVideoViewModel.attachControlView(controlView);
        // initVideo runs on every delayed start, so each observer is removed before it is added
        // again to avoid duplicate callbacks.
        mVideoViewModel.getStatus().removeObserver(playStateObserver);
        mVideoViewModel.getStatus().observe(isFragment() ? mFragment : mFragmentActivity, playStateObserver);
        mVideoViewModel.getScreenState().removeObserver(screenStateObserver);
        mVideoViewModel.getScreenState().observe(isFragment() ? mFragment : mFragmentActivity, screenStateObserver);
    }

    public void setChannelMode(ChannelMode model) {
        channelMode = model;
    }

    /**
     * Builds the MediaItem for a new path. The film title is set to the channel id only when that
     * id is non-empty, the referer is the tvid from AuthManager, and the OEM payload carries the
     * channel and content ids of the current model.
     */
    private MediaItem setUrlProperty(String title) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.setPreferPlayer(AppUtils.getPreferPlayer(0));
        mediaItem.setUserAgent("tv5.0");
        if (!TextUtils.isEmpty(getChannelId())) {
            mediaItem.setFilmTitle(getChannelId());
        }
        mediaItem.setFilmName(title);
        mediaItem.setExtraTag("n/a");
        mediaItem.setCoverUrl("");
        mediaItem.setAutoPlay(true);
        String tvid = AuthManager.getInstance().getValue("tvid");
        mediaItem.setReferer(tvid);
        mediaItem.setSourceType(1);
        OemConfig oemConfig = new OemConfig();
        oemConfig.setChannelId(getChannelId());
        oemConfig.setContentId(getContentId());
        mediaItem.setPayload(oemConfig);
        return mediaItem;
    }


    /**
     * Priority is channelMode, then the assets model, then the home model, then the detail id. It
     * returns "" when nothing is set or when the detail data is incomplete.
     */
    private String getChannelId() {
        if (channelMode != null) {
            return channelMode.getTvChannelId();
        }
        if (mAssetsDataModel != null) {
            return mAssetsDataModel.getTvChannelId();
        }
        if (mHomePlayerModel != null) {
            return mHomePlayerModel.getTvChannelId();
        }
        if (mDetailFullModel != null) {
            if (mDetailFullModel.getData() == null) {
                return "";
            }
            if (mDetailFullModel.getData().getDetail() == null) {
                return "";
            }
            return mDetailFullModel.getData().getDetail().getId();
        }
        return "";
    }

    /**
     * Uses the same priority as getChannelId. For a detail model it takes the first item of the
     * first tag; for example, tags [{items:[{contentId:"c1"},…]}] returns "c1", and an empty list
     * at either level returns "".
     */
    private String getContentId() {
        if (channelMode != null) {
            return channelMode.getTvContentId();
        }
        if (mAssetsDataModel != null) {
            return mAssetsDataModel.getTvContentId();
        }
        if (mHomePlayerModel != null) {
            return mHomePlayerModel.getTvContentId();
        }
        if (mDetailFullModel != null) {
            if (mDetailFullModel.getData() == null) {
                return "";
            }
            if (mDetailFullModel.getData().getDetail() == null) {
                return "";
            }
            List<TagBean.DataBean.TagsBean> tagsBeans = mDetailFullModel.getData().getTag().getTags();
            if (tagsBeans == null || tagsBeans.isEmpty()) {
                return "";
            }
            TagBean.DataBean.TagsBean tagsBean = tagsBeans.get(0);
            if (tagsBean == null) {
                return "";
            }
            List<TagBean.DataBean.TagsBean.ItemsBean> itemsBeans = tagsBean.getItems();
            if (itemsBeans == null || itemsBeans.isEmpty()) {
                return "";
            }
            return itemsBeans.get(0).getContentId();
        }
        return "";
    }

    /**
     * Switches channel inside the existing player: play info is published first, then the player
     * is stopped, ads are skipped, and the new path is started. When mVideo is null only the name
     * changes.
     */
    public void changeUrl(ChannelMode channelMode) {
        this.channelMode = channelMode;
        pos = 0;
        if (mVideo != null) {
            BasePlayInfo playInfo = new BasePlayInfo();
            playInfo.id = getPlayInfoId();
            playInfo.title = getPlayInfoTitle();
            playInfoViewModel.setBasePlayInfo(playInfo);
            mVideo.stopPlayback();
            mVideo.skipAllAds();
            mVideo.setVideoPath(channelMode.getPlayUrl(), setUrlProperty(channelMode.getShortName()));
            mVideo.start();
        }
        setName(channelMode.getShortName());
    }

    /**
     * Re-attaches the player with the live controller (state 1), hands that controller the new
     * helper, and passes poss and dur on unchanged.
     */
    public void changeUrl(ChannelMode channelMode, int poss, int dur, ChannelDataHelper channelDataHelper) {
        initVideo(1);
        this.channelMode = channelMode;
        pos = 0;
        mLiveMediaController.setChannelDataHelper(channelDataHelper);
        mLiveMediaController.play(poss, dur);
        setName(channelMode.getShortName());
    }

    /**
     * Skips initVideo and keeps the controller's current helper, so it relies on an earlier
     * state-1 initVideo having attached mLiveMediaController.
     */
    public void changeUrl(ChannelMode channelMode, int poss, int dur) {
        this.channelMode = channelMode;
        pos = 0;

        mLiveMediaController.play(poss, dur);
        setName(channelMode.getShortName());
    }

    /**
     * The model is stored even when it is incomplete, so the id and title helpers use it later.
     * Otherwise the first item of the first tag is played with state 2, the demand controller.
     */
    public void playVideo(DetailFullModel detailFullModel) {
        mDetailFullModel = detailFullModel;
        if (mDetailFullModel.getData() == null) {
            return;
        }
        if (mDetailFullModel.getData().getDetail() == null) {
            return;
        }
        if (mDetailFullModel.getData().getTag() == null) {
            return;
        }
        List<TagBean.DataBean.TagsBean> tagsBeans = mDetailFullModel.getData().getTag().getTags();
        if (tagsBeans == null || tagsBeans.isEmpty()) {
            return;
        }
        TagBean.DataBean.TagsBean tagsBean = tagsBeans.get(0);
        if (tagsBean == null) {
            return;
        }
        List<TagBean.DataBean.TagsBean.ItemsBean> itemsBeans = tagsBean.getItems();
        if (itemsBeans == null || itemsBeans.isEmpty()) {
            return;
        }

        start(2, itemsBeans.get(0).getPlayUrl(), mDetailFullModel.getData().getDetail().getTitle());
    }

    /**
     * State 1 selects the live controller.
     */
    public void playVideo(ChannelMode channelMode) {
        this.channelMode = channelMode;
        start(1, channelMode.getPlayUrl(), channelMode.getShortName());
    }

    public void playVideo(HomePlayerModel model) {
        mHomePlayerModel = model;
        start(1, model.getPlayUrl(), model.getName());
    }

    /**
     * State 0 uses the empty controller, and the assets model's JSON URL is passed as the play
     * URL.
     */
    public void playVideo(AssetsDataModel mAssetsDataModel) {
        this.mAssetsDataModel = mAssetsDataModel;
        start(0, mAssetsDataModel.getJsonUrl(), mAssetsDataModel.getTitle());
    }

    /**
     * Only LOADING and PLAYING count as busy, so start() can schedule a restart after ERROR.
     */
    private boolean isLoadingOrPlaying() {
        if (playInfoViewModel == null) {
            return false;
        }
        LoadingViewSmall.LOADING_STATUS loadingStatus = playInfoViewModel.getLoadingStatus().getValue();
        return loadingStatus == LoadingViewSmall.LOADING_STATUS.LOADING || loadingStatus == LoadingViewSmall.LOADING_STATUS.PLAYING;
    }

    /**
     * Priority is channelMode, then the home model, then assets, then detail, which differs from
     * the order getChannelId uses.
     */
    private String getPlayInfoTitle() {
        if (channelMode != null) {
            return channelMode.getShortName();
        }
        if (mHomePlayerModel != null) {
            return mHomePlayerModel.getName();
        }
        if (mAssetsDataModel != null) {
            return mAssetsDataModel.getTitle();
        }
        if (mDetailFullModel != null) {
            return mDetailFullModel.getData().getDetail().getTitle();
        }
        return "";
    }

    /**
     * Uses the same order as getPlayInfoTitle; the home model's numeric channel id is turned into
     * a string.
     */
    private String getPlayInfoId() {
        if (channelMode != null) {
            return channelMode.getChannelId();
        }
        if (mHomePlayerModel != null) {
            return String.valueOf(mHomePlayerModel.getChannelId());
        }
        if (mAssetsDataModel != null) {
            return mAssetsDataModel.getId();
        }
        if (mDetailFullModel != null) {
            return mDetailFullModel.getData().getDetail().getId();
        }
        return "";
    }

    /**
     * Any pending delayed start is cancelled first, so calls within 300 ms collapse into the last
     * one. The view model is reset only when nothing is loading or playing.
     */
    public void start(int state, String url, String title) {
        mHandler.removeMessages(0);
        if (mVideoViewModel != null && !isPlaying && !isLoadingOrPlaying()) {
            mVideoViewModel.reset();
        }
        // With no layout manager this is 0, so only the tile at pos 0 can pass the position checks
        // below.
        int first = mMiddleLayoutManager != null ? mMiddleLayoutManager.findFirstVisibleItemPosition() : 0;
        // A poster tile that has not been clicked and is first visible only updates its cover; it
        // never posts a start.
        if (wintype == 0 && isSmallPlay == 0 && first == pos) {
            HomePlayer.this.showBgImg(!isLoadingOrPlaying());
            return;
        }
        // A start is posted only when the tile is fully on screen and nothing is loading or
        // playing; in every other case the cover stays unless playback is under way.
        if (isVisible() && !isLoadingOrPlaying() && !isPlaying) {
            HomePlayer.this.showBgImg(false);
            Bundle bundle = new Bundle();
            bundle.putInt(STATE, state);
            bundle.putString(URL, url);
            bundle.putString(TITLE, title);
            Message message = Message.obtain();
            message.what = 0;
            message.setData(bundle);
            mHandler.sendMessageDelayed(message, 300);
        } else {
            HomePlayer.this.showBgImg(!isLoadingOrPlaying());
        }
    }

    /**
     * Reports the click first. For the live layouts, a poster tile sets isSmallPlay to 1 and plays
     * in full screen; a player tile that is PLAYING switches to FULL without restarting, and any
     * other status replays. All other layouts open their page through IntentMap with the URL.
     */
    final void setOnClick(String url) {
        if (wasuStatisticsModel != null && wasuStatisticsCallBack != null) {
            wasuStatisticsCallBack.onClick(wasuStatisticsModel.getStatisticsPosition(), wasuStatisticsModel.getTitle(), parentPosition);
        }
        switch (layout) {
            case "Detail_TVLive":
            case "Player_Live":
                if (wintype == 0) {
                    isSmallPlay = 1;
                    play();
                } else {
                    LoadingViewSmall.LOADING_STATUS loadingStatus = playInfoViewModel.getLoadingStatus().getValue();
                    if (loadingStatus == LoadingViewSmall.LOADING_STATUS.ERROR) {
                        play();
                    } else if (loadingStatus == LoadingViewSmall.LOADING_STATUS.PLAYING) {
                        mVideoViewModel.switchScreenState(VideoViewModel.ScreenState.FULL);
                    } else {
                        play();
                    }
                }
                break;
            default:
                IntentMap.startIntent(getContext(), null, layout, url);
        }
    }


    /**
     * A title set through setTitle overrides the given name. Player tiles add a prefix and show
     * the full label; for example, wintype 2 with name "News" and no title gives "正在播放: News".
     */
    private void setName(String name) {
        this.name.setVisibility(VISIBLE);
        full.setVisibility(wintype == 0 ? INVISIBLE : VISIBLE);
        this.name.setText(wintype == 0 ? (TextUtils.isEmpty(title) ? name : title) : ("正在播放: " + (TextUtils.isEmpty(title) ? name : title)));
    }

    /**
     * Keeps the first MiddleLayoutManager it sees and ignores later ones. Every event calls
     * play(), and start() debounces repeated calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LayoutManagerHolder layoutManager) {
        if (layoutManager.layoutManager instanceof MiddleLayoutManager && mMiddleLayoutManager == null) {
            mMiddleLayoutManager = (MiddleLayoutManager) layoutManager.layoutManager;
        }
        play();
    }

    /**
     * When the flag is disabled outside ElderActivity, play() runs 200 ms later; stop() and detach
     * cancel it along with all other handler work.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flagHolder) {
        if (!flagHolder.enabled && !(playView.getContext() instanceof ElderActivity)) {
            mHandler.postDelayed(this::play, 200);
        }
    }

    /**
     * Cancels pending starts and posted plays and stops playback. Setting IDLE then makes
     * loadingStatusObserver show the cover.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        if (mVideo != null) {
            mVideo.stopPlayback();
        }
        // Before the first setAssetsData (the anniversary banner stops first) there is no view model yet.
        if (playInfoViewModel != null)
        playInfoViewModel.getLoadingStatus().setValue(LoadingViewSmall.LOADING_STATUS.IDLE);
    }

    /**
     * Plays the first model present, starting with channelMode. Only the channelMode path reports
     * a live play, with the channel position, site id and user key.
     */
    public void play() {
        if (channelMode != null) {
            playVideo(channelMode);
            Map<String, String> map = new HashMap<>();
            map.put("channelId", channelMode.getPos());
            map.put("siteId", AppConfig.siteId);
            map.put("userId", AuthManager.getInstance().getValue("userKey"));
            PlayReportUtils.reportLivePlay(map);
        } else if (mHomePlayerModel != null) {
            playVideo(mHomePlayerModel);
        } else if (mAssetsDataModel != null) {
            playVideo(mAssetsDataModel);
        } else if (mDetailFullModel != null) {
            playVideo(mDetailFullModel);
        }
    }


    /**
     * True only when this tile is the first visible item and the player is wholly visible from a
     * top inside [0, height). Example: with a height of 400, top 50 and bottom 450 pass; top 50
     * and bottom 300 are clipped and fail.
     */
    private boolean isVisible() {
        playView.getGlobalVisibleRect(mRectSmall);
        int playerHeight = playView.getHeight();
        int first = mMiddleLayoutManager != null ? mMiddleLayoutManager.findFirstVisibleItemPosition() : 0;

        if (first == this.pos
                && mRectSmall.top >= 0 && mRectSmall.top < playerHeight
                && mRectSmall.bottom - mRectSmall.top == playerHeight) {
            return true;
        }
        return false;
    }

    /**
     * The cover is hidden only when asked and when isPlaying is true. On show it reloads picUrl
     * unless the activity is finishing; the context is cast to FragmentActivity for that check, so
     * the view is expected to live in one.
     */
    public void showBgImg(boolean isVisible) {
        mImageView.setVisibility((!isVisible && isPlaying) ? GONE : VISIBLE);
        if (isVisible && getContext() != null && !((FragmentActivity) getContext()).isFinishing()) {
            if (FeatureFlags.isEnabled("UI.Mode.Child")) {
                if (wintype == 0) {
                    mImageView.setBackgroundResource(R.drawable.sel_template_kisd_pic_view_bg);
                    setBackgroundResource(backgroundResId == 0 ? R.drawable.sel_template_kisd_pic_view_bg : backgroundResId);
                } else {
                    mImageView.setBackgroundResource(R.drawable.sel_kids_detail_focus_bg);
                    setBackgroundResource(backgroundResId == 0 ? R.drawable.sel_kids_detail_focus_bg : backgroundResId);
                }
                GlideImageHelper.loadUrlRoundedImage(picUrl, mImageView);
            } else {
                GlideImageLoader.with(mImageView).load(picUrl).into(mImageView);
            }
        }
    }

    public void setFocusChange(FocusChange mFocusChange) {
        this.mFocusChange = mFocusChange;
    }

    public interface FocusChange {
        void onFocus(View v, boolean hasFocus);
    }

    public interface ScreenStateChange {
        void change(VideoViewModel.ScreenState screenState);
    }

    /**
     * Register and unregister are paired with attach and detach; registering the same subscriber
     * twice makes EventBus throw.
     */
    @Override
    protected void onAttachedToWindow() {
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    /**
     * Resets the player, stops EventBus delivery, drops handler work and detaches every observer.
     * After a re-attach, observers return only through the next initViewModel, initVideo,
     * playTVLive or playDefault.
     */
    @Override
    protected void onDetachedFromWindow() {
        showBgImg(false);
        if (mVideoViewModel != null) {
            mVideoViewModel.reset();
        }
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        removeAllObservers();
    }

    /**
     * With all four sources cleared, play() does nothing until new data arrives; the cover is
     * shown and the player reset.
     */
    public void clear() {
        if (channelMode != null) {
            channelMode = null;
        }
        if (mHomePlayerModel != null) {
            mHomePlayerModel = null;
        }
        if (mAssetsDataModel != null) {
            mAssetsDataModel = null;
        }
        if (mDetailFullModel != null) {
            mDetailFullModel = null;
        }
        showBgImg(true);
        if (mVideoViewModel != null) {
            mVideoViewModel.reset();
        }
    }

    /**
     * Each LiveData is checked for null because a tile may detach before any of its fetches or
     * view models were created.
     */
    private void removeAllObservers() {
        if (playInfoViewModel != null) {
            playInfoViewModel.getLoadingStatus().removeObserver(loadingStatusObserver);
        }
        if (mVideoViewModel != null) {
            mVideoViewModel.getStatus().removeObserver(playStateObserver);
            mVideoViewModel.getScreenState().removeObserver(screenStateObserver);
        }
        if (cache != null) {
            cache.removeObserver(playDefaultObserver);
        }
        if (httpData != null) {
            httpData.removeObserver(httpObserver);
        }
    }

    public void setWasuStatisticsCallBack(WasuStatisticsCallBack callBack) {
        wasuStatisticsCallBack = callBack;
    }

    /**
     * Sent with each click to the statistics callback; it stays 0 unless the two-argument setter
     * is used.
     */
    int parentPosition = 0;

    public void setWasuStatisticsCallBack(WasuStatisticsCallBack callBack, int parentPosition) {
        wasuStatisticsCallBack = callBack;
        this.parentPosition = parentPosition;
    }

    /**
     * When true, poster tiles scale to 1.1 on focus.
     */
    private boolean canScale = true;

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    /**
     * Scales poster tiles when that is enabled, then forwards the event to the listener for every
     * tile.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (wintype == 0 && canScale) {
            AnimationUtils2.animateScale(this, hasFocus, 1.1f, true);
        }
        if (mFocusChange != null) {
            mFocusChange.onFocus(v, hasFocus);
        }
    }

    /**
     * Takes effect only on the next setName call; the text already shown is not refreshed.
     */
    public void setTitle(String mTitle) {
        this.title = mTitle;
    }
    /**
     * Poster tiles return themselves, and player tiles return null.
     */
    @Override
    public View getShockView(View nextFocusView) {
        if (wintype == 0) {
            return this;
        }
        return null;
    }
}
