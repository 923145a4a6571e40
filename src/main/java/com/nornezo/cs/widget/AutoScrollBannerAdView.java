/*
 * Wraps an auto-scrolling image banner and a vertical tab list in one frame, so a list of assets
 * can be shown as pages that are picked either by scrolling or by moving focus along the tabs. The
 * pager page index, the tab position and the index into assets all refer to the same asset. When
 * the pager changes page, the highlighted tab moves with it. When a tab gains focus, the pager
 * jumps to that page and auto-scroll pauses. A click on either view goes through openAsset, which
 * starts the asset's page and records statistics. Left and right key presses at the outer edges
 * shake the view and show a toast first, and a second press within two seconds goes through.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.viewinterface.OnItemClickListener;
import com.nornezo.cs.viewinterface.OnItemFocusChangeListener;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the focus listener of both the banner and the tab list, and onFocusChange tells
 * them apart by view id.
 */
public class AutoScrollBannerAdView extends FrameLayout implements View.OnFocusChangeListener {
    public AutoScrollBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AutoScrollBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Fills assets, categoryId and sourceName before initViews, because initViews reads assets to
     * build the pages, the tab data and the offscreen limit. Views built from XML keep the empty
     * default list, with categoryId 0 and sourceName null.
     */
    public AutoScrollBannerAdView(Context context, @NonNull List<CatData.AssetElement> assets, int categoryId, String sourceName) {
        super(context);
        this.context = context;
        this.categoryId = categoryId;
        this.sourceName = sourceName;
        this.assets = assets;

        initViews();
    }

    /**
     * Field initializers run before the constructor body, so this empty list is what the XML
     * constructors pass to initViews.
     */
    private List<CatData.AssetElement> assets = new ArrayList<>();

    private ChinaBlueImageBanner banner;

    /**
     * Time in milliseconds of the last edge key press that was consumed with a shake. 0 means the
     * next edge press shakes again.
     */
    private long lastKeyTime = 0;

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_ad_view, this);
        final VerticalTabRecyclerView recyclerView = (VerticalTabRecyclerView) view.findViewById(R.id.vettical_tab);
        this.tabList = recyclerView;
        banner = (ChinaBlueImageBanner) view.findViewById(R.id.ultra_viewpager);
        // The right key moves focus from the banner to the tab list. Up goes to the tab bar,
        // unless the key listener below handles the key first.
        banner.setNextFocusRightId(R.id.vettical_tab);
        banner.setNextFocusUpId(R.id.label_area_tabbar);
        banner.setOnFocusChangeListener(this);
        banner.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. If the context is not ActivityMain, false is returned
                // and the default focus search with nextFocusUp applies.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (context instanceof ActivityMain) {
                        return ((ActivityMain) context).mainTabBarRequestFocus();
                    }
                }
                return false;
            }
        });
        banner.setAutoScrollEnable(true);
        // The source is set and scrolling started before the pager below is configured.
        banner.setSource(assets).startScroll();
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page shown when the click happens is the asset that opens.
                openAsset(banner.getViewPager().getCurrentItem());
            }
        });
        final ViewPager pager = banner.getViewPager();
        // ViewPager keeps this many pages on each side of the current one, so with n assets every
        // page stays alive and none is rebuilt while scrolling.
        pager.setOffscreenPageLimit(assets.size() + 1);
        pager.setPageTransformer(false, new BottomToTopPageTransformer());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with the page, whether auto-scroll or a tab
                // changed it.
                tabList.setViewPos(pager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        List<String> datas = new ArrayList<>();
        // Each image URL is placed at its asset's index, so the tab position the listeners below
        // receive can be used directly as a pager item and an asset index.
        for (int i = 0, iMax = assets.size(); i < iMax; i++) {
            datas.add(i, assets.get(i).getPicUrl());
        }
        recyclerView.setLeftfocusview(banner);
        recyclerView.setData(datas);
        recyclerView.setOnFocusChangeListener(this);
        recyclerView.setOnItemFocusChangeListener(new OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int pos, boolean hasFocus) {
                // A focused tab holds its page. When focus leaves a tab, auto-scroll resumes.
                if (hasFocus) {
                    banner.pauseScroll();
                    pager.setCurrentItem(pos);
                } else {
                    banner.goOnScroll();
                }
            }
        });

        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos, Object data) {
                openAsset(pos);
            }
        });
    }

    private int categoryId;
    private String sourceName;

    private void openAsset(int position) {
        // position must lie within assets, or get throws. For example, with position 0 and
        // sourceName "home", playEnter becomes "home_1_1" and the statistics label becomes
        // "banner_1_1".
        CatData.AssetElement asset = assets.get(position);
        IntentMap.startIntent(context, null, asset.getLayout(), asset.getJsonUrl(), null);
        AppUtil.playEnter = sourceName + "_1_" + (position + 1);

        //埋点
        WasuStatistics.getInstance().click(String.valueOf(asset.getId()));
        WasuStatistics.getInstance().homeItemClick(categoryId, sourceName
                , "banner_1_" + (position + 1)
                , String.valueOf(asset.getId()), asset.getTitle());
    }

    private VerticalTabRecyclerView tabList;

    private Context context;


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.ultra_viewpager:
                // The banner is scaled to 1.030 while it has focus, and auto-scroll stops while
                // the user is looking at it.
                FocusAnimUtils.animItem(v, hasFocus, 1.030f);
                if (hasFocus) {
                    banner.pauseScroll();
                } else {
                    banner.goOnScroll();
                }
                break;
            case R.id.vettical_tab:
                if (hasFocus) {
                    // When the list as a whole gains focus, focus passes to the item at the
                    // current tab position. If that holder is not laid out, it goes to the first
                    // completely visible item, and if there is none, nothing takes focus.
                    RecyclerView.ViewHolder vh = tabList.findViewHolderForAdapterPosition(tabList.getViewPos());
                    if (vh != null && vh.itemView != null) {
                        vh.itemView.requestFocus();
                    } else {
                        int firstVisiableView = tabList.getLayoutManager().findFirstCompletelyVisibleItemPosition();

                        RecyclerView.ViewHolder viewHolder = tabList.findViewHolderForAdapterPosition(firstVisiableView);
                        if (viewHolder != null) {
                            viewHolder.itemView.requestFocus();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops scrolling before detaching, so the banner does not keep scrolling while it is off
        // screen.
        banner.pauseScroll();
        super.onDetachedFromWindow();
    }

    public WasuBanner getBanner() {
        return banner;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here. For example, with lastKeyTime 0, a left press at
        // 10000 ms on the focused banner shakes it and is consumed, setting lastKeyTime to 10000.
        // A second press at 11000 ms is only 1000 ms later, so it is passed to super, and
        // lastKeyTime is reset.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (banner.isFocused()) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastKeyTime > 2000) {
                            banner.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                            lastKeyTime = curTime;
                            return true;
                        }
                        PrintUtil.resetFlag();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (tabList.hasFocus()) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastKeyTime > 2000) {
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            tabList.startAnimation(AnimTools.shakeLeft2Right());
                            lastKeyTime = curTime;
                            return true;
                        }
                        PrintUtil.resetFlag();
                    }
                    break;
                default:
                    break;
            }

            // Any key-down that is not consumed above clears the timer, so after other keys the
            // next edge press shakes again.
            lastKeyTime = 0;
        }

        return super.dispatchKeyEvent(event);
    }
}
