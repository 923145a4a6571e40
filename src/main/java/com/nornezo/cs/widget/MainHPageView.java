/*
 * Builds one horizontally scrolling home-page column from a HomeColumnModel: it fetches the
 * column's child list from its JSON URL, wraps it in a ContAdapter and lays out one item view per
 * child in two rows inside a single PageRelativeLayout. Data flows initData → loadColumnData →
 * initAdapter → setAdapter → layoutItems. Rowspan-2 items form the top row and rowspan-1 items the
 * bottom row, chained with RelativeLayout rules that need generated view ids. The page's index
 * (position) is compared with the shared AppUtil.MAIN_PAGERVIEW_POSITION to decide which page
 * takes focus. Scrolling, focus entry and exposure and click statistics are handled on top of that
 * layout.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.R;

import com.nornezo.cs.adapter.ContAdapter;
import com.nornezo.cs.model.HomeColumnModel;
import com.nornezo.cs.model.SpecialColumnModel;
import com.nornezo.cs.protocol.HomeColumnProtocol;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import sta.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面 - 栏目view - 模块
 */
public class MainHPageView extends HorizontalScrollView {

    /** 栏目结构，用于初始化数据 */
    private HomeColumnModel columnModel;

    /**
     * The only direct child of this scroll view; every item view is added to it, top row first and
     * then bottom row, so child index equals the index given by setIndex.
     */
    public PageRelativeLayout pageBox;
    public MainHPageItemBase leftView1;
    public MainHPageItemBase rightView1;
    public MainHPageItemBase leftView2;
    public MainHPageItemBase rightView2;

    /**
     * Set by setAdapter; layoutItems does nothing while it is null.
     */
    public ContAdapter mAdapter;

    private ActivityMain activity;
    private int marginTop = 0;
    private int marginLeft = 0;
    private int space = 0;
    private int rightPadding = 0;
    private int leftPadding = 0;
    private Context context;
    /**
     * position is this page's index among the main pages and maxPosition the highest index; both
     * are set from outside and used for focus entry and click statistics.
     */
    private int position = 0, maxPosition = 0;
    /**
     * Starts as the top-row count and also includes the bottom-row count only when the bottom row
     * spans more columns; onRequestFocusInDescendants uses itemTotal - 1 as a child index.
     */
    private int itemTotal = 0;
    /**
     * Set when focus arrives before any item exists, so that layoutItems can hand focus to the
     * first item once views are added.
     */
    private boolean focusPending = false;
    private boolean defaultFirstItemFocus = false;

    private String jsonUrl;
    private String layout;
    private String title;
    /**
     * Counts fetch attempts for the current load; it is reset to 0 only after a successful
     * initialisation.
     */
    private int retryCount=0;

    /**模块列表*/
    private List<MainHPageItemBase> items = new ArrayList<>();

    /**第一行数据（topList）<一行高度为2的框>*/
    private List<HomeColumnModel> firstDataList = new ArrayList<>();
    /**第二行数据 bottomList <第2行高度是1的框>*/
    private List<HomeColumnModel> secondDataList = new ArrayList<>();

    /**
     * Created on the constructing thread's looper, so detectRunnable runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Asks every live and VOD video item to run detect; it is posted after scrolling settles (see
     * onScrollChanged).
     */
    Runnable detectRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != pageBox) {
                int count = pageBox.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = pageBox.getChildAt(i);
                    if (null != child) {
                        if (child instanceof MainHPageItemVideoLive) {
                            ((MainHPageItemVideoLive) child).detect();
                        } else if (child instanceof MainHPageItemVideoVOD) {
                            ((MainHPageItemVideoVOD) child).detect();
                        }
                    }
                }
            }
        }
    };

    public MainHPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainHPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Only this constructor sets activity; the XML constructors leave it null, so the loading
     * indicator is skipped and video items get a null activity.
     */
    public MainHPageView(Context context, ActivityMain activityMain) {
        super(context);
        this.activity = activityMain;
        initView(context);
    }

    /**
     * Shared by all constructors: sets up the one child container that holds every item.
     */
    private void initView(Context context) {
        this.context = context;
        setHorizontalScrollBarEnabled(false);
        setChildrenDrawingOrderEnabled(true);

        // Lets item views draw outside the bounds of this view, which the negative margins used
        // for front items rely on.
        setClipChildren(false);

        //初始化pageBox
        pageBox = new PageRelativeLayout(context);
        // Width wraps the laid-out items so the scroll range equals the total row width, while
        // height fills this view.
        pageBox.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(pageBox);
    }

    /**
     * Copies the column's URL, layout and title into fields; reportItemClick and the adapter read
     * them later.
     */
    public void initData(HomeColumnModel columnModel) {
        this.columnModel = columnModel;
        this.jsonUrl = columnModel.getJsonUrl();
        this.layout = columnModel.getLayout();
        this.title = columnModel.getTitle();

        // A blank URL starts no fetch, so nothing is laid out unless initAdapter or setAdapter is
        // called directly.
        if (!StringUtils2.isBlank(jsonUrl)){
            loadColumnData();
        }
    }

    /**
     *通过 JsonUrl向后台拉取数据
     */
    private void loadColumnData() {
        // Each attempt, including retries, shows the loading indicator, and each result hides it
        // again.
        if(activity != null){
            activity.showLoading();
        }

        // Incremented before the request, so the first attempt runs with retryCount = 1 and the
        // checks against 3 allow three attempts in all.
        retryCount++;

        HomeColumnProtocol.fetch(jsonUrl, new HomeColumnProtocol.HomeColumnFetchCallback() {
            @Override
            public void onResult(boolean successed, final HomeColumnProtocol columnProtocol) {
                if (activity != null) {
                    activity.hideLoading();
                }
                WLog.e("test", "reqColumnData jsonUrl = " + jsonUrl);
                WLog.e("test", "reqColumnData successed = " + successed);

                // 请求结果成功
                if (successed) {
                    // Passes this column's carousel time and corner icon map to the fetched
                    // children before the list is read.
                    columnProtocol.initChildrenTimeAndCorner(columnModel.getCarouselTime(), columnModel.getCornerIconMap());

                    // 如果列表数据为空,继续请求
                    //为了不影响其余各栏目数据的展示，限制此处重试次数
                    ArrayList<HomeColumnModel> columnList = (ArrayList<HomeColumnModel>) columnProtocol.getColumnList();
                    // Proceeds when at least one child came back, or when three attempts are used
                    // up even with an empty list; otherwise the else branch fetches again.
                    // Example: empty list on attempt 2 → retry; empty list on attempt 3 →
                    // initAdapter gets an empty list and adds nothing.
                    if (null != columnList && columnList.size() >= 1 || retryCount>=3) {
                        // 布局类型为空,继续请求
                        for (int i = 0; null != columnList && i < columnList.size(); i++) {
                            if (!TextUtils.isEmpty(layout)) {
                                if (layout.equals("Home_Rec")) {

                                }
                            } else {
                                if (retryCount < 3) {
                                    loadColumnData();
                                    return;
                                }
                            }
                        }
                        //没有出问题，进行初始化
                        initAdapter(columnProtocol.getColumnList());

                        //请求第一个栏目卡片的焦点
                        if (AppUtil.MAIN_PAGERVIEW_POSITION == position) {
                            requestFirstItemFocus();
                        }
                        // Resets the counter so that a later initData starts again with three
                        // attempts.
                        retryCount = 0;
                    }else {
                        // Reached only with an empty list and retryCount below 3, so this retry is
                        // bounded as well.
                        loadColumnData();
                    }
                } else {
                    // A failed request is retried up to three attempts in all; after that the
                    // column stays empty and retryCount is not reset.
                    if (retryCount < 3) {
                        loadColumnData();
                    }
                }
            }
        });
    }

    /**
     * Null or empty input leaves any earlier adapter and layout in place. The ViewInterface builds
     * or reuses an item view for each model, attaches a click listener that reports statistics,
     * and binds the data.
     */
    public void initAdapter(final List<HomeColumnModel> columns) {
        if (null != columns && columns.size() > 0) {
            ContAdapter adapter = new ContAdapter(columns);
            adapter.setViewInterface(new ContAdapter.ViewInterface() {
                @Override
                public View getView(int position, Object data, View v, ViewGroup parent) {
                    HomeColumnModel item = (HomeColumnModel) data;
                    if (item == null) {
                        return null;
                    }
                    MainHPageItemBase itemView = null;
                    // layoutItems always passes a null view, so a new view is created through
                    // createItemView on every layout.
                    if (v == null) {
                        itemView = createItemView(item);
                    } else {
                        itemView = (MainHPageItemBase) v;
                    }
                    if (itemView.isVideoItem()) {

                    }

                    
                    // The listener captures the columns list, so the position passed back is read
                    // as an index into that same list.
                    itemView.setOnHomeItemClickListener(new OnHomeItemClickListener() {
                        @Override
                        public void onHomeItemClick(int position) {
                            reportItemClick(columns, position);
                        }
                    });

                    // Parent layout and title are stored on the model before initData so the item
                    // view can read them while binding.
                    item.setParentLayout(layout);
                    item.setParentTitle(title);
                    itemView.initData(item);
                    itemView.setContentDescription(item.getName());
                    return itemView;
                }
            });
            setAdapter(adapter);
        }
    }

    /**
     * 统计--某个栏目item被点击
     */
    private void reportItemClick(List<HomeColumnModel> list, int index) {
        // Page defaults to 1 and becomes this page's position whenever maxPosition is at least 1.
        int page = 1;
        HomeColumnModel data = list.get(index);
        if (maxPosition >= 1) {
            page = position;
        }
        // For the Home_Rec layout the eid and trace id of every entry are collected, but a click
        // event is sent only for the clicked entry and only when its trace id is empty.
        if("Home_Rec".equals(layout)){
            if (list != null && list.size() > 0) {
                String[] strEids = new String[list.size()];
                String[] trace_ids = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    HomeColumnModel m = list.get(i);
                    if (m != null) {
                        strEids[i] = "" + m.getEid();
                        trace_ids[i] = m.getTraceid();
                    }
                }
                if (index < trace_ids.length) {
                    if (TextUtils.isEmpty(trace_ids[index])) {
                        WasuStatistics.getInstance().click(strEids[index]);
                    }
                }
            }
        }

        String pos;
        // Indexes below the top-row count are reported as row 1, the rest as row 2 counted from 1.
        // Example: with 3 top items, index 1 gives "1_2" and index 4 gives "2_2".
        if(index - firstDataList.size() < 0){
            pos = "1_"+(index+1);
        }else{
            pos = "2_" + (index+1-firstDataList.size());
        }

        WasuStatistics.getInstance().homeItemClick(page, title, pos, "" + data.getEid(), data.getName());
        // Stored globally as title_pos for use when playback starts.
        AppUtil.playEnter = title + "_" + pos;
    }


    /**
     * 根据实体生成一个具体的栏目View
     */
    private MainHPageItemBase createItemView(HomeColumnModel model) {
        if (context == null || null == model) {
            return null;
        }

        MainHPageItemBase itemView = null;

        // rowspan and colspan pick the view class below only for link types other than 7, 8, 20,
        // 21 and 22.
        int rowspan = model.getRowspan();
        int colspan = model.getColspan();
        // The first picture's top image decides whether a 2x2 item becomes a front item.
        String topPic = model.getPicUrlList().size() > 0 ? model.getPicUrlList().get(0).getTopPic() : null;

        // Link types 7 and 8 get a live video view, which asks for focus 200 ms later through the
        // handler of this view.
        if (model.getLinkType() == 8 || model.getLinkType() == 7) {
            itemView = new MainHPageItemVideoLive(activity);

            final MainHPageItemBase finalItemView = itemView;
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WLog.d("hpage", "延迟请求焦点");
                    finalItemView.requestFocus();
                }
            }, 200);
        } else if (model.getLinkType() == 20) {
            // Link types 20, 21 and 22 all map to the VOD video view.
            itemView = new MainHPageItemVideoVOD(activity);
        }else if(model.getLinkType() == 21){
            itemView = new MainHPageItemVideoVOD(activity);
        }else if(model.getLinkType() == 22){
            itemView = new MainHPageItemVideoVOD(activity);
        }else {
            // Size mapping: 2x1 → MainHPageItem21, 1x1 → MainHPageItem11, 2x2 → MainHPageItemFront
            // or MainHPageItem22, and any other size falls back to MainHPageItem21.
            if (rowspan == 2 && colspan == 1) {
                itemView = new MainHPageItem21(context);
            } else if (rowspan == 1 && colspan == 1) {
                itemView = new MainHPageItem11(context);
            } else if (rowspan == 2 && colspan == 2) {
                // A 2x2 item with a non-blank top picture becomes a front item, which the layout
                // offsets by the 45dp margin.
                if (!StringUtils2.isBlank(topPic)) {
                    itemView = new MainHPageItemFront(context);
                } else {
                    itemView = new MainHPageItem22(context);
                }
            } else {
                // 兜底
                itemView = new MainHPageItem21(context);
            }
        }
        return itemView;
    }

    /**
     * Setting an adapter lays out its items right away; there is no separate notify step.
     */
    public void setAdapter(ContAdapter adapter) {
        mAdapter = adapter;
        layoutItems();
    }

    /**
     * 布局模块
     */
    private void layoutItems() {
        if (null == mAdapter) {
            return;
        }
        // The data lists are rebuilt on every layout so that they match the rows that get built
        // next.
        firstDataList.clear();
        secondDataList.clear();

        List<MainHPageItemBase> topList = new ArrayList<>();
        List<MainHPageItemBase> bottomList = new ArrayList<>();
        int topColspans = 0;
        int bottomColspans = 0;
        int count = mAdapter.getCount();

        /** 1、首先生成View并布局
        * -使用 mAdapter.getView(i, null, null), 取到 MainHPageItemBase的引用
         * -将取到的 MainHPageItemBase 按 rowspan 大小放入 topList 和 bottomlList 里*/

        for (int i = 0; i < count; i++) {
            // 使用 mAdapter.getView(i, null, null), 取到 MainHPageItemBase的引用
            MainHPageItemBase v = (MainHPageItemBase) mAdapter.getView(i, null, null);
            // Null views, from null models or a null context, are skipped and take no index.
            if (v == null){
                continue;
            }
            // RelativeLayout rules refer to sibling ids, so every view needs a unique id before it
            // is chained.
            v.setId(AppUtil.createId());
            v.setPageRelativeLayout(pageBox);

            //将取到的 MainHPageItemBase 按 rowspan大小放入 topList and bottomlList 里
            if (v.getRowspan() == 2) {
                // Rowspan 2 goes to the top row and rowspan 1 to the bottom row; any other rowspan
                // is not laid out.
                topList.add(v);
                topColspans += v.getColspan();
                firstDataList.add(v.getData());
            } else if (v.getRowspan() == 1) {
                bottomList.add(v);
                bottomColspans += v.getColspan();
                secondDataList.add(v.getData());
            }
        }

        /** 2、将topList里 rowspan 为 2 的View加入，并调整margin*/
        itemTotal = topList.size();
        // Offset used to line up front items with normal items; front items shift by one offset
        // and two adjacent front items by two.
        int morenVertMargin = getResources().getDimensionPixelSize(R.dimen.d_45dp);
        MainHPageItemBase firstItemView_topList = null;
        MainHPageItemBase lastItemView1_topList = null;
        MainHPageItemBase lastItemView2_bottomList = null;
        int index = 0;
        for (MainHPageItemBase view : topList) {
            RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) view.getLayoutParams();

            // The first top item sits at the page origin. A front item gets marginTop and
            // marginLeft − offset, a normal item marginTop + offset and marginLeft. Example:
            // marginLeft 0 and an offset of 45px give a front item leftMargin −45.
            if (lastItemView1_topList == null) {
                // 首行第一个, 搭配元素
                if (view.isFrontItem()) {
                    pm.topMargin = marginTop;
                    pm.leftMargin = marginLeft - morenVertMargin;
                }
                // 首行第一个, 非搭配元素
                else {
                    pm.topMargin = marginTop + morenVertMargin;
                    pm.leftMargin = marginLeft;
                }

                firstItemView_topList = view;
            } else {
                // Later items are chained right of the previous one with a gap of space, reduced
                // by one offset for a front/normal pair and by two for two front items.
                pm.leftMargin = space;
                // 连续两个搭配元素，偏移两倍
                if (lastItemView1_topList.isFrontItem() && view.isFrontItem()) {
                    pm.leftMargin = space - morenVertMargin * 2;
                }
                // 正常模块和搭配元素相邻，偏移一倍
                else if (view.isFrontItem() != lastItemView1_topList.isFrontItem()) {
                    pm.leftMargin = space - morenVertMargin;
                }
                pm.addRule(RelativeLayout.ALIGN_TOP, lastItemView1_topList.getId());
                pm.addRule(RelativeLayout.RIGHT_OF, lastItemView1_topList.getId());
            }
            view.setLayoutParams(pm);
            // Indexes run on from the top row into the bottom row, so they match the order of
            // children in pageBox.
            view.setIndex(index++);
            pageBox.addView(view);
            // items receives only top-row views, so leftView1/rightView1 and sendStatistical cover
            // the top row only.
            items.add(view);
            lastItemView1_topList = view;
        }
        if (!items.isEmpty()) {
            leftView1 = items.get(0);
            rightView1 = items.get(items.size() - 1);
        }

        /** 3、将bottomList里加入1x1布局的View*/
        if (bottomColspans > topColspans) {
            // Bottom items count toward itemTotal only when the bottom row is wider in columns
            // than the top row.
            itemTotal += bottomList.size();
        }
        lastItemView2_bottomList = null;
        for (MainHPageItemBase view : bottomList) {

            RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // The first bottom item sits below the first top item and lines up with its left edge,
            // with the same front-item offset logic applied to the top margin instead of the left
            // margin.
            if (lastItemView2_bottomList == null) {
                if (firstItemView_topList != null) {
                    pm.topMargin = space;
                    //如果在搭配中 两两错开
                    if (view.isFrontItem() && firstItemView_topList.isFrontItem()) {
                        pm.topMargin = space - morenVertMargin * 2;
                    }//非搭配中 错开一个margin
                    else if (view.isFrontItem() != firstItemView_topList.isFrontItem()) {
                        pm.topMargin = space - morenVertMargin;
                    }
                    pm.addRule(RelativeLayout.ALIGN_LEFT, firstItemView_topList.getId());
                    pm.addRule(RelativeLayout.BELOW, firstItemView_topList.getId());
                } else {
                    if (view.isFrontItem()) {
                        pm.topMargin = marginTop;
                        pm.leftMargin = marginLeft - morenVertMargin;
                    } else {
                        pm.topMargin = marginTop + morenVertMargin;
                        pm.leftMargin = marginLeft;
                    }
                }
            } else {
                // Later bottom items chain to the right of the previous bottom item using the same
                // gap rules as the top row.
                pm.leftMargin = space;
                if (lastItemView2_bottomList.isFrontItem() && view.isFrontItem()) {
                    pm.leftMargin = space - morenVertMargin * 2;
                } else if (view.isFrontItem() != lastItemView2_bottomList.isFrontItem()) {
                    pm.leftMargin = space - morenVertMargin;
                }
                pm.addRule(RelativeLayout.ALIGN_TOP, lastItemView2_bottomList.getId());
                pm.addRule(RelativeLayout.RIGHT_OF, lastItemView2_bottomList.getId());
            }
            view.setLayoutParams(pm);
            view.setIndex(index++);
            pageBox.addView(view);
            lastItemView2_bottomList = view;
        }

        // Left and right edge views of the bottom row; they stay unset when the row is empty.
        if (!bottomList.isEmpty()) {
            leftView2 = bottomList.get(0);
            rightView2 = bottomList.get(bottomList.size() - 1);
        }

        // Completes a focus request that arrived before this page had children, provided this page
        // is still current.
        if(focusPending){
            if(AppUtil.MAIN_PAGERVIEW_POSITION == position && pageBox.getChildCount() > 0){
                requestFirstItemFocus();
            }
        }

        if (defaultFirstItemFocus) {
        }
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Works out the horizontal scroll needed to show a focused rectangle, keeping leftPadding
        // and rightPadding clear at the edges; the right-edge check runs second and wins when both
        // match.
        int dx = 0;
        final int left = rect.left;
        final int right = rect.right;
        final int offsetX = getScrollX();
        final int width = getWidth() ;
        // Near the left edge, scrolls so the rect's right side sits rightPadding from the view's
        // right, never past 0. Example: scrollX 800, width 1000, rect 600..900, rightPadding 50 →
        // target −50, so dx = −800.
        if (left - offsetX < leftPadding) {
            final int scrollTarget = right - width + rightPadding;
            dx = scrollTarget - offsetX;
            if (scrollTarget < 0) {
                dx = -offsetX;
            }
        }
        // Past the right edge, scrolls so the rect's left side sits at leftPadding, capped at the
        // end of pageBox. Example: scrollX 0, width 1000, rect 900..1200, leftPadding 50 → target
        // 850; with pageBox width 1500, 850 + 1000 > 1500, so dx = 500.
        if (right + rightPadding > offsetX + width) {
            final int totalWidth = pageBox.getWidth();
            final int scrollTarget = left - leftPadding;
            dx = scrollTarget - offsetX;
            if (scrollTarget + width > totalWidth) {
                dx = totalWidth - offsetX - width;
            }
        }
        if (dx != 0 && null != activity) {

        }
        return dx;
    }

    /**
     * Reports an exposure for each top-row item that just became visible, then leaves
     * lastShowViews holding the visible set; the caller's list is changed in place.
     */
    public void sendStatistical(List<MainHPageItemBase> lastShowViews, int left) {
        // Visibility is tested in content coordinates: the caller's left offset plus the current
        // scroll.
        int offset = left + getScrollX();
        List<MainHPageItemBase> tempList = new ArrayList<MainHPageItemBase>();
        for (MainHPageItemBase view : items) {
            if (view.isShow(offset)) {
                tempList.add(view);
                if (!lastShowViews.contains(view)) {
                    WasuStatistics.getInstance().BigDataRecommendListView("" + view.getData().getEid(), "");
                }
            }
        }
        lastShowViews.clear();
        lastShowViews.addAll(tempList);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Chooses which child takes focus when focus enters this page with no previous rect; -1
        // means fall back to the default search.
        int next = -1;
        // Applies only to pages strictly between 0 and maxPosition; the first and last pages
        // always use the default focus search.
        if (previouslyFocusedRect == null && position > 0 && position < maxPosition) {
            // Entering leftwards focuses the last child (itemTotal - 1) unless the current global
            // page is the last page, in which case the first child gets focus.
            if (direction ==  View.FOCUS_LEFT) {
                if (AppUtil.MAIN_PAGERVIEW_POSITION != maxPosition) {
                    next = itemTotal - 1;
                } else {
                    next = 0;
                }
            } else if (direction == View.FOCUS_RIGHT) {
                // Entering rightwards focuses the last child when the current global page is 0,
                // and the first child otherwise.
                if (AppUtil.MAIN_PAGERVIEW_POSITION == 0) {
                    next = itemTotal - 1;
                } else {
                    next = 0;
                }
            }

            // With no children yet, the request is remembered so that layoutItems can grant focus
            // after building views.
            if (pageBox.getChildCount() == 0) {
                focusPending = true;
            }
            // Uses the chosen child only when it exists and is visible; otherwise the code falls
            // through to the default search.
            if (next != -1 && pageBox.getChildCount() > next) {
                View view = pageBox.getChildAt(next);
                if (view.getVisibility() == View.VISIBLE) {
                    if (view.requestFocus(direction, previouslyFocusedRect)) {
                        // On either path this page is recorded as the current global page.
                        AppUtil.MAIN_PAGERVIEW_POSITION = position;
                        return true;
                    }
                }
            }
        }

        AppUtil.MAIN_PAGERVIEW_POSITION = position;
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public void setmMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setmMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    /**
     * Both padding setters reapply both values to pageBox, so each keeps the other side's padding.
     */
    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
        if (pageBox != null) {
            pageBox.setPadding(leftPadding, 0, rightPadding, 0);
        }
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
        if (pageBox != null) {
            pageBox.setPadding(leftPadding, 0, rightPadding, 0);
        }
    }

    /**
     * Overrides the count worked out by layoutItems; the next layout sets it again.
     */
    public void setItemTotal(int items) {
        this.itemTotal = items;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
    }

    /**
     * Prefers the first live or VOD video child; when there is none, child 0 gets focus. Does
     * nothing while pageBox has no children.
     */
    public void requestFirstItemFocus() {
        if (pageBox != null) {
            int count = pageBox.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View view = pageBox.getChildAt(i);
                    if (view != null) {
                        if (view instanceof MainHPageItemVideoLive || view instanceof MainHPageItemVideoVOD) {
                            view.requestFocus();
                            return;
                        }
                    }
                }

                pageBox.getChildAt(0).requestFocus();
            }
        }
    }

    public void setDefaultFirstItemFocus(boolean defaultFirstItemFocus) {
        this.defaultFirstItemFocus = defaultFirstItemFocus;
    }

    /**
     * Passes the selected flag to every live and VOD video item through changeStatus.
     */
    public void notifySelect(boolean t) {
        if (pageBox != null) {
            int count = pageBox.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = pageBox.getChildAt(i);
                if (null != child) {
                    if (child instanceof MainHPageItemVideoLive) {
                        ((MainHPageItemVideoLive) child).changeStatus(t);
                    } else if (child instanceof MainHPageItemVideoVOD) {
                        ((MainHPageItemVideoVOD) child).changeStatus(t);
                    }
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Removing before reposting makes detect run once, 200 ms after the last scroll change.
        handler.removeCallbacks(detectRunnable);
        handler.postDelayed(detectRunnable, 200);
    }

    /**
     * Returns the live lists that layoutItems clears and refills, so their contents change on
     * every layout.
     */
    public List<HomeColumnModel> getFirstDataList() {
        return firstDataList;
    }

    public List<HomeColumnModel> getSecondDataList() {
        return secondDataList;
    }

    /**
     * Called by an item view with the index of its clicked model in the adapter's column list.
     */
    public interface OnHomeItemClickListener {
        void onHomeItemClick(int position);
    }
}
