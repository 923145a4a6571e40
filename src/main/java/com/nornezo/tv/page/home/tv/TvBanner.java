/*
 * Shows a live-TV block on the home page in one of two modes chosen in updateDatas. In player mode
 * it has a small HomePlayer, a two-level tab of classifications and channels, and up to three
 * image slots. In recommended-live mode it has a horizontal classification list and a six-column
 * channel grid instead. requestColumnData registers callbacks on the player and starts the live
 * load; callbackLive fills leftLists, and changeChannelDatas copies one classification's channels
 * into middleLists, which the middle tab and ChannelAdapter display. The current indices and
 * mChannelDataHelper are shared by the player callbacks, key handling and the delayed runnables.
 * setFragment must run before key events or listeners that use mFragment or playInfoViewModel.
 */
package com.nornezo.tv.page.home.tv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import app.config.WidgetIdMap;
import app.events.IntValueHolder;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.lib.ShakeAnimator;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.page.home.HomePlayer;
import com.nornezo.tv.page.home.fragment.TVFragment;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.home.model.HomePlayerModel;
import com.nornezo.tv.page.home.model.HomeTVChannelModel;
import com.nornezo.tv.page.home.view.BaseTemplateView;
import com.nornezo.tv.page.home.view.IHomeRecyclerContainer;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.nornezo.tv.page.player.model.ChannelMode;
import com.nornezo.tv.page.player.widget.LoadingViewSmall;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TvBanner extends BaseTemplateView implements IHomeRecyclerContainer {

    /**
     * Columns in the channel grid; also used for the row-edge key checks and the 18-item cap (6 ×
     * 3).
     */
    private static final int SPAN_COUNT = 6;
    @BindView(R.id.tv_channel_recyclerview)
    FocusKeepRecyclerView tvChannelRecyclerView;
    @BindView(R.id.tv_column_recyclerview)
    FocusKeepRecyclerView tvColumnRecyclerView;
    @BindView(R.id.home_tv_tab)
    HomeTvTab mHomeTvTab;
    @BindViews({R.id.tv_pos01, R.id.tv_pos02, R.id.tv_pos03})
    List<ImageView> mItemViews;
    @BindView(R.id.tv_play_view)
    HomePlayer playView;
    @BindView(R.id.epg_layout)
    RelativeLayout epgLayout;
    /**
     * Reset on every key-down and set to true when dispatchKeyEvent takes the key itself.
     */
    boolean needConsume = false;
    /**
     * Live data URL from the first item list; passed on as channelDataUrl when the live detail
     * page is opened.
     */
    String url;
    private ChannelAdapter mChannelAdapter;
    private GridLayoutManager channelManager;
    private ColumnAdapter mColumnAdapter;
    private LinearLayoutManager columnManager;
    /**
     * Classifications whose channel lists are non-empty once callbackLive has run; its indices are
     * those of the left tab and the column list.
     */
    private ArrayList<HomeTVChannelModel> leftLists = new ArrayList<>();
    /**
     * Channels of the current classification; the backing list of both the middle tab and
     * ChannelAdapter.
     */
    private ArrayList<ChannelMode> middleLists = new ArrayList<>();
    /**
     * True while full screen was entered from a "Player_LiveFull" image slot, so returning to
     * small screen puts focus back on the third slot.
     */
    private boolean isFullItem = false;
    /**
     * Set by visibile; when true, callbackLive starts playback through playVideo.
     */
    private boolean isStartPlay = false;
    private boolean isRecLive;
    /**
     * False when there is no second item list; down keys from the tabs then go to the fragment's
     * recycler item 1 instead of the first slot.
     */
    private boolean isItemViewVisible = true;
    private TVFragment mFragment;
    private PlayInfoViewModel playInfoViewModel;
    private int mCurrentClassificationIndex;
    private int mCurrentChannelIndex;
    private ChannelDataHelper mChannelDataHelper;
    Handler mHandler = new Handler();
    /**
     * Runs 300 ms after attach or playVideo: returns the player to small screen, reloads
     * middleLists for the current classification and, in player mode, jumps to the helper's
     * playing channel.
     */
    Runnable mRunnable = () -> {
        if (mFragment != null && mFragment.getActivity() != null) {
            VideoViewModelProvider.getViewModel(mFragment).switchScreenState(VideoViewModel.ScreenState.SMALL);
        }
        // Before leftLists is loaded, middleLists is left as it is.
        if (mCurrentClassificationIndex < leftLists.size()) {
            middleLists.clear();
            middleLists.addAll(leftLists.get(mCurrentClassificationIndex).getChannelList());
        }

        if (!isRecLive && middleLists != null && mChannelDataHelper != null
                && middleLists.size() > mChannelDataHelper.getPlayingChannelIndex()) {
            //切换到正在播放的频道
            mCurrentClassificationIndex = mChannelDataHelper.getPlayingClassificationIndex();
            mCurrentChannelIndex = mChannelDataHelper.getPlayingChannelIndex();

            playView.changeUrl(middleLists.get(mCurrentChannelIndex), mCurrentClassificationIndex, mCurrentChannelIndex,
                    mChannelDataHelper);
        }
    };
    /**
     * Posted 100 ms after callbackLive refreshes both adapters in recommended-live mode, to select
     * the current classification again.
     */
    Runnable tabSelectRunnable = new Runnable() {
        @Override
        public void run() {
            tvColumnRecyclerView.setSelected(mCurrentClassificationIndex);
        }
    };

    public TvBanner(Context context) {
        super(context);
        init(context);
    }

    public TvBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TvBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this banner, and
        // ButterKnife.bind must follow so the bound fields can be found.
        LayoutInflater.from(context).inflate(R.layout.home_tv_banner, this, true);
        ButterKnife.bind(this);
        // Right from the middle tab goes to the player, and the player's right focus points at
        // itself, so right does not leave it.
        mHomeTvTab.getMiddleTab().setNextRightFocusView(playView);
        playView.setNextFocusRightId(R.id.tv_play_view);

        //Item图片设置焦点监听
        for (ImageView imageView : mItemViews) {
            // Each slot uses this view's onFocusChange, which scales it.
            imageView.setOnFocusChangeListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first means repeated attaches leave only one pending run.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 300);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the pending run keeps it from touching the player after detach.
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);

        //图片放大缩小
        AnimationUtils2.animateScale(v, hasFocus, 1.1f, true);
    }

    /**
     * Item list 0 decides the mode and gives the live URL; item list 1 fills up to three image
     * slots; later lists are ignored. With five assets in list 1, only the first three are loaded.
     * An empty body returns and keeps the previous state.
     */
    public void updateDatas(HomeBlockModel blockModel) {

        int i2 = 0;
        List<HomeItemList> itemLists = blockModel.getBodyData();
        if (itemLists.isEmpty()) {
            return;
        }

        int itemCount = itemLists.size();
        for (int i = 0; i < itemCount; i++) {
            HomeItemList homeItemList = itemLists.get(i);
            ArrayList<AssetsDataModel> assetsLists = homeItemList.getDataList();
            int dataLength = assetsLists.size();
            switch (i) {
                case 0:
                    //设置数据源地址
                    boolean isRec = TextUtils.equals(blockModel.getWidgetCode(),
                            WidgetIdMap.getInstance().getWidgetName(10002));
                    switchView(isRec);
                    if (dataLength > 0) {
                        // With no asset in list 0, no live data is requested.
                        requestColumnData(assetsLists.get(0).getJsonUrl());
                    }
                    break;
                case 1:
                    for (; i2 < dataLength; i2++) {
                        // Stops at the number of image slots, three here.
                        if (i2 >= mItemViews.size()) {
                            break;
                        }
                        final AssetsDataModel assetsDataModel = assetsLists.get(i2);
                        ImageView imageView = mItemViews.get(i2);
                        GlideImageHelper.loadUrlImage(assetsDataModel.getPicUrl(), imageView);

                        // Zero-based; the click statistics use position + 1.
                        final int position = i2;
                        //Item图片设置点击事件
                        setOnClickListener(imageView, assetsDataModel, position);
                    }
                    break;
                default:
                    break;
            }
        }

        // Only one list means no slots: they are hidden, the player gets no down-focus target (-1)
        // and down keys are redirected.
        if (itemCount <= 1) {
            //没有资源位数据、资源位不可见
            for (ImageView imageView : mItemViews) {
                imageView.setVisibility(GONE);
            }
            playView.setNextFocusDownId(-1);
            isItemViewVisible = false;
        }
    }

    /**
     * Records a click with baseUrl prePositionName + "_Banner#1-n", so the third slot gives
     * "_Banner#1-3". A "Player_LiveFull" layout opens full screen in player mode or the live
     * detail page in recommended-live mode; any other layout opens its page with its jsonUrl.
     */
    private void setOnClickListener(View view, final AssetsDataModel model, final int position) {
        view.setOnClickListener(v -> {
            TVApp.baseUrl = prePositionName + "_Banner#1-" + (position + 1);
            WasuStatistics.getInstance()
                    .click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, TVApp.baseUrl, model.getTitle(), "");
            if (TextUtils.equals(model.getLayout(), "Player_LiveFull")) {
                if (!isRecLive) {
                    isFullItem = true;
                    VideoViewModelProvider.getViewModel(mFragment).switchScreenState(VideoViewModel.ScreenState.FULL);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("channelDataUrl", url);
                    IntentMap.startIntent(getContext(), intent, "Detail_TVLive", "");
                }

            } else {
                IntentMap.startIntent(getContext(), null, model.getLayout(), model.getJsonUrl());
            }
        });
    }

    /**
     * 更新UI
     */
    public void releaseUI() {
        // Pushes the loaded classifications and the current classification's channels back into
        // the tab.
        mHomeTvTab.setLeftDatas(leftLists);
        //刷新当前榜单的频道列表
        changeChannelDatas(mCurrentClassificationIndex);
    }

    /**
     * Stores the URL and sets the live and screen-state callbacks before playHomeLive(url) starts
     * the load.
     */
    private void requestColumnData(String url) {
        this.url = url;
        playView.setRequestWasuCallback(new HomePlayer.RequestWasuCallback() {
            @Override
            public void callbackWasu(HomePlayerModel playModel) {
                //点播 暂时没用
            }

            @Override
            public void callbackLive(ChannelDataHelper helper) {
                // Copies the helper's classifications, then removes those with a null or empty
                // channel list while iterating the helper's list rather than the copy. For example
                // [A(3 channels), B(0), C(5)] gives leftLists [A, C].
                mChannelDataHelper = helper;
                leftLists.clear();
                leftLists.addAll(helper.getColumnModelData());

                for (HomeTVChannelModel homeTVChannelModel : helper.getColumnModelData()) {
                    if (homeTVChannelModel.getChannelList() == null || homeTVChannelModel.getChannelList().isEmpty()) {
                        leftLists.remove(homeTVChannelModel);
                    }
                }

                mHomeTvTab.setLeftDatas(leftLists);
                mCurrentClassificationIndex = mChannelDataHelper.getPlayingClassificationIndex();
                // The channel index restarts at 0 while the classification follows the helper's
                // playing one.
                mCurrentChannelIndex = 0;

                changeChannelDatas(mCurrentClassificationIndex);
                // The adapters exist only in recommended-live mode, so only then are they
                // refreshed and the column reselected.
                if (isRecLive) {
                    mColumnAdapter.notifyDataSetChanged();
                    mChannelAdapter.notifyDataSetChanged();
                    //延迟重新选中当前榜单
                    mHandler.removeCallbacks(tabSelectRunnable);
                    mHandler.postDelayed(tabSelectRunnable, 100);
                }

                // Playback starts only if the banner was marked visible.
                if (isStartPlay) {
                    playVideo();
                }
            }
        });

        playView.setScreenStateChange(screenState -> {
            // On return to small screen, takes the playing indices from the helper, clears the
            // playing flags of the left tab's previous classification if it differs, and marks the
            // playing channel.
            if (screenState == VideoViewModel.ScreenState.SMALL) {
                //全屏切换小屏,播放为指定频道
                mCurrentClassificationIndex = mChannelDataHelper.getPlayingClassificationIndex();
                mCurrentChannelIndex = mChannelDataHelper.getPlayingChannelIndex();

                int oldIndex = mHomeTvTab.getLeftTab().getOldIndex();
                if (oldIndex != mCurrentClassificationIndex) {
                    mHomeTvTab.getLeftTab().notifyItemChanged(oldIndex, mCurrentClassificationIndex);

                    List<ChannelMode> channelList = leftLists.get(oldIndex).getChannelList();
                    if (channelList != null && !channelList.isEmpty()) {
                        for (ChannelMode mode : channelList) {
                            mode.setPlaying(false);
                        }
                    }
                }

                changeChannelDatas(mCurrentClassificationIndex, mCurrentChannelIndex);
                if (isFullItem) {
                    isFullItem = false;
                    // The third image slot gets focus when full screen was opened from a slot.
                    ImageView imageView = mItemViews.get(2);
                    imageView.requestFocus();
                }
            }
        });
        playView.playHomeLive(url);
    }

    /**
     * 更新频道列表数据源
     *
     * @param classificationIndex 榜单的position
     * @param channelIndex        正在播放的频道的position
     */
    private void changeChannelDatas(int classificationIndex, int channelIndex) {
        //切换榜单时，重新加载列表
        middleLists.clear();
        List<ChannelMode> channelList = leftLists.get(classificationIndex).getChannelList();

        // Returning here leaves middleLists empty while the middle tab keeps its old items.
        if (null == channelList || channelList.isEmpty()) {
            return;
        }
        int channelListSize = channelList.size();
        for (int i = 0; i < channelListSize; i++) {
            ChannelMode channelMode = channelList.get(i);
            // Exactly one channel, the one at channelIndex, is flagged playing and handed to the
            // player; with channelIndex 2 of 5, only item 2 is flagged.
            channelMode.setPlaying(i == channelIndex);
            if (i == channelIndex) {
                playView.setChannelMode(channelMode);
            }
        }

        middleLists.addAll(channelList);
        mHomeTvTab.setMiddleTab(middleLists);
    }

    /**
     * 切换左边Tab,并更新频道列表
     *
     * @param classificationIndex lefttab的position
     */
    private void changeChannelDatas(int classificationIndex) {
        //切换榜单时，重新加载列表
        if (classificationIndex < 0 || classificationIndex >= leftLists.size()) {
            // An index outside leftLists, as before callbackLive has filled it, leaves middleLists
            // and the tab unchanged.
            return;
        }
        middleLists.clear();
        List<ChannelMode> channelList = leftLists.get(classificationIndex).getChannelList();
        // Unlike the two-argument form, this leaves playing flags and the player's channel
        // untouched.
        middleLists.addAll(channelList);
        mHomeTvTab.setMiddleTab(middleLists);
    }

    /**
     * Each mode sets up only its own views: recommended-live builds the column list and grid and
     * hides player and tab; player mode sets tab listeners and the player's view model and hides
     * epgLayout.
     */
    private void switchView(boolean isRecLive) {
        this.isRecLive = isRecLive;
        if (isRecLive) {
            initChannel();
            initColumn();
            playView.setVisibility(GONE);
            mHomeTvTab.setVisibility(GONE);
        } else {
            initListener();
            playView.initViewModel();
            epgLayout.setVisibility(GONE);
        }
    }

    /**
     * Draws a 2 px white divider right of each visible column, inset by d_10dp at top and bottom,
     * skipping children from index leftLists.size() - 1 on; four classifications give dividers
     * after children 0, 1 and 2.
     */
    private void initColumn() {
        //分割线
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        final int space = getContext().getResources().getDimensionPixelSize(R.dimen.d_10dp);

        columnManager = new LinearLayoutManager(getContext());
        columnManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mColumnAdapter = new ColumnAdapter();
        tvColumnRecyclerView.setLayoutManager(columnManager);
        tvColumnRecyclerView.setAdapter(mColumnAdapter);
        tvColumnRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            //在每个榜单右侧画出分割线
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (i >= (leftLists.size() - 1)) {
                        break;
                    }

                    View child = parent.getChildAt(i);
                    int left = child.getRight();

                    c.drawRect(left, child.getTop() + space, left + 2, child.getBottom() - space,
                            mPaint);
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                    @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }

        });

        // Choosing a column resets the grid focus to its first item, loads that classification's
        // channels and redraws the grid.
        tvColumnRecyclerView.setSelectedListener(view -> {
            tvChannelRecyclerView.setCurrentFocusPosition(0);//频道列表默认选中第一个

            //选中榜单, 直接更换频道列表
            mCurrentClassificationIndex = tvColumnRecyclerView.getCurrentSelected();
            changeChannelDatas(tvColumnRecyclerView.getCurrentSelected());
            mChannelAdapter.notifyDataSetChanged();
        });
    }

    private void initChannel() {
        channelManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        mChannelAdapter = new ChannelAdapter();
        tvChannelRecyclerView.setLayoutManager(channelManager);
        tvChannelRecyclerView.setAdapter(mChannelAdapter);
    }

    /**
     * Cancels any pending run so only one is queued 300 ms ahead.
     */
    public void playVideo() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 300);
    }

    /**
     * Clears the player on every call; only VISIBLE lets the next callbackLive start playback.
     */
    public void visibile(int visibility) {
        if (playView != null) {
            playView.clear();
        }
        isStartPlay = visibility == VISIBLE;
    }

    public void setFragment(TVFragment fragment) {
        mFragment = fragment;
        // The PlayInfoViewModel is scoped to the fragment; dispatchKeyEvent reads its loading
        // status when the centre key is pressed.
        playInfoViewModel = ViewModelProviders.of(fragment).get(PlayInfoViewModel.class);
        if (playView != null) {
            playView.setFragment(fragment);
        }
    }

    /**
     * Player mode only: a left-tab selection shows that classification's channels, down from
     * either tab moves focus to the first slot or to the fragment's item 1, and a channel click
     * switches playback.
     */
    private void initListener() {
        mHomeTvTab.getLeftTab().setTvTabSelectListener(() -> {
            changeChannelDatas(mHomeTvTab.getLeftTab().getCurrentSelected());
        });

        mHomeTvTab.getLeftTab().setTvTabDownListener(() -> {
            // Re-enables fast scrolling, which requestChildFocus disables while focus is inside
            // the banner.
            mFragment.forbidFastScroll(false);
            // do down;
            if (isItemViewVisible) {
                ImageView imageView = mItemViews.get(0);
                imageView.requestFocus();
            } else {
                mFragment.requestRecyclerItemFocus(1);
            }
        });

        mHomeTvTab.getMiddleTab().setTvTabDownListener(() -> {
            mFragment.forbidFastScroll(false);
            // do down;
            if (isItemViewVisible) {
                ImageView imageView = mItemViews.get(0);
                imageView.requestFocus();
            } else {
                mFragment.requestRecyclerItemFocus(1);
            }
        });

        mHomeTvTab.getMiddleTab().setTvTabClickListener((channelMode, channelIndex) -> {
            int currentClassificationIndex = mHomeTvTab.getLeftTab().getCurrentSelected();
            // Read before the indices change, so the previous classification can be unflagged
            // below.
            int oldIndex = mHomeTvTab.getLeftTab().getOldIndex();//先保存老的position

            if (channelMode != null) {
                // A null channel keeps the current stream, but the indices and history are still
                // updated.
                playView.changeUrl(channelMode, currentClassificationIndex, channelIndex);
            }

            mCurrentClassificationIndex = currentClassificationIndex;
            mCurrentChannelIndex = channelIndex;
            mChannelDataHelper.saveChannelHistory(currentClassificationIndex, channelIndex);
            // On a classification change, the playing flag moves between the two left items, both
            // are redrawn, and the old classification's channels are all unflagged.
            if (currentClassificationIndex != oldIndex) {
                leftLists.get(oldIndex).setPlaying(false);
                leftLists.get(currentClassificationIndex).setPlaying(true);
                mHomeTvTab.getLeftTab()
                        .notifyItemChanged(currentClassificationIndex, oldIndex);

                List<ChannelMode> channelList = leftLists.get(oldIndex).getChannelList();
                if (channelList != null && !channelList.isEmpty()) {
                    for (ChannelMode mode : channelList) {
                        mode.setPlaying(false);
                    }
                }
            }
        });
    }

    /**
     * Handles key-down only. Up from the first slot in player mode focuses the left tab; up from
     * the player posts IntValueHolder(3); centre on the player retries after an error or opens
     * full screen; left from the player focuses the middle tab. Returning true keeps the key from
     * the children.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            needConsume = false;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mItemViews.get(0).hasFocus() && !isRecLive) {
                        needConsume = true;
                        mHomeTvTab.getLeftTab().requestFocus();
                        return true;
                    } else if (playView.hasFocus()) {
                        EventBus.getDefault().post(new IntValueHolder(3));
                        needConsume = true;
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (playView.hasFocus()) {
                        LoadingViewSmall.LOADING_STATUS status = playInfoViewModel.getLoadingStatus().getValue();
                        if (status == LoadingViewSmall.LOADING_STATUS.ERROR) {
                            // The retry is bounds-checked, and the key is consumed even if nothing
                            // is retried.
                            if (mCurrentClassificationIndex < leftLists.size()) {
                                List<ChannelMode> playingList = leftLists.get(mCurrentClassificationIndex).getChannelList();
                                if (mCurrentChannelIndex < playingList.size()) {
                                    playView.changeUrl(playingList.get(mCurrentChannelIndex), mCurrentClassificationIndex,
                                            mCurrentChannelIndex);
                                }
                            }
                            return true;
                        }

                        // Full screen entered from the player itself must not move focus to a slot
                        // on return.
                        isFullItem = false;
                        VideoViewModelProvider.getViewModel(mFragment).switchScreenState(VideoViewModel.ScreenState.FULL);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (playView.hasFocus()) {
                        needConsume = true;
                        mHomeTvTab.getMiddleTab().requestFocus();
                        return true;
                    }
                    break;
                default:
                    break;
            }

        }


        return super.dispatchKeyEvent(event);
    }


    @Override
    public void requestChildFocus(View child, View focused) {
        if (!isRecLive) {
            // Any focus move inside the banner in player mode turns fast scrolling off; the
            // down-key listeners turn it back on.
            mFragment.forbidFastScroll(true);
        }

        super.requestChildFocus(child, focused);
    }

    @Override
    public View getScrollVisibleView(View childView) {
        // The whole banner is reported as the part to keep visible.
        return this;
    }

    /**
     * Content arrives through updateDatas instead.
     */
    @Override
    public void setData(Object object) {
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.channel_text)
        ImageView channel_text;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class TvHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.column_text)
        TextView column_text;

        public TvHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Lists classification names from leftLists. lastTime is shared by all items, so the
     * edge-press timing spans the whole list.
     */
    class ColumnAdapter extends RecyclerView.Adapter<TvHolder> {
        private long lastTime = -1;

        @NonNull
        @Override
        public TvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View holder = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tv_banner_column_item, null);
            return new TvHolder(holder);
        }

        @Override
        public void onBindViewHolder(@NonNull TvHolder holder, final int position) {
            holder.column_text.setText(leftLists.get(position).getName());
            // On the first item with left or the last item with right, a first press wobbles and
            // records the time, and a second press within 1500 ms asks the fragment to show the
            // previous or next tab; a press at 0 s wobbles and one at 1.2 s switches.
            holder.itemView.setOnKeyListener((v, keyCode, event) -> {
                /**
                 * 在首尾项1.5秒内连续按左右键，切换到相邻tab，否则抖动提示
                 */
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (position == 0) {
                                if (System.currentTimeMillis() - lastTime < 1500) {
                                    getOuter().mFragment.getFragmentListener().onFragmentEvent("showPrevTab", "");
                                } else {
                                    ShakeAnimator.createWobble(holder.itemView).start();
                                    lastTime = System.currentTimeMillis();
                                }
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (position == (getItemCount() - 1)) {
                                if (System.currentTimeMillis() - lastTime < 1500) {
                                    getOuter().mFragment.getFragmentListener().onFragmentEvent("showNextTab", "");
                                } else {
                                    ShakeAnimator.createWobble(holder.itemView).start();
                                    lastTime = System.currentTimeMillis();
                                }
                                return true;
                            }
                            break;
                        default:

                            break;
                    }

                    // Any other key-down resets the timer, so the two edge presses must come one
                    // after the other.
                    lastTime = -1;
                }
                return false;
            });
        }

        @Override
        public int getItemCount() {
            return leftLists.size();
        }

        private TvBanner getOuter() {
            return TvBanner.this;
        }
    }

    /**
     * Shows middleLists as a grid of channel images; a click opens the live detail page with the
     * data URL and the clicked channel's id.
     */
    class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        private long lastTime = -1;

        @NonNull
        @Override
        public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View holder = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tv_banner_channel_item, null);
            return new ChannelViewHolder(holder);
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelViewHolder holder, final int position) {

            ChannelMode channelMode = middleLists.get(position);
            String url = channelMode.getChannelPic();
            //加载数据源图片
            GlideImageHelper.loadUrlImage(url, holder.channel_text);
            //放大缩小
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> AnimationUtils2.animateScale(v, hasFocus, 1.1f, true));

            //点击进入直播页
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("channelDataUrl", getOuter().url);
                intent.putExtra("channelId", getOuter().middleLists.get(position).getChannelId());
                IntentMap.startIntent(getContext(), intent, "Detail_TVLive", "");
            });

            /**
             * 在行首行尾1.5秒内连续按左右键，切换到相邻tab，否则抖动提示
             */
            holder.itemView.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Row starts are positions 0, 6 and 12.
                            if (position % SPAN_COUNT == 0) {
                                if (System.currentTimeMillis() - lastTime < 1500) {
                                    getOuter().mFragment.getFragmentListener().onFragmentEvent("showPrevTab", "");
                                } else {
                                    ShakeAnimator.createWobble(holder.itemView).start();
                                    lastTime = System.currentTimeMillis();
                                }
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Row ends are positions 5, 11 and 17, or the last item when the list
                            // is shorter than one row, such as position 3 of 4.
                            if (((getItemCount() < SPAN_COUNT) && (position == (getItemCount() - 1))) || ((position + 1) % SPAN_COUNT == 0)) {
                                if (System.currentTimeMillis() - lastTime < 1500) {
                                    getOuter().mFragment.getFragmentListener().onFragmentEvent("showNextTab", "");
                                } else {
                                    ShakeAnimator.createWobble(holder.itemView).start();
                                    lastTime = System.currentTimeMillis();
                                }
                                return true;
                            }
                            break;
                        default:
                            break;
                    }

                    // As in ColumnAdapter, another key-down breaks the two-press sequence.
                    lastTime = -1;
                }
                return false;
            });
        }

        @Override
        public int getItemCount() {
            //直播频道列表限制18个,满6个一行排成3行
            return middleLists.size() > (SPAN_COUNT * 3) ? (SPAN_COUNT * 3) : middleLists.size();
        }

        private TvBanner getOuter() {
            return TvBanner.this;
        }
    }
}
