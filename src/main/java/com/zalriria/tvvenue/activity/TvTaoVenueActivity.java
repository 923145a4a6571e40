/*
 * Runs a TV venue page with a floor list on the left, a goods grid on the right that can start
 * with a full-width banner, and login and rule buttons whose images are downloaded. initView wires
 * the views, adapters and D-pad focus rules, and initData asks the VenuePresenter to load the
 * venue. The presenter then calls back the PageView methods (showFloors, showBanner, showGoods,
 * onPageReady and the error states). Picking a floor clears the grid and asks the presenter for
 * that floor's goods. The grid's layout manager keeps the focused card centred, and it drops the
 * top margin, blurs the background and hides the button bar whenever focus leaves the full-width
 * rows. Each floor's furthest exposed position is recorded in goodsPositionMap and reported once
 * from onDestroy.
 */
package com.zalriria.tvvenue.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.zalriria.common.util.Util;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.common.widget.TvToast;
import com.zalriria.tvcomponent.dialog.RuleDialog;
import com.zalriria.tvgame.model.PlayGameModel;
import com.zalriria.tvgame.presenter.FullScreenPlayGameDelegate;
import com.zalriria.tvgame.utils.LoginChecker;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.adapter.FloorAdapter;
import com.zalriria.tvvenue.adapter.VenueGoodsAdapter;
import com.zalriria.tvvenue.bean.BannerBean;
import com.zalriria.tvvenue.bean.BenefitEntryBean;
import com.zalriria.tvvenue.bean.CustomBean;
import com.zalriria.tvvenue.bean.FloorBean;
import com.zalriria.tvvenue.bean.LoginButtonBean;
import com.zalriria.tvvenue.bean.RuleBean;
import com.zalriria.tvvenue.contract.PageContract;
import com.zalriria.tvvenue.d.VenuePageModel;
import com.zalriria.tvvenue.presenter.VenuePresenter;
import com.zalriria.tvvenue.util.TvVenueUT;
import com.zalriria.tvvenue.widget.VenueRecyclerView;
import com.zalriria.tvvenue.widget.VenueRelativeLayout;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvTaoVenueActivity extends BaseMVPActivity implements PageContract.PageView {

    /**
     * Created in initView and handed to the presenter's loadVenue; onDestroy calls its onDestroy.
     */
    private UIControl uiControl;
    /**
     * Handles the lottery and game dialogs for the banner. onDestroy clears it and sets it to
     * null, so every later callback checks for null first.
     */
    private FullScreenPlayGameDelegate playGameDelegate;
    /**
     * Read from the launch extras in initView and used only in the page report sent from
     * onDestroy.
     */
    private String activityCode;
    /**
     * Blocks a second lottery draw while one is running. A banner click sets it before
     * getLotteryDraw, and notWinList or showGuessView clears it once the draw answers.
     */
    private boolean lotteryDrawing;
    /**
     * Maps a floor index, as a string, to the highest goodsAdapter.maxBoundPosition seen while
     * that floor was shown. The value only grows: if floor "1" reached 7 and later reports 5, it
     * stays 7. onDestroy uses it to decide which goods count as exposed.
     */
    private Map<String, Integer> goodsPositionMap;
    /**
     * initView overwrites this start value with UTDevice.getUtdid before any banner click can pass
     * it to getLotteryDraw.
     */
    private String utdid = "B41161850C3AF80993E4138508264094";
    private RelativeLayout buttonParent;
    private ImageView backgroundView;
    /**
     * Downloaded background image. It serves as the unselected background and as the input to the
     * blur.
     */
    private Bitmap blurSource;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private VenueRelativeLayout venueLayout;
    private VenueRecyclerView floorList;
    private VenueRecyclerView goodsList;
    private View loginButton;
    private View ruleButton;
    private TextView nickNameView;
    /**
     * Rebuilt each time showTabIndex runs, with the span count that call asks for.
     */
    private GridLayoutManager goodsLayoutManager;
    /**
     * -1 means no theme colour has been parsed yet. showTitleAndSubtitle passes it as the fallback
     * to parseColor, and hideRetry then uses the bundled default colour instead.
     */
    private int backgroundColor = -1;
    private VenueGoodsAdapter goodsAdapter;
    /**
     * Shared by the login and rule buttons. A focused button grows 1.17 times wide and 1.3 times
     * tall and shrinks back when focus leaves. The nickname appears only while the login button is
     * focused and the user is logged in.
     */
    private final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setScaleX(1.17f);
                v.setScaleY(1.3f);
                if (v.equals(loginButton)) {
                    if (loggedIn) {
                        nickNameView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                v.setScaleX(1f);
                v.setScaleY(1f);
                if (v.equals(loginButton)) {
                    nickNameView.setVisibility(View.GONE);
                }
            }
        }
    };
    private FloorAdapter floorAdapter;
    /**
     * Set in onDestroy before super.onDestroy; the win toasts check it so they do not show on a
     * finished page.
     */
    private boolean destroyed = false;
    /**
     * Becomes true only when loginSuccess gets a non-empty nickname. The focus listener reads it
     * to decide whether to show the nickname.
     */
    private boolean loggedIn = false;
    /**
     * Built on the first showRuleDialog and reused afterwards, so its content and background are
     * fixed by whatever was loaded at that first call.
     */
    private RuleDialog ruleDialog;
    private RuleBean ruleBean;
    /**
     * Downloaded button images. Slots 0 to 3 feed the login button (logout focused, logout normal,
     * login focused, login normal, in the order showLoginButton fills them) and slots 4 and 5 feed
     * the rule button (focused, unfocused). A null slot falls back to the bundled default
     * drawable.
     */
    private final Drawable[] stateDrawables = new Drawable[6];
    /**
     * Empty unless the launch intent carries "venueId"; initData reads it before calling
     * loadVenue.
     */
    private String venueId = "";
    /**
     * Written on the worker thread in blurBackground and read on the UI thread by
     * applyBlurredBackground and showRuleDialog.
     */
    private Bitmap blurredBitmap;

    /**
     * The presenter comes from newPresenter; the rest of the class casts mPresenter to
     * VenuePresenter to reach venue-specific calls.
     */
    @Override
    protected IPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void initView() {
        super.initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            activityCode = bundle.getString("activityCode");
        }
        // The wait dialog opened here is closed again by OnWaitProgressDialog(false) in
        // onPageReady or hideRetry.
        OnWaitProgressDialog(true);
        playGameDelegate = new FullScreenPlayGameDelegate(this, new PlayGameModel(), this);
        TvTaoSDkOptions.setTvOptionChannel(TvTaoSDkOptions.TvOptionsChannel.VENUE);
        UTAnalyUtils.utUpdatePage(this, "biankanbianmai", "hfgame", null, null);
        // Replaces the field's start value with this device's id.
        utdid = UTDevice.getUtdid(this);
        uiControl = new UIControl();
        goodsPositionMap = new HashMap<>();
        venueLayout = findViewById(R.id.venue_layout);
        // Stays hidden until onPageReady first runs, so a half-filled page is not shown.
        venueLayout.setVisibility(View.GONE);
        buttonParent = findViewById(R.id.venue_button_parent);
        backgroundView = findViewById(R.id.venue_bg);
        goodsList = findViewById(R.id.venue_good_list);
        floorList = findViewById(R.id.venue_floors);
        loginButton = findViewById(R.id.venue_login);
        ruleButton = findViewById(R.id.venue_rule);
        nickNameView = findViewById(R.id.venue_nick_name);
        errorText = findViewById(R.id.tv_venue_error);
        errorLayout = findViewById(R.id.rl_venue_error);
        loginButton.setOnFocusChangeListener(focusChangeListener);
        ruleButton.setOnFocusChangeListener(focusChangeListener);
        // A logged-out user is sent to FullLoginActivity, and onResume refreshes the button on
        // return through showWhetherLogin. A logged-in user is logged out through the presenter,
        // which reports back through loginOut.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.isLogin()) {
                    TvVenueUT.utLoginButtonClick();
                    startActivity(new Intent(TvTaoVenueActivity.this, FullLoginActivity.class));
                } else {
                    TvVenueUT.utLogoutButtonClick();
                    ((VenuePresenter) mPresenter).logout(TvTaoVenueActivity.this);
                }
            }
        });
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvVenueUT.utRuleClick();
                showRuleDialog();
            }
        });
        // lastFloorIndex starts at 0, so the first selection files the grid's progress under floor
        // "0".
        floorAdapter = new FloorAdapter(new FloorAdapter.FloorSelectListener() {
            private int lastFloorIndex;

            @Override
            public void onFloorSelected(int position, Map<String, String> spmMap) {
                // Before switching floors, the previous floor's furthest grid position is stored,
                // keeping the larger value. Example: if "0" holds 3 and the adapter now reports 8,
                // "0" becomes 8; if it reports 2, "0" stays 3.
                if (goodsPositionMap.containsKey(String.valueOf(lastFloorIndex))) {
                    if (goodsPositionMap.get(String.valueOf(lastFloorIndex)) < goodsAdapter.maxBoundPosition) {
                        goodsPositionMap.put(String.valueOf(lastFloorIndex), goodsAdapter.maxBoundPosition);
                    }
                } else {
                    goodsPositionMap.put(String.valueOf(lastFloorIndex), goodsAdapter.maxBoundPosition);
                }
                lastFloorIndex = position;
                if (goodsAdapter != null) {
                    // Clears the old floor's goods so they are not shown while the new floor
                    // loads.
                    goodsAdapter.setGoods(null);
                }
                if (goodsList != null) {
                    // Scrolls back only when the grid has children.
                    if (goodsList.getChildCount() > 0) {
                        goodsList.scrollToPosition(0);
                    }
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) goodsList.getLayoutParams();
                    // Puts back the dp_260 top margin that the grid's layout manager sets to 0
                    // once focus enters the goods; adding 0.5f rounds the pixel size to the
                    // nearest whole pixel.
                    if (layoutParams.topMargin == 0) {
                        layoutParams.topMargin = (int) (getResources().getDimension(R.dimen.dp_260) + 0.5f);
                        goodsList.setLayoutParams(layoutParams);
                    }
                    // Unselecting the background makes its StateListDrawable show the sharp image
                    // again, and the button bar comes back together with it.
                    backgroundView.setSelected(false);
                    buttonParent.setVisibility(View.VISIBLE);
                }
                if (mPresenter != null) {
                    errorLayout.setVisibility(View.GONE);
                    ((VenuePresenter) mPresenter).loadGoods(String.valueOf(position), spmMap);
                }
            }
        });
        floorList.setLayoutManager(new LinearLayoutManager(this) {

            // Right, and up from the first floor, use the default search. Down from the last floor
            // returns the focused view, so focus stays put. Any other move from a floor item first
            // unselects the remembered floor view (except when moving left) and then uses the
            // default search. Focus arriving from outside the list goes to the remembered floor,
            // or to the first child if none is remembered.
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                TvBuyLog.i(TAG, "onInterceptFocusSearch :  direction  = " + direction + "    view = " + focused);
                if ((direction == View.FOCUS_RIGHT) || ((direction == View.FOCUS_UP) && (floorAdapter.focusedPosition == 0))) {
                    return super.onInterceptFocusSearch(focused, direction);
                } else if ((direction == View.FOCUS_DOWN) && (floorAdapter.focusedPosition == floorAdapter.getItemCount() - 1)) {
                    return focused;
                } else {
                    if (focused != null) {
                        int position = floorList.getChildAdapterPosition(focused);
                        if (position != RecyclerView.NO_POSITION) {
                            if (direction != View.FOCUS_LEFT && floorAdapter.focusedView != null) {
                                floorAdapter.focusedView.setSelected(false);
                            }
                            TvBuyLog.i(TAG, "onInterceptFocusSearch :  position  = " + position);
                            return super.onInterceptFocusSearch(focused, direction);
                        }
                    }
                    if ((floorAdapter.focusedPosition != -1) && floorAdapter.focusedView != null) {
                        return floorAdapter.focusedView;
                    } else {
                        return getChildAt(0);
                    }
                }
            }

            // Works out the scroll that centres the focused child in the padded parent. Example:
            // with a content height of 600 and a child 100 tall, childTop is 250. A child at top
            // 400 gives 150 from that centre line, offScreenYBottom is 500 - 350 = 150, so dy =
            // 150 and the list scrolls down to put the child at 250. A child at top 100 gives
            // offScreenYTop = -150, so dy = -150. Returning true tells RecyclerView the scroll is
            // handled here, which suppresses its own scroll-to-rectangle.
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child,
                                               View focused) {
                super.onRequestChildFocus(parent, state, child, focused);
                Rect childRect = new Rect();
                childRect.set(0, 0, child.getWidth(), child.getHeight());
                int childWidth = child.getWidth();
                int childHeight = child.getHeight();
                int parentWidth = parent.getWidth() - getPaddingLeft() - getPaddingRight();
                int parentHeight = parent.getHeight() - getPaddingTop() - getPaddingBottom();
                int childLeft = parentWidth / 2 - childWidth / 2;
                int childTop = parentHeight / 2 - childHeight / 2;
                float childResLeft = child.getLeft() + childRect.left;
                float childResTop = child.getTop() + childRect.top;
                float childResRight = childRect.width() + childResLeft;
                float childResBottom = childRect.height() + childResTop;
                int offScreenXLeft = Math.min((int) childResLeft - childLeft, 0);
                int offScreenYTop = Math.min((int) childResTop - childTop, 0);
                int offScreenXRight = Math.max((int) childResRight
                        - (childWidth + childLeft), 0);
                int offScreenYBottom = Math.max((int) childResBottom
                        - (childHeight + childTop), 0);

                int dx;
                if (offScreenXLeft != 0) {
                    dx = offScreenXLeft;
                } else {
                    dx = Math.min((int) childResLeft - childLeft, offScreenXRight);
                }
                int dy;
                if (offScreenYTop != 0) {
                    dy = offScreenYTop;
                } else {
                    dy = Math.min((int) childResTop - childTop, offScreenYBottom);
                }
                TvBuyLog.e(TAG, "findSame dy = " + dy);
                // The first floor snaps to the top instead of being centred, so the list starts
                // flush.
                if (parent.getChildAdapterPosition(child) == 0) {
                    parent.scrollToPosition(0);
                } else if (dx != 0 || dy != 0) {
                    parent.smoothScrollBy(dx, dy);
                }
                return true;
            }
        });
        floorList.setAdapter(floorAdapter);
        // For left, up and down, focus goes to the remembered floor view, or to the first child if
        // none is remembered. Any other direction returns null and leaves the choice to the list.
        floorList.setChangeFocusSearchViewListener(new VenueRecyclerView.ChangeFocusSearchViewListener() {
            boolean firstAttach = true;

            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                if ((direction == View.FOCUS_LEFT || direction == View.FOCUS_DOWN || direction == View.FOCUS_UP)
                        && (floorAdapter != null)) {
                    if ((floorAdapter.focusedPosition != -1) && floorAdapter.focusedView != null) {
                        return floorAdapter.focusedView;
                    } else {
                        return floorList.getChildAt(0);
                    }
                }
                return null;
            }

            @Override
            public void onChildAttachedToWindow(View child) {
                // Runs only once per listener. When floor 0 first attaches it takes focus, and if
                // the grid already has children its first child then takes focus instead, so the
                // page opens on the goods.
                if (firstAttach && floorList.getChildAdapterPosition(child) == 0) {
                    TvBuyLog.i(TAG, " floor  onChildAttachedToWindow ");
                    firstAttach = false;
                    child.requestFocus();
                    if (goodsList != null && goodsList.getChildCount() > 0) {
                        goodsList.getChildAt(0).requestFocus();
                    }
                }
            }
        });

        goodsAdapter = new VenueGoodsAdapter(this, new VenueGoodsAdapter.ItemClickListener() {
            @Override
            public void onBannerClick(BannerBean bannerBean) {
                if (bannerBean == null) {
                    return;
                }
                String tid = "";
                String url = bannerBean.getUri();
                if (TextUtils.isEmpty(url)) {
                    if (!lotteryDrawing) {
                        if (playGameDelegate != null) {
                            lotteryDrawing = true;
                            playGameDelegate.getLotteryDraw(utdid, null);
                        }
                        TvVenueUT.utBannerClick(true, tid);
                    } else {
                        TvBuyLog.e(TAG, "抽奖中...");
                    }
                } else {
                    try {
                        Uri uri = Uri.parse(url);
                        String host = uri.getHost();
                        // "floatGoodsDetail" is matched without regard to case, "goodsDetail" only
                        // exactly.
                        if ("floatGoodsDetail".equalsIgnoreCase(host) || "goodsDetail".equals(host)) {
                            tid = uri.getQueryParameter("id");
                        }
                        TvBuyLog.i(TAG, "click banner , uri = " + url);
                        ((VenuePresenter) mPresenter).showTvTaoView(TvTaoVenueActivity.this, url,
                                venueLayout);
                    } catch (Exception e) {

                    }
                    TvVenueUT.utBannerClick(false, tid);
                }
            }

            @Override
            public void onGoodsClick(GoodItem goodItem) {
                if (goodItem == null) {
                    return;
                }
                TvBuyLog.i(TAG, "click  goods , uri  = " + goodItem.getUri());
                FullDetailActivity.startActivity(TvTaoVenueActivity.this, goodItem.getTid(), goodItem.getTitle());
                if ("ztc".equals(goodItem.getType())) {
                    TvVenueUT.utZtcGoodsClick(goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId());
                } else {
                    TvVenueUT.utGoodsClick(goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId());
                }
            }


        });
        // Installs a 4-column grid before the adapter is attached. The presenter can call
        // showTabIndex again with another column count.
        showTabIndex(4);
        goodsList.setAdapter(goodsAdapter);
        goodsList.setChangeFocusSearchViewListener(new VenueRecyclerView.ChangeFocusSearchViewListener() {
            boolean firstAttach = true;

            // Left goes to the grid's first attached child. Right returns the remembered goods
            // view only while it is still a direct child of goodsList, because a recycled view
            // could sit under another parent; otherwise it falls back to the first child. Other
            // directions return null.
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                if ((direction == View.FOCUS_LEFT) && (goodsAdapter != null)) {
                    return goodsList.getChildAt(0);
                } else if (direction == View.FOCUS_RIGHT && (goodsAdapter != null)) {
                    if (goodsAdapter.focusedView != null && goodsAdapter.focusedView.getParent() != null
                            && goodsAdapter.focusedView.getParent().equals(goodsList)) {
                        return goodsAdapter.focusedView;
                    }
                    return goodsList.getChildAt(0);
                }
                return null;
            }

            @Override
            public void onChildAttachedToWindow(View child) {
                // The first time adapter position 0 attaches, it takes focus; firstAttach keeps
                // this from happening again.
                if (firstAttach && goodsList.getChildAdapterPosition(child) == 0) {
                    TvBuyLog.i(TAG, " goods  onChildAttachedToWindow ");
                    firstAttach = false;
                    child.requestFocus();
                }
            }
        });

        goodsList.setAdapter(goodsAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        // getStringExtra can return null here; the TextUtils.isEmpty check below maps null and ""
        // alike to an empty pageId.
        if (getIntent().hasExtra("venueId")) {
            venueId = getIntent().getStringExtra("venueId");
        }
        if (getIntent().hasExtra("programName")) {
            // TvVenueUT.programName is static, so onDestroy resets it to "" for the next page.
            TvVenueUT.programName = getIntent().getStringExtra("programName");
        }
        TvBuyLog.i(TAG, "open venue page , venueId = " + venueId);
        // Hides any error from an earlier load before asking the presenter for the venue again.
        errorLayout.setVisibility(View.GONE);
        ((VenuePresenter) mPresenter).loadVenue(uiControl, venueId);
        if (TextUtils.isEmpty(venueId)) {
            CommonConstans.pageId = "";
        } else {
            CommonConstans.pageId = venueId;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from FullLoginActivity updates the button state and
        // the nickname.
        if (mPresenter != null) {
            ((VenuePresenter) mPresenter).showWhetherLogin(this);
        }
        UTAnalyUtils.utUpdatePage(this, "biankanbianmai", "hfgame", null, null);
    }


    protected VenuePresenter newPresenter() {
        return new VenuePresenter(new VenuePageModel(), this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.tvtao_activity_venue;
    }


    @Override
    public void showRule(RuleBean ruleBean) {
        if (ruleBean == null || TextUtils.isEmpty(ruleBean.getData())) {
            showLoading();
            return;
        }
        this.ruleBean = ruleBean;
        loadButtonImage(4, ruleBean.getFocusPic());
        loadButtonImage(5, ruleBean.getUnFocusPic());
        ruleButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        ruleButton.setVisibility(View.GONE);
    }

    @Override
    public void showLoginButton(LoginButtonBean loginButtonBean) {
        if (loginButtonBean == null) {
            return;
        }
        loadButtonImage(0, loginButtonBean.getOutFocusPic());
        loadButtonImage(1, loginButtonBean.getOutUnFocusPic());
        loadButtonImage(2, loginButtonBean.getLoginFocusPic());
        loadButtonImage(3, loginButtonBean.getLoginUnFocusPic());
    }

    @Override
    public void showBanner(BannerBean bean) {
        if (goodsAdapter != null) {
            goodsAdapter.setBanner(bean);
            if (bean != null) {
                GameDetail gameDetail = bean.getGameDetail();
                if (playGameDelegate != null) {
                    playGameDelegate.setData(gameDetail);
                }
                String tid = "";
                String url = bean.getUri();
                if (TextUtils.isEmpty(url)) {
                    TvVenueUT.utBannerPage(true, "");
                } else {
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    if ("floatGoodsDetail".equalsIgnoreCase(host) || "goodsDetail".equals(host)) {
                        tid = uri.getQueryParameter("id");
                    }
                    TvVenueUT.utBannerPage(false, tid);
                }
            }
        }
    }

    @Override
    public void showBenefitEntry(BenefitEntryBean bean) {

    }

    @Override
    public void showCustom(CustomBean bean) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showPriceInfo(String slot1, String slot2, String slot3) {

    }

    @Override
    public void hideLoading() {
        if (goodsAdapter != null) {
            goodsAdapter.setBanner((BannerBean) null);
        }
    }

    @Override
    public String getPageName() {
        return "Page_Huichang1";
    }

    @Override
    public void showFloors(List<FloorBean> floors) {
        if (floors == null || floors.isEmpty()) {
            setFloorVisibility(View.GONE);
        } else {
            if (floors.size() == 1) {
                setFloorVisibility(View.GONE);
            } else if (floors.size() > 1) {
                setFloorVisibility(View.VISIBLE);
            }
            goodsAdapter.setBaseLineColor(floors.get(0).getTextColor());
            floorAdapter.setFloors(floors);
        }
    }

    @Override
    public void showEmpty() {
        setFloorVisibility(View.GONE);
    }

    @Override
    public void showTitleAndSubtitle(String bgColor, String bgUrl) {
        backgroundColor = ColorParseUtil.parseColor(bgColor, backgroundColor);
        venueLayout.setBackgroundColor(backgroundColor);
        ImageLoaderManager.getImageLoaderManager(this).loadImage(bgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                blurSource = bitmap;
                blurBackground();

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public void showTabIndex(int childNum) {
        goodsLayoutManager = new GridLayoutManager(this, childNum) {
            boolean pendingOffset = false;

            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                TvBuyLog.i(TAG, " gridLayoutManager onInterceptFocusSearch :  direction  = " + direction + "    view = " + focused);
                if (goodsList != null && goodsAdapter != null) {
                    int position = goodsList.getChildAdapterPosition(focused);
                    if (goodsAdapter.isBannerPosition(position)) {
                        if (direction == View.FOCUS_DOWN) {
                            View child = goodsList.getChildAt(1);
                            if (child != null) {
                                return child;
                            }
                        } else if (direction == View.FOCUS_UP) {
                            if (ruleButton != null && ruleButton.getVisibility() == View.VISIBLE) {
                                return ruleButton;
                            } else if (loginButton != null && loginButton.getVisibility() == View.VISIBLE) {
                                return loginButton;
                            }
                        }
                    } else if (goodsAdapter.isLastRowGoods(position, getSpanCount()) && direction == View.FOCUS_DOWN) {
                        return focused;
                    }
                }
                return super.onInterceptFocusSearch(focused, direction);
            }

            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child,
                                               View focused) {
                super.onRequestChildFocus(parent, state, child, focused);
                int position = getPosition(child);
                Rect childRect = new Rect();
                childRect.set(0, 0, child.getWidth(), child.getHeight());
                int childWidth = child.getWidth();
                int childHeight = child.getHeight();
                int parentWidth = parent.getWidth() - getPaddingLeft() - getPaddingRight();
                int parentHeight = parent.getHeight() - getPaddingTop() - getPaddingBottom();
                int childLeft = parentWidth / 2 - childWidth / 2;
                int childTop = parentHeight / 2 - childHeight / 2;
                float childResLeft = child.getLeft() + childRect.left;
                float childResTop = child.getTop() + childRect.top;
                float childResRight = childRect.width() + childResLeft;
                float childResBottom = childRect.height() + childResTop;
                int offScreenXLeft = Math.min((int) childResLeft - childLeft, 0);
                int offScreenYTop = Math.min((int) childResTop - childTop, 0);
                int offScreenXRight = Math.max((int) childResRight
                        - (childWidth + childLeft), 0);
                int offScreenYBottom = Math.max((int) childResBottom
                        - (childHeight + childTop), 0);
                int dx;
                if (offScreenXLeft != 0) {
                    dx = offScreenXLeft;
                } else {
                    dx = Math.min((int) childResLeft - childLeft, offScreenXRight);
                }
                int dy;
                if (offScreenYTop != 0) {
                    dy = offScreenYTop;
                } else {
                    dy = Math.min((int) childResTop - childTop, offScreenYBottom);
                }
                if (goodsAdapter != null && goodsAdapter.isFullSpan(position, childNum)) {
                    parent.scrollToPosition(0);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
                    if (layoutParams.topMargin == 0) {
                        layoutParams.topMargin = (int) (getResources().getDimension(R.dimen.dp_260) + 0.5f);
                        parent.setLayoutParams(layoutParams);
                    }
                    pendingOffset = false;
                    backgroundView.setSelected(false);
                    buttonParent.setVisibility(View.VISIBLE);
                } else {
                    // pendingOffset is raised when the margin is dropped to 0, and it only takes
                    // effect on the next focus change, which subtracts dp_130 from dy once.
                    // Example: if dp_130 is 195 px and dy is 300, that scroll becomes 105.
                    if (pendingOffset) {
                        pendingOffset = false;
                        dy = dy - (int) (getResources().getDimension(R.dimen.dp_130) + 0.5f);
                    }
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
                    if (layoutParams.topMargin != 0) {
                        layoutParams.topMargin = 0;
                        parent.setLayoutParams(layoutParams);
                        pendingOffset = true;
                    }
                    if (dx != 0 || dy != 0) {
                        parent.smoothScrollBy(dx, dy);
                    }
                    backgroundView.setSelected(true);
                    buttonParent.setVisibility(View.GONE);
                }
                return true;
            }
        };
        goodsLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Banner and base-line rows take the whole row and each goods card takes one column.
            // With 4 columns, four cards fill a row under the banner.
            @Override
            public int getSpanSize(int position) {
                if (goodsAdapter.isBannerPosition(position) || goodsAdapter.isBaseLine(position)) {
                    return goodsLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        goodsList.setLayoutManager(goodsLayoutManager);
    }

    @Override
    public void showRetry() {
        if (goodsAdapter != null) {
            goodsAdapter.setGoods(new ArrayList<GoodItem>());
        }
    }

    @Override
    public void hideRetry() {

        OnWaitProgressDialog(false);
        venueLayout.setVisibility(View.GONE);
        if (backgroundColor == -1) {
            errorLayout.setBackgroundColor(getResources().getColor(R.color.tvtao_venue_default_theme_bg_color));
        } else {
            errorLayout.setBackgroundColor(backgroundColor);
        }

        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(R.string.venue_no_goods);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        errorLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageReady() {
        OnWaitProgressDialog(false);
        if (venueLayout.getVisibility() == View.GONE) {
            venueLayout.setVisibility(View.VISIBLE);
            venueLayout.requestFocus();
        }
        if (goodsAdapter != null && goodsAdapter.hasBanner() && goodsAdapter.getItemCount() == 1) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
            errorText.setText(R.string.venue_only_banner);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = (int) (getResources().getDimension(R.dimen.dp_520));
            errorLayout.setLayoutParams(layoutParams);
        } else if (goodsAdapter != null && goodsAdapter.getItemCount() == 0 && floorList.getVisibility() == View.GONE) {
            hideRetry();
        }
    }

    @Override
    public void showLocalView() {

    }

    @Override
    public void initCouponList(GameDetail gameDetail) {

    }

    @Override
    public void notWinList(String errorStr) {
        lotteryDrawing = false;
        if (playGameDelegate != null) {
            playGameDelegate.getLotteryResult();
        }
    }

    @Override
    public void showGuessView(final String type, final String shopName, final ZTCItem ztcItem, Lottery lottery) {
        lotteryDrawing = false;
        if (playGameDelegate != null) {
            playGameDelegate.getLotteryResult();
        }
    }

    @Override
    public void addCollectSuccess() {
        if (playGameDelegate != null) {
            playGameDelegate.dismissZtcDialog();
            new TvToast.Builder(this)
                    .setMainContent(getResources().getString(com.zalriria.tvgame.R.string.collect_success))
                    .create()
                    .show();
        }
    }

    @Override
    public void addCollectFail() {
        if (playGameDelegate != null) {
            playGameDelegate.dismissZtcDialog();
            new TvToast.Builder(this)
                    .setMainContent(getResources().getString(com.zalriria.tvgame.R.string.collect_fail))
                    .create()
                    .show();
        }

    }

    @Override
    public void addAlreadyCollectFail() {
        if (playGameDelegate != null) {
            playGameDelegate.dismissZtcDialog();
            new TvToast.Builder(this)
                    .setMainContent(getResources().getString(com.zalriria.tvgame.R.string.already_collect))
                    .create()
                    .show();
        }
    }

    @Override
    public void addBagSuccess() {
        if (playGameDelegate != null) {
            playGameDelegate.dismissZtcDialog();
            new TvToast.Builder(this).
                    setMainContent(getResources().getString(com.zalriria.tvgame.R.string.add_shopcart_success))
                    .create()
                    .show();
        }
    }

    @Override
    public void addBagFailed() {
        if (playGameDelegate != null) {
            playGameDelegate.dismissZtcDialog();
            new TvToast.Builder(this)
                    .setMainContent(getResources().getString(com.zalriria.tvgame.R.string.sku_add_bag_fail))
                    .create()
                    .show();
        }
    }

    @Override
    public void winPriceSuccess(String tv, String shareTv, String days, String number) {
        if (!destroyed) {
            new TvToast.Builder(this)
                    .setMainContent(tv)
                    .setMessage(shareTv)
                    .setMessageTag(days)
                    .setNumMessage(number)
                    .create()
                    .show();

        }
    }

    @Override
    public void winPriceFail(String message) {
        if (!destroyed) {
            new TvToast.Builder(this)
                    .setMainContent(message)
                    .create()
                    .show();
        }
    }

    @Override
    public void loginOut(Context context) {
        loginButton.setSelected(false);
        loggedIn = false;
        nickNameView.setVisibility(View.GONE);
    }

    @Override
    public void loginSuccess(String nickName) {
        loginButton.setSelected(true);
        nickNameView.setText(Util.getChineseLength(nickName, 4.0));
        loggedIn = !TextUtils.isEmpty(nickName);
        if (loginButton.isFocused() && loggedIn) {
            nickNameView.setVisibility(View.VISIBLE);
        }
    }

    private void setFloorVisibility(int visibility) {
        // Accepts only View.GONE or View.VISIBLE and throws for anything else. Asking for the
        // current state does nothing. Hiding the floors widens the grid and makes its cards large;
        // showing them narrows the grid and makes the cards small, and either way the adapter is
        // rebound.
        if (visibility == View.GONE || visibility == View.VISIBLE) {
            if (floorList.getVisibility() == visibility) {
                return;
            }
            floorList.setVisibility(visibility);
            if (visibility == View.GONE) {
                //20  + 1200
                if (goodsList != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) goodsList.getLayoutParams();
                    layoutParams.leftMargin = (int) (getResources().getDimension(R.dimen.dp_20) + 0.5f);
                    layoutParams.width = (int) (getResources().getDimension(R.dimen.dp_1200) + 0.5f);
                }
                if (goodsAdapter != null) {
                    goodsAdapter.setLargeSize(true);
                    goodsAdapter.notifyDataSetChanged();
                }
            } else {
                if (goodsList != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) goodsList.getLayoutParams();
                    layoutParams.leftMargin = (int) (getResources().getDimension(R.dimen.dp_176) + 0.5f);
                    layoutParams.width = (int) (getResources().getDimension(R.dimen.dp_1040) + 0.5f);
                }
                if (goodsAdapter != null) {
                    goodsAdapter.setLargeSize(false);
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        } else {
            throw new IllegalArgumentException("Please enter the correct parameters. \n This parameter should be View.GONE or View.VISIBLE ");
        }
    }

    private void blurBackground() {
        // Without a downloaded image there is nothing to blur. Each call starts a new worker
        // thread that blurs the image to the screen size, and the result is applied on the UI
        // thread.
        if (blurSource == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int height = dm.heightPixels;
                int width = dm.widthPixels;
                blurredBitmap = FastBlur.doBlurAfterCompress(blurSource, 4,
                        20, width, height, 0, 0);
                if (blurredBitmap != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applyBlurredBackground(blurredBitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private void applyBlurredBackground(Bitmap blurred) {
        // Selected shows the blurred image and every other state shows the sharp one. The empty
        // state set matches anything, so it has to be added last or it would hide the selected
        // entry.
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (blurred != null) {
            stateListDrawable.addState(new int[]{
                            android.R.attr.state_selected},
                    new BitmapDrawable(blurred));
        }
        stateListDrawable.addState(new int[]{},
                new BitmapDrawable(blurSource));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setBackground(stateListDrawable);
        } else {
            backgroundView.setBackgroundDrawable(stateListDrawable);
        }
        backgroundView.setVisibility(View.VISIBLE);
    }

    private void loadButtonImage(final int index, String imageUrl) {
        // Empty urls are ignored and leave the slot unchanged. A failed load clears the slot so
        // the default drawable is used. A successful load stores the image; then either outcome
        // rebuilds the button that owns the slot.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageLoaderManager.getImageLoaderManager(this).loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                stateDrawables[index] = null;
                updateButtonState(index);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    stateDrawables[index] = new BitmapDrawable(bitmap);
                    updateButtonState(index);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    private void updateButtonState(int index) {
        // Slots 0 to 3 belong to the login button and slots 4 and 5 to the rule button; any other
        // index changes nothing.
        if (index < 4) {
            updateLoginButtonDrawable();
        } else if (index < 6) {
            updateRuleButtonDrawable();
        }
    }

    private void updateRuleButtonDrawable() {
        // Rebuilt in full on each image update: the focused state uses slot 4 and the rest use
        // slot 5, each falling back to its bundled default when empty.
        StateListDrawable drawable = new StateListDrawable();
        if (stateDrawables[4] == null) {
            drawable.addState(new int[]{
                            android.R.attr.state_focused},
                    getResources().getDrawable(R.drawable.tvtao_venue_default_rule_focus));
        } else {
            drawable.addState(new int[]{
                            android.R.attr.state_focused},
                    stateDrawables[4]);
        }
        if (stateDrawables[5] == null) {
            drawable.addState(new int[]{}
                    , getResources().getDrawable(R.drawable.tvtao_venue_default_rule_normal));
        } else {
            drawable.addState(new int[]{}
                    , stateDrawables[5]);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ruleButton.setBackground(drawable);
        } else {
            ruleButton.setBackgroundDrawable(drawable);
        }
    }

    private void updateLoginButtonDrawable() {
        // The first matching state wins, so the order runs from most to least specific. When the
        // button is selected (logged in) and focused it uses slot 0; selected alone uses slot 1;
        // focused alone uses slot 2; anything else uses slot 3. Each slot falls back to a bundled
        // default when empty.
        StateListDrawable drawable = new StateListDrawable();
        if (stateDrawables[0] == null) {
            drawable.addState(new int[]{
                            android.R.attr.state_selected,
                            android.R.attr.state_focused},
                    getResources().getDrawable(R.drawable.tvtao_venue_default_logout_focus));
        } else {
            drawable.addState(new int[]{
                            android.R.attr.state_selected,
                            android.R.attr.state_focused},
                    stateDrawables[0]);
        }

        if (stateDrawables[1] == null) {
            drawable.addState(new int[]{
                            android.R.attr.state_selected},
                    getResources().getDrawable(R.drawable.tvtao_venue_default_logout_normal));
        } else {
            drawable.addState(new int[]{
                            android.R.attr.state_selected},
                    stateDrawables[1]);
        }

        if (stateDrawables[2] == null) {
            drawable.addState(new int[]{
                            android.R.attr.state_focused},
                    getResources().getDrawable(R.drawable.tvtao_venue_default_login_focus));
        } else {
            drawable.addState(new int[]{
                            android.R.attr.state_focused},
                    stateDrawables[2]);
        }
        if (stateDrawables[3] == null) {
            drawable.addState(new int[]{},
                    getResources().getDrawable(R.drawable.tvtao_venue_default_login_normal));
        } else {
            drawable.addState(new int[]{},
                    stateDrawables[3]);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            loginButton.setBackground(drawable);
        } else {
            loginButton.setBackgroundDrawable(drawable);
        }
    }

    private void showRuleDialog() {
        // The dialog is built once. Its background is the blurred image if the blur has finished
        // by then, otherwise null, and its content and colour come from the rule loaded at that
        // point. Every show scrolls the text back to the top.
        if (ruleDialog == null) {
            ruleDialog = new RuleDialog(this);
            BitmapDrawable drawable = null;
            if (blurredBitmap != null) {
                drawable = new BitmapDrawable(blurredBitmap);
            } else {
                venueLayout.getBackground();
            }
            ruleDialog.setBackground(drawable);
            if (ruleBean != null) {
                ruleDialog.setContent(ruleBean.getData());
                ruleDialog.setColor(ruleBean.getTextColor());
            }
        }
        ruleDialog.scrollView.scrollTo(0, 0);
        ruleDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A floor index of -1 is filed as floor 0, so the last grid position is still counted.
        if (floorAdapter.focusedPosition == -1) {
            floorAdapter.focusedPosition = 0;
        }
        // Folds the current floor's progress into the map with the same keep-the-maximum rule as
        // onFloorSelected.
        if (goodsPositionMap.containsKey(String.valueOf(floorAdapter.focusedPosition))) {
            if (goodsPositionMap.get(String.valueOf(floorAdapter.focusedPosition)) < goodsAdapter.maxBoundPosition) {
                goodsPositionMap.put(String.valueOf(floorAdapter.focusedPosition), goodsAdapter.maxBoundPosition);
            }
        } else {
            goodsPositionMap.put(String.valueOf(floorAdapter.focusedPosition), goodsAdapter.maxBoundPosition);
        }

        String tids = "";
        String shopIds = "";
        boolean hasBanner = goodsAdapter.hasBanner();
        // For each floor, the stored position sets how many of the presenter's goods count as
        // exposed, one fewer when a banner is present. Example: {"0": 5} with a banner counts the
        // first 4 goods of floor "0". The current banner state is applied to every floor. Tids of
        // "item" and "ztc" goods and all shop ids are joined with commas and reported.
        for (Map.Entry<String, Integer> entry : goodsPositionMap.entrySet()) {
            List<GoodItem> goods = ((VenuePresenter) mPresenter).getTopicGoods().get(entry.getKey());
            if (goods == null || goods.isEmpty()) {
                continue;
            }
            int size = entry.getValue();
            if (hasBanner) {
                size -= 1;
            }
            for (int i = 0; i < goods.size() && i < size; i++) {
                tids = appendId(tids, itemTid(goods.get(i)));
                shopIds = appendId(shopIds, goods.get(i).getShopId());
            }
        }
        TvVenueUT.utFullVenuePage(getPageName(), activityCode, tids, shopIds);
        TvVenueUT.utExposeGoodsSycm(getPageName(),tids,shopIds);
        if (uiControl != null) {
            uiControl.onDestroy();
        }
        // Set before super.onDestroy so the win toasts stop from here on.
        destroyed = true;
        super.onDestroy();
        if (playGameDelegate != null) {
            playGameDelegate.clear();
            playGameDelegate = null;
        }
        ZTCUtils.destroy();
        TvVenueUT.programName = "";
    }

    /**
     * Time of the last key press that was passed on, used by onKeyDown.
     */
    private long lastKeyTime;

    /**
     * Skips empty ids and joins the rest with commas: "" plus "12" gives "12", then adding "34"
     * gives "12,34".
     */
    private String appendId(String tids, String tid) {
        if (!TextUtils.isEmpty(tid)) {
            if (TextUtils.isEmpty(tids)) {
                tids = tid;
            } else {
                tids = tids + "," + tid;
            }
        }
        return tids;
    }

    /**
     * Returns a tid only for goods of type "item" or "ztc"; any other type gives null, which
     * appendId skips.
     */
    private String itemTid(GoodItem goodItem) {
        if ("item".equals(goodItem.getType()) || "ztc".equals(goodItem.getType())) {
            return goodItem.getTid();
        }
        return null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long currentTime = System.currentTimeMillis();
        boolean intercept;
        if ((currentTime - lastKeyTime) < 250) {
            intercept = true;
        } else {
            intercept = super.onKeyDown(keyCode, event);
            lastKeyTime = currentTime;
        }
        return intercept;
    }

    @Override
    public void showGoods(String tabIndex, List<GoodItem> goods) {
        if (goodsAdapter != null && (tabIndex.equals(String.valueOf(floorAdapter.focusedPosition)) || floorAdapter.focusedPosition == -1)) {
            if (goods != null && !goods.isEmpty()) {
                errorLayout.setVisibility(View.GONE);
            }
            goodsAdapter.setGoods(goods);
            if (goods == null) return;
            String tid = "";
            for (int i = 0; i < goods.size(); i++) {
                if (i == 0) {
                    tid = tid + itemTid(goods.get(0));
                } else {
                    String currentTid = itemTid(goods.get(i));
                    if (!TextUtils.isEmpty(currentTid)) {
                        if (TextUtils.isEmpty(tid)) {
                            tid = currentTid;
                        } else {
                            tid = tid + "," + currentTid;
                        }
                    }
                }
            }
            TaoKeAnalysisUtil.taoKeLoginAnalysis(this);
            TaoKeAnalysisUtil.taoKeJHSAnalysis(this);
            TaoKeAnalysisUtil.taoKeDetailAnalysis(this, tid);
        }
    }

    @Override
    public void showNetworkError() {
        if (goodsAdapter != null && goodsAdapter.hasBanner() && goodsAdapter.getItemCount() == 1) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
            errorText.setText(R.string.venue_only_banner);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = (int) (getResources().getDimension(R.dimen.dp_520));
            errorLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 1 is checked with LoginChecker: when online the delegate
        // carries on with its action after login, and when offline it shows its reconfirm dialog.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && playGameDelegate != null) {
                LoginChecker.check(new LoginChecker.ICheck() {
                    @Override
                    public void online() {
                        playGameDelegate.doActionAfterLogin();
                    }

                    @Override
                    public void offline() {
                        playGameDelegate.showReconfirmDialog();
                    }
                });
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (playGameDelegate != null) {
                    playGameDelegate.dismissAllDialog();
                }
                if (!activityIsDestroy()) {
                    new TvToast.Builder(this)
                            .setMainContent(getResources().getString(com.zalriria.tvgame.R.string.choose_address_success))
                            .create()
                            .show();
                }
            }
        }
    }
}
