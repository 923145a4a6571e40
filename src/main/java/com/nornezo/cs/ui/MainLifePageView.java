/*
 * Shows a page of eleven image tiles, fills them from data the presenter returns, and opens a
 * target screen when a tile is clicked. Building the view inflates the layout, binds the tiles and
 * attaches a new presenter, which then requests data from dataUrl. The presenter reports back
 * through three callbacks: getLoopDataSuccess fills row11 and stores the live JSON url,
 * getDataSuccess1 fills row12 to row15, and getDataSuccess2 fills row21 to row26. A click sets
 * AppUtil.playEnter to a position label and reports to WasuStatistics when a ViewPager was given.
 * It then starts a screen through IntentMap with the item's layout and JSON url.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import basic.BuilderTypeManager.BuildType;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.mvp.IView.ILifeMvpView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.presenter.MainLifePagePresenter;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.focuswidget.FocusRelativeLayout;

import java.util.List;

/**
 * 生活页面
 */
public class MainLifePageView extends FrameLayout implements View.OnClickListener, ILifeMvpView {

    private static final String TAG = "MainLifePageView";

    /**
     * Kept from init so the click handlers can pass it to IntentMap.startIntent.
     */
    private Context context;
    /**
     * Set only by getLoopDataSuccess when its model has a non-empty JSON url. It stays null until
     * then and is what the row11 click passes to LiveActivity.
     */
    private String liveJsonUrl;

    /**
     * Tiles are named by row and column: row 1 has five tiles (11 to 15) and row 2 has six (21 to
     * 26). All are bound in bindViews before any data callback can touch them.
     */
    private SimpleDraweeView row11Image, row12Image, row13Image, row14Image, row15Image,
            row21Image, row22Image, row23Image, row24Image, row25Image, row26Image;

    /**
     * Default request address. The four-argument constructor replaces it with a non-empty url
     * before init runs, because init sends the request at once.
     */
    private String dataUrl = BuildType.HTTP_DOMAIN + "/?s=2002&p=sjctBlockList&k=1&v=4&type=0&subjectId=69&indCatId=245546";
    /**
     * Optional. It is read only to get the current page index for statistics. When it is null, the
     * homeItemClick report is skipped but clicks still navigate.
     */
    private ViewPager viewPager;

    /**
     * Created in init and given this view, so its data callbacks land on the methods below.
     */
    private MainLifePagePresenter presenter;

    /**
     * Container that runs focus search for the tiles; setupListeners hooks into it to stop focus
     * at row ends.
     */
    private FocusRelativeLayout focusLayout;

    public MainLifePageView(Context context) {
        super(context);
        init(context);
    }

    public MainLifePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainLifePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * An empty or null url keeps the default dataUrl, and a null viewPager leaves the field null.
     * init is called last so the request uses the chosen url.
     */
    public MainLifePageView(Context context, String url, ViewPager viewPager) {
        super(context);
        if (!TextUtils.isEmpty(url)) {
            dataUrl = url;
        }
        if (viewPager != null) {
            this.viewPager = viewPager;
        }
        init(context);
    }

    private void init(Context context) {
        // Lets the child tiles take focus first; the frame itself takes focus only if no
        // descendant wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        this.context = context;
        // Inflating with this view as root attaches the layout's children here, which is what lets
        // bindViews find the tiles with findViewById.
        LayoutInflater.from(context).inflate(R.layout.main_life_pageview, this);
        bindViews();
        // Views are bound before the presenter is created and attached before the request, so a
        // callback never finds a null tile or an unattached view.
        presenter = new MainLifePagePresenter();
        presenter.attachView(this);
        presenter.getLifePageData(dataUrl);
    }

    private void bindViews() {
        focusLayout = (FocusRelativeLayout) findViewById(R.id.focusRelativeLayout);
        row11Image = (SimpleDraweeView) findViewById(R.id.row11);
        row12Image = (SimpleDraweeView) findViewById(R.id.row12);
        row13Image = (SimpleDraweeView) findViewById(R.id.row13);
        row14Image = (SimpleDraweeView) findViewById(R.id.row14);
        row15Image = (SimpleDraweeView) findViewById(R.id.row15);

        row21Image = (SimpleDraweeView) findViewById(R.id.row21);
        row22Image = (SimpleDraweeView) findViewById(R.id.row22);
        row23Image = (SimpleDraweeView) findViewById(R.id.row23);
        row24Image = (SimpleDraweeView) findViewById(R.id.row24);
        row25Image = (SimpleDraweeView) findViewById(R.id.row25);
        row26Image = (SimpleDraweeView) findViewById(R.id.row26);
        // Must run after every lookup above, since it uses row11Image and focusLayout.
        setupListeners();
    }

    private void setupListeners() {
        // Only row11 is wired here. The other tiles get listeners only when their data callback
        // fills them, so until then clicking them does nothing.
        row11Image.setOnClickListener(this);
        focusLayout.setItemViewFocusSearchListener(new FocusRelativeLayout.ItemViewFocusSearchListener() {
            @Override
            public boolean onItemViewFocusSearch(FocusRelativeLayout view, View focusedView, int direction,
                                                 int posi, KeyEvent e) {
                int id = focusedView.getId();
                // Pressing right on row15 or row26, the last tile of each row, plays a shake and
                // returns true to consume the search, so focus stays put. Key-up events are
                // excluded. Any other case returns false and the default search runs.
                if (e.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && e.getAction() != KeyEvent.ACTION_UP
                        && (R.id.row15 == id || id == R.id.row26)) {
                    focusLayout.shockAnim(focusedView);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only row11 routes through this method; every other tile has its own listener.
        if (v.getId() == R.id.row11) {
            // playEnter is a global entry label set before the screen starts. Row11 always uses
            // position 1_1.
            AppUtil.playEnter = "生活_1_1";
            if (viewPager != null) WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), "生活", "1_1",
                    "", "生活屏直播坑口");
            IntentMap.startIntent(context, null, "LiveActivity", liveJsonUrl, null);
        }
    }

    /*****************
     * callback
     ***************************/

    @Override
    public void getLoopDataSuccess(AssetsDataModel model) {
        // Each guard is checked separately, so a model with a picture but no JSON url still shows
        // its image. A null model changes nothing.
        if (model != null && !TextUtils.isEmpty(model.getJsonUrl())) {
            liveJsonUrl = model.getJsonUrl();
        }
        if (model != null && !TextUtils.isEmpty(model.getPicUrl())) {
            FrescoImageFetcherModule.getInstance().attachImage(model.getPicUrl(), row11Image);
        }
    }

    @Override
    public void getDataSuccess1(final List<AssetsDataModel> models) {
        // List index i fills tile row1(i+2) and logs position "1_(i+2)": index 0 goes to row12 as
        // "1_2" and index 3 to row15 as "1_5". Indexes past 3 are ignored. A null entry is
        // skipped, leaving that tile without an image or listener.
        if (models == null) return;
        int size = models.size();
        AssetsDataModel model;
        for (int i = 0; i < size; i++) {
            model = models.get(i);
            if (model == null) {
                continue;
            }
            switch (i) {
                case 0:
                    FrescoImageFetcherModule.getInstance().attachImage(models.get(i).getPicUrl(), row12Image);
                    // An effectively final copy of i for the anonymous listener. The listener also
                    // captures the models list, so item fields are read when the click happens.
                    final int finalI = i;
                    row12Image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtil.playEnter = "生活_1_" + (finalI + 2);
                            if (viewPager != null) WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), "生活",
                                    "1_" + (finalI + 2), String.valueOf(models.get(finalI).getId()), models.get(finalI).getTitle());
                            // The page-position report depends on viewPager, but this per-item
                            // click report is always sent with the item id.
                            WasuStatistics.getInstance().click(String.valueOf(models.get(finalI).getId()));
                            // The fixed index 0 is the same entry as finalI in this case; cases 1
                            // to 3 follow the same pattern with indexes 1 to 3.
                            String layout = models.get(0).getLayout();
                            String jsonUrl = models.get(0).getJsonUrl();
                            IntentMap.startIntent(context, null, layout, jsonUrl, null);
                        }
                    });
                    break;
                case 1:
                    FrescoImageFetcherModule.getInstance().attachImage(models.get(i).getPicUrl(), row13Image);
                    final int finalI1 = i;
                    row13Image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtil.playEnter = "生活_1_" + (finalI1 + 2);
                            if (viewPager != null) WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), "生活",
                                    "1_" + (finalI1 + 2), String.valueOf(models.get(finalI1).getId()), models.get(finalI1).getTitle());
                            WasuStatistics.getInstance().click(String.valueOf(models.get(finalI1).getId()));
                            String layout = models.get(1).getLayout();
                            String jsonUrl = models.get(1).getJsonUrl();
                            IntentMap.startIntent(context, null, layout, jsonUrl, null);
                        }
                    });
                    break;
                case 2:
                    FrescoImageFetcherModule.getInstance().attachImage(models.get(i).getPicUrl(), row14Image);
                    final int finalI2 = i;
                    row14Image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtil.playEnter = "生活_1_" + (finalI2 + 2);
                            if (viewPager != null) WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), "生活",
                                    "1_" + (finalI2 + 2), String.valueOf(models.get(finalI2).getId()), models.get(finalI2).getTitle());
                            WasuStatistics.getInstance().click(String.valueOf(models.get(finalI2).getId()));
                            String layout = models.get(2).getLayout();
                            String jsonUrl = models.get(2).getJsonUrl();
                            IntentMap.startIntent(context, null, layout, jsonUrl, null);
                        }
                    });
                    break;
                case 3:
                    FrescoImageFetcherModule.getInstance().attachImage(models.get(i).getPicUrl(), row15Image);
                    final int finalI4 = i;
                    row15Image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtil.playEnter = "生活_1_" + (finalI4 + 2);
                            if (viewPager != null) WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), "生活",
                                    "1_" + (finalI4 + 2), String.valueOf(models.get(finalI4).getId()), models.get(finalI4).getTitle());
                            WasuStatistics.getInstance().click(String.valueOf(models.get(finalI4).getId()));
                            String layout = models.get(3).getLayout();
                            String jsonUrl = models.get(3).getJsonUrl();
                            IntentMap.startIntent(context, null, layout, jsonUrl, null);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void getDataSuccess2(final List<AssetsDataModel> models) {
        // List index i fills tile row2(i+1) and logs position "2_(i+1)". For example, index 0
        // fills row21 and index 5 fills row26. Indexes past 5 are ignored and null entries are
        // skipped.
        if (models == null) return;
        int size = models.size();
        AssetsDataModel model;
        for (int i = 0; i < size; i++) {
            model = models.get(i);
            if (model == null) {
                continue;
            }
            switch (i) {
                case 0:
                    FrescoImageFetcherModule.getInstance().attachImage(models.get(i).getPicUrl(), row21Image);
                    final int finalI = i;
                    row21Image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAssetItem(finalI, models);
                        }
                    });
                    break;
                case 1:
                    FrescoImageFetcherModule.getInstance().attachImage(models.get(i).getPicUrl(), row22Image);
                    final int finalI2 = i;
                    row22Image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAssetItem(finalI2, models);
                        }
                    });
                    break;
                case 2:
                    FrescoImageFetcherModule.getInstance().attachImage(models.get(i).getPicUrl(), row23Image);
                    final int finalI3 = i;
                    row23Image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAssetItem(finalI3, models);
                        }
                    });
                    break;
                case 3:
                    FrescoImageFetcherModule.getInstance().attachImage(models.get(i).getPicUrl(), row24Image);
                    final int finalI4 = i;
                    row24Image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAssetItem(finalI4, models);
                        }
                    });
                    break;
                case 4:
                    FrescoImageFetcherModule.getInstance().attachImage(models.get(i).getPicUrl(), row25Image);
                    final int finalI5 = i;
                    row25Image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAssetItem(finalI5, models);
                        }
                    });
                    break;
                case 5:
                    FrescoImageFetcherModule.getInstance().attachImage(models.get(i).getPicUrl(), row26Image);
                    final int finalI6 = i;
                    row26Image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAssetItem(finalI6, models);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Shared click action for the row-2 tiles. Index i gives the label and position "2_(i+1)", so
     * index 2 yields "2_3". The model is read from the captured list at click time.
     */
    private void openAssetItem(int finalI5, List<AssetsDataModel> models) {
        AppUtil.playEnter = "生活_2_" + (finalI5 + 1);
        if (viewPager != null) WasuStatistics.getInstance().homeItemClick(viewPager.getCurrentItem(), "生活",
                "2_" + (finalI5 + 1), String.valueOf(models.get(finalI5).getId()), models.get(finalI5).getTitle());
        // Concatenating with an empty string gives the same id text as String.valueOf above.
        WasuStatistics.getInstance().click(models.get(finalI5).getId() + "");

        // The item's own layout name and JSON url choose and configure the screen IntentMap opens.
        String layout = models.get(finalI5).getLayout();
        String jsonUrl = models.get(finalI5).getJsonUrl();
        IntentMap.startIntent(context, null, layout, jsonUrl, null);
    }


    /**
     * Errors are ignored, so the tiles keep whatever images and listeners they already had.
     */
    @Override
    public void getDataError(int errorCode, String msg) {

    }

    /**
     * Nothing to scroll: the tiles are a fixed grid.
     */
    @Override
    public void scrollToTop() {

    }

    @Override
    public void firstRequestFocus(int index) {
        // The index argument is passed on as a focus direction with no previous rect. FOCUS_DOWN
        // therefore lands on row11, and any other value falls back to the default search.
        onRequestFocusInDescendants(index, null);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Entering downward with no previous rect always picks row11 once it is bound. Every other
        // case uses FrameLayout's normal descendant search.
        if (previouslyFocusedRect == null && direction == FOCUS_DOWN && row11Image != null) {
            row11Image.requestFocus();
            return true;
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }
}
