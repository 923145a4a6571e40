/*
 * Builds the home recommend block: a carousel paired with a vertical tab list, two posters to its
 * right, a news pager with a detail panel, five more posters and a watch-history panel. init
 * inflates the layout, binds views, wires focus order and listeners, and loads history.
 * updateDatas then fills each section from the block's lists by their index. The carousel's
 * ViewPager and the tab list keep each other in step: a focused tab selects its page, and each
 * selected page moves the tab's position. Clicks open the item through IntentMap and report a
 * position string built from prePositionName.
 */
package com.nornezo.tv.page.home.recommend;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.manage.BooleanStates;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.home.view.BaseTemplateView;
import com.nornezo.tv.page.home.view.IHomeRecyclerContainer;
import com.nornezo.tv.page.widget.CardView1;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.DetailTipUtils;
import com.nornezo.tv.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class RecBanner extends BaseTemplateView implements IHomeRecyclerContainer {
    private Context mContext;
    @BindView(R.id.ultra_viewpager)
    public AutoScrollBanner ultra_viewpager;
    @BindView(R.id.vettical_tab)
    public VerticalTabRecyclerView vettical_tab;
    /**
     * Bound to R.id.news_banner, the auto-scrolling news pager. The view with id
     * R.id.recommend_news is mHomeRecNewsView, which also carries the newsClick handler.
     */
    @BindView(R.id.news_banner)
    public AutoScrollBanner recommend_news;
    @BindView(R.id.recommend_news)
    public HomeRecNewsView mHomeRecNewsView;//新闻
    @BindView(R.id.recommend_his)
    public HomeRecHisView mHomeRecHisView;//观看记录


    /**
     * The binding keeps the order pos01, pos02, so index 0 is the poster that the right key from
     * the carousel focuses.
     */
    @BindViews({R.id.recommend_pos01, R.id.recommend_pos02})
    List<CardView1> rightItems;//大海报右侧海报
    /**
     * Index j here becomes k in setOnClickListener when the report position is built. Index 2 is
     * pos05, the target of the right key from the news pager.
     */
    @BindViews({R.id.recommend_pos03, R.id.recommend_pos04, R.id.recommend_pos05, R.id.recommend_pos06, R.id.recommend_pos07})
    List<CardView1> mItemViews;//普通海报

    /**
     * Set only by updateDatas from section 0 and null until then. It is indexed by the carousel's
     * current page, so it must be the same list handed to the carousel.
     */
    private ArrayList<AssetsDataModel> ultraLists;
    private ArrayList<AssetsDataModel> newsLists;

    /**
     * One-shot flag. It is cleared by whichever comes first, a section-0 load in updateDatas or
     * the tab list gaining focus, and each of these redirects focus to the carousel.
     */
    private boolean requestMainItemFocus;

    /**
     * Kept so onDetachedFromWindow can remove this same instance and onAttachedToWindow can add it
     * again.
     */
    private Observer<Boolean> mHistoryObserver;

    public RecBanner(Context context) {
        super(context);
        init(context);
    }

    public RecBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        mContext = context;
        // Inflated with attachToRoot true, so the layout's views become children of this view
        // before ButterKnife.bind looks them up by id.
        LayoutInflater.from(context).inflate(R.layout.home_rec_banner, this, true);
        ButterKnife.bind(this);
        recommend_news.setNextFocusRightId(R.id.recommend_pos03);
        recommend_news.setOnFocusChangeListener(this);
        ultra_viewpager.setNextFocusRightId(R.id.recommend_pos01);
        ultra_viewpager.setNextFocusUpId(R.id.ultra_viewpager);
        ultra_viewpager.setNextFocusLeftId(R.id.vettical_tab);
        ultra_viewpager.setNextFocusDownId(R.id.recommend_pos03);
        ultra_viewpager.setOnFocusChangeListener(this);
        // The news pager's page index is used directly as an index into newsLists, which
        // updateDatas fills before it starts this pager.
        final ViewPager viewPager2 = recommend_news.getViewPager();
        viewPager2.setPageTransformer(false, new BottomToTopPageTransformer());
        viewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AssetsDataModel assetsDataModel = newsLists.get(viewPager2.getCurrentItem());
                mHomeRecNewsView.changeAsset(assetsDataModel);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        final ViewPager viewPager = ultra_viewpager.getViewPager();//轮播中的viewpager
        viewPager.setPageTransformer(false, new BottomToTopPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab list's highlighted position on the shown page, whether the page
                // changed by auto-scroll or by setCurrentItem from a focused tab.
                vettical_tab.setViewPos(viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        ultra_viewpager.setOnClickListener(v -> {
            if (ultraLists == null || ultraLists.isEmpty()) return;
            // Uses the pager's current page, not the tab position. The reported position for the
            // carousel itself is always 1-1.
            AssetsDataModel itemData = ultraLists.get(viewPager.getCurrentItem());
            IntentMap.startIntent(context, null, itemData.getLayout(), itemData.getJsonUrl());

            TVApp.baseUrl = prePositionName + "_Banner#1-1";
            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, TVApp.baseUrl, itemData.getTitle(), "");

        });

        vettical_tab.setType(0);
        vettical_tab.setLeftfocusview(ultra_viewpager);
        vettical_tab.setOnFocusChangeListener(this);
        // Focusing a tab item stops auto-scroll and jumps the carousel to that page, and losing
        // focus resumes it. The resulting page selection then feeds back into setViewPos.
        vettical_tab.setOnItemFocusChangeListener((position, hasFocus) -> {
            if (hasFocus) {
                ultra_viewpager.pauseScroll();
                viewPager.setCurrentItem(position);
            } else {
                ultra_viewpager.goOnScroll();
            }
        });
        vettical_tab.setOnItemClickListener((position, view) -> {
            if (ultraLists == null || ultraLists.isEmpty()) return;
            AssetsDataModel itemData = ultraLists.get(viewPager.getCurrentItem());//当前轮播
            IntentMap.startIntent(context, null, itemData.getLayout(), itemData.getJsonUrl());
        });

        // Both pagers are paused here. updateDatas and startScroll may set them moving later.
        ultra_viewpager.pauseScroll();
        recommend_news.pauseScroll();

        //监听观看历史记录的变化
        BooleanStates.getInstance().removeObservers((FragmentActivity) mContext);
        BooleanStates.getInstance().observe((FragmentActivity) mContext, mHistoryObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                //导致首页观看记录变化的时候，刷新数据源
                //重新查询数据源
                Log.d("echo", "首页观察历史记录==========" + aBoolean);

                // Only a true value reloads the history list; false is ignored.
                if (aBoolean) {
                    List<DBHistory> historyList = RecordStore.getInstance().getHistoryList();
                    mHomeRecHisView.setDatas(historyList);
                }
            }
        });

        // Initial load, so the history panel is filled before any change is signalled.
        List<DBHistory> historyList = RecordStore.getInstance().getHistoryList();
        mHomeRecHisView.setDatas(historyList);

    }

    public void setRequestMainItemFocus(boolean requestMainItemFocus) {
        this.requestMainItemFocus = requestMainItemFocus;
        // Focus is requested at once when the carousel exists. The flag stays set, so the next
        // section-0 load or tab focus redirects focus once more.
        if (requestMainItemFocus && ultra_viewpager != null) ultra_viewpager.requestFocus();
    }


    public void updateDatas(HomeBlockModel blockModel) {
        if (blockModel == null) return;
        List<HomeItemList> bodyData = blockModel.getBodyData();
        // bodyData is assumed non-null, and an empty list leaves every section as it was. The
        // index i of each list, not its content, decides its section, and lists past index 3 are
        // ignored.
        if (bodyData.isEmpty()) return;

        int rightItemCount = rightItems.size();
        int itemViewCount = mItemViews.size();
        int length = bodyData.size();
        for (int i = 0; i < length; i++) {
            HomeItemList homeItemList = bodyData.get(i);
            ArrayList<AssetsDataModel> dataList = homeItemList.getDataList();//当前的集合
            int size = dataList.size();
            switch (i) {
                case 0://轮播图
                    if (size > 0) {
                        ultraLists = dataList;
                        // The carousel starts with its new source and is then paused at once, so
                        // it stays still until startScroll or a loss of focus resumes it.
                        ultra_viewpager.setSource(dataList).startScroll();
                        vettical_tab.setData(dataList);
                        ultra_viewpager.pauseScroll();
                    }
                    // This runs even when the list is empty, so the pending focus request is
                    // served on any section-0 load.
                    if (requestMainItemFocus) {
                        requestMainItemFocus = false;
                        ultra_viewpager.requestFocus();
                    }

                    break;

                case 1://右侧海报
                    // Fills at most as many cards as exist. With 4 items and 2 cards, only items 0
                    // and 1 are shown; when fewer items arrive, the remaining cards keep their old
                    // data.
                    for (int j = 0; j < size && j < rightItemCount; j++) {
                        setItemData(rightItems.get(j), dataList.get(j), 0, j);
                    }
                    break;
                case 2://新闻
                    if (size > 0) {
                        // Unlike the carousel, the news pager is left scrolling. The detail panel
                        // is set for item 0 here because onPageSelected fires only on later page
                        // changes.
                        newsLists = dataList;
                        recommend_news.setSource(newsLists).startScroll();
                        AssetsDataModel assetsDataModel = newsLists.get(0);
                        mHomeRecNewsView.changeAsset(assetsDataModel);
                    }
                    break;

                case 3://海报
                    for (int j = 0; j < size && j < itemViewCount; j++) {
                        setItemData(mItemViews.get(j), dataList.get(j), 1, j);
                    }
                    break;
            }
        }
        //设置统计要用名字
        mHomeRecHisView.setPrePositionName(prePositionName);
    }

    //设置海报内容数据
    private void setItemData(CardView1 cardView, AssetsDataModel itemData, int type, int i) {
        cardView.setPoster(itemData.getPicUrl(), itemData);
        cardView.setTitle(itemData.getTitle());
        cardView.setScore(itemData.getPoints());
        cardView.setDesc(itemData.getSummary());
        cardView.setCorner(itemData.getCmark(), Color.GRAY);//角标
        cardView.setUpdateInfo(DetailTipUtils.getDetailTip(itemData.getLayout(), itemData.getItemNum(),
                itemData.getNowItem(), itemData.getPeriod()));
        // Each bind replaces the card's click listener, so a reload points the click at the new
        // item.
        setOnClickListener(cardView, itemData, type, i);
    }

    //设置点击事件
    private void setOnClickListener(View v, final AssetsDataModel itemData, final int type, final int k) {
        // TVApp.baseUrl is static and shared, and each click overwrites it with this card's
        // position before reporting.
        v.setOnClickListener(clickedView -> {
            IntentMap.startIntent(mContext, null, itemData.getLayout(), itemData.getJsonUrl());
            // Right posters: k 0 and 1 give Banner#1-2 and Banner#1-3, following the carousel's
            // 1-1.
            if (type == 0) {//海报走这里
                TVApp.baseUrl = prePositionName + "_Banner#1-" + (k + 2);
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, TVApp.baseUrl, itemData.getTitle(), "");
            } else {
                StringBuffer position = new StringBuffer(prePositionName + "_Banner#");
                // Lower posters: k 0, 1 and 2 give 2-2, 2-3 and 2-4, following the news at 2-1. k
                // 3 and 4 give 3-2 and 3-3; for example, k=4 appends "3-" then 4-1=3.
                if (k < 3) {
                    position.append("2-");
                    position.append(k + 2);
                } else {
                    position.append("3-");
                    position.append(k - 1);
                }
                TVApp.baseUrl = position.toString();
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, position.toString(), itemData.getTitle(), "");
            }
        });
    }

    /**
     * Attached by the binding to the R.id.recommend_news view, the news detail panel. It opens the
     * item on the news pager's current page.
     */
    @OnClick(R.id.recommend_news)
    public void newsClick() {
        if (newsLists != null && newsLists.size() > 0) {
            AssetsDataModel assetsDataModel = newsLists.get(recommend_news.getViewPager().getCurrentItem());
            IntentMap.startIntent(getContext(), null, assetsDataModel.getLayout(), assetsDataModel.getJsonUrl());

            TVApp.baseUrl = prePositionName + "_Banner#2-1";
            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, prePositionName + "_Banner#2-1", assetsDataModel.getTitle(), "");
        }
    }

    //焦点变化
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.ultra_viewpager://设置放大和开始、停止轮播

                // The carousel is scaled to 1.05 while focused. On blur it resumes auto-scroll
                // only when there is more than one item to rotate.
                AnimationUtils2.animateScale(v, hasFocus, 1.05f, true);
                if (hasFocus) {
                    ultra_viewpager.pauseScroll();
                } else if (ultraLists != null && ultraLists.size() > 1) {
                    ultra_viewpager.goOnScroll();
                }
                break;

            case R.id.vettical_tab:

                // A pending main-focus request wins: focus goes to the carousel and the tab list's
                // own forwarding is skipped.
                if (requestMainItemFocus) {
                    requestMainItemFocus = false;
                    ultra_viewpager.requestFocus();
                    return;
                }

                if (hasFocus) {
                    // Forwards container focus to the item at the tab's current position. If that
                    // holder is not laid out, it falls back to the first fully visible item, and
                    // does nothing if that is missing too.
                    RecyclerView.ViewHolder viewHolder = vettical_tab.findViewHolderForAdapterPosition(vettical_tab.getViewPos());
                    if (viewHolder != null && viewHolder.itemView != null) {
                        viewHolder.itemView.requestFocus();
                    } else {
                        int first = vettical_tab.getLayoutManager().findFirstCompletelyVisibleItemPosition();
                        viewHolder = vettical_tab.findViewHolderForAdapterPosition(first);
                        if (viewHolder != null) viewHolder.itemView.requestFocus();
                    }
                }

                break;
        }
    }

    public void pauseScroll() {
        ultra_viewpager.pauseScroll();
        recommend_news.pauseScroll();
    }

    public void startScroll() {
        // Each pager starts only when it has more than one item and nothing in it holds focus. The
        // carousel also stays still while the tab list has focus.
        if (ultraLists != null && ultraLists.size() > 1 && !vettical_tab.hasFocus() && !ultra_viewpager.hasFocus()) {
            ultra_viewpager.startScroll();
        }
        if (newsLists != null && newsLists.size() > 1 && !recommend_news.hasFocus()) {
            recommend_news.startScroll();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the kept observer after a detach; init already registered it once.
        BooleanStates.getInstance().observe((FragmentActivity) mContext, mHistoryObserver);
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes the history observer and stops both pagers before the view leaves the window.
        BooleanStates.getInstance().removeObserver(mHistoryObserver);

        ultra_viewpager.pauseScroll();
        recommend_news.pauseScroll();

        super.onDetachedFromWindow();

    }

    int mLastKeyDownTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {

                    case KeyEvent.KEYCODE_DPAD_RIGHT://右边

                        // The right key from the carousel or the news pager is consumed here and
                        // moves focus to pos01 or pos05. This takes precedence over the default
                        // focus search and over the next-focus id set for the news pager in init.
                        if (ultra_viewpager.hasFocus()) {

                            rightItems.get(0).requestFocus();
                            return true;

                        } else if (recommend_news.hasFocus()) {
                            mItemViews.get(2).requestFocus();
                            return true;
                        }
                        break;
                }

                mLastKeyDownTime = 0;

                break;

        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setData(Object datas) {
    }

    //获取滚动视图
    @Override
    public View getScrollVisibleView(View positionView) {
        // Reports the tab list as the scrolling view only when the given view lies inside it;
        // anything else yields null.
        if (ViewHelper.isDescendantOf(vettical_tab, positionView)) {
            return vettical_tab;
        }
        return null;
    }

}
