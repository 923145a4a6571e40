/*
 * Builds the recommend page of a TV home screen as a vertical ScrollView. The constructor inflates
 * the layout, binds the views and listeners, then creates a MainRecomPagePresenter and asks it for
 * page data from the given URL. The presenter answers through the IRecomMvpView callbacks, which
 * fill the header tiles, the live video, a block of five "change" tiles and three horizontal rows.
 * The change button cycles that block through three groups of five entries from the right-banner
 * list, and a separate big-data request supplies two items for slots 2 and 3. D-pad presses past a
 * row's left or right edge switch the enclosing ViewPager to page 0 or 2, and clicks record
 * statistics and open targets through IntentMap.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;
import basic.db.model.DBProgramHistory;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.mvp.IView.IRecomMvpView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.presenter.MainRecomPagePresenter;
import com.nornezo.cs.widget.MainPageLiveVideoView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.frescoimagefetchermodule.RecyclerPauseOnScrollListener;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import sta.util.PreferenceHelper;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapterTv;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewHolderTv;
import com.nornezo.widgets.focuswidget.FocusLinearLayout;
import com.nornezo.widgets.focuswidget.IRecyclerView;
import com.nornezo.widgets.focuswidget.ItemViewFocusSearchListener;
import com.nornezo.widgets.focuswidget.SmoothHorizontalScrollView;
import com.nornezo.widgets.focuswidget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Focus is steered in three places: onRequestFocusInDescendants picks the first control when focus
 * enters with no known rectangle, computeScrollDeltaToGetChildRectOnScreen keeps a margin around
 * the focused view, and per-row focus-search listeners turn edge presses into page changes.
 * Detaching from the window detaches the presenter, drops queued handler messages and clears the
 * change-tile lists.
 */
public class MainRecomPageView extends ScrollView implements View.OnClickListener,IRecomMvpView {
    private TextView hisNameView, hisTimeView;
    private SimpleDraweeView hfImgView, searchImgView, free10ImgView;
    private LinearLayout hisImgLayout;
    private SmoothHorizontalScrollView headerScrollView;
    private Context context;
    /**
     * The initializer runs before the constructor body, and setupView then overwrites this field
     * with the constructor argument, so the presenter requests whatever URL the caller passed in.
     */
    private String bannerUrl = BuildType.HTTP_DOMAIN + "/?s=2002&p=sjctRecomend&k=1&v=3&type=18&subjectId=53&indCatId=222985";
    private MainPageLiveVideoView liveVideoView;
    /**
     * Counter for the middle row, written as "focused position / item count"; it reads "0 / N"
     * while no item in that row has focus.
     */
    TextView rowNumView;
    private TvRecyclerView pingpaiRecycler,huiyuanRecycler,moreRecycler;
    private TextView rowTitle1,rowTitle2,rowTitle3;
    private SpanRecomAdapter spanAdapter;
    private RecomItemAdapter itemAdapter;
    private MoreRecomAdapter moreAdapter;
    private AssetsDataModel posterData;
    /**
     * Field initializers run after the ScrollView super constructor, so getResources() is already
     * usable here; this pair is the decode size for the five change tiles, as opposed to the
     * 180x244 size used by RecomItemAdapter.
     */
    private final int itemWidth = (int) getResources().getDimension(R.dimen.d_184dp);
    private final int itemHeight = (int) getResources().getDimension(R.dimen.d_260dp);
    SimpleDraweeView changeItem01Pic, changeItem02Pic, changeItem03Pic, changeItem04Pic, changeItem05Pic;
    TextView changeItem01Title, changeItem02Title, changeItem03Title, changeItem04Title, changeItem05Title;

    private FocusLinearLayout focusLayout;

    private FrameLayout changeItem01Layout, changeItem02Layout, changeItem03Layout, changeItem04Layout, changeItem05Layout, changeButtonLayout;

    //推荐换一换相关的业务逻辑
    private List<AssetsDataModel> leftBannerList = new ArrayList<>();
    /**
     * Pool for the change tiles; loadChangeItems reads entries 0–4, 5–9 and 10–14 as three groups
     * of five, so a full rotation needs at least 15 entries.
     */
    private List<AssetsDataModel> rightBannerList = new ArrayList<>();  //当前分类数据
    /**
     * The five entries currently shown in changeItem01 to changeItem05, by index 0 to 4; the click
     * handlers and refreshChangeItems do nothing until it holds five.
     */
    private List<AssetsDataModel> changeItems = new ArrayList<>();
    /**
     * Set by getBannerRightSuccess only when the pool has 15 or more entries, and reset on detach;
     * while false, a change-button press shows a toast instead of rotating.
     */
    private boolean bigDataReady = false;
    /**
     * Group that the next rotation shows: 1 means entries 0–4, 2 means 5–9, 3 means 10–14, after
     * which it wraps back to 1.
     */
    private int changeStage = 1;
    /**
     * First history record, read in bindUserData; the hisImg click opens it, and does nothing
     * while it is null.
     */
    DBProgramHistory historyProgram;

    /**
     * Set when the user-center entry is opened; bindUserData consumes it by moving focus to the
     * history tile once that tile is visible.
     */
    boolean pendingUserCenterFocus = false;

    /**
     * Message codes for the two delayed jobs: rotating the change tiles and requesting a new
     * big-data pair.
     */
    private static final int CHANGE_DATA_MSG_WHAT = 100;
    private static final int CHANGE_BIG_DATA_MSG_WHAT = 101;
    /**
     * Created on the thread that builds the view and bound to that thread's looper, so both
     * delayed jobs run there; returning false lets Handler's own handleMessage run afterwards,
     * which does nothing by default.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_DATA_MSG_WHAT:
                    // A non-initial rotation, so it is refused with a toast while bigDataReady is
                    // false.
                    loadChangeItems(false);
                    break;
                case CHANGE_BIG_DATA_MSG_WHAT:
                    // The reply arrives through getBigDataSuccess or getDataError and replaces
                    // slots 2 and 3 of the change block.
                    if (presenter != null) {
                        presenter.getBigData();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Holds at most the first two items of the last successful big-data reply; while it holds two,
     * loadChangeItems leaves slots 2 and 3 alone so they keep showing these items.
     */
    private List<AssetsDataModel> bigDataList = new ArrayList<>();  //处于大数据使用前的准备状态

    private MainRecomPagePresenter presenter;
    /**
     * May be null; changeViewPager then does nothing, although the click handlers still read its
     * current page for statistics.
     */
    private ViewPager viewPager;

    /**
     * 设置数据
     *
     * @param bannerUrl
     */

    public MainRecomPageView(Context context, final String bannerUrl, ViewPager viewPager) {
        super(context, null, 0);
        this.viewPager = viewPager;
        // Everything, including the first data request, happens here in the constructor, so the
        // view starts loading as soon as it is created.
        setupView(context, bannerUrl);
    }

    /**
     * Order matters: the layout must be inflated before bindViews can find anything, and
     * bindListeners dereferences those views and adapters before it starts the presenter.
     */
    private void setupView(Context context, String bannerUrl) {
        this.context = context;
        this.bannerUrl = bannerUrl;
        setSmoothScrollingEnabled(true);
        setVerticalScrollBarEnabled(false);
        // Passing this as the root attaches the inflated layout as the ScrollView's child, which
        // computeScrollDeltaToGetChildRectOnScreen reads as getChildAt(0).
        LayoutInflater.from(this.context).inflate(R.layout.main_recom_pageview, this);
        bindViews();
        bindListeners();
    }

    /**
     * Looks up every view from the inflated layout and creates the three row adapters; the
     * adapters are attached to their RecyclerViews only later, in the getBodyNDataSuccess
     * callbacks.
     */
    private void bindViews() {
        changeItem01Layout = (FrameLayout) findViewById(R.id.changeItem01);
        changeItem02Layout = (FrameLayout) findViewById(R.id.changeItem02);
        changeItem03Layout = (FrameLayout) findViewById(R.id.changeItem03);
        changeItem04Layout = (FrameLayout) findViewById(R.id.changeItem04);
        changeItem05Layout = (FrameLayout) findViewById(R.id.changeItem05);
        changeButtonLayout = (FrameLayout) findViewById(R.id.changeButton);
        // Must follow the five changeItem layout lookups, because it searches inside those layouts
        // for each tile's picture and title.
        bindChildViews();

        rowTitle1 = (TextView) findViewById(R.id.rowTitle01);
        rowTitle2 = (TextView) findViewById(R.id.rowTitle02);
        rowTitle3 = (TextView) findViewById(R.id.rowTitle03);
        hisNameView = (TextView) findViewById(R.id.hisName);
        hisTimeView = (TextView) findViewById(R.id.hisTime);
        hfImgView = (SimpleDraweeView) findViewById(R.id.hfImg);
        searchImgView = (SimpleDraweeView) findViewById(R.id.searchImg);
        free10ImgView = (SimpleDraweeView) findViewById(R.id.free10Img);
        hisImgLayout = (LinearLayout) findViewById(R.id.hisImg);
        headerScrollView = (SmoothHorizontalScrollView) findViewById(R.id.headerScrollView);
        rowNumView = (TextView) findViewById(R.id.rowNum202);

        liveVideoView = (MainPageLiveVideoView) findViewById(R.id.liveVideoView);
        focusLayout = (FocusLinearLayout) findViewById(R.id.focusLayout);

        pingpaiRecycler = (TvRecyclerView) findViewById(R.id.pingpaiRecyclerView);
        huiyuanRecycler = (TvRecyclerView) findViewById(R.id.huiyuanRecyclerView);
        moreRecycler = (TvRecyclerView) findViewById(R.id.moreRecyclerView);
        huiyuanRecycler.addOnScrollListener(new RecyclerPauseOnScrollListener(true, true));

        // Whenever the live video reports a resume, the page scrolls back to the top so the video
        // is on screen.
        liveVideoView.setOnStartListener(new MainPageLiveVideoView.LiveVideoViewOnStartListener() {
            @Override
            public void onResume() {
                scrollTo(0, 0);
            }
        });

        //设置RecyclerView adapter
        spanAdapter = new SpanRecomAdapter(pingpaiRecycler);
        // Each adapter is handed its RecyclerView here, but setAdapter and the layout manager are
        // applied only when that row's data arrives.
        itemAdapter = new RecomItemAdapter(huiyuanRecycler);
        moreAdapter = new MoreRecomAdapter(moreRecycler);
    }

    //inflate和findViewById完成之后会触发此方法
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Wires focus and click behaviour for the header strip and the three rows, then creates the
     * presenter and sends the page request last, so any callback finds every view and adapter in
     * place.
     */
    private void bindListeners() {
        // Header item focus: gaining focus hides the item's mask and selects its name view; losing
        // focus does the reverse. Position 0 also toggles the history name and, on gain only,
        // tells the live video it has focus.
        focusLayout.setItemFocusChangeListener(new FocusLinearLayout.onItemFocusChangeListener() {
            @Override
            public void onItemFocusChange(View view, int position, boolean hasfocus) {
                View maskView = view.findViewById(R.id.maskView);
                View tvNameView = view.findViewById(R.id.tvName);
                View hisNameTv = view.findViewById(R.id.hisName);
                if (hasfocus) {
                    if (maskView != null)
                        maskView.setVisibility(View.INVISIBLE);
                    if (tvNameView != null)
                        tvNameView.setSelected(true);
                    if (position == 0) {
                        if (liveVideoView != null) {
                            liveVideoView.onFocusChange(true);
                        }
                        if (hisNameTv != null)
                            hisNameTv.setSelected(true);
                    }
                } else {
                    if (maskView != null) {
                        maskView.setVisibility(View.VISIBLE);
                    }
                    if (position == 0 && hisNameTv != null)
                        hisNameTv.setSelected(false);


                    if (tvNameView != null) {
                        tvNameView.setSelected(false);
                    }
                }

                // Positions 1 to 3 pass both gain and loss to the live video, position 4 pauses it
                // on gain, and every other position leaves it unchanged.
                switch (position) {
                    case 1:
                    case 2:
                    case 3:
                        liveVideoView.onFocusChange(hasfocus);
                        break;
                    case 4:
                        if (hasfocus) {
                            liveVideoPause();
                        }
                        break;
                    case 6:
                        break;
                }
            }
        });

        // Edge presses in the header strip: LEFT on index 0 moves to page 0 and RIGHT on index 7
        // moves to page 2. Key-up is excluded, so this fires on key-down and auto-repeat;
        // returning true consumes the key, false lets normal focus search go on.
        focusLayout.setItemViewFocusSearchListener(new FocusLinearLayout.ItemViewFocusSearchListener() {
            @Override
            public boolean onItemViewFocusSearch(FocusLinearLayout layout, View itemView, int itemCount, int index, KeyEvent event) {
                if (index == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_UP) {
                    changeViewPager(0);
                } else if (index == 7 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() != KeyEvent.ACTION_UP) {
                    changeViewPager(2);
                } else {
                    return false;
                }
                return true;
            }
        });

        hfImgView.setOnClickListener(this);
        searchImgView.setOnClickListener(this);
        free10ImgView.setOnClickListener(this);
        changeButtonLayout.setOnClickListener(this);
        changeItem01Layout.setOnClickListener(this);
        changeItem02Layout.setOnClickListener(this);
        changeItem03Layout.setOnClickListener(this);
        changeItem04Layout.setOnClickListener(this);
        changeItem05Layout.setOnClickListener(this);
        hisImgLayout.setOnClickListener(this);

        // Brand row (row 2): focus toggles the mask and name like the header and also pauses the
        // live video; a click tags playEnter with "推荐_2_" plus the 1-based position, logs both
        // statistics calls and opens the item through IntentMap with its layout and JSON URL.
        spanAdapter.setOnItemListener(new BaseFocusRecyclerViewAdapterTv.OnItemListener() {
            @Override
            public void onItemFocusChanged(IRecyclerView parent, View view, int position, boolean hasFocus) {
                View maskView = view.findViewById(R.id.maskView);
                View tvNameView = view.findViewById(R.id.tvName);
                if (hasFocus) {
                    if (maskView != null)
                        maskView.setVisibility(View.INVISIBLE);
                    if (tvNameView != null)
                        tvNameView.setSelected(true);
                    liveVideoPause();
                } else {
                    if (maskView != null) {
                        maskView.setVisibility(View.VISIBLE);
                    }
                    if (tvNameView != null) {
                        tvNameView.setSelected(false);
                    }
                }
            }

            @Override
            public void onItemClick(IRecyclerView parent, View view, int position) {
                // Positions are reported 1-based, so the third item becomes "推荐_2_3"; the
                // statistics call uses the same "2_3" suffix.
                AppUtil.playEnter = "推荐_2_" + (position + 1);
                WasuStatistics.getInstance().click(String.valueOf(spanAdapter.getItemData(position).getId()));
                WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), "推荐", "2_" + (position + 1), String.valueOf(spanAdapter.getItemData(position).getId()), spanAdapter.getItemData(position).getTitle());
                IntentMap.startIntent(context, null, spanAdapter.getItemData(position).getLayout(), spanAdapter.getItemData(position).getJsonUrl(), null);
            }
        });
        // This row is a horizontal grid with two rows, so its last column can hold two items, and
        // RIGHT on either of them leaves for page 2.
        pingpaiRecycler.setItemViewFocusSearchListener(new ItemViewFocusSearchListener() {
            @Override
            public boolean onItemViewFocusSearch(IRecyclerView view, View itemView, int itemCount, int index, KeyEvent event) {
                // Worked example with 9 items: items 0–2 span both rows, one column each, and
                // items 3–8 pair up into columns (3,4), (5,6), (7,8), so indexes 7 and 8, which
                // are itemCount-2 and itemCount-1, form the last column.
                if ((index + 1 == itemCount || index + 2 == itemCount) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT &&  event.getAction() != KeyEvent.ACTION_UP)) {
                    changeViewPager(2);
                } else if (index == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_UP) {
                    changeViewPager(0);
                }else {
                    return false;
                }
                return true;
            }
        });

        // Row 4 works like row 2, but its focus handling leaves the live video alone and its click
        // tags use "4_" plus the 1-based position.
        moreAdapter.setOnItemListener(new BaseFocusRecyclerViewAdapterTv.OnItemListener() {
            @Override
            public void onItemFocusChanged(IRecyclerView parent, View view, int position, boolean hasFocus) {
                View maskView = view.findViewById(R.id.maskView);
                View tvNameView = view.findViewById(R.id.tvName);
                if (hasFocus) {
                    if (maskView != null)
                        maskView.setVisibility(View.INVISIBLE);
                    if (tvNameView != null)
                        tvNameView.setSelected(true);
                } else {
                    if (maskView != null) {
                        maskView.setVisibility(View.VISIBLE);
                    }
                    if (tvNameView != null) {
                        tvNameView.setSelected(false);
                    }
                }
            }

            @Override
            public void onItemClick(IRecyclerView parent, View view, int position) {
                AppUtil.playEnter = "推荐_4_" + (position + 1);
                WasuStatistics.getInstance().click(String.valueOf(moreAdapter.getItemData(position).getId()));
                WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), "推荐", "4_" + (position + 1), String.valueOf(moreAdapter.getItemData(position).getId()), moreAdapter.getItemData(position).getTitle());
                IntentMap.startIntent(context, null, moreAdapter.getItemData(position).getLayout(), moreAdapter.getItemData(position).getJsonUrl(), null);
            }
        });
        // A single-line row, so only the last index (itemCount-1) leaves for page 2 on RIGHT and
        // only index 0 leaves for page 0 on LEFT.
        moreRecycler.setItemViewFocusSearchListener(new ItemViewFocusSearchListener() {
            @Override
            public boolean onItemViewFocusSearch(IRecyclerView view, View itemView, int itemCount, int index, KeyEvent event) {
                if (index + 1 == itemCount && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) && event.getAction() != KeyEvent.ACTION_UP) {
                    changeViewPager(2);
                } else  if (index == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_UP) {
                    changeViewPager(0);
                }else {
                    return false;
                }
                return true;
            }
        });

        // Row 3 is the only row that drives rowNumView; its click tags use "3_" plus the 1-based
        // position.
        itemAdapter.setOnItemListener(new BaseFocusRecyclerViewAdapterTv.OnItemListener() {
            @Override
            public void onItemFocusChanged(IRecyclerView parent, View view, int position, boolean hasFocus) {
                View maskView = view.findViewById(R.id.maskView);
                View tvNameView = view.findViewById(R.id.tvName);
                if (hasFocus) {
                    // For example, focusing the third of 12 items shows "3 / 12".
                    rowNumView.setText((position+1) + " / " + itemAdapter.getItemCount());
                    if (maskView != null)
                        maskView.setVisibility(View.INVISIBLE);
                    if (tvNameView != null)
                        tvNameView.setSelected(true);
                } else {
                    if (maskView != null) {
                        maskView.setVisibility(View.VISIBLE);
                    }
                    if (tvNameView != null) {
                        tvNameView.setSelected(false);
                    }
                }
            }

            @Override
            public void onItemClick(IRecyclerView parent, View view, int position) {
                AppUtil.playEnter = "推荐_3_" + (position + 1);
                WasuStatistics.getInstance().click(String.valueOf(itemAdapter.getItemData(position).getId()));
                WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), "推荐", "3_" + (position + 1), String.valueOf(itemAdapter.getItemData(position).getId()), itemAdapter.getItemData(position).getTitle());
                IntentMap.startIntent(context, null, itemAdapter.getItemData(position).getLayout(), itemAdapter.getItemData(position).getJsonUrl(), null);
            }
        });
        // Any press that leaves this row (UP, DOWN, or a page change at either edge) resets the
        // counter to "0 / N", because the focus-change callback above only writes it when an item
        // gains focus.
        huiyuanRecycler.setItemViewFocusSearchListener(new ItemViewFocusSearchListener() {
            @Override
            public boolean onItemViewFocusSearch(IRecyclerView view, View itemView, int itemCount, int index, KeyEvent event) {
                final int index0 = 0;
                // This runs before the edge checks and returns nothing, so UP and DOWN still go on
                // to normal focus search after the counter resets.
                if (event.getAction() != KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    rowNumView.setText("0" + " / " + itemAdapter.getItemCount());
                }
                if (index + 1 == itemCount && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) && event.getAction() != KeyEvent.ACTION_UP) {
                    rowNumView.setText("0" + " / " + itemAdapter.getItemCount());
                    changeViewPager(2);
                } else if (index0 == index && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() != KeyEvent.ACTION_UP) {
                    rowNumView.setText("0" + " / " + itemAdapter.getItemCount());
                    changeViewPager(0);
                } else {
                    return false;
                }
                return true;
            }
        });

        // 初始化数据并显示
        presenter = new MainRecomPagePresenter();
        // The view registers itself before the request, so the presenter has somewhere to deliver
        // the banner and row callbacks.
        presenter.attachView(this);
        presenter.getRecomPageData(bannerUrl);
    }

    @Override
    public void changeViewPager(final int index) {
        if (viewPager != null) {
            // The live video is stopped before the page switch, so it does not keep playing on a
            // page that is no longer shown.
            liveVideoView.stopPlay();
            viewPager.setCurrentItem(index, true);
        }
    }

    /**
     * ScrollView.fullScroll with FOCUS_UP scrolls to the top and also hands focus to the topmost
     * focusable view.
     */
    @Override
    public void scrollToTop() {
        fullScroll(View.FOCUS_UP);
    }

    /**
     * Replaces ScrollView's fading-edge margin with a fixed d_160dp margin, so a focused view is
     * scrolled well inside the viewport rather than just to its edge. Example: height 1000,
     * scrollY 0, margin 160 px, child 3000 tall, rect 900–1200; the window shrinks to 160–840, the
     * rect sticks out below, so delta = 1200 − 840 = 360, and the cap 3000 − 840 = 2160 does not
     * apply.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) return 0;

        int height = getHeight();
        int screenTop = getScrollY();
        int screenBottom = screenTop + height;
        int scrollDelta = 0;
        // Resolved to pixels for the current density, so the same margin is applied on both the
        // top and the bottom edge.
        int fadingEdge = getResources().getDimensionPixelSize(R.dimen.d_160dp);


        // 矩形不在内容顶部时，为上边界留出余量
        if (rect.top > 0) {
            // No margin is reserved when the rectangle already starts at the very top of the
            // content, so the first row can still sit flush at scroll 0.
            screenTop += fadingEdge;
        }

        // 矩形不在内容底部时，为下边界留出余量
        if (rect.bottom < getChildAt(0).getHeight()) {
            // Likewise, no bottom margin is reserved for a rectangle that reaches the content's
            // end.
            screenBottom -= fadingEdge;
        }

        // 矩形超出下边界，向下滚动
        if (rect.bottom > screenBottom && rect.top > screenTop) {
            // A rectangle taller than the viewport cannot fit, so its top is aligned to the margin
            // line instead of its bottom.
            if (rect.height() > height) {
                scrollDelta += (rect.top - screenTop);
            } else {
                scrollDelta += (rect.bottom - screenBottom);
            }

            // 不超过内容底部
            scrollDelta = Math.min(scrollDelta, getChildAt(0).getBottom() - screenBottom);

            // 矩形超出上边界，向上滚动
        } else if (rect.top < screenTop && rect.bottom < screenBottom) {
            // Upward case: normally the rectangle's top is brought down to the top margin; a
            // rectangle taller than the viewport has its bottom aligned to the bottom margin
            // instead.
            if (rect.height() > height) {
                scrollDelta -= (screenBottom - rect.bottom);
            } else {
                scrollDelta -= (screenTop - rect.top);
            }
            // Bounded by -scrollY, so the result never scrolls above position 0; for example, at
            // scrollY 100 a wanted delta of −300 becomes −100.
            scrollDelta = Math.max(scrollDelta, -getScrollY());
        }
        return scrollDelta;
    }

    /**
     * Entry point used when this page first receives focus; passing a null rectangle routes it
     * into the first-focus branch below.
     */
    @Override
    public void firstRequestFocus(int direction) {
        onRequestFocusInDescendants(direction, null);
    }

    /**
     * A null previous rectangle means focus enters without a known origin. FOCUS_DOWN lands on the
     * live video with the header scrolled fully left. Otherwise the choice depends on
     * AppUtil.MAIN_PAGERVIEW_POSITION: 0 picks the live video at the left end, 2 picks the change
     * button at the right end. Any other case falls through to ScrollView's default search.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (previouslyFocusedRect == null) { //第一次打开焦点默认选中第一个可获焦控件
            if (direction == View.FOCUS_DOWN) {
                if (headerScrollView != null)
                    headerScrollView.fullScroll(FOCUS_LEFT);
                liveVideoView.requestFocus();
                return true;
            }

            switch (AppUtil.MAIN_PAGERVIEW_POSITION) {
                case 0:
                    if (liveVideoView != null) {
                        scrollTo(0, 0);
                        if (headerScrollView != null)
                            headerScrollView.fullScroll(FOCUS_LEFT);
                        liveVideoView.requestFocus();
                        return true;
                    }
                    break;
                // The header is scrolled fully right before the change button asks for focus, so
                // that button is on screen when it takes focus.
                case 2:
                    if (changeButtonLayout != null && headerScrollView != null) {
                        scrollTo(0, 0);
                        headerScrollView.fullScroll(FOCUS_RIGHT);
                        changeButtonLayout.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Fling velocity is multiplied by 12, so a fling travels about twelve times as far as
     * ScrollView's default.
     */
    @Override
    public void fling(int velocityY) {
        super.fling(velocityY * 12);
    }

    /**
     * Each header tile sets AppUtil.playEnter and logs a home-item click under the current page
     * before opening its target. The tiles are numbered 1_1 to 1_11: history, free tile,
     * history/favourites, search, poster, the five change tiles and the change button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 历史播放
            case R.id.hisImg:
                // Target screen by showType: 1 or 3 opens ActivityNewDetail, 4 opens
                // AcitivityQqbDetail, and 0 opens ActivityPlayer, each with the record's
                // detailUrl. Any other type opens nothing but is still logged.
                if (historyProgram != null) {
                    int histype = historyProgram.showType;
                    if (1 == histype || 3 == histype) {
                        IntentMap.startIntent(context, null, null, historyProgram.detailUrl, ActivityNewDetail.class);
                    } else if (4 == histype) {
                        IntentMap.startIntent(context, null, null, historyProgram.detailUrl, AcitivityQqbDetail.class);
                    } else if (histype == 0) {
                        IntentMap.startIntent(context, null, null, historyProgram.detailUrl, ActivityPlayer.class);
                    }
                    //点击相关统计
                    AppUtil.playEnter = "推荐_1_1";
                    WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), getContext().getString(R.string.recommend), "1_1", "", "观看历史-登陆");
                }
                break;
            case R.id.searchImg:
                if (this.leftBannerList == null || this.leftBannerList.size() < 1) {
                    return;
                }
                AppUtil.playEnter = "推荐_搜索";
                WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), getContext().getString(R.string.recommend), "1_4", "", "children_search");
                // Uses the third left-banner entry, the one whose picture getBannerLeftSuccess
                // puts on searchImg, and opens it only when its JSON URL is non-empty.
                String string = this.leftBannerList.get(2).getJsonUrl();
                if (string != null && !TextUtils.isEmpty(string)) {
                    IntentMap.startIntent(this.context, null, this.leftBannerList.get(2).getLayout(), string, null);
                }
                break;
            case R.id.hfImg:
                if (this.leftBannerList == null || this.leftBannerList.size() < 1) {
                    return;
                }
                AppUtil.playEnter = "推荐_历史收藏";
                WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), getContext().getString(R.string.recommend), "1_3", "", "历史收藏");
                // Opens the second left-banner entry's layout with an empty URL; only the layout
                // key is passed on.
                IntentMap.startIntent(this.context, null, this.leftBannerList.get(1).getLayout(), "", null);
                break;
            case R.id.free10Img:
                if (this.leftBannerList == null || this.leftBannerList.size() < 1) {
                    return;
                }
                AppUtil.playEnter = "推荐_1_2";
                WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), getContext().getString(R.string.recommend), "1_2", "", "活动");
                // Set before opening the user center, so the next bindUserData call moves focus to
                // the history tile.
                pendingUserCenterFocus = true;
                IntentMap.startIntent(this.context, null, "Wasu_UserCenter", this.leftBannerList.get(0).getJsonUrl(), null);
                break;
            case R.id.changeItem01:
                // All five change-tile cases require a full block of five; slot n (0–4) is logged
                // as 1_(n+6) and opens that entry's layout and JSON URL.
                if (changeItems == null || changeItems.size() < 5) {
                    return;
                }
                AppUtil.playEnter = "推荐_1_6";
                WasuStatistics.getInstance().click(String.valueOf(changeItems.get(0).getId()));
                WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), getContext().getString(R.string.recommend), "1_6", String.valueOf(changeItems.get(0).getId()), "推荐1");
                IntentMap.startIntent(this.context, null, changeItems.get(0).getLayout(), changeItems.get(0).getJsonUrl(), null);
                break;
            case R.id.changeItem02:
                if (changeItems == null || changeItems.size() < 5) {
                    return;
                }
                AppUtil.playEnter = "推荐_1_7";
                WasuStatistics.getInstance().click(String.valueOf(changeItems.get(1).getId()));
                WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), getContext().getString(R.string.recommend), "1_7", String.valueOf(changeItems.get(1).getId()), "推荐2");
                IntentMap.startIntent(this.context, null, changeItems.get(1).getLayout(), changeItems.get(1).getJsonUrl(), null);
                break;
            case R.id.changeItem03:
                if (changeItems == null || changeItems.size() < 5) {
                    return;
                }
                AppUtil.playEnter = "推荐_1_8";
                WasuStatistics.getInstance().click(String.valueOf(changeItems.get(2).getId()));
                WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), getContext().getString(R.string.recommend), "1_8", String.valueOf(changeItems.get(2).getId()), "推荐3");
                IntentMap.startIntent(this.context, null, changeItems.get(2).getLayout(), changeItems.get(2).getJsonUrl(), null);
                break;
            case R.id.changeItem04:
                if (changeItems == null || changeItems.size() < 5) {
                    return;
                }
                AppUtil.playEnter = "推荐_1_9";
                WasuStatistics.getInstance().click(String.valueOf(changeItems.get(3).getId()));
                WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), getContext().getString(R.string.recommend), "1_9", String.valueOf(changeItems.get(3).getId()), "推荐4");
                IntentMap.startIntent(this.context, null, changeItems.get(3).getLayout(), changeItems.get(3).getJsonUrl(), null);
                break;
            case R.id.changeItem05:
                if (changeItems == null || changeItems.size() < 5) {
                    return;
                }
                AppUtil.playEnter = "推荐_1_10";
                WasuStatistics.getInstance().click(String.valueOf(changeItems.get(4).getId()));
                WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), getContext().getString(R.string.recommend), "1_10", String.valueOf(changeItems.get(4).getId()), "推荐5");
                IntentMap.startIntent(this.context, null, changeItems.get(4).getLayout(), changeItems.get(4).getJsonUrl(), null);
                break;
            case R.id.changeButton:
                AppUtil.playEnter = "推荐_换一换";
                WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), getContext().getString(R.string.recommend), "1_11", "", "换一换");
                // Both jobs are debounced: each press cancels the pending messages and queues new
                // ones, so rapid presses produce one rotation, 500 ms after the last press, and
                // one big-data request 300 ms after that.
                handler.removeMessages(CHANGE_DATA_MSG_WHAT);
                handler.sendEmptyMessageDelayed(CHANGE_DATA_MSG_WHAT, 500);
                handler.removeMessages(CHANGE_BIG_DATA_MSG_WHAT);
                handler.sendEmptyMessageDelayed(CHANGE_BIG_DATA_MSG_WHAT, 800);
                break;
            // Nothing in this view registers itself as a listener on a view with this id.
            case R.id.poster:
                AppUtil.playEnter = "推荐_轮播窗";
                WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), getContext().getString(R.string.recommend), "1_5", "", "轮播窗口");
                if (posterData != null && posterData.getLayout() != null && posterData.getJsonUrl() != null) {
                    IntentMap.startIntent(this.context, null, posterData.getLayout(), posterData.getJsonUrl(), null);
                }
                break;
        }
    }

    /**
     * Fills the five change slots from one group of the right-banner pool and advances changeStage
     * 1 → 2 → 3 → 1. The initial call ignores bigDataReady but restarts at group 1 and reads
     * entries 0–4, so the pool needs at least five entries even then.
     */
    private void loadChangeItems(boolean initial) {
        if (!initial) {
            if (!bigDataReady) {
                Toast.makeText(context, "数据准备中，请稍后再试！", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            changeStage = 1;
        }

        // In each group, index i walks five consecutive pool entries while j tracks the slot
        // (0–4), moving together. With two big-data items present, the third and fourth entries of
        // the group are skipped: group 2 then writes entries 5, 6 and 9 into slots 0, 1 and 4, and
        // slots 2 and 3 keep their big-data items.
        switch (changeStage) {
            case 1:
                changeStage = 2;
                int j=0;
                for (int i = 0; i <= 4; i++) {
                    if ((bigDataList != null && bigDataList.size() > 1) && (i == 2 || i == 3)) {
                        j++;
                        continue;
                    }
                    if (j>4) {
                        break;
                    }
                    // When the block holds fewer than five entries, as on the first load, each
                    // entry is appended; when it is full, slot j is overwritten. With no big data,
                    // the first pass appends entries 0–4 in slot order.
                    if (changeItems != null && changeItems.size() < 5) {
                        changeItems.add(rightBannerList.get(i));
                    } else {
                        changeItems.set(j, rightBannerList.get(i));
                    }
                    j++;
                }
                refreshChangeItems();
                break;
            // Same walk over entries 5–9, with entries 7 and 8 skipped while big data is present.
            case 2:
                changeStage = 3;
                j=0;
                for (int i = 5; i <= 9; i++) {
                    if ((bigDataList != null && bigDataList.size() > 1) && (i == 7 || i == 8)) {
                        j++;
                        continue;
                    }
                    if (j>4){
                        break;
                    }
                    if (changeItems != null && changeItems.size() < 5) {
                        changeItems.add(rightBannerList.get(i));
                    } else {
                        changeItems.set(j, rightBannerList.get(i));
                    }
                    j++;
                }
                refreshChangeItems();
                break;
            // Same walk over entries 10–14, with entries 12 and 13 skipped; afterwards changeStage
            // is 1 again, so the next press starts over at entries 0–4.
            case 3:
                changeStage = 1;
                j=0;
                for (int i = 10; i <= 14; i++) {
                    if ((bigDataList != null && bigDataList.size() > 1) && (i == 12 || i == 13)) {
                        j++;
                        continue;
                    }
                    if (j>4){
                        break;
                    }
                    if (changeItems != null && changeItems.size() < 5) {
                        changeItems.add(rightBannerList.get(i));
                    } else {
                        changeItems.set(j, rightBannerList.get(i));
                    }
                    j++;
                }
                refreshChangeItems();
                break;
            default:
        }
    }

    /**
     * Each change tile is a FrameLayout holding its own ivPic and tvName; finding them inside each
     * layout keeps the five identical ids apart.
     */
    private void bindChildViews() {
        changeItem01Pic = (SimpleDraweeView) changeItem01Layout.findViewById(R.id.ivPic);
        changeItem02Pic = (SimpleDraweeView) changeItem02Layout.findViewById(R.id.ivPic);
        changeItem03Pic = (SimpleDraweeView) changeItem03Layout.findViewById(R.id.ivPic);
        changeItem04Pic = (SimpleDraweeView) changeItem04Layout.findViewById(R.id.ivPic);
        changeItem05Pic = (SimpleDraweeView) changeItem05Layout.findViewById(R.id.ivPic);
        changeItem01Title = (TextView) changeItem01Layout.findViewById(R.id.tvName);
        changeItem02Title = (TextView) changeItem02Layout.findViewById(R.id.tvName);
        changeItem03Title = (TextView) changeItem03Layout.findViewById(R.id.tvName);
        changeItem04Title = (TextView) changeItem04Layout.findViewById(R.id.tvName);
        changeItem05Title = (TextView) changeItem05Layout.findViewById(R.id.tvName);
    }

    /**
     * Redraws all five change tiles from changeItems, loading each picture at the
     * itemWidth×itemHeight decode size; it logs and returns while the block holds fewer than five
     * entries.
     */
    private void refreshChangeItems() {
        if (changeItems == null || changeItems.size() < 5) {
            WLog.d("MainRecomPageView", "刷新数据不满足，返回");
            return;
        }

        if (changeItem01Pic != null && changeItem01Title != null) {
            FrescoImageFetcherModule.getInstance().attachImageResize(changeItems.get(0).getPicUrl(), changeItem01Pic, itemWidth, itemHeight);
            changeItem01Title.setText(changeItems.get(0).getTitle());
        }
        if (changeItem02Pic != null && changeItem02Title != null) {
            FrescoImageFetcherModule.getInstance().attachImageResize(changeItems.get(1).getPicUrl(), changeItem02Pic, itemWidth, itemHeight);
            changeItem02Title.setText(changeItems.get(1).getTitle());
        }
        if (changeItem03Pic != null && changeItem03Title != null) {
            FrescoImageFetcherModule.getInstance().attachImageResize(changeItems.get(2).getPicUrl(), changeItem03Pic, itemWidth, itemHeight);
            changeItem03Title.setText(changeItems.get(2).getTitle());
        }
        if (changeItem04Pic != null && changeItem04Title != null) {
            FrescoImageFetcherModule.getInstance().attachImageResize(changeItems.get(3).getPicUrl(), changeItem04Pic, itemWidth, itemHeight);
            changeItem04Title.setText(changeItems.get(3).getTitle());
        }
        if (changeItem05Pic != null && changeItem05Title != null) {
            FrescoImageFetcherModule.getInstance().attachImageResize(changeItems.get(4).getPicUrl(), changeItem05Pic, itemWidth, itemHeight);
            changeItem05Title.setText(changeItems.get(4).getTitle());
        }
    }

    /**
     * Pauses only when the video reports it is playing, so repeated calls from focus changes have
     * no extra effect.
     */
    public void liveVideoPause() {
        if (liveVideoView != null) {
            if (liveVideoView.isPlaying()) {
                liveVideoView.pauseToPlay();
            }
        }
    }

    public void liveVideoStop() {
        if (liveVideoView != null) {
            liveVideoView.stopPlay();
        }
    }

    public void liveVideoResume() {
        if (liveVideoView != null) {
            liveVideoView.onFocusChange(true);
        }
    }

    /**
     * Reports false when there is no live video view, so callers treat a missing player as not
     * full-screen.
     */
    public boolean liveVideoIsFullScreen() {
        if (liveVideoView != null) {
            return liveVideoView.VideoViewIsFullScreen();
        }
        return false;
    }

    /**
     * Reports true when there is no live video view, the opposite default from
     * liveVideoIsFullScreen.
     */
    public boolean liveVideoIsCover() {
        if (liveVideoView != null) {
            return liveVideoView.isCover();
        }
        return true;
    }

    /**
     * Adapter for row 3: each item shows a picture decoded at 180×244 and a title.
     */
    class RecomItemAdapter extends BaseFocusRecyclerViewAdapterTv<AssetsDataModel> {

        final int itemWidth = (int) context.getResources().getDimension(R.dimen.d_180dp);
        final int itemHeight = (int) context.getResources().getDimension(R.dimen.d_244dp);

        public RecomItemAdapter(TvRecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected BaseFocusRecyclerViewHolderTv createItem(ViewGroup viewGroup, int viewType) {
            // Inflated without a parent, so the root layout parameters from the item XML are not
            // applied here.
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_recom, null);
            return new RecomItemHolder(view);
        }

        @Override
        protected void bindData(BaseFocusRecyclerViewHolderTv holder, int position) {
            holder.itemView.setTag(getItemData(position).getPicUrl());
            FrescoImageFetcherModule.getInstance().attachImageResize(getItemData(position).getPicUrl(), ((RecomItemHolder) holder).picView, itemWidth, itemHeight);
            ((RecomItemHolder) holder).titleView.setText(getItemData(position).getTitle());
        }

        @Override
        protected void setEmptyView(int position) {

        }

        class RecomItemHolder extends BaseFocusRecyclerViewHolderTv {

            public SimpleDraweeView picView;
            public TextView titleView;

            public RecomItemHolder(View itemView) {
                super(itemView, getItemParent(), getItemListener());
                picView = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
                titleView = (TextView) itemView.findViewById(R.id.tvName);
            }

            @Override
            protected View getView() {
                return null;
            }
        }
    }

    /**
     * Adapter for row 2: items have a picture only, loaded without a resize hint, and the title
     * becomes the content description.
     */
    class SpanRecomAdapter extends BaseFocusRecyclerViewAdapterTv<AssetsDataModel> {

        public SpanRecomAdapter(TvRecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected BaseFocusRecyclerViewHolderTv createItem(ViewGroup viewGroup, int viewType) {
            // Unlike the other two adapters, this one inflates against the parent without
            // attaching, so the item's XML layout parameters are kept; the spans set in
            // getBody1DataSuccess depend on that grid sizing.
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_recom_span, viewGroup, false);
            return new SpanRecomHolder(view);
        }

        @Override
        protected void bindData(BaseFocusRecyclerViewHolderTv holder, int position) {
            holder.itemView.setTag(getItemData(position).getPicUrl());
            FrescoImageFetcherModule.getInstance().attachImage(getItemData(position).getPicUrl(), ((SpanRecomHolder) holder).picView);
            ((SpanRecomHolder) holder).itemView.setContentDescription(getItemData(position).getTitle());
        }

        @Override
        protected void setEmptyView(int position) {

        }

        class SpanRecomHolder extends BaseFocusRecyclerViewHolderTv {

            public ImageView picView;

            public SpanRecomHolder(View itemView) {
                super(itemView, getItemParent(), getItemListener());
                picView = (ImageView) itemView.findViewById(R.id.ivPic);
            }

            @Override
            protected View getView() {
                return null;
            }
        }
    }

    /**
     * Adapter for row 4: picture-only items decoded at 184×110, with the title as content
     * description.
     */
    class MoreRecomAdapter extends BaseFocusRecyclerViewAdapterTv<AssetsDataModel> {

        final int itemWidth = (int) context.getResources().getDimension(R.dimen.d_184dp);
        final int itemHeight = (int) context.getResources().getDimension(R.dimen.d_110dp);

        public MoreRecomAdapter(TvRecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected BaseFocusRecyclerViewHolderTv createItem(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_recom_more, null);
            return new MoreRecomHolder(view);
        }

        @Override
        protected void bindData(BaseFocusRecyclerViewHolderTv holder, int position) {
            holder.itemView.setTag(getItemData(position).getPicUrl());
            FrescoImageFetcherModule.getInstance().attachImageResize(getItemData(position).getPicUrl(), ((MoreRecomHolder) holder).picView, itemWidth, itemHeight);
            ((MoreRecomHolder) holder).itemView.setContentDescription(getItemData(position).getTitle());
        }

        @Override
        protected void setEmptyView(int position) {

        }

        class MoreRecomHolder extends BaseFocusRecyclerViewHolderTv {

            public SimpleDraweeView picView;

            public MoreRecomHolder(View itemView) {
                super(itemView, getItemParent(), getItemListener());
                picView = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);

            }

            @Override
            protected View getView() {
                return null;
            }
        }
    }

    //大数据接口
    public void changeBigData() {
        // Public hook for requesting a fresh big-data pair 1000 ms later; a second call within
        // that window replaces the first.
        if (presenter != null) {
            handler.removeMessages(CHANGE_BIG_DATA_MSG_WHAT);
            handler.sendEmptyMessageDelayed(CHANGE_BIG_DATA_MSG_WHAT, 1000);
        }
    }

    //向换一换的第3、4个itemView更新大数据
    @Override
    public void getBigDataSuccess(List<AssetsDataModel> list) {
        // Only the first two items of a reply are kept; a reply with fewer than two clears
        // bigDataList, so the next rotation fills all five slots from the pool.
        if (list != null && list.size() > 1) {
            this.bigDataList.clear();
            this.bigDataList.add(list.get(0));
            this.bigDataList.add(list.get(1));
            // The pair goes straight into slots 2 and 3 only when the block is already full;
            // otherwise it is just stored and only logged here, and loadChangeItems skips those
            // slots from then on.
            if (changeItems != null && changeItems.size() == 5){
                changeItems.set(2, bigDataList.get(0));
                changeItems.set(3, bigDataList.get(1));
                if (changeItem03Pic != null && changeItem03Title != null) {
                    FrescoImageFetcherModule.getInstance().attachImageResize(changeItems.get(2).getPicUrl(), changeItem03Pic, itemWidth, itemHeight);
                    changeItem03Title.setText(changeItems.get(2).getTitle());
                }
                if (changeItem04Pic != null && changeItem04Title != null) {
                    FrescoImageFetcherModule.getInstance().attachImageResize(changeItems.get(3).getPicUrl(), changeItem04Pic, itemWidth, itemHeight);
                    changeItem04Title.setText(changeItems.get(3).getTitle());
                }
            }else{
                //数据获取不及时，大数据无法填充
                WLog.d("jdoe", "换一换数据获取不及时，大数据无法填充");
            }

        } else {
            this.bigDataList.clear();
        }
    }

    /**
     * Only big-data failures are handled: the stored pair is dropped so rotations fall back to
     * pool entries. Failures of other requests are ignored here.
     */
    @Override
    public void getDataError(String msg, int MSG_WHAT) {
        if (presenter != null && MSG_WHAT == presenter.BIG_DATA_CODE){
            if (bigDataList != null){
                bigDataList.clear();
            }
            WLog.e("jdoe", "big data fetch error!");
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Counts the user as logged in when a head URL is stored under "usercenter" and AuthSDK holds
     * both "encryptV" and "publicKey". Logged in, the history tile replaces the free tile and
     * shows the first history record; logged out, the free tile is shown instead.
     */
    public void bindUserData() {
        if (!TextUtils.isEmpty(PreferenceHelper.getString(context, "usercenter", "headUrl")) && AuthSDK.getInstance().getValue("encryptV") != null && AuthSDK.getInstance().getValue("publicKey") != null) {
            free10ImgView.setVisibility(View.GONE);
            hisImgLayout.setVisibility(View.VISIBLE);
            historyProgram = null;
            // Re-read on every call, so coming back from the player or user center shows the
            // latest record.
            historyProgram = FavAndHisModule.getInstance().readFirstHistory();

            if (historyProgram == null) {
                free10ImgView.setVisibility(View.GONE);
                hisImgLayout.setVisibility(View.VISIBLE);
                hisNameView.setText("暂无历史记录");
                hisTimeView.setVisibility(View.GONE);
            } else {
                String name = historyProgram.programName;
                int histype = historyProgram.showType;
                String time = "";
                // Progress text by showType: 0 or 1 shows the formatted play time, 3 shows the
                // episode number, and any other type leaves the time line empty but visible.
                if (1 == histype || histype == 0) {
                    time = "您观看至 " + formatDuration(historyProgram.lastPlayTime);
                } else if (3 == histype) {
                    time = "您观看至第 " + historyProgram.lastSeries + " 集";
                }
                hisNameView.setText(name);
                hisTimeView.setText(time);
                hisNameView.setVisibility(View.VISIBLE);
                hisTimeView.setVisibility(View.VISIBLE);
            }
            // The focus move is posted 300 ms after the visibility changes above; the flag is
            // cleared only if the tile is visible then, otherwise it waits for a later call.
            if (pendingUserCenterFocus) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hisImgLayout.getVisibility() == View.VISIBLE) {
                            hisImgLayout.requestFocus();
                            pendingUserCenterFocus = false;
                        }
                    }
                }, 300);
            }
        } else {
            free10ImgView.setVisibility(View.VISIBLE);
            hisImgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the page leaves the window: the presenter stops delivering callbacks to this view,
     * and every queued rotation or big-data message is dropped.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null)
            presenter.detachView();
        handler.removeCallbacksAndMessages(null);
        bigDataReady = false;
        // Both lists are cleared and then set to null; the other list fields are left as they are.
        if (rightBannerList != null) {
            rightBannerList.clear();
            rightBannerList = null;
        }
        if (changeItems != null) {
            changeItems.clear();
            changeItems = null;
        }
    }

    /**
     * Formats a millisecond offset as hh:mm:ss after rounding to whole seconds. Examples:
     * 3,725,400 ms rounds to 3725 s, giving 62 min and 1 h, so "01:02:05"; 95,000 ms gives
     * "00:01:35"; 42,600 ms rounds to 43 s, giving "00:00:43". Hours are not capped, so 100 h
     * prints as "100:…".
     */
    private String formatDuration(long millis) {
        long seconds = Math.round(millis / 1000.0);
        long my = seconds / 60;
        long hour = my / 60;
        // With less than a minute, the minute and hour fields are fixed at "00"; with under an
        // hour, only the hour field is fixed.
        if (my > 0) {
            if (hour > 0)
                return padTime(hour) + ":" + padTime(my % 60) + ":" + padTime(seconds % 60);
            else
                return "00:" + padTime(my) + ":" + padTime(seconds % 60);
        } else
            return "00:00:" + padTime(seconds);
    }

    // 格式化时间，不足两位补0
    private String padTime(long time) {
        // Pads values below 10 only: 7 becomes "07", and 12 or 100 stay as they are.
        return time < 10 ? ("0" + time) : (time + "");
    }


    /**
     * Left banner reply: entry 0 feeds the free tile (184×100), entry 1 the history/favourites
     * tile and entry 2 the search tile (both 184×60), so the list must hold at least three
     * entries. The list is also kept for the click handlers.
     */
    @Override
    public void getBannerLeftSuccess(List<AssetsDataModel> list) {
        leftBannerList = list;
        // If any header view is missing, all three are looked up again before their images are
        // loaded.
        if (free10ImgView == null || hfImgView == null || searchImgView == null) {
            hfImgView = (SimpleDraweeView) findViewById(R.id.hfImg);
            searchImgView = (SimpleDraweeView) findViewById(R.id.searchImg);
            free10ImgView = (SimpleDraweeView) findViewById(R.id.free10Img);
        }
        int width = (int) context.getResources().getDimension(R.dimen.d_184dp);
        int height = (int) context.getResources().getDimension(R.dimen.d_100dp);
        int height2 = (int) context.getResources().getDimension(R.dimen.d_60dp);
        FrescoImageFetcherModule.getInstance().attachImageResize(list.get(0).getPicUrl(), free10ImgView, width, height);
        FrescoImageFetcherModule.getInstance().attachImageResize(list.get(1).getPicUrl(), hfImgView, width, height2);
        FrescoImageFetcherModule.getInstance().attachImageResize(list.get(2).getPicUrl(), searchImgView, width, height2);
        // Called last so the login check decides whether the free tile just loaded or the history
        // tile is the one shown.
        bindUserData();
    }

    /**
     * The single middle entry goes straight to the live video view.
     */
    @Override
    public void getBannerMiddleSuccess(AssetsDataModel bean) {
        liveVideoView.initData(bean);
    }

    @Override
    public void getBannerRightSuccess(List<AssetsDataModel> list) {
        rightBannerList = list;
        // Fifteen entries are three groups of five, the full rotation cycle.
        bigDataReady = rightBannerList.size() >= 15;
        // The initial load fills the block from entries 0–4 and resets the cycle to group 1.
        loadChangeItems( true);
        // The first big-data request is sent at once, without the handler delay used after button
        // presses.
        if (presenter != null)
            presenter.getBigData();
    }

    @Override
    public void getBody1DataSuccess(String title, List<AssetsDataModel> list) {
        // Two-row horizontal grid for the brand row: items 0, 1 and 2 take both spans, a full
        // column each, and later items take one span each, so they stack two per column.
        final GridLayoutManager gm = new GridLayoutManager(context, 2);
        gm.setOrientation(GridLayoutManager.HORIZONTAL);
        //前三项占满两行
        gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // For example, with 9 items the columns are 0, 1, 2, then (3,4), (5,6), (7,8),
                // which the focus-search listener on this row relies on for its last-column check.
                if (0 == i || 1 == i || 2 == i) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        pingpaiRecycler.setLayoutManager(gm);
        pingpaiRecycler.setAdapter(spanAdapter);
        rowTitle1.setText(title);
        spanAdapter.setData(list);
        spanAdapter.notifyDataSetChanged();
    }

    /**
     * Single-line horizontal list for row 3; the layout manager and adapter are set again on every
     * reply.
     */
    @Override
    public void getBody2DataSuccess(String title, List<AssetsDataModel> list) {
        LinearLayoutManager mGridLayoutManager1 = new LinearLayoutManager(context);
        mGridLayoutManager1.setOrientation(GridLayoutManager.HORIZONTAL);
        huiyuanRecycler.setLayoutManager(mGridLayoutManager1);
        huiyuanRecycler.setAdapter(itemAdapter);
        rowTitle2.setText(title);
        itemAdapter.setData(list);
        itemAdapter.notifyDataSetChanged();
        // Starts at "0 / N" because nothing in the row has focus yet; the focus callback replaces
        // it with the 1-based position.
        rowNumView.setText("0 / " + itemAdapter.getItemCount());
    }

    /**
     * Single-line horizontal list for row 4, set up the same way as row 3 but without a counter.
     */
    @Override
    public void getBody3DataSuccess(String title, List<AssetsDataModel> list) {
        LinearLayoutManager mGridLayoutManager = new LinearLayoutManager(context);
        mGridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        moreRecycler.setLayoutManager(mGridLayoutManager);
        moreRecycler.setAdapter(moreAdapter);
        rowTitle3.setText(title);
        moreAdapter.setData(list);
        moreAdapter.notifyDataSetChanged();
    }

}
