/*
 * Builds a TV home-page block with an auto-scrolling banner carousel, a vertical tab list beside
 * it, two tiles to its right and six tiles below. updateDatas gives the first data list to both
 * the carousel and the tab list, and the next two lists to the tiles. Clicks open the item's page
 * through IntentMap and record a statistics click. The pager and the tab list follow each other: a
 * page change moves the tab highlight, and focusing a tab row pauses auto-scroll and jumps the
 * pager to that row. Auto-scroll stays paused from init until banner data arrives.
 */
package com.nornezo.tv.page.home.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.home.recommend.AutoScrollBanner;
import com.nornezo.tv.page.home.recommend.BottomToTopPageTransformer;
import com.nornezo.tv.page.home.recommend.VerticalTabRecyclerView;
import com.nornezo.tv.page.home.view.BaseTemplateView;
import com.nornezo.tv.page.home.view.IHomeRecyclerContainer;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * vip页面上边的banner
 */

public class VipBanner extends BaseTemplateView implements View.OnFocusChangeListener, IHomeRecyclerContainer {
    @BindView(R.id.vettical_tab)
    VerticalTabRecyclerView vetticalTab;
    @BindView(R.id.ultra_viewpager)
    AutoScrollBanner vipBanner;
    /**
     * Order matches the id list, so index 0 is vip_pos01. DPAD_RIGHT from the banner lands on that
     * index, and the tracking ids are built from these indexes.
     */
    @BindViews({R.id.vip_pos01, R.id.vip_pos02})
    List<ImageView> rightItems;
    /**
     * Filled from the third data list; index n gets the tracking suffix 2-(n+1).
     */
    @BindViews({R.id.vip_pos03, R.id.vip_pos04, R.id.vip_pos05, R.id.vip_pos06, R.id.vip_pos07, R.id.vip_pos08})
    List<ImageView> mItemViews;
    /**
     * Items currently shown in the carousel. It stays null until updateDatas receives a non-empty
     * first list, and every handler that reads it returns early while it is null or empty.
     */
    private ArrayList<AssetsDataModel> ultraLists;

    public VipBanner(Context context) {
        super(context);
        init(context);
    }

    public VipBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VipBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates with attachToRoot true, so the bound ids exist inside this view before
        // ButterKnife.bind looks them up; binding first would find nothing.
        LayoutInflater.from(context).inflate(R.layout.home_vip_banner, this, true);
        ButterKnife.bind(this);

        vipBanner.setNextFocusRightId(R.id.recommend_pos01);
        // Pointing up at the banner itself means an up press does not move focus to another view.
        vipBanner.setNextFocusUpId(R.id.ultra_viewpager);
        vipBanner.setNextFocusLeftId(R.id.vettical_tab);
        vipBanner.setOnFocusChangeListener(this);
        final ViewPager mPager = vipBanner.getViewPager();
        mPager.setPageTransformer(false, new BottomToTopPageTransformer());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override

            public void onPageSelected(int position) {
                // Moves the tab highlight to the page now shown, whether auto-scroll or a tab
                // focus changed the page.
                vetticalTab.setViewPos(mPager.getCurrentItem());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // The pager index is used directly as an index into ultraLists. The banner always reports
        // tracking id Banner#1-1, whichever page is showing.
        vipBanner.setOnClickListener(v -> {
            if (ultraLists == null || ultraLists.isEmpty()) return;
            AssetsDataModel model = ultraLists.get(mPager.getCurrentItem());
            IntentMap.startIntent(getContext(), null, model.getLayout(), model.getJsonUrl());
            TVApp.baseUrl = prePositionName + "_Banner#1-1";
            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, prePositionName + "_Banner#1-1", model.getTitle(), "");
        });

        vetticalTab.setType(1);
        vetticalTab.setLeftfocusview(vipBanner);
        vetticalTab.setOnFocusChangeListener(this);
        // Focusing a tab row stops auto-scroll and shows that row's page; losing focus resumes
        // through goOnScroll.
        vetticalTab.setOnItemFocusChangeListener((position, hasFocus) -> {
            if (hasFocus) {
                vipBanner.pauseScroll();
                mPager.setCurrentItem(position);
            } else {
                vipBanner.goOnScroll();
            }

        });
        // Opens the page the pager currently shows, which the focus listener above has set to the
        // focused row. This path sends no statistics click.
        vetticalTab.setOnItemClickListener((position, view) -> {
            if (ultraLists == null || ultraLists.isEmpty()) return;
            AssetsDataModel model = ultraLists.get(mPager.getCurrentItem());
            IntentMap.startIntent(context, null, model.getLayout(), model.getJsonUrl());
        });
        // Stays paused until updateDatas supplies banner items and calls startScroll.
        vipBanner.pauseScroll();
        // All tiles share onFocusChange, where they fall into the default case and scale to 1.12.
        for (ImageView itemView : rightItems) {
            itemView.setOnFocusChangeListener(this);
        }
        for (ImageView itemView : mItemViews) {
            itemView.setOnFocusChangeListener(this);
        }
    }

    /**
     * Hands out the body lists by position: index 0 feeds the carousel and tab list, 1 the two
     * right tiles, and 2 the six lower tiles. Any further lists are ignored, and an empty body
     * returns without touching the views. Items beyond the tile count are dropped, so a list of 8
     * for the lower row fills 6 tiles. Tiles beyond a short list keep their old image and
     * listener.
     */
    public void updateDatas(HomeBlockModel model) {
        List<HomeItemList> dataLists = model.getBodyData();
        if (dataLists.isEmpty()) {
            return;
        }
        int rightLen = rightItems.size();
        int itemLen = mItemViews.size();
        ArrayList<AssetsDataModel> lists;
        AssetsDataModel dataModel;
        int dataSize = dataLists.size();
        for (int i = 0; i < dataSize; i++) {
            lists = dataLists.get(i).getDataList();
            int size = lists.size();
            switch (i) {
                case 0:
                    // An empty first list leaves ultraLists and the carousel as they were.
                    if (size > 0) {
                        ultraLists = lists;
                        vipBanner.setSource(lists).startScroll();
                        vetticalTab.setData(lists);
                    }
                    break;
                case 1:
                    for (int index = 0; index < size && index < rightLen; ++index) {
                        dataModel = lists.get(index);
                        GlideImageHelper.loadUrlImage(dataModel.getPicUrl(), rightItems.get(index));
                        setOnClickListener(rightItems.get(index), dataModel, 0, index);
                    }
                    break;
                case 2:
                    for (int index = 0; index < size && index < itemLen; ++index) {
                        dataModel = lists.get(index);
                        GlideImageHelper.loadUrlImage(dataModel.getPicUrl(), mItemViews.get(index));
                        setOnClickListener(mItemViews.get(index), dataModel, 1, index);
                    }
                    break;

            }
        }
    }

    /**
     * Builds the tracking id at click time. pos 0 gives 1-(idx+2), because 1-1 is the banner, and
     * pos 1 gives 2-(idx+1). For example, the second right tile (pos 0, idx 1) yields
     * prefix_Banner#1-3, and the first lower tile (pos 1, idx 0) yields prefix_Banner#2-1. The id
     * is stored in TVApp.baseUrl and sent with the click before the page opens.
     */
    private void setOnClickListener(View v, final AssetsDataModel model, final int pos, final int idx) {
        v.setOnClickListener(v1 -> {
            StringBuffer pageId = new StringBuffer(prePositionName + "_Banner#");
            pageId.append(pos == 0 ? "1-" : "2-").append(pos == 0 ? idx + 2 : idx + 1);
            TVApp.baseUrl = pageId.toString();
            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, pageId.toString(), model.getTitle(), "");
            IntentMap.startIntent(getContext(), null, model.getLayout(), model.getJsonUrl());
        });
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the carousel timer before the view leaves the window.
        vipBanner.pauseScroll();
        super.onDetachedFromWindow();
    }

    public void pauseScroll() {
        // Skipped while there are no banner items.
        if (ultraLists == null || ultraLists.isEmpty()) return;
        vipBanner.pauseScroll();
    }

    /**
     * Restarts only when items exist and neither the banner nor the tab list holds focus, so an
     * outside call does not move the page under the user.
     */
    public void startScroll() {
        if (ultraLists == null || ultraLists.isEmpty()) return;
        if (vipBanner.hasFocus() || vetticalTab.hasFocus()) return;
        vipBanner.startScroll();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Switches on view id because the banner, the tab list and all eight tiles share this one
        // listener.
        switch (v.getId()) {
            case R.id.ultra_viewpager:
                // With no items, the banner neither scales nor changes its scroll state.
                if (ultraLists == null || ultraLists.isEmpty()) return;
                AnimationUtils2.animateScale(v, hasFocus, 1.05f, true);
                if (hasFocus) {
                    vipBanner.pauseScroll();
                } else {
                    vipBanner.goOnScroll();
                }
                break;
            case R.id.vettical_tab:
                // Focus that lands on the tab list itself is passed to the row for the current
                // page. If that row has no view holder, for example because it is scrolled off
                // screen, the first fully visible row takes focus instead.
                if (hasFocus) {
                    RecyclerView.ViewHolder holder = vetticalTab.findViewHolderForAdapterPosition(vetticalTab.getViewPos());
                    if (holder != null && holder.itemView != null) {
                        holder.itemView.requestFocus();
                    } else {
                        int position = vetticalTab.getLayoutManager().findFirstCompletelyVisibleItemPosition();
                        holder = vetticalTab.findViewHolderForAdapterPosition(position);
                        if (holder != null) {
                            holder.itemView.requestFocus();
                        }
                    }
                }
                break;
            default:
                AnimationUtils2.animateScale(v, hasFocus, 1.12f, true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined; all others go through normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the banner goes straight to the first right tile and consumes the
                    // event.
                    if (vipBanner.hasFocus()) {
                        rightItems.get(0).requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (vetticalTab.isFocused()) {
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reports this whole block as the view to keep visible, whichever child has focus.
     */
    @Override
    public View getScrollVisibleView(View focusedView) {
        return this;
    }
}
