/*
 * Detail page for a list of playback programs: a description, a small floating player, a paged
 * grid of programs six per page, and a row of range tabs tied to the pages. onCreate runs
 * initView, initVideoView and initListener in that order, because the player is anchored to the
 * view group found in initView and the listeners observe the PlayInfoViewModel created in
 * initVideoView; the presenter then loads data only if a dataUri was given. Each loaded page
 * arrives through loadPageDataSuccess, and the first one also sets the description, play info,
 * page count and tab labels. The playing index lives in PlayInfoViewModel, and its observer keeps
 * the page markers, selected tab and play info in step, while dispatchKeyEvent and the tab focus
 * listener share isOutFocus and focusPosition to steer focus onto the tab of the current page.
 */
package com.nornezo.tv.page.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.AdPlayerView;
import com.media.IMediaControl;
import com.w.router.annotation.Route;
import com.w.router.compat.IntentMap;
import com.nornezo.module.log.LogManager;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.detail.adapter.DetailSeriseTabAdapter;
import com.nornezo.tv.page.detail.adapter.WatchTVDetailAdapter;
import com.nornezo.tv.page.detail.dertailinterface.DetaiWatchtvView;
import com.nornezo.tv.page.detail.dertailinterface.OnViewpagerItemClickListener;
import com.nornezo.tv.page.detail.model.ChannelProgarmeBean;
import com.nornezo.tv.page.detail.model.TvBackDetailModel;
import com.nornezo.tv.page.detail.presenter.DetailWatchTVPresenter;
import com.nornezo.tv.page.detail.widget.DetaiShortlDescriptionView;
import com.nornezo.tv.page.detail.widget.TabRecyclerView;
import com.nornezo.tv.page.home.recommend.OnItemFocusChangeListener;
import com.nornezo.tv.page.home.widget.MorphingButton;
import com.nornezo.tv.page.player.PlayBackControl;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.model.BasePlayInfo;
import com.nornezo.tv.page.player.widget.MediaController;
import com.nornezo.tv.page.staistic.BaseStaisticInfo;
import com.nornezo.tv.page.staistic.StatisitcsOberserver;
import com.nornezo.tv.page.widget.CardViewLinerLayoutManage;

import java.util.ArrayList;
import java.util.List;

import app.idcode.IdCodec;
import app.config.DeviceBlacklist;
import sta.util.PreferenceHelper;

@Route("Detail_TVReplay")
public class ActivityWatchTV1 extends BaseActivity implements View.OnClickListener, DetaiWatchtvView {

    @BindView(R.id.detail_home)
    MorphingButton home;
    @BindView(R.id.detail_search)
    MorphingButton search;
    @BindView(R.id.detail_history)
    MorphingButton histroy;
    @BindView(R.id.detail_vip)
    MorphingButton buyVip;

    DetaiShortlDescriptionView mDescriptionView;
    ViewGroup mPlayerGroup;
    ViewPager mViewpage;
    TabRecyclerView mTabRecyclerView;
    DetailSeriseTabAdapter mTabAdapter;
    CardViewLinerLayoutManage linerLayoutManage;
    /**
     * Index of the page last selected in the ViewPager; used to find the tab that should take
     * focus when focus enters the tab list.
     */
    int focusPosition;
    TextView mHideFocus;
    /**
     * True when the next focus gain in the tab list comes from outside it: it starts true and is
     * set again on DPAD_UP inside the tab list, and it is cleared once focus is moved onto the tab
     * for focusPosition.
     */
    boolean isOutFocus = true;
    /**
     * Global index of the playing item (page * 6 + position); -1 until the first index is
     * observed, so there is no old marker to clear.
     */
    int mPlayIndex = -1;
    /**
     * Lets the first-page setup in loadPageDataSuccess run once, even if page 0 is delivered
     * again.
     */
    boolean isFirstLoad = true;
    WatchTVDetailAdapter mViewPagerAdapter;
    DetailWatchTVPresenter mDetailSPresenter;

    /**
     * Its pending callbacks and messages are removed in onDestroy.
     */
    Handler mHandler;
    private AdPlayerView mVideoView;
    private String mJsonUrl;
    private final String TAG = "ActivityWatchTV";

    PlayInfoViewModel playInfoViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // The view model is bound to this activity before any view or player setup uses it.
        setContentView(R.layout.activity_episode2);
        ButterKnife.bind(this);
        VideoViewModelProvider.getViewModel(this).bindActivity(this);
        // mJsonUrl is read inside initView, so it must run before the presenter is given the URL
        // below.
        initView();
        initVideoView();
        initListener();

        mDetailSPresenter = new DetailWatchTVPresenter();
        mDetailSPresenter.attachView(this);
        mDetailSPresenter.setJsonUrl(mJsonUrl);
        if (mJsonUrl != null) {
            mDetailSPresenter.loadPageData();
        }
    }

    @Override
    protected void onResume() {
        // Page-view timing starts on each resume and ends in onPause, using the description title
        // when the view exists.
        WasuStatistics.getInstance().pageViewStart(StatisticsCommon.PAGE_TYPE_DETAIL_WATCHTV);
        super.onResume();
    }

    @Override
    protected void onPause() {
        WasuStatistics.getInstance().pageViewEnd("", StatisticsCommon.PAGE_TYPE_DETAIL_WATCHTV, "", mDescriptionView != null ? mDescriptionView.getTitle() : "", "", getClass().getSimpleName());
        super.onPause();
    }

    private void initView() {

        // The dataUri extra is required; without it an error is shown once the views are set up.
        mJsonUrl = getIntent().getStringExtra("dataUri");

        int marge = getResources().getDimensionPixelOffset(R.dimen.d_20dp);
        home.initMorph(marge, R.drawable.ic_home_2, R.drawable.ic_home_1, "首页");
        search.initMorph(marge, R.drawable.icon_home_search_selected, R.drawable.icon_home_search_unselected, "搜索");
        histroy.initMorph(marge, R.drawable.icon_home_history_selected, R.drawable.icon_home_history_unselected, "历史");
        buyVip.initMorph(marge, R.drawable.icon_home_vip_selected, R.drawable.icon_home_vip_unselected, "开通VIP");

        mPlayerGroup = (ViewGroup) findViewById(R.id.detail_player);
        // Left from the player points back to itself, so the key keeps focus there; right goes to
        // the description and up to the home button.
        mPlayerGroup.setNextFocusLeftId(R.id.detail_player);
        mPlayerGroup.setNextFocusRightId(R.id.DetaiShortlDescriptionView);
        mPlayerGroup.setNextFocusUpId(home.getId());
        mPlayerGroup.setOnClickListener(this);
        mPlayerGroup.requestFocus();

        mDescriptionView = (DetaiShortlDescriptionView) findViewById(R.id.DetaiShortlDescriptionView);
        // Up from the description points to itself, so focus stays on it.
        mDescriptionView.setNextFocusUpId(R.id.DetaiShortlDescriptionView);

        mViewpage = (ViewPager) findViewById(R.id.detail_ViewPager);
        mViewPagerAdapter = new WatchTVDetailAdapter(this, mViewpage, getLayoutInflater());
        mViewpage.setAdapter(mViewPagerAdapter);

        mTabRecyclerView = (TabRecyclerView) findViewById(R.id.detail_recycleview);
        mTabAdapter = new DetailSeriseTabAdapter(this);
        mTabRecyclerView.setAdapter(mTabAdapter);
        linerLayoutManage = new CardViewLinerLayoutManage(this);
        linerLayoutManage.setOrientation(OrientationHelper.HORIZONTAL);
        mTabRecyclerView.setLayoutManager(linerLayoutManage);
        // Links the tab list to the pager so each tab stands for one page.
        mTabRecyclerView.setupWithViewPager(mViewpage);

        mHideFocus = (TextView) findViewById(R.id.hideFocus);
        // All four directions point back to this view, so once it holds focus the D-pad cannot
        // move focus off it; the pager listener below parks focus here while a page settles.
        mHideFocus.setNextFocusLeftId(R.id.hideFocus);
        mHideFocus.setNextFocusRightId(R.id.hideFocus);
        mHideFocus.setNextFocusUpId(R.id.hideFocus);
        mHideFocus.setNextFocusDownId(R.id.hideFocus);

        if (mJsonUrl == null) {
            onPageError(3, "没有数据源");
        }
    }

    private void initListener() {
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回首页
                Intent intent = new Intent();
                // CLEAR_TOP is set so that, if the home screen is already in the task, the screens
                // above it are cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                IntentMap.startIntent(view.getContext(), intent, "Home", "");

            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userMode = PreferenceHelper.getInt(v.getContext(), null, "user_mode");
                // 童锁人模式为 1，其余为普通模式
                String routeName = userMode == 1 ? "Search_Child" : "Search_Norm";
                // The static label is set before the search route starts.
                TVApp.baseUrl = "回看顶部搜索0-2";
                IntentMap.startIntent(v.getContext(), null, routeName, "");
            }
        });

        histroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userMode = PreferenceHelper.getInt(v.getContext(), null, "user_mode");
                // 童锁人模式为 1，其余为普通模式
                String routeName = userMode == 1 ? "History_Child" : "History_norm";
                IntentMap.startIntent(v.getContext(), null, routeName, "");
            }
        });

        buyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mDescriptionView.addOnItemListener(new DetaiShortlDescriptionView.OnItemListener() {
            @Override
            public void onClick(int position, View view) {
                // The position argument is compared against the fullscreen button's view id; any
                // other item does nothing.
                if (position == R.id.detail_fullscreen) {
                    VideoViewModelProvider.getViewModel((FragmentActivity) view.getContext()).switchScreenState(VideoViewModel.ScreenState.FULL);
                }
            }

            @Override
            public void onFocusChange(int position, View view, boolean focus) {

            }
        });

        mViewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter is told to refresh only when focus is in the pager or parked on
                // mHideFocus, then the presenter is asked for that page's list.
                mViewPagerAdapter.setDataRefresh(mViewpage.hasFocus() || mHideFocus.hasFocus());
                mDetailSPresenter.getPageList(position);
                focusPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While a page change settles, focus held by the pager is moved onto mHideFocus,
                // which onPageSelected treats like the pager holding focus.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    if (mViewpage.hasFocus()) {
                        mHideFocus.requestFocus();
                    }
                }
            }
        });

        mViewPagerAdapter.setItemClickListener(new OnViewpagerItemClickListener<String>() {
            @Override
            public void onVPitemClick(int page, int position, View view, String item) {
                // Six items per page turn a page and slot into a global index: page 2, position 4
                // gives 16.
                int index = page * 6 + position;
                if (mVideoView == null) {
                    LogManager.error(TAG, "onVPitemClick , mVideoView is null !");
                    return;
                }
                String pageTabName;
                // Slots 0–2 map to "1_1".."1_3" and slots 3–5 to "2_1".."2_3", e.g. position 4
                // gives "2_2".
                if (position < 3) {
                    pageTabName = "1" + "_" + (position + 1);
                } else {
                    pageTabName = "2" + "_" + (position - 2);
                }

                // Clicking the item that is already playing switches to full screen; any other
                // item only publishes its index, and the observer below does the rest.
                if (mPlayIndex == index) {
                    VideoViewModelProvider.getViewModel(ActivityWatchTV1.this).switchScreenState(VideoViewModel.ScreenState.FULL);
                } else {
                    playInfoViewModel.getPlayIndex().setValue(index);
                }
            }
        });

        playInfoViewModel.getPlayIndex().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The old marker is cleared before the new one is set, and the tab list is given
                // the index with the per-page count 6.
                if (mPlayIndex != -1) {
                    mViewPagerAdapter.setPlayIndexTAG(mPlayIndex, false);
                }
                mViewPagerAdapter.setPlayIndexTAG(integer, true);
                mTabRecyclerView.setSelectedPosition(integer, 6);
                mPlayIndex = integer;
                // Until the playback model is loaded only the markers move; an index past the end
                // of the body list leaves the play info unchanged.
                if (playInfoViewModel.getTvBackModel() == null || playInfoViewModel.getTvBackModel().getValue() == null) {
                    return;
                }
                TvBackDetailModel data = playInfoViewModel.getTvBackModel().getValue();
                if (integer < data.getBodyList().size()) {
                    ChannelProgarmeBean detailModel = data.getBodyList().get(integer);
                    if (detailModel != null) {
                        playInfoViewModel.getBasePlayInfo().id = detailModel.getProgramId();
                        playInfoViewModel.getBasePlayInfo().title = detailModel.getProgramName();
                    }
                }
            }
        });

        mTabAdapter.setItemFocusChangeListener(new OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int position, boolean hasFocus) {
                LogManager.error(TAG, "onBindViewHolder , onFocusChange + hasFocus = " + hasFocus);
                if (hasFocus) {
                    // Focus arriving from outside is redirected to the tab of the current page; if
                    // that tab view is not laid out, isOutFocus stays true and focus stays where
                    // it landed. Focus moving between tabs instead switches the pager to the
                    // focused tab's page.
                    if (isOutFocus) {
                        View view = linerLayoutManage.findViewByPosition(focusPosition);
                        if (view != null) {
                            isOutFocus = false;
                            view.requestFocus();
                        }
                    } else {
                        mViewpage.setCurrentItem(position);
                    }
                }
            }
        });

        mTabRecyclerView.setSelectedListener(new TabRecyclerView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(View child) {
                View tabview = child.findViewById(R.id.detail_serise_tab_view);
                if (tabview != null) {
                    // A selected tab shows its indicator view, and an unselected one hides it with
                    // INVISIBLE so its space is kept.
                    tabview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(View child) {
                View tabview = child.findViewById(R.id.detail_serise_tab_view);
                if (tabview != null) {
                    tabview.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detail_player) {//全屏播放
            VideoViewModelProvider.getViewModel(this).switchScreenState(VideoViewModel.ScreenState.FULL);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Inside the tab list, LEFT on the first tab and RIGHT on the last tab are consumed so
        // focus cannot leave sideways; UP marks the next entry into the list as coming from
        // outside.
        if (mTabRecyclerView.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {
            View view = linerLayoutManage.getFocusedChild();
            if (view == null) {
                return super.dispatchKeyEvent(event);
            }
            int index = mTabRecyclerView.getChildPosition(view);
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && index == 0) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && index == linerLayoutManage.getItemCount() - 1) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                isOutFocus = true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void initVideoView() {
        // Activity-scoped, so the same PlayInfoViewModel is shared with anything else that looks
        // it up for this activity.
        playInfoViewModel = ViewModelProviders.of(this).get(PlayInfoViewModel.class);
        playInfoViewModel.setStaisticInfo(new BaseStaisticInfo(BaseStaisticInfo.STAISTIC_ASSETTYPE.PLAYBACK));
        mVideoView = OEMInvoke.getInstance().createOemAdPlayer(this, null);
        mVideoView.addObserver(new StatisitcsOberserver(mVideoView,playInfoViewModel));
        VideoViewModelProvider.getViewModel(this).attachMediaControl((IMediaControl) mVideoView);
        // The player is set to its floating state and anchored to mPlayerGroup, which initView
        // must already have found.
        VideoViewModelProvider.getViewModel(this).setScrollStage(VideoViewModel.ScrollStage.FLOATING);
        VideoViewModelProvider.getViewModel(this).attachToAnchor(mPlayerGroup);
        VideoViewModelProvider.getViewModel(this).attachControlView((IMediaControlView) new MediaController(this, 4));
        VideoViewModelProvider.getViewModel(this).attachControlView(new PlayBackControl());

        VideoViewModelProvider.getViewModel(this).getScreenState().observe(this, new Observer<VideoViewModel.ScreenState>() {
            @Override
            public void onChanged(VideoViewModel.ScreenState screenState) {
                // Coming back to the small screen state returns focus to the player view.
                if (screenState != null && screenState == VideoViewModel.ScreenState.SMALL) {
                    mPlayerGroup.requestFocus();
                }
            }
        });
    }

    @Override
    public void loadPageDataSuccess(int page, TvBackDetailModel.Data data) {
        // Results that arrive after the activity has started finishing are dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (data == null) {
            onPageError(3, "loadPageData error");
            return;
        }

        // Only the first delivery of page 0 sets the description, play info, page count, play
        // index and tab labels; every page, the first included, is then stored in the pager
        // adapter below.
        if (isFirstLoad && page == 0) {
            mDescriptionView.setWatchTVData(data);
            isFirstLoad = false;

            BasePlayInfo basePlayInfo = new BasePlayInfo();
            // The category name is the fallback title, replaced by the first program's name and id
            // when the body has one.
            basePlayInfo.title = data.getCatName();
            if (data.getBody() != null && data.getBody().size() > 0) {
                ChannelProgarmeBean detailModel = data.getBody().get(0);
                if (detailModel != null) {
                    basePlayInfo.title = detailModel.getProgramName();
                    basePlayInfo.id = detailModel.getProgramId();
                }
            }
            playInfoViewModel.setBasePlayInfo(basePlayInfo);

            int total = data.getTotal();
            int pageTotal = total / 6;
            // Pages are total divided by six, rounded up: total 14 gives 2 full pages plus
            // remainder 2, so 3 pages.
            int pageSize = pageTotal + (total % 6 > 0 ? 1 : 0);
            mViewPagerAdapter.setSize(pageSize);

            // The playback model is set before index 0 is published, so the play-index observer
            // finds it and fills in the first program's id and title.
            playInfoViewModel.getTvBackModel().setValue(mDetailSPresenter.getWatchDetailModel());
            playInfoViewModel.getPlayIndex().setValue(0);

            // Range tabs are built only when there is more than one page; otherwise the tab list
            // is hidden with INVISIBLE and keeps its space.
            if (total > 6) {
                List<String> mData = new ArrayList<>();
                // One label per full group of six, plus one for a partial group: total 14 gives
                // "01-06" at i = 5, "07-12" at i = 11, then "13-14" for the remainder.
                for (int i = 0; i < total; i++) {
                    if ((i + 1) % 6 == 0) {
                        int sublen = mData.size() * 6;
                        int firstchar = sublen + 1;
                        mData.add(getFormatNumber(firstchar) + "-" + getFormatNumber(sublen + 6));
                    }
                }
                if (total % 6 != 0) {
                    int sublen = mData.size() * 6;
                    int firstchar = sublen + 1;
                    int lastchar = total;
                    mData.add(getFormatNumber(firstchar) + "-" + getFormatNumber(lastchar));

                }
                mTabAdapter.setDataList(mData);
                mTabAdapter.notifyDataSetChanged();
            } else {
                mTabRecyclerView.setVisibility(View.INVISIBLE);
            }

            // After 200 ms the index-0 marker and tab selection are applied again; the runnable is
            // posted on mPlayerGroup.
            mPlayerGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPagerAdapter.setPlayIndexTAG(0, true);
                    mTabRecyclerView.setSelectedPosition(0, 6);
                }
            }, 200);
        }

        mViewPagerAdapter.setItemData(page, data);
        mViewPagerAdapter.notifyDataSetChanged();

    }

    /**
     * Pads single-digit numbers to two characters for tab labels: 7 gives "07", 12 gives "12".
     */
    private String getFormatNumber(int index) {
        if (index < 10) {
            return "0" + index;
        }
        return index + "";
    }

    @Override
    public void loadPageDataError(int code, String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        onPageError(code, msg);

    }

    private void onPageError(int code, String msg) {
        // The dialog id is built by IdCodec.combineIds from 102 and the given code; code 3 is used
        // here for a missing or empty data source.
        ErrorDialogHelper.showNetworkError(this, IdCodec.combineIds(102, code), msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void finish() {
        // The player's screen state is set to IDLE before the activity finishes.
        VideoViewModelProvider.getViewModel(this).switchScreenState(VideoViewModel.ScreenState.IDLE);
        super.finish();
    }
}
