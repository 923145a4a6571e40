/*
 * Shows a venue page as a vertical list: the intent extras supply the venue id and up to three
 * preset goods, and a VenuePresenter loads the venue and calls back through the PageView methods
 * here. Header data (rule, login button, benefit entry, custom entry) is handed to the adapter and
 * shown by refreshing row 0, while showGoods fills the rest after swapping the preset goods into
 * slots given earlier by showPriceInfo. A background image is loaded, blurred on a worker thread,
 * and swapped in as the list background according to which row has focus. Actions that need a
 * login remember the clicked view and click it again in loginSuccess. onDestroy reports which
 * goods were exposed, then drops the adapter listeners.
 */
package com.zalriria.tvvenue.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.base.BaseMVPActivity;
import com.zalriria.common.base.IPresenter;
import com.zalriria.common.bean.GameDetail;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.bean.Lottery;
import com.zalriria.common.bean.ZTCItem;
import com.zalriria.common.login.activity.FullLoginActivity;
import com.zalriria.common.uicontrol.UIControl;
import com.zalriria.common.uicontrol.utils.ColorParseUtil;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.FastBlur;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvTaoSDkOptions;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.tvcomponent.dialog.RuleDialog;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.contract.PageContract;
import com.zalriria.tvvenue.adapter.KMVenuelListAdapter;
import com.zalriria.tvvenue.bean.BannerBean;
import com.zalriria.tvvenue.bean.BenefitEntryBean;
import com.zalriria.tvvenue.bean.CustomBean;
import com.zalriria.tvvenue.bean.FloorBean;
import com.zalriria.tvvenue.bean.LoginButtonBean;
import com.zalriria.tvvenue.bean.RuleBean;
import com.zalriria.tvvenue.d.VenuePageModel;
import com.zalriria.tvvenue.presenter.VenuePresenter;
import com.zalriria.tvvenue.util.TvVenueUT;
import com.zalriria.tvvenue.widget.KMVenueRecyclerView;
import com.zalriria.tvvenue.widget.V7LinearLayoutManager;

import java.util.HashMap;
import java.util.List;

/**
 * Implements PageView so the presenter can push each part of the loaded venue back into this
 * screen.
 */
public class KMVenueActivity extends BaseMVPActivity
        implements PageContract.PageView {

    private KMVenueRecyclerView recyclerView;
    private KMVenuelListAdapter adapter;
    private UIControl uiControl;
    /**
     * Slot positions as strings, set by showPriceInfo and parsed in showGoods as 1-based list
     * positions.
     */
    private String slot1Index, slot2Index, slot3Index;
    /**
     * Preset goods from the intent that showGoods writes into the matching slot positions.
     */
    private GoodItem firstGoodItem, secondGoodItem, thirdGoodItem;
    private String venueId;
    private FrameLayout rootView;
    /**
     * The loaded background image and its screen-sized blurred copy made by blurBackground; either
     * stays null until it is ready.
     */
    private Bitmap backgroundBitmap, blurredBitmap;
    /**
     * Starts at 0 and serves as the fallback colour when parsing the venue's colour text fails.
     */
    private int backgroundColor;
    private TextView errorView;
    private RuleDialog ruleDialog;
    private RuleBean ruleBean;
    // 未登录时点击的View，登录成功后重新触发点击
    private View pendingLoginView;
    /**
     * Read from the intent and sent only in the exposure report on destroy.
     */
    private String activityCode;
    /**
     * Listeners are kept in fields so onDestroy can clear them from the adapter and null them.
     */
    private KMVenuelListAdapter.ItemFocusListener positionListener;
    private KMVenuelListAdapter.GoodClickListener goodClickListener;
    private KMVenuelListAdapter.DetailFocusListener skuCartListener;
    private KMVenuelListAdapter.DetailClickListener buyClickListener;
    private KMVenuelListAdapter.LoginClickListener loginClickListener;
    private KMVenuelListAdapter.FooterClickListener ruleClickListener;
    private KMVenuelListAdapter.BenefitClickListener benefitClickListener;
    private KMVenuelListAdapter.CustomClickListener customClickListener;
    /**
     * Time of the last key event passed on to the framework; used by onKeyDown to drop fast
     * repeats.
     */
    private long lastKeyTime;
    // 0未登录 1已登录
    private int loginState = 0;

    @Override
    protected IPresenter createPresenter() {
        // Goes through the protected factory so a subclass can return a different presenter.
        return createVenuePresenter();
    }

    @Override
    public void initView() {
        super.initView();

        // Extras can be null; every field read here then stays null, and initData stores an empty
        // page id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            activityCode = bundle.getString("activityCode");
            firstGoodItem = (GoodItem) bundle.getSerializable("goodItem1");
            secondGoodItem = (GoodItem) bundle.getSerializable("goodItem2");
            thirdGoodItem = (GoodItem) bundle.getSerializable("goodItem3");
            venueId = bundle.getString("venueId");
            // Static value shared through TvVenueUT; onDestroy resets it to an empty string.
            TvVenueUT.programName = bundle.getString("programName");
        }
        TvBuyLog.i("KMVenueActivity", "open venue page , venueId = " + venueId);
        TvTaoSDkOptions.setTvOptionChannel(TvTaoSDkOptions.TvOptionsChannel.VENUE);
        UTAnalyUtils.utUpdatePage(this, "biankanbianmai",
                "hfgame", null, null);
        recyclerView = (KMVenueRecyclerView) findViewById(R.id.rv_km_venue);
        rootView = (FrameLayout) findViewById(R.id.rootview);
        errorView = (TextView) findViewById(R.id.tv_venue_error);
        recyclerView.setLayoutManager(new V7LinearLayoutManager(this));
        adapter = new KMVenuelListAdapter(this);

        // On each focus change, switches the list background and re-aligns row 1 inside its
        // RelativeLayout.
        positionListener = new KMVenuelListAdapter.ItemFocusListener() {
            @Override
            public void onItemFocus(int position, View view) {
                TvBuyLog.i("KMVenueActivity", "position = " + position);
                setBackgroundForPosition(position);
                // 根据焦点位置调整第1项的对齐方式
                if (adapter.getItemCount() > 0) {
                    // findViewByPosition returns null while row 1 is not laid out, so the gravity
                    // change is skipped then.
                    RelativeLayout container = (RelativeLayout) recyclerView.getLayoutManager().findViewByPosition(1);
                    if (container != null) {
                        // Focus on row 0 pins row 1 to the top; focus on any other row centres it
                        // vertically.
                        if (position == 0) {
                            container.setGravity(Gravity.TOP);
                        } else {
                            container.setGravity(Gravity.CENTER_VERTICAL);
                        }
                    }
                }
            }
        };
        adapter.setItemFocusListener(positionListener);

        goodClickListener = new KMVenuelListAdapter.GoodClickListener() {
            @Override
            public void onGoodClick(GoodItem goodItem, int selectPosition) {
                if (goodItem != null) {
                    // Logs "true" as the fourth value only when the item type is "ztc", plus the
                    // clicked position, before opening the detail screen.
                    TvVenueUT.utGoodsItemClick(goodItem.getTid(), goodItem.getShopId(), goodItem.getTitle(),
                            "ztc".equals(goodItem.getType()) ? "true" : "false", selectPosition);
                    FullDetailActivity.startActivity(KMVenueActivity.this, goodItem.getTid(), goodItem.getTitle());
                }
            }
        };
        adapter.setGoodClickListener(goodClickListener);

        skuCartListener = new KMVenuelListAdapter.DetailFocusListener() {
            @Override
            public void onDetailFocus(View view, TBDetailResultV6 result) {
                // The adapter may pass no detail result; nothing happens then.
                if (result == null) return;

                // Logged-in users go to the SKU screen in "addCart" mode; others are sent to login
                // first.
                if (UserManager.isLogin()) {
                    FullSkuActivity.startActivity(KMVenueActivity.this, result, "addCart");
                } else {
                    // Only the most recent view is kept; loginSuccess clicks it again so the
                    // action resumes after login.
                    pendingLoginView = view;
                    startActivity(new Intent(KMVenueActivity.this, FullLoginActivity.class));
                }
            }
        };
        adapter.setDetailFocusListener(skuCartListener);

        buyClickListener = new KMVenuelListAdapter.DetailClickListener() {
            @Override
            public void onDetailClick(View view, TBDetailResultV6 result) {
                if (result == null) return;

                // Purchase analytics need both item and seller; the purchase flow below runs even
                // when they are missing.
                if (result.getItem() != null && result.getSeller() != null) {
                    TvVenueUT.utDetailBuy(result.getItem().getItemId(), result.getSeller().getShopId(), result.getItem().getTitle());
                }
                if (UserManager.isLogin()) {
                    FullSkuActivity.startActivity(KMVenueActivity.this, result, "buy");
                } else {
                    pendingLoginView = view;
                    startActivity(new Intent(KMVenueActivity.this, FullLoginActivity.class));
                }
            }
        };
        adapter.setDetailClickListener(buyClickListener);

        loginClickListener = new KMVenuelListAdapter.LoginClickListener() {
            @Override
            public void onLoginClick() {
                // The same button logs in when logged out and logs out through the presenter when
                // logged in.
                if (!UserManager.isLogin()) {
                    TvVenueUT.utLoginButtonClick();
                    startActivity(new Intent(KMVenueActivity.this, FullLoginActivity.class));
                } else {
                    TvVenueUT.utLogoutButtonClick();
                    ((VenuePresenter) mPresenter).logout(KMVenueActivity.this);
                }
            }
        };
        adapter.setLoginListener(loginClickListener);

        ruleClickListener = new KMVenuelListAdapter.FooterClickListener() {
            @Override
            public void onFooterClick() {
                TvVenueUT.utRuleClick();
                showRuleDialog();
            }
        };
        adapter.setFooterListener(ruleClickListener);

        benefitClickListener = new KMVenuelListAdapter.BenefitClickListener() {
            @Override
            public void onBenefitClick(View view, BenefitEntryBean benefitEntry) {
                // An entry without an id is ignored; the id is passed as the "layoutId" extra of
                // the benefit screen.
                if (benefitEntry != null && !TextUtils.isEmpty(benefitEntry.getId())) {
                    if (UserManager.isLogin()) {
                        TvVenueUT.utCouponBtnClick();
                        Intent intent = new Intent(KMVenueActivity.this, TvTaoBenefitActivity.class);
                        intent.putExtra("layoutId", benefitEntry.getId());
                        KMVenueActivity.this.startActivity(intent);
                    } else {
                        pendingLoginView = view;
                        KMVenueActivity.this.startActivity(new Intent(KMVenueActivity.this, FullLoginActivity.class));
                    }
                }
            }
        };
        adapter.setBenefitListener(benefitClickListener);

        customClickListener = new KMVenuelListAdapter.CustomClickListener() {
            @Override
            public void onCustomClick(View view, CustomBean customBean) {
                // A custom entry needs a non-empty uri; the presenter shows it inside rootView.
                if (customBean != null && !TextUtils.isEmpty(customBean.getUri())) {
                    TvVenueUT.utCustomBtnClick();
                    ((VenuePresenter) mPresenter).showTvTaoView(KMVenueActivity.this, customBean.getUri(), rootView);
                }
            }
        };
        adapter.setCustomListener(customClickListener);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Row 0 shows the original image, any other row the blurred one; if the needed bitmap is not
     * ready yet, the current background (the colour from showTitleAndSubtitle) stays.
     */
    private void setBackgroundForPosition(int position){
        if (position == 0){ // 原图背景
            if (backgroundBitmap != null){
                recyclerView.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
            }
        } else { // 模糊背景
            if (blurredBitmap != null) {
                recyclerView.setBackgroundDrawable(new BitmapDrawable(blurredBitmap));
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        uiControl = new UIControl();
        // The wait dialog shown here is dismissed by onPageReady, showNetworkError, showRetry or
        // hideRetry.
        OnWaitProgressDialog(true);
        ((VenuePresenter) mPresenter).loadVenue(uiControl, venueId);
        // CommonConstans.pageId is global and takes the venue id, or an empty string when none was
        // passed.
        if (TextUtils.isEmpty(venueId)) {
            CommonConstans.pageId = "";
        } else {
            CommonConstans.pageId = venueId;
        }
    }

    protected VenuePresenter createVenuePresenter() {
        return new VenuePresenter(new VenuePageModel(), this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.tvtao_activity_km_venue;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the presenter to check the login state every time the screen returns, for example
        // after FullLoginActivity closes.
        if (mPresenter != null) {
            ((VenuePresenter) mPresenter).showWhetherLogin(KMVenueActivity.this);
        }
    }

    @Override
    public String getPageName() {
        return "Page_Huichang2";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys within 250 ms of the last forwarded key are consumed unhandled. lastKeyTime moves
        // only on forwarded keys, so events at 0, 100 and 260 ms give forward, drop, forward.
        boolean rs = false;
        long currTime = System.currentTimeMillis();
        if (currTime - lastKeyTime < 250) {
            rs = true;
        } else {
            rs = super.onKeyDown(keyCode, event);
            lastKeyTime = currTime;
        }
        return rs;
    }

    @Override
    public void showTabIndex(int localIndex) {

    }

    @Override
    public void showRule(RuleBean ruleData) {
        // Kept for showRuleDialog; row 0 is the header that shows rule, login, benefit and custom
        // data.
        ruleBean = ruleData;
        adapter.setRule(ruleData);
        adapter.notifyItemChanged(0);
    }

    @Override
    public void showLoginButton(LoginButtonBean loginButtonBean) {
        // A null button leaves the header as it is.
        if (loginButtonBean == null) return;
        adapter.setLoginButton(loginButtonBean);
        adapter.notifyItemChanged(0);
    }

    @Override
    public void showTitleAndSubtitle(String backgroundText, String pic) {
        // The previous colour is the fallback, so unparsable text keeps the current background
        // colour.
        backgroundColor = ColorParseUtil.parseColor(backgroundText, backgroundColor);
        recyclerView.setBackgroundColor(backgroundColor);
        if (!StringUtil.isEmpty(pic)) {
            // Loads asynchronously; a failed load sets the default logo in the header, a completed
            // one stores the bitmap and starts the blur.
            ImageLoaderManager.getImageLoaderManager(this).loadImage(pic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    adapter.setHeaderOffset(R.drawable.tvtao_km_venue_default_logo);
                    adapter.notifyItemChanged(0);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null image keeps any earlier bitmap; blurBackground returns at once if
                    // there is none.
                    if (loadedImage != null) {
                        backgroundBitmap = loadedImage;
                    }
                    // 开启线程处理模糊背景
                    blurBackground();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // With no picture URL the header falls back to the default logo at once.
            adapter.setHeaderOffset(R.drawable.tvtao_km_venue_default_logo);
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void showNetworkError() {
        // Network errors and showRetry show the same message; hideRetry shows the no-goods
        // message.
        OnWaitProgressDialog(false);
        errorView.setText(R.string.venue2_only_background);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGoods(String pageName, List<GoodItem> goods) {
        try {
            // A null or non-numeric slot throws here; the catch below then leaves the goods
            // unchanged and skips the analytics calls, but the list is still shown.
            int slot1 = Integer.parseInt(slot1Index);
            int slot2 = Integer.parseInt(slot2Index);
            int slot3 = Integer.parseInt(slot3Index);
            StringBuilder tidsBuilder = new StringBuilder();
            // Ids are collected before each substitution, so the joined list holds the presenter's
            // ids; a null item or empty id still adds its comma, e.g. "a,,c".
            for (int i = 0; i < goods.size(); i++) {
                if (i > 0) {
                    tidsBuilder.append(",");
                }
                if (goods.get(i) != null) {
                    if (!TextUtils.isEmpty(goods.get(i).getTid())) {
                        tidsBuilder.append(goods.get(i).getTid());
                    }
                }

                // Slots are 1-based: slot "2" replaces index 1. With else-if, when two slots share
                // a number only the first preset item is used.
                if (i == slot1 - 1) {
                    if (firstGoodItem != null) {
                        goods.set(i, firstGoodItem);
                    }
                } else if (i == slot2 - 1) {
                    if (secondGoodItem != null) {
                        goods.set(i, secondGoodItem);
                    }
                } else if (i == slot3 - 1) {
                    if (thirdGoodItem != null) {
                        goods.set(i, thirdGoodItem);
                    }
                }
            }
            // Reached only when all three slots parsed; the detail call gets the comma-joined id
            // list.
            TaoKeAnalysisUtil.taoKeLoginAnalysis(this);
            TaoKeAnalysisUtil.taoKeJHSAnalysis(this);
            TaoKeAnalysisUtil.taoKeDetailAnalysis(this, tidsBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing failed, then refreshes the whole list.
        adapter.setGoodItems(goods);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPriceInfo(String slot1, String slot2, String slot3) {
        // These must arrive before showGoods, which reads them; until then they are null.
        slot1Index = slot1;
        slot2Index = slot2;
        slot3Index = slot3;
    }

    @Override
    public void showMessage(String pageName) {
        // The adapter receives the page name as given; nothing else is done with it.
        adapter.setPageName(pageName);
    }

    @Override
    public void showBanner(BannerBean banner) {
    }

    @Override
    public void showFloors(List<FloorBean> floors) {
    }

    @Override
    public void addBagFailed() {
    }

    @Override
    public void addBagSuccess() {
    }

    @Override
    public void addCollectFail() {
    }

    @Override
    public void addCollectSuccess() {
    }

    @Override
    public void addAlreadyCollectFail() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showRetry() {
        OnWaitProgressDialog(false);
        errorView.setText(R.string.venue2_only_background);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        OnWaitProgressDialog(false);
        errorView.setText(R.string.venue_no_goods);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void initCouponList(GameDetail gameDetail) {
    }

    @Override
    public void onPageReady() {
        OnWaitProgressDialog(false);
    }

    @Override
    public void showGuessView(String locationInfo, String actListInfo, ZTCItem ztcItem, Lottery lottery) {

    }

    @Override
    public void showLocalView() {

    }

    @Override
    public void winPriceFail(String message) {

    }

    @Override
    public void winPriceSuccess(String message, String integral, String tid, String itemName) {

    }

    @Override
    public void notWinList(String list) {

    }

    @Override
    public void showBenefitEntry(BenefitEntryBean entryBean) {
        if (entryBean == null) return;
        adapter.setBenefitEntry(entryBean);
        adapter.notifyItemChanged(0);
    }

    @Override
    public void showCustom(CustomBean customBean) {
        if (customBean == null) return;
        adapter.setCustomBean(customBean);
        adapter.notifyItemChanged(0);
    }

    @Override
    public void loginOut(Context context) {// 登出更新登录按钮
        // loginState keeps repeated logout callbacks from refreshing the header each time.
        if (loginState == 1) {
            loginState = 0;
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void loginSuccess(String accountinfo) {// 登录成功后更新登录按钮
        // Refreshes the header only when the state actually changes from logged out to logged in.
        if (loginState == 0) {
            loginState = 1;
            adapter.notifyItemChanged(0);
        }

        // 重新触发登录前点击的View
        if (pendingLoginView != null) {
            // performClick runs the original listener again, which now sees the user logged in;
            // the view is cleared so it runs once.
            pendingLoginView.performClick();
            pendingLoginView = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the UIControl created in initData before the rest of the teardown.
        if (uiControl != null) {
            uiControl.onDestroy();
            uiControl = null;
        }
        // Runs before the listeners are cleared, while the adapter still holds its goods and
        // current position.
        reportVenueExposure();
        TvVenueUT.programName = "";
        // Removes every callback and message still queued on the root view's handler.
        rootView.getHandler().removeCallbacksAndMessages(null);
        // Frees the image loader's memory cache, which held the background image.
        ImageLoaderManager.getImageLoaderManager(this).clearMemoryCache();
        if (adapter != null) {
            adapter.clearGoodClickListener();
            adapter.clearItemFocusListener();
            adapter.clearDetailFocusListener();
            adapter.clearDetailClickListener();
            adapter.clearLoginListener();
            adapter.clearFooterListener();
            adapter.clearBenefitListener();
            adapter.clearCustomListener();
        }

        positionListener = null;
        goodClickListener = null;
        skuCartListener = null;
        buyClickListener = null;
        loginClickListener = null;
        ruleClickListener = null;
        pendingLoginView = null;
        ZTCUtils.destroy();
        super.onDestroy();
    }

    /**
     * Joins item ids and shop ids from every adapter group with key below the current position.
     * Example: position 2 with groups 0 = [a, b] and 1 = [c] gives "a,b,c"; with no groups both
     * strings are empty.
     */
    private void reportVenueExposure() {
        StringBuilder goodTids = new StringBuilder(); // 商品ID
        StringBuilder shopIds = new StringBuilder(); // 店铺ID
        if (adapter != null) {
            HashMap<Integer, List<GoodItem>> goods = adapter.getGoodItems();
            int position = adapter.getCurrentPosition();
            for (int i = 0; i < position; i++) {
                List<GoodItem> goodItems = goods.get(i);
                if (goodItems != null && goodItems.size() > 0) {
                    for (GoodItem goodItem : goodItems) {
                        if (!TextUtils.isEmpty(goodItem.getTid())) {
                            // The builder itself is tested for emptiness to decide whether a comma
                            // goes before the next id.
                            if (TextUtils.isEmpty(goodTids)) {
                                goodTids.append(goodItem.getTid());
                            } else {
                                goodTids.append(",").append(goodItem.getTid());
                            }
                        }

                        if (!TextUtils.isEmpty(goodItem.getShopId())) {
                            if (TextUtils.isEmpty(shopIds)) {
                                shopIds.append(goodItem.getShopId());
                            } else {
                                shopIds.append(",").append(goodItem.getShopId());
                            }
                        }
                    }
                }
            }
        }
        TvVenueUT.utFullVenuePage(getPageName(), activityCode, goodTids.toString(), shopIds.toString());
        TvVenueUT.utExposeGoodsSycm(getPageName(), goodTids.toString(), shopIds.toString());
    }

    private void blurBackground() {
        // Nothing to blur before an image has loaded.
        if (backgroundBitmap == null) return;

        // The blur runs off the UI thread; only the background change is posted back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 按屏幕尺寸生成模糊背景
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int height = dm.heightPixels;
                int width = dm.widthPixels;
                // The blurred copy is sized to the screen's width and height.
                blurredBitmap = FastBlur.doBlurAfterCompress(backgroundBitmap, 4, 20, width, height, 0, 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the original image for row 0 once the blur is done, so both
                        // bitmaps are in place from then on.
                        setBackgroundForPosition(0);
                    }
                });
            }
        }).start();
    }

    private void showRuleDialog() {
        // The dialog is built once; background and rule text are set only on the first open, so a
        // rule that arrives later is not applied to an existing dialog.
        if (ruleDialog == null) {
            ruleDialog = new RuleDialog(this);
            BitmapDrawable drawable = null;
            if (blurredBitmap == null) {
                rootView.getBackground();
            } else {
                drawable = new BitmapDrawable(blurredBitmap);
            }
            ruleDialog.setBackground(drawable);

            if (ruleBean != null) {
                ruleDialog.setContent(ruleBean.getData());
                ruleDialog.setColor(ruleBean.getTextColor());
            }
        }
        // Each opening starts the rule text from the top.
        ruleDialog.scrollView.scrollTo(0, 0);
        ruleDialog.show();
    }

}
