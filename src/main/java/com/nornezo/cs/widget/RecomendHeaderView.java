/*
 * Builds the header block of a recommendation page: an image carousel fed by the banner data's
 * middle list, plus eight poster tiles and two brand tiles fed by its right list, all wired for
 * remote-control focus, clicks and keys. fillData gives right-list entries 0–6 and 8 to the
 * posters and entries 7 and 9 to the brand tiles. A brand entry whose layout is news or video
 * calls NeteaseNewsPresenter instead, and its callbacks either swap in a single program card or
 * fill a vertically auto-scrolling pager one category at a time. Clicks launch targets through
 * IntentMap and record play-entry codes and statistics. dispatchKeyEvent makes the first press at
 * the grid's left or right edge shake the tile and show a toast, then lets a quick second press
 * through.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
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
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tmall.ultraviewpager.UltraViewPager;
import com.nornezo.cs.adapter.HomeNewsPagerAdapter;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.RecommendDataModel;
import com.nornezo.cs.mvp.IView.INeteaseNewsView;
import com.nornezo.cs.mvp.presenter.NeteaseNewsPresenter;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐页面头部carousel view
 */

public class RecomendHeaderView extends FrameLayout implements View.OnClickListener,
        View.OnFocusChangeListener, INeteaseNewsView {

    private TextView titleText;
    private FrameLayout carouselFrame;
    private FrameLayout brandArea01Frame1, brandArea01Frame2, brandArea02Frame1, brandArea02Frame2;
    private UltraViewPager neteasePager1, neteasePager2;
    /**
     * Middle carousel; its ViewPager's current item is the middle-list index launched when the
     * carousel frame is clicked.
     */
    private RecomendImageBanner imageBanner;
    private SimpleDraweeView frontImage;
    private FrameLayout posterFrame3, posterFrame4;
    /**
     * Index-keyed lookups: carouselViews holds the carousel and the four brand frames at keys 0–4,
     * and posterViews holds the eight poster frames at keys 0–7. bindListeners walks them with
     * get(i) for i below size(), so the keys must stay contiguous from 0.
     */
    private SparseArray<ViewGroup> carouselViews, posterViews;
    /**
     * Time in ms of the last edge shake. dispatchKeyEvent sets it when it shakes and resets it to
     * 0 on any key-down it does not consume, so a zero value means the next edge press shakes
     * again.
     */
    private long lastShakeTime;
    /**
     * Starts as one adapter shared by both news pagers; onGetCatData replaces the field with a new
     * adapter for each pager once that pager's assets are complete.
     */
    private HomeNewsPagerAdapter pagerAdapter;
    /**
     * News assets for each brand area, one per category tab, inserted in tab order by onGetCatData
     * and allocated in onGetTabTitle.
     */
    private List<CatData.AssetElement> neteaseAssets1, neteaseAssets2;
    /**
     * assetCount1 and assetCount2 hold the number of tab titles reported for each area, which is
     * how many category results onGetCatData waits for before building the pager.
     */
    private int tabPosition, assetCount1, assetCount2;
    /**
     * Set once a single program card replaces the pager for area 1 or 2. After that, onGetCatData
     * ignores category results for that area and clicks take the single-program path.
     */
    private boolean neteaseLoaded1 = false, neteaseLoaded2 = false;
    private NeteaseNewsPresenter presenter;
    /**
     * Json url and layout of a brand entry with a news or video layout, captured in fillData and
     * reused when its frame is clicked.
     */
    private String jsonUrl1, jsonUrl2, layout1, layout2;
    /**
     * Last program delivered by onGetRecVideoUrl; both brand areas share this one field.
     */
    private DemandProgram demandProgram;
    private String pageCode;
    /**
     * Right-list positions reserved for the two brand tiles, which is why the posters skip index 7
     * and read index 8 for their last slot.
     */
    private final int brandIndex1 = 7, brandIndex2 = 9;
    private RecommendDataModel.DataBean.BannerBean bannerData;
    private Context context;

    public RecomendHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RecomendHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The presenter is created and attached before initView because fillData, which initView
     * calls, may already request news data for the brand entries.
     */
    public RecomendHeaderView(Context context, RecommendDataModel.DataBean.BannerBean bannerData, int tabPosition, String pageCode) {
        super(context);
        this.context = context;
        this.tabPosition = tabPosition;
        this.pageCode = pageCode;
        this.bannerData = bannerData;
        presenter = new NeteaseNewsPresenter();
        presenter.attachView(this);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout directly under this FrameLayout,
        // so the returned view is this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.recommend_header, this);
        carouselViews = new SparseArray<ViewGroup>();
        posterViews = new SparseArray<ViewGroup>();
        LinearLayout gridView = (LinearLayout) view.findViewById(R.id.recommend_header_gridView);
        LinearLayout headerView = (LinearLayout) view.findViewById(R.id.ll_recommend_header);
        // When the grid container gains focus, onFocusChange hands it on to the carousel.
        gridView.setOnFocusChangeListener(this);
        view.setOnFocusChangeListener(this);

        carouselFrame = (FrameLayout) view.findViewById(R.id.rec_carousel);
        // Pressing up from the carousel and from posters 0–3 moves focus to the tab bar.
        carouselFrame.setNextFocusUpId(R.id.label_area_tabbar);
        imageBanner = (RecomendImageBanner) carouselFrame.findViewById(R.id.banner_circle);
        frontImage = (SimpleDraweeView) carouselFrame.findViewById(R.id.front_img);
        titleText = (TextView) carouselFrame.findViewById(R.id.assets_Name);
        FrameLayout posterFrame0 = (FrameLayout) view.findViewById(R.id.poster00);
        posterFrame0.setNextFocusUpId(R.id.label_area_tabbar);
        FrameLayout posterFrame1 = (FrameLayout) view.findViewById(R.id.poster01);
        posterFrame1.setNextFocusUpId(R.id.label_area_tabbar);
        FrameLayout posterFrame2 = (FrameLayout) view.findViewById(R.id.poster02);
        posterFrame2.setNextFocusUpId(R.id.label_area_tabbar);
        posterFrame3 = (FrameLayout) view.findViewById(R.id.poster03);
        posterFrame3.setNextFocusUpId(R.id.label_area_tabbar);
        posterFrame4 = (FrameLayout) view.findViewById(R.id.poster04);
        FrameLayout posterFrame5 = (FrameLayout) view.findViewById(R.id.poster05);
        FrameLayout posterFrame6 = (FrameLayout) view.findViewById(R.id.poster06);
        FrameLayout posterFrame7 = (FrameLayout) view.findViewById(R.id.poster07);

        brandArea01Frame1 = (FrameLayout) view.findViewById(R.id.brand_area01_f1);
        brandArea01Frame2 = (FrameLayout) view.findViewById(R.id.brand_area01_f2);
        brandArea02Frame1 = (FrameLayout) view.findViewById(R.id.brand_area02_f1);
        brandArea02Frame2 = (FrameLayout) view.findViewById(R.id.brand_area02_f2);
        neteasePager1 = (UltraViewPager) brandArea02Frame1.findViewById(R.id.netease_pager_f1);
        neteasePager2 = (UltraViewPager) brandArea02Frame2.findViewById(R.id.netease_pager_f2);
        // Both pagers start on one shared adapter until their category data arrives.
        pagerAdapter = new HomeNewsPagerAdapter(false);
        neteasePager1.setAdapter(pagerAdapter);
        neteasePager2.setAdapter(pagerAdapter);
        // Keys 0–4 here and 0–7 below are what bindListeners iterates over; onClick and
        // onFocusChange dispatch on view ids instead.
        carouselViews.put(0, carouselFrame);
        carouselViews.put(1, brandArea01Frame1);
        carouselViews.put(2, brandArea01Frame2);
        carouselViews.put(3, brandArea02Frame1);
        carouselViews.put(4, brandArea02Frame2);

        posterViews.put(0, posterFrame0);
        posterViews.put(1, posterFrame1);
        posterViews.put(2, posterFrame2);
        posterViews.put(3, posterFrame3);
        posterViews.put(4, posterFrame4);
        posterViews.put(5, posterFrame5);
        posterViews.put(6, posterFrame6);
        posterViews.put(7, posterFrame7);

        // Listeners are bound after both maps are filled because bindListeners reads them.
        // fillData comes next because it needs every frame already looked up.
        bindListeners();
        fillData();
        posterFrame3.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down right is handled. It asks ActivityMain to show the page at this
                // header's tabPosition and returns true even when the context is not ActivityMain,
                // so the key is always consumed. It runs only for presses that dispatchKeyEvent
                // lets through.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (context != null && context instanceof ActivityMain) {
                            ((ActivityMain) context).setViewPagerCurrentItem(tabPosition);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Same right-key behaviour, shared by all four brand frames because they sit on the right
        // edge of the grid.
        OnKeyListener rightKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (context != null && context instanceof ActivityMain) {
                            ((ActivityMain) context).setViewPagerCurrentItem(tabPosition);
                        }
                        return true;
                    }
                }
                return false;
            }
        };
        brandArea01Frame1.setOnKeyListener(rightKeyListener);
        brandArea01Frame2.setOnKeyListener(rightKeyListener);
        brandArea02Frame1.setOnKeyListener(rightKeyListener);
        brandArea02Frame2.setOnKeyListener(rightKeyListener);

    }

    private void bindListeners() {
        // get(i) works only because the keys are exactly 0 to size minus 1.
        int size = carouselViews.size();
        for (int i = 0; i < size; i++) {
            carouselViews.get(i).setOnFocusChangeListener(this);
            carouselViews.get(i).setOnClickListener(this);
        }
        int size2 = posterViews.size();
        for (int i = 0; i < size2; i++) {
            posterViews.get(i).setOnFocusChangeListener(this);
            posterViews.get(i).setOnClickListener(this);
        }
    }

    private void fillData() {
        // The middle list drives the carousel; auto-scroll is enabled only when it has at least
        // two entries.
        final List<RecommendDataModel.DataBean.BannerBean.LeftBean.ListBean> list = bannerData.getMiddle().getList();
        imageBanner.setAutoScrollEnable(list.size() > 1);
        imageBanner.setSource(list).startScroll();

        ViewPager viewPager = imageBanner.getViewPager();
        // Keeps one page on each side alive while the BottomToTopPageTransformer animates the page
        // change.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(false, new BottomToTopPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // The page index is an index into the same middle list given to setSource. When
                // there is no top picture URL, the front image is made INVISIBLE, so it keeps its
                // layout space.
                titleText.setText(list.get(i).getTitle());
                if (!TextUtils.isEmpty(list.get(i).getTopPicUrl())) {
                    frontImage.setVisibility(View.VISIBLE);
                    frontImage.setImageURI(list.get(i).getTopPicUrl());
                } else {
                    frontImage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Target poster size in pixels, passed to the image fetcher for every poster.
        int posterWidth = getResources().getDimensionPixelOffset(R.dimen.d_175dp);
        int posterHeight = getResources().getDimensionPixelOffset(R.dimen.d_234dp);

        // i counts filled posters and j counts right-list entries visited; they drift apart once
        // the posters skip the brand entry.
        int i = 0, j = 0;
        for (RecommendDataModel.DataBean.BannerBean.LeftBean.ListBean item : bannerData.getRight().getList()) {
            // Worked example with 10 entries: j 0–6 fill posters 0–6. At j=7, i is 7 and the size
            // 10 is greater than 8, so poster 7 gets entry 8 and i becomes 8. After that i is no
            // longer below 8, so the rest fill no posters. With 8 entries or fewer, poster 7 stays
            // empty.
            if (i < posterViews.size() && (i != 7 || bannerData.getRight().getList().size() > i + 1)) {
                if (i == 7) {
                    // Mirrors startItemIntent, which also maps poster 7 to list index 8, so a
                    // click opens the entry that was displayed.
                    item = bannerData.getRight().getList().get(i + 1);
                }
                FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(),
                        (SimpleDraweeView) (posterViews.get(i).findViewById(R.id.assets_postr)), 4
                        , posterWidth, posterHeight);
                ((TextView) (posterViews.get(i).findViewById(R.id.assets_Name)))
                        .setText(item.getTitle());
                // The mark label is only ever made visible here; an entry without a mark leaves
                // the label as the layout defines it.
                if (!TextUtils.isEmpty(item.getCmark())) {
                    TextView textView = ((TextView) (posterViews.get(i).findViewById(R.id.head_mark)));
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(item.getCmark());
                }
                i++;
            }
            if (j == brandIndex1) {
                // Re-read because the poster branch may have just replaced item with entry 8 in
                // this same iteration.
                item = bannerData.getRight().getList().get(brandIndex1);
                //进入品牌专区之一
                if ("NeteaseNews_Subject".equals(item.getCsLayout()) || "Pear_Video".equals(item.getCsLayout())) {
                    // For a news or video layout the static brand frame is hidden and the pager
                    // frame shown. The presenter then fetches content for area 1, and its
                    // callbacks arrive with tabType 1.
                    brandArea01Frame1.setVisibility(GONE);
                    brandArea02Frame1.setVisibility(VISIBLE);
                    jsonUrl1 = item.getCsJsonUrl();
                    layout1 = item.getCsLayout();
                    presenter.getNeteaseNewsData(jsonUrl1, 1);
                } else {
                    ((SimpleDraweeView) (brandArea01Frame1.findViewById(R.id.assets_postr_f1))).setImageURI(item.getPicUrl());
                    ((TextView) (brandArea01Frame1.findViewById(R.id.brand_title_topic_f1))).setText(item.getTitle());
                }
            }
            // No reassignment is needed for entry 9, since by then i is 8 and the poster branch no
            // longer replaces item.
            if (j == brandIndex2) {
                //进入品牌专区之二
                if ("NeteaseNews_Subject".equals(item.getCsLayout()) || "Pear_Video".equals(item.getCsLayout())) {
                    // Area 2 only requests data here; its visibility is switched only in the
                    // static-entry branch below.
                    jsonUrl2 = item.getCsJsonUrl();
                    layout2 = item.getCsLayout();
                    presenter.getNeteaseNewsData(jsonUrl2, 2);
                } else {
                    brandArea01Frame2.setVisibility(VISIBLE);
                    brandArea02Frame2.setVisibility(GONE);
                    ((SimpleDraweeView) (brandArea01Frame2.findViewById(R.id.assets_postr_f2))).setImageURI(item.getPicUrl());
                    ((TextView) (brandArea01Frame2.findViewById(R.id.brand_title_topic_f2))).setText(item.getTitle());
                }
            }
            j++;
        }
        // Only the header built while ActivityMain.isFirstLocation is true takes initial focus,
        // and it clears the flag so later headers do not.
        if (carouselFrame != null && !carouselFrame.hasFocus()) {
            if (ActivityMain.isFirstLocation) {
                carouselFrame.requestFocus();
                ActivityMain.isFirstLocation = false;
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rec_carousel:
                // The carousel opens the middle-list entry on the page currently showing.
                startItemIntent(imageBanner.getViewPager().getCurrentItem(), 2);
                break;
            case R.id.poster00:
                startItemIntent(0, 1);
                break;
            case R.id.poster01:
                startItemIntent(1, 1);
                break;
            case R.id.poster02:
                startItemIntent(2, 1);
                break;
            case R.id.poster03:
                startItemIntent(3, 1);
                break;
            case R.id.poster04:
                startItemIntent(4, 1);
                break;
            case R.id.poster05:
                startItemIntent(5, 1);
                break;
            case R.id.poster06:
                startItemIntent(6, 1);
                break;
            case R.id.poster07:
                startItemIntent(7, 1);
                break;
            case R.id.brand_area01_f1:
                // Clicks are ignored when the right list has no entry at index 7 or that entry is
                // null.
                if (bannerData.getRight().getList().size() <= brandIndex1 || bannerData.getRight().getList().get(brandIndex1) == null) {
                    return;
                }

                RecommendDataModel.DataBean.BannerBean.LeftBean.ListBean brand1 = bannerData.getRight().getList().get(brandIndex1);
                Intent intentBrand1 = new Intent();
                intentBrand1.putExtra(IntentConstant.PROGRAM_INFO.value(), brand1.getTitle());
                // Launches by the entry's layout and json url, passing its title as PROGRAM_INFO.
                IntentMap.startIntent(context, intentBrand1, brand1.getCsLayout(), brand1.getJsonUrl(), null);

                // Play-entry codes: carousel _1_1, posters _1_2 to _1_9, brand tiles _1_10 and
                // _1_11.
                AppUtil.playEnter = pageCode + "_1_10";
                WasuStatistics.getInstance().homeItemClick(tabPosition, pageCode, "banner_1_10", "", brand1.getTitle());
                break;
            case R.id.brand_area01_f2:
                if (bannerData.getRight().getList().size() <= brandIndex2 || bannerData.getRight().getList().get(brandIndex2) == null) {
                    return;
                }
                RecommendDataModel.DataBean.BannerBean.LeftBean.ListBean brand2 = bannerData.getRight().getList().get(brandIndex2);
                Intent intentBrand2 = new Intent();
                intentBrand2.putExtra(IntentConstant.PROGRAM_INFO.value(), brand2.getTitle());
                IntentMap.startIntent(context, intentBrand2, brand2.getCsLayout(), brand2.getJsonUrl(), null);
                AppUtil.playEnter = pageCode + "_1_11";
                WasuStatistics.getInstance().homeItemClick(tabPosition, pageCode, "banner_1_11", "", brand2.getTitle());
                break;
            case R.id.brand_area02_f1:
                if (bannerData.getRight().getList().size() <= brandIndex1 || bannerData.getRight().getList().get(brandIndex1) == null) {
                    return;
                }

                // Once a single program card is showing, the click opens the brand entry's own
                // layout and logs the program that replaced the pager.
                if (neteaseLoaded1) {
                    IntentMap.startIntent(context, null, layout1, jsonUrl1, null);
                    AppUtil.playEnter = pageCode + "_1_10";
                    WasuStatistics.getInstance().homeItemClick(tabPosition, pageCode, "banner_1_10", demandProgram.getId(), demandProgram.getTitle());
                } else {
                    Intent intentNetease1 = new Intent();
                    // TABINDEX carries the pager page that is showing, so the target can open on
                    // the same category.
                    int pos = neteasePager1.getCurrentItem();
                    intentNetease1.putExtra("TABINDEX", neteasePager1.getCurrentItem());
                    IntentMap.startIntent(context, intentNetease1, layout1, jsonUrl1, null);
                    AppUtil.playEnter = pageCode + "_1_10";
                    // Statistics are logged only when the asset list already holds the current
                    // page; the launch above happens either way.
                    if (neteaseAssets1 != null && pos < neteaseAssets1.size()) {
                        WasuStatistics.getInstance().homeItemClick(tabPosition, pageCode, "banner_1_10", neteaseAssets1.get(pos).getId(), neteaseAssets1.get(pos).getTitle());
                    }
                }
                break;
            case R.id.brand_area02_f2:
                if (bannerData.getRight().getList().size() <= brandIndex2 || bannerData.getRight().getList().get(brandIndex2) == null) {
                    return;
                }
                // Same branching as area 1, using area 2's flag, pager, assets and captured url
                // and layout.
                if (neteaseLoaded2) {
                    IntentMap.startIntent(context, null, layout2, jsonUrl2, null);
                    AppUtil.playEnter = pageCode + "_1_11";
                    WasuStatistics.getInstance().homeItemClick(tabPosition, pageCode, "banner_1_11", demandProgram.getId(), demandProgram.getTitle());
                } else {
                    Intent intentNetease2 = new Intent();
                    int pos = neteasePager2.getCurrentItem();
                    intentNetease2.putExtra("TABINDEX", neteasePager2.getCurrentItem());
                    IntentMap.startIntent(context, intentNetease2, layout2, jsonUrl2, null);
                    AppUtil.playEnter = pageCode + "_1_11";
                    if (neteaseAssets2 != null && pos < neteaseAssets2.size()) {
                        WasuStatistics.getInstance().homeItemClick(tabPosition, pageCode, "banner_1_11", neteaseAssets2.get(pos).getId(), neteaseAssets2.get(pos).getTitle());
                    }
                }
                break;
            default:
                break;
        }
    }

    /*
    *@param position
    *@param which 0:左侧广告 1：右侧广告 2.中间批量滚动广告
    * */
    private void startItemIntent(int position, int which) {
        // Dispatches on which: 0 for the left list, 1 for a poster in the right list, 2 for the
        // middle carousel list.
        switch (which) {
            case 0:
                if (bannerData.getLeft().getList().get(position) == null) {
                    return;
                }
                // Left-list position 0 always opens the user-center layout, whatever its entry's
                // layout says.
                IntentMap.startIntent(context, null,
                        position == 0 ? "Wasu_UserCenter" : bannerData.getLeft().getList().get(position).getLayout(),
                        bannerData.getLeft().getList().get(position).getJsonUrl(), null);
                break;
            case 1:
                // Poster position 7 maps to list index 8 because index 7 belongs to the first
                // brand tile.
                int index = position;
                if(index==7){
                    index+=1;
                }
                // A position past the end of the list or a null entry returns early here.
                if (index >= bannerData.getRight().getList().size() || bannerData.getRight().getList().get(index) == null) {
                    return;
                }
                IntentMap.startIntent(context, null, bannerData.getRight().getList().get(index).getLayout(),
                        bannerData.getRight().getList().get(index).getJsonUrl(), null);
                // The code uses the poster position, not the list index: poster 0 gives _1_2 and
                // poster 7 gives _1_9, even though poster 7 opens entry 8.
                int pos = position + 2;
                AppUtil.playEnter = pageCode + "_1_" + pos;
                WasuStatistics.getInstance().homeItemClick(tabPosition, pageCode, "banner_1_" + pos, "", bannerData.getRight().getList().get(index).getTitle());
                break;
            case 2:
                // Only a null entry is checked here; the position comes from the carousel's
                // current page.
                if (bannerData.getMiddle().getList().get(position) == null) {
                    return;
                }
                IntentMap.startIntent(context, null,
                        bannerData.getMiddle().getList().get(position).getLayout(),
                        bannerData.getMiddle().getList().get(position).getJsonUrl(), null);
            {
                // The carousel always records _1_1, whatever page was clicked.
                AppUtil.playEnter = pageCode+"_1_1";
                WasuStatistics.getInstance().homeItemClick(tabPosition, pageCode, "banner_1_1", "", bannerData.getMiddle().getList().get(position).getTitle());
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focused tiles scale to 1.05 through FocusAnimUtils and return to normal size when they
        // lose focus.
        switch (view.getId()) {
            case R.id.rec_carousel:
                FocusAnimUtils.animItem(view, hasFocus, 1.05f);
                break;
            case R.id.recommend_header_gridView:
                // The grid container never keeps focus; it passes focus on to the carousel.
                if (hasFocus) {
                    carouselFrame.requestFocus();
                }
                break;
            case R.id.brand_area01_f1:
            case R.id.brand_area01_f2:
            case R.id.brand_area02_f1:
            case R.id.brand_area02_f2:
                FocusAnimUtils.animItem(view, hasFocus, 1.05f);
                break;
            default:
                // Posters and any other view routed here mirror focus onto their title's selected
                // state when they contain an assets_Name view.
                if (view.findViewById(R.id.assets_Name) != null) {
                    view.findViewById(R.id.assets_Name).setSelected(hasFocus);
                }
                FocusAnimUtils.animItem(view, hasFocus, 1.05f);
                break;
        }
    }

    @Override
    public void onGetRecVideoUrl(String url, DemandProgram data, int tabType) {
        // A null url or program leaves the area unchanged, so the pager path stays active.
        if (url == null || data == null) {
            return;
        }
        demandProgram = data;
        // The card is inflated without a parent and then added to the brand frame over the
        // now-hidden pager.
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_recomend_neteasenews, null);

        // Any tabType other than 1 is treated as area 2.
        if (tabType == 1) {
            neteaseLoaded1 = true;
            neteasePager1.setVisibility(GONE);
            brandArea02Frame1.addView(itemView);
        } else {
            neteaseLoaded2 = true;
            neteasePager2.setVisibility(GONE);
            brandArea02Frame2.addView(itemView);
        }
        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.assets_postr);
        TextView textView = (TextView) itemView.findViewById(R.id.brand_title_topic);
        textView.setText(demandProgram.getTitle());
        // Card images are requested at the 141dp by 94dp size, not the poster size.
        FrescoImageFetcherModule.getInstance().attachImage(demandProgram.getPicUrl(), imageView, 4, getResources().getDimensionPixelOffset(R.dimen.d_141dp), getResources().getDimensionPixelOffset(cn.com.nornezo.main.R.dimen.d_94dp));
    }

    @Override
    public void onGetCatData(CatData data, int tabPos, int tabType) {
        // Category results are accepted only while the area has no single program card.
        if (tabType == 1) {
            if (!neteaseLoaded1) {
                // Requests are chained one position at a time, so tabPos equals the list's current
                // size and add(tabPos) appends. Only the first asset of each category is kept.
                neteaseAssets1.add(tabPos, data.getAssets().get(0));
                int nextPos = tabPos + 1;
                // Worked example with 3 tab titles: results 0 and 1 each request the next
                // position. When result 2 arrives, nextPos 3 is not below 3 and the size is 3, so
                // the pager is built.
                if (nextPos < assetCount1) {
                    presenter.getCatData(nextPos, tabType);
                } else if (neteaseAssets1.size() == assetCount1) {
                    neteasePager1.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
                    // Each pager gets its own adapter over its own assets, replacing the shared
                    // initial adapter.
                    pagerAdapter = new HomeNewsPagerAdapter(neteaseAssets1);
                    neteasePager1.setAdapter(pagerAdapter);
                    neteasePager1.setInfiniteLoop(true);
                    // The pager loops endlessly and advances vertically every 8000 ms.
                    neteasePager1.setAutoScroll(8000);
                }
            }
        } else {
            if (!neteaseLoaded2) {
                neteaseAssets2.add(tabPos, data.getAssets().get(0));
                int nextPos = tabPos + 1;
                if (nextPos < assetCount2) {
                    presenter.getCatData(nextPos, tabType);
                } else if (neteaseAssets2.size() == assetCount2) {
                    neteasePager2.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
                    pagerAdapter = new HomeNewsPagerAdapter(neteaseAssets2);
                    neteasePager2.setAdapter(pagerAdapter);
                    neteasePager2.setInfiniteLoop(true);
                    neteasePager2.setAutoScroll(8000);
                }
            }
        }

    }

    @Override
    public void onGetTabTitle(SparseArray<String> tabTitle, int tabType) {
        // The number of tab titles sets how many categories to collect, and fetching starts at
        // position 0. The list is created only if absent, so a repeat call keeps earlier assets.
        if (tabType == 1) {
            assetCount1 = tabTitle.size();
            presenter.getCatData(0, tabType);
            if (neteaseAssets1 == null) {
                neteaseAssets1 = new ArrayList<CatData.AssetElement>(assetCount1);
            }
        } else {
            assetCount2 = tabTitle.size();
            presenter.getCatData(0, tabType);
            if (neteaseAssets2 == null) {
                neteaseAssets2 = new ArrayList<CatData.AssetElement>(assetCount2);
            }
        }

    }

    @Override
    public void onGetJsonUrls(SparseArray<String> jsonUrl) {

    }


    @Override
    public void ongetDataFailed(Throwable throwable) {

    }


    public WasuBanner getBanner() {
        // Returns the middle carousel banner looked up in initView.
        return imageBanner;
    }

    //处理前后抖动
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined; key-up always goes straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (posterFrame3.isFocused()) {
                        long now = System.currentTimeMillis();
                        // Worked example: a right press on poster 3 at time T shakes it, shows the
                        // toast and is consumed, with lastShakeTime set to T. A second press at
                        // T+500 fails the 2000 ms test, so it passes on to poster 3's key listener
                        // and switches pages, and lastShakeTime becomes 0 again.
                        if (now - lastShakeTime > 2000) {
                            posterFrame3.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            lastShakeTime = now;
                            return true;
                        } else {
                            // A quick repeat press is not consumed; the flag is reset before the
                            // event falls through to the child handlers.
                            PrintUtil.resetFlag();
                        }
                    } else if (brandArea01Frame1.isFocused()) {
                        long now = System.currentTimeMillis();
                        if (now - lastShakeTime > 2000) {
                            brandArea01Frame1.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            lastShakeTime = now;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    } else if (brandArea01Frame2.isFocused()) {
                        long now = System.currentTimeMillis();
                        if (now - lastShakeTime > 2000) {
                            brandArea01Frame2.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            lastShakeTime = now;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    } else if (brandArea02Frame1.isFocused()) {
                        long now = System.currentTimeMillis();
                        if (now - lastShakeTime > 2000) {
                            brandArea02Frame1.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            lastShakeTime = now;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    } else if (brandArea02Frame2.isFocused()) {
                        long now = System.currentTimeMillis();
                        if (now - lastShakeTime > 2000) {
                            brandArea02Frame2.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            lastShakeTime = now;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left-edge tiles are poster 4 and the carousel; a quick second left press
                    // reaches normal focus handling.
                    if (posterFrame4.isFocused()) {
                        long now = System.currentTimeMillis();
                        if (now - lastShakeTime > 2000) {
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                            posterFrame4.startAnimation(AnimTools.shakeLeft2Right());
                            lastShakeTime = now;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    } else if (carouselFrame.isFocused()) {
                        long now = System.currentTimeMillis();
                        if (now - lastShakeTime > 2000) {
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                            carouselFrame.startAnimation(AnimTools.shakeLeft2Right());
                            lastShakeTime = now;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Any key-down not consumed above clears the timer, including other keys, so the next
            // edge press shakes again.
            lastShakeTime = 0;
        }
        // Unconsumed events reach the focused child, whose OnKeyListener runs before its default
        // handling.
        return super.dispatchKeyEvent(event);
    }
}
