/*
 * Renders a VIP page inside the main ViewPager: a header with the user's login and VIP status, a
 * bill icon, three function tiles and a rotating ad banner, above a six-column grid of assets.
 * Construction inflates the views, wires click, focus and D-pad key handling, shows the cached
 * login state, then asks MainVipPagePresenter for page data. The presenter answers through the
 * IVIPMvpView callbacks, which store the left, middle and right banner lists and the body list
 * that the click handlers later index into. A successful login fetches VIP state over HTTP, saves
 * it into AuthSDK and redraws the user header.
 */
package com.nornezo.cs.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.Common;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.cs.adapter.ADBannerImageHolderView;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.VipStateModel;
import com.nornezo.cs.mvp.IView.IVIPMvpView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.presenter.MainVipPagePresenter;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.frescoimagefetchermodule.RecyclerPauseOnScrollListener;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.http.RequestParams;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import sta.util.PreferenceHelper;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapter;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewHolder;
import com.nornezo.widgets.adbanner.ADBanner;
import com.nornezo.widgets.adbanner.ADViewHolderCreator;
import com.nornezo.widgets.focuswidget.FocusRecyclerView;
import com.nornezo.widgets.focuswidget.FocusRelativeLayout;
import com.nornezo.widgets.tools.AnimTools;
import com.nornezo.widgets.tools.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainVipPageView extends FrameLayout implements View.OnClickListener,
        View.OnFocusChangeListener, IVIPMvpView {
    /**
     * Filled in init by casting the context, so this view can only be built with an ActivityMain
     * context; any other context throws ClassCastException.
     */
    ActivityMain activity;
    private Context context;
    /**
     * The page layout inflated into this FrameLayout; the grid is looked up here, while the header
     * widgets live in headerView.
     */
    private View rootView;
    /**
     * Inflated without a parent and handed to the adapter as its header, so it scrolls with the
     * grid and takes adapter position 0.
     */
    private View headerView;
    private ADBanner adBanner;
    private FocusRecyclerView bodyRecyclerView;
    private SimpleDraweeView userIconView;
    private SimpleDraweeView billIconView;
    private SimpleDraweeView function1View;
    private SimpleDraweeView function2View;
    private SimpleDraweeView function3View;
    private SimpleDraweeView userHatView;
    private TextView tipsView;
    private TextView expireTimeView;

    private FocusRelativeLayout focusLayout;
    private FrameLayout userIconFocusLayout;
    private FrameLayout adBannerFocusLayout;

    private MyAdapater adapter;

    private boolean imagesPaused = false;
    private DialogLogin loginDialog;
    /**
     * Grid span count, used both for the GridLayoutManager and for turning a clicked item's index
     * into a row and column for statistics.
     */
    private int columnCount = 6;


    private MainVipPagePresenter presenter;
    /**
     * Starts as an empty list, so click handlers that check size before indexing do nothing until
     * the presenter has delivered data; entry 0 is used by the user icon, entry 1 by the bill
     * icon.
     */
    private List<AssetsDataModel> leftBannerList = new ArrayList<>();
    private List<AssetsDataModel> rightBannerList = new ArrayList<>();
    private List<AssetsDataModel> middleBannerList = new ArrayList<>();
    /**
     * Stays null when the view is built from XML, in which case changeViewPager does nothing.
     */
    private ViewPager viewPager;//主界面viewPager
    /**
     * Page id passed to the presenter; null for the XML constructors.
     */
    private String vipPageId;

    public MainVipPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainVipPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Constructor used when the page is created in code for the main pager; it stores the pager
     * and id before init, because init starts the data request with vipPageId.
     */
    public MainVipPageView(Context context, String id, ViewPager viewPager) {
        super(context);
        this.viewPager = viewPager;
        vipPageId = id;
        init(context);
    }


    /**
     * Order matters: the header is given to the adapter before the adapter is set, initViews must
     * run before bindListeners because the listeners and bindUserData use the views it finds, and
     * the presenter is attached before getVipPageData so its callbacks have a view to deliver to.
     */
    private void init(Context context) {
        this.context = context;
        activity = (ActivityMain) this.context;
        // Descendants get the first chance to take focus; this view takes focus only if none of
        // them do.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_main_vip_viewpage, this);
        headerView = LayoutInflater.from(this.context).inflate(R.layout.vip_header_view, null);
        adBannerFocusLayout = (FrameLayout) headerView.findViewById(R.id.adBannerFocus);
        adBanner = (ADBanner) headerView.findViewById(R.id.adBanner);
        bodyRecyclerView = (FocusRecyclerView) rootView.findViewById(R.id.vipBodyRecyclerView);
        bodyRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, columnCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        bodyRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        adapter = new MyAdapater(bodyRecyclerView, this.context);
        adapter.setHeaderView(headerView);
        bodyRecyclerView.setAdapter(adapter);
        initViews();
        bindListeners();
        // Each grid cell gets 16dp of space on the left, 18dp on top and 16dp below, with no right
        // offset.
        bodyRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = getResources().getDimensionPixelSize(R.dimen.d_16dp);
                outRect.top = getResources().getDimensionPixelSize(R.dimen.d_18dp);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.d_16dp);
            }
        });
        // Turning off child and padding clipping lets focused cells grow past their bounds without
        // being cut off.
        bodyRecyclerView.setClipChildren(false);
        bodyRecyclerView.setClipToPadding(false);

        presenter = new MainVipPagePresenter();
        presenter.attachView(this);
        presenter.getVipPageData(vipPageId);
    }

    private void initViews() {
        focusLayout = (FocusRelativeLayout) headerView.findViewById(R.id.focusLinearLayout);
        userIconView = (SimpleDraweeView) headerView.findViewById(R.id.userIcon);
        userIconFocusLayout = (FrameLayout) headerView.findViewById(R.id.userIconFocus);
        billIconView = (SimpleDraweeView) headerView.findViewById(R.id.zhangdan);
        userHatView = (SimpleDraweeView) headerView.findViewById(R.id.userIconHat);
        tipsView = (TextView) headerView.findViewById(R.id.tips);
        expireTimeView = (TextView) headerView.findViewById(cn.com.nornezo.main.R.id.time);
        function1View = (SimpleDraweeView) headerView.findViewById(R.id.function_01);
        function2View = (SimpleDraweeView) headerView.findViewById(R.id.function_02);
        function3View = (SimpleDraweeView) headerView.findViewById(R.id.function_03);
        // The login dialog is built once here and reused by every showLoginDialog call.
        loginDialog = new WasuCompFactory().createUniLogin(context, Common.loginurl);
    }

    private void bindListeners() {
        adBannerFocusLayout.setOnClickListener(this);
        userIconFocusLayout.setOnFocusChangeListener(this);
        userIconFocusLayout.setOnClickListener(this);
        function1View.setOnClickListener(this);
        function2View.setOnClickListener(this);
        function3View.setOnClickListener(this);
        billIconView.setOnClickListener(this);
        adapter.setOnItemListener(new BaseFocusRecyclerViewAdapter.OnItemListener() {
            @Override
            public void onItemClick(int customerIndex) {
                if (adapter.getHeaderView() != null) {
                    customerIndex -= 1;
                }
                WasuStatistics.getInstance().click(String.valueOf(adapter.getItemData(customerIndex).getId()));
                int x = customerIndex / columnCount + 1;
                int y = customerIndex % columnCount + 1;
                AppUtil.playEnter = "Vip_2_" + (customerIndex + 1);
                WasuStatistics.getInstance().homeItemClick(1, "VIP", (x + 1) + "_" + y, String.valueOf(adapter.getItemData(customerIndex).getId()), adapter.getItemData(customerIndex).getTitle());
                IntentMap.startIntent(context, null, adapter.getItemData(customerIndex).getLayout(), adapter.getItemData(customerIndex).getJsonUrl(), null);
            }

            @Override
            public void onItemLongClick(int t) {

            }

            @Override
            public void onItemFocusChange(View view, int customerIndex, boolean hasFocus) {
                View maskView = view.findViewById(R.id.maskView);
                View nameView = view.findViewById(R.id.tvName);
                if (nameView != null) {
                    if (hasFocus) {
                        if (maskView != null)
                            maskView.setVisibility(View.INVISIBLE);
                        nameView.setSelected(true);
                    } else {
                        if (maskView != null)
                            maskView.setVisibility(View.VISIBLE);
                        nameView.setSelected(false);
                    }
                }
            }
        });
        // Consumes the left key, so focus never leaves the user icon to the left.
        userIconFocusLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                    return true;
                }
                return false;
            }
        });

        // While the user icon holds focus, function1View cannot take focus, so key navigation from
        // the icon skips that tile; it becomes focusable again once the icon loses focus.
        userIconFocusLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    function1View.setFocusable(false);
                } else {
                    function1View.setFocusable(true);
                }
            }
        });

        focusLayout.setItemViewFocusSearchListener(new FocusRelativeLayout.ItemViewFocusSearchListener() {
            @Override
            public boolean onItemViewFocusSearch(FocusRelativeLayout root, View focusedView, int direction, int position, KeyEvent event) {
                boolean isProcess = false;
                // On API 17 and lower the grid is asked to redraw on every header focus search.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    bodyRecyclerView.postInvalidate();
                // leftmost item: swallow left key; rightmost item: move to the next page
                if (position == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        isProcess = true;
                    }
                } else if (position == 2 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        isProcess = true;
                        // Goes to page index 1 of the host pager; the value is an absolute index,
                        // not an offset from the current page.
                        changeViewPager(1);
                    }
                }
                return isProcess;
            }
        });

        bodyRecyclerView.setItemViewFocusSearchListener(new FocusRecyclerView.ItemViewFocusSearchListener() {
            @Override
            public boolean onItemViewFocusSearch(FocusRecyclerView root, View focusedView, int direction, int position, KeyEvent event) {
                boolean isProcess = false;
                if (position % 6 == 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        isProcess = true;
                        root.shockAnimX(focusedView);
                    }
                } else if (position % 6 == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        isProcess = true;
                        changeViewPager(1);
                    }
                }
                return isProcess;
            }
        });

        // Image loading is paused while the grid scrolls, through the listener's two true flags.
        bodyRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(true, true));
        bindUserData();
    }


    @Override
    public void changeViewPager(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void scrollToTop() {
        if (bodyRecyclerView != null) {
            bodyRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void getBannerLeftSuccess(List<AssetsDataModel> leftBannerList) {
        this.leftBannerList = leftBannerList;
        if (this.leftBannerList.size() > 1) {
            FrescoImageFetcherModule.getInstance().attachImage(this.leftBannerList.get(1).getPicUrl(), billIconView);
        }
    }

    @Override
    public void getBannerMiddleSuccess(List<AssetsDataModel> middleBannerList) {
        this.middleBannerList = middleBannerList;
        if (this.middleBannerList != null && this.middleBannerList.size() >= 1) {
            List<String> imageUrls = new ArrayList<String>();
            for (AssetsDataModel assetsDataModel : middleBannerList) {
                imageUrls.add(assetsDataModel.getPicUrl());
            }
            adBanner.setPages(new ADViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return createBannerImageHolder();
                }

                public ADBannerImageHolderView createBannerImageHolder() {
                    return new ADBannerImageHolderView();
                }
            }, imageUrls).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            adBanner.startTurning(5000);
        }
    }

    @Override
    public void getBannerRightSuccess(List<AssetsDataModel> rightBannerList) {
        this.rightBannerList = rightBannerList;
        int width = (int) context.getResources().getDimension(R.dimen.d_174dp);
        int height = (int) context.getResources().getDimension(R.dimen.d_100dp);
        if (this.rightBannerList != null && this.rightBannerList.size() >= 1 && this.rightBannerList.size() > 2) {
            FrescoImageFetcherModule.getInstance().attachImage(this.rightBannerList.get(0).getPicUrl(), function1View);
            FrescoImageFetcherModule.getInstance().attachImage(this.rightBannerList.get(1).getPicUrl(), function2View);
            FrescoImageFetcherModule.getInstance().attachImage(this.rightBannerList.get(2).getPicUrl(), function3View);
        }
    }

    @Override
    public void getBodySuccess(List<AssetsDataModel> assetsDataModels) {
        if (adapter != null && assetsDataModels != null && assetsDataModels.size() > 0) {
            adapter.setData(assetsDataModels);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getDataError(Throwable throwable) {
        throwable.printStackTrace();
        WLog.e("MainVipPageView", throwable.getMessage());
    }

    @Override
    public void hideProgress() {

    }


    /**
     * A null previous rect means focus is entering the page fresh. Moving down goes to the user
     * icon; any other direction scrolls the grid to the top and focuses the first function tile.
     * With a rect, the normal FrameLayout search is used.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        boolean result = true;
        if (previouslyFocusedRect == null && direction == FOCUS_DOWN) {
            userIconFocusLayout.requestFocus();
        } else if (previouslyFocusedRect == null && function1View != null &&
                bodyRecyclerView != null) {
            bodyRecyclerView.smoothScrollToPosition(0);
            function1View.requestFocus();
        } else {
            result = super.onRequestFocusInDescendants(direction,
                    previouslyFocusedRect);
        }
        return result;
    }

    /**
     * Passes a null rect so the call always takes one of the fresh-entry branches above, chosen by
     * nType.
     */
    @Override
    public void firstRequestFocus(int nType) {
        onRequestFocusInDescendants(nType,
                null);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (bodyRecyclerView != null) {
            View target = bodyRecyclerView.focusSearch(focused, direction);
            if (target != null)
                target.requestFocus();
        }
        headerView.postInvalidate();
        bodyRecyclerView.postInvalidate();
        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * A user counts as logged in only when a head image URL is cached and AuthSDK holds both
     * encryptV and publicKey. Logged-out users get the not_login icon and the open-VIP prompt.
     * Logged-in users get a gold or gray hat based on isVipActive, plus the expiry date and renew
     * prompt when active.
     */
    public void bindUserData() {
        String headUrl = PreferenceHelper.getString(context, "usercenter", "headUrl");

        if (TextUtils.isEmpty(headUrl) || AuthSDK.getInstance().getValue("encryptV") == null || AuthSDK.getInstance().getValue("publicKey") == null) {
            userHatView.setVisibility(INVISIBLE);
            expireTimeView.setVisibility(INVISIBLE);
            tipsView.setText("立即开通VIP");
            userIconView.setImageDrawable(getResources().getDrawable(R.drawable.not_login));
        } else {
            if (isVipActive()) {
                userHatView.setImageDrawable(getResources().getDrawable(R.drawable.vip_hat_gold));
                String expireTime = AuthSDK.getInstance().getValue("vipExpireTime");
                if (!TextUtils.isEmpty(expireTime)) {
                    // vipExpireTime must be a plain number of milliseconds once trimmed; any other
                    // text makes parseLong throw NumberFormatException.
                    long expireTimeLong = Long.parseLong(expireTime.trim());
                    expireTimeView.setText(formatExpireTime(expireTimeLong));
                }
                expireTimeView.setVisibility(VISIBLE);
                tipsView.setText("立即续订");
            } else {
                userHatView.setImageDrawable(getResources().getDrawable(R.drawable.vip_hat_gray));
                expireTimeView.setVisibility(INVISIBLE);
                tipsView.setText("立即开通VIP");
            }
            userHatView.setVisibility(VISIBLE);
            FrescoImageFetcherModule.getInstance();
            // getInstance is called first, apparently to make sure the module exists before its
            // static loader is used.
            FrescoImageFetcherModule.setRouteDisplayImager(userIconView, headUrl);
        }

    }

    /**
     * Treats the value as milliseconds since the epoch and formats it in the device time zone
     * after a fixed prefix. Example: 86400000 gives 1970-01-02 in a UTC zone.
     */
    private String formatExpireTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Date d = new Date(time);
        StringBuilder sb = new StringBuilder();
        sb.append("VIP到期时间:");
        sb.append(format.format(d));
        return sb.toString();
    }

    /**
     * Only a missing, empty or "0" state counts as inactive; any other text, including "false",
     * counts as active.
     */
    private boolean isVipActive() {
        String vipState = AuthSDK.getInstance().getValue("vipState");
        if (TextUtils.isEmpty(vipState) || "0".equalsIgnoreCase(vipState)) {
            return false;
        }
        return true;
    }

    /**
     * Builds the query from AuthSDK values appended as-is, with only publicKey URL-encoded; a
     * missing value is appended as the text "null" by string concatenation.
     */
    private void getUserVipState() {

        StringBuilder builder = new StringBuilder();
        builder.append("http://vip.example/business/product/productHistory.do?version=1");
        String userKey = "&userKey=" + AuthSDK.getInstance().getValue("userKey");
        builder.append(userKey);
        String token = "&token=" + AuthSDK.getInstance().getValue("token");
        builder.append(token);
        String siteId = "&siteId=" + BuildType.SITE_ID;
        builder.append(siteId);
        String encrypV = "&encryptV=" + AuthSDK.getInstance().getValue("encryptV");
        builder.append(encrypV);
        String publicKey = "&publicKey=" + AppUtils.toURLEncoded(AuthSDK.getInstance().getValue("publicKey"));
        builder.append(publicKey);


        String url = builder.toString();
        RequestParams params = new RequestParams(url, null, new RequestParams.RequestListener() {
            @Override
            public boolean onResponse(int i, String s, int i1, Object o) {
                // Searches the returned plans for the entry whose objectBizId matches a fixed id,
                // case-insensitively, and saves that entry's adFree as vipState and its expireTime
                // as vipExpireTime. If several entries match, the last one wins.
                if (!TextUtils.isEmpty(s)) {
                    VipStateModel state = JsonUtil.fromJson(s, VipStateModel.class);
                    if (state != null) {
                        List<VipStateModel.UpmInfoEntity.PlanAndCategoryBOsEntity> entities = state.getUpmInfo().getPlanAndCategoryBOs();
                        for (VipStateModel.UpmInfoEntity.PlanAndCategoryBOsEntity entity : entities) {
                            if (entity != null && "40814315811460000001283".equalsIgnoreCase(entity.getObjectBizId())) {
                                AuthSDK.getInstance().saveValue("vipState", String.valueOf(entity.getAdFree()));
                                AuthSDK.getInstance().saveValue("vipExpireTime", String.valueOf(entity.getExpireTime()));
                            }
                        }
                    }
                } else {
                    WLog.e("MainVipPageView", "getUserVipState return String--->null");
                }
                // The header is redrawn from stored values whether or not the response was empty
                // or matched, so a failed fetch leaves the previous VIP display in place.
                bindUserData();
                return false;
            }
        });
        HttpRequestModule.getInstance().addTask(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases this view from the presenter when the page leaves the window.
        presenter.detachView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.userIconFocus:
                FocusAnimUtils.animItem(v, hasFocus, 1.02f);
                break;
            default:
                FocusAnimUtils.animItem(v, hasFocus, 1.1f);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userIconFocus:
                // Uses the same logged-in test as bindUserData; logged-out users get the login
                // dialog instead of the user center.
                if (TextUtils.isEmpty(PreferenceHelper.getString(context, "usercenter", "headUrl")) || AuthSDK.getInstance().getValue("encryptV") == null || AuthSDK.getInstance().getValue("publicKey") == null) {
                    showLoginDialog();
                } else {
                    if (leftBannerList.size() > 0)
                        IntentMap.startIntent(context, null, "Wasu_UserCenter", leftBannerList.get(0).getJsonUrl(), null);
                    WasuStatistics.getInstance().homeItemClick(AppUtil.MAIN_PAGERVIEW_POSITION, "vip", "1_1", "", "");
                }
                break;
            case R.id.adBannerFocus:
                AppUtil.playEnter = "Vip_1_2";
                WasuStatistics.getInstance().homeItemClick(AppUtil.MAIN_PAGERVIEW_POSITION, "vip", "1_3", "", "");
                // The banner's current page is used as an index into middleBannerList, so the
                // banner pages must stay in the same order as that list.
                int position = adBanner.getCurrentItem();
                if (middleBannerList != null && middleBannerList.size() > 0) {
                    String url = middleBannerList.get(position).getJsonUrl();
                    String layoutType = middleBannerList.get(position).getLayout();
                    IntentMap.startIntent(context, null, layoutType, url, null);
                }
                break;
            case R.id.function_01:
                // Each function tile opens the user center with the jsonUrl of its right-banner
                // entry (0, 1 or 2). Each tile checks the list size first, so it does nothing
                // before data arrives.
                if (rightBannerList != null && rightBannerList.size() > 0) {
                    AppUtil.playEnter = "Vip_1_3";
                    WasuStatistics.getInstance().homeItemClick(AppUtil.MAIN_PAGERVIEW_POSITION, "vip", "1_4", "", "");
                    IntentMap.startIntent(context, null, "Wasu_UserCenter", rightBannerList.get(0).getJsonUrl(), null);
                }
                break;
            case R.id.function_02:
                if (rightBannerList != null && rightBannerList.size() > 1) {
                    AppUtil.playEnter = "Vip_1_4";
                    WasuStatistics.getInstance().homeItemClick(AppUtil.MAIN_PAGERVIEW_POSITION, "vip", "1_5", "", "");
                    IntentMap.startIntent(context, null, "Wasu_UserCenter", rightBannerList.get(1).getJsonUrl(), null);
                }
                break;
            case R.id.function_03:
                if (rightBannerList != null && rightBannerList.size() > 2) {
                    AppUtil.playEnter = "Vip_1_5";
                    WasuStatistics.getInstance().homeItemClick(AppUtil.MAIN_PAGERVIEW_POSITION, "vip", "1_6", "", "");
                    IntentMap.startIntent(context, null, "Wasu_UserCenter", rightBannerList.get(2).getJsonUrl(), null);
                }
                break;
            // The bill icon opens the user center with left-banner entry 1, the same entry whose
            // image it shows. Unlike the other cases, statistics and playEnter are recorded even
            // when that entry is missing.
            case R.id.zhangdan:
                if (leftBannerList.size() > 1)
                    IntentMap.startIntent(context, null, "Wasu_UserCenter", leftBannerList.get(1).getJsonUrl(), null);
                AppUtil.playEnter = "Vip_1_1";
                WasuStatistics.getInstance().homeItemClick(AppUtil.MAIN_PAGERVIEW_POSITION, "vip", "1_2", "", "");
                break;
            default:
                break;
        }
    }

    /**
     * 弹出登录框
     */
    private void showLoginDialog() {
        // The listener is set again on each call, so only the latest one is used. Success fetches
        // VIP state, which then redraws the header, and records a logon behaviour event; failure
        // shows a long toast.
        loginDialog.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
            @Override
            public void onLogStatus(boolean status) {
                if (status) {//了解登录是否成功
                    getUserVipState();
                    //用户行为统计
                    UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                } else {
                    Toast.makeText(context, "登陆失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        if (!loginDialog.isShowing())//防止重复弹出
            loginDialog.show();
    }

    /**
     * Grid adapter over AssetsDataModel. The header and item listener come from the base class,
     * and the item indices passed to bindData are already in data terms.
     */
    class MyAdapater extends BaseFocusRecyclerViewAdapter<AssetsDataModel> {
        Context context;

        public MyAdapater(FocusRecyclerView recyclerview, Context context) {
            super(recyclerview);
            this.context = context;
        }

        @Override
        protected BaseFocusRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the grid's layout manager supplies the layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_vip, null);
            return new MyViewHolder(view, getItemParent(), getItemListener());
        }

        /**
         * Field initializers run during construction, so image sizes are read once per adapter:
         * d_174dp wide by d_260dp tall.
         */
        final int itemWidth = (int) MainVipPageView.this.context.getResources().getDimension(R.dimen.d_174dp);
        final int itemHeight = (int) MainVipPageView.this.context.getResources().getDimension(R.dimen.d_260dp);

        @Override
        protected void bindData(BaseFocusRecyclerViewHolder holder, int customerIndex) {
            ((MyViewHolder) holder).nameView.setText(getItemData(customerIndex).getTitle());
            holder.itemView.setTag(getItemData(customerIndex).getPicUrl());
            if (!imagesPaused) {
                FrescoImageFetcherModule.getInstance().attachImageResize(getItemData(customerIndex).getPicUrl(), ((MyViewHolder) holder).picView, itemWidth, itemHeight);
            }
        }


        public class MyViewHolder extends BaseFocusRecyclerViewHolder {
            View contentView;
            SimpleDraweeView picView;
            TextView nameView;

            /**
             * Keeps the inflated cell as the view the base holder works with and caches the
             * picture and title widgets for bindData.
             */
            public MyViewHolder(View contentView, FocusRecyclerView recyclerview, OnItemListener listener) {
                super(contentView, recyclerview, listener);
                this.contentView = contentView;
                picView = (SimpleDraweeView) contentView.findViewById(R.id.ivPic);
                nameView = (TextView) contentView.findViewById(R.id.tvName);
            }

            @Override
            protected View getView() {
                return contentView;
            }

        }
    }

    public FocusRecyclerView getBodyRecyclerView() {
        return this.bodyRecyclerView;
    }

    /**
     * Starts a horizontal shake from AnimTools and redraws the whole page on every frame so the
     * moving view is drawn outside its old bounds. The running animator is returned so a caller
     * can stop it.
     */
    public ObjectAnimator shockAnim(View view) {
        ObjectAnimator objectAnimator = AnimTools.shockX(view);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                MainVipPageView.this.postInvalidate();
            }
        });
        objectAnimator.start();
        return objectAnimator;
    }
}
