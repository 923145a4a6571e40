/*
 * Builds the header strip of the membership page: a user card, a centre image carousel with a page
 * indicator and an overlay picture, and two recommendation tiles on the right, all filled from one
 * BannerBean given to the constructor. initView inflates the layout, wires the click and focus
 * listeners, fills the carousel and tiles, then calls bindUserData, which reads login and
 * membership state from preferences and AuthSDK to set the card texts. Clicking the card button
 * while logged out opens a login dialog; on success the membership state is fetched, stored in
 * AuthSDK and announced with LoadingSucceedEvent, which this view receives through EventBus on the
 * main thread to rebind the card. The view registers with EventBus on construction and unregisters
 * on detach. Left and right D-pad presses on the outer items are held back once with a shake and a
 * hint before they pass through.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.Common;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.pageindicator.indicator.RoundCornerIndicaor;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.evenbus.LoadingFailedEvent;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.model.VipDataModel;
import com.nornezo.cs.model.VipStateModel;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.utils.StringFormUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.http.RequestParams;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import sta.util.PreferenceHelper;
import com.nornezo.widgets.tools.AnimTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员导航页头部view
 */

public class VipHeaderView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private SimpleDraweeView userIcon;
    private SimpleDraweeView frontImage;
    private TextView userName;
    private TextView hintInfo;
    private TextView btnInfo;
    private VipImageBanner adBanner;
    private RoundCornerIndicaor indicator;
    private SimpleDraweeView recommendPos1;
    private SimpleDraweeView recommendPos2;
    private Context context;
    /**
     * Index of this header within its page; passed to every statistics click report.
     */
    private int position;
    /**
     * Prefix for AppUtil.playEnter and the page label in statistics; null unless the four-argument
     * constructor ran, in which case the concatenation yields values such as "null_1_2".
     */
    private String pageName;
    private RelativeLayout btnInfoLayout;
    private FrameLayout userIconLayout;
    /**
     * Time of the last held-back left press at the card or its button; zero means the next such
     * press shakes. Cleared by right presses and by any other key.
     */
    private long lastLeftShakeTime;
    /**
     * Same as lastLeftShakeTime for right presses at the two tiles; cleared by left presses and
     * other keys.
     */
    private long lastRightShakeTime;
    /**
     * Created on the first showLoginDialog call and reused afterwards.
     */
    private DialogLogin loginDialog;

    /**
     * Read in initView and every click handler; only the four-argument constructor sets it, so it
     * is null when the view is inflated from a layout.
     */
    private VipDataModel.DataBean.BannerBean bannerBean;

    public VipHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public VipHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Only constructor that supplies banner data, position and page name; the layout constructors
     * leave bannerBean null, so the carousel and tiles stay empty and their clicks do nothing.
     */
    public VipHeaderView(Context context, VipDataModel.DataBean.BannerBean bannerBean, int position, String pageName) {
        super(context);
        this.context = context;
        this.position = position;
        this.pageName = pageName;
        this.bannerBean = bannerBean;
        initView();
    }


    private void initView() {
        // Registered once per construction and unregistered in onDetachedFromWindow;
        // LoadingSucceedEvent posts reach onEventMainThread only while registered.
        EventBus.getDefault().register(this);
        // Inflated straight into this FrameLayout, so every lookup below searches the inflated
        // tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vip_header, this);
        LinearLayout parentlayout = (LinearLayout) view.findViewById(R.id.parentlayout);
        userIcon = (SimpleDraweeView) view.findViewById(R.id.user_icon);
        recommendPos1 = (SimpleDraweeView) view.findViewById(R.id.recommend_pos1);
        recommendPos2 = (SimpleDraweeView) view.findViewById(R.id.recommend_pos2);
        frontImage = (SimpleDraweeView) view.findViewById(R.id.front_img);
        userName = (TextView) view.findViewById(R.id.user_name);
        hintInfo = (TextView) view.findViewById(R.id.hint_info);
        btnInfo = (TextView) view.findViewById(R.id.btn_info);
        adBanner = (VipImageBanner) view.findViewById(R.id.ad_ultrapager);
        indicator = (RoundCornerIndicaor) view.findViewById(R.id.indicator_circle);
        btnInfoLayout = (RelativeLayout) view.findViewById(R.id.btn_info_lay);
        userIconLayout = (FrameLayout) view.findViewById(R.id.user_icon_lay);
        // Up from the card, the carousel and the first tile moves focus to the tab bar, which lies
        // outside this view.
        userIconLayout.setNextFocusUpId(R.id.label_area_tabbar);
        adBanner.setNextFocusUpId(R.id.label_area_tabbar);
        recommendPos1.setNextFocusUpId(R.id.label_area_tabbar);
        adBanner.setOnFocusChangeListener(this);
        recommendPos1.setOnClickListener(this);
        recommendPos2.setOnClickListener(this);
        btnInfoLayout.setOnClickListener(this);
        userIconLayout.setOnClickListener(this);
        adBanner.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        // parentlayout only forwards focus: onFocusChange hands it on to the carousel.
        parentlayout.setOnFocusChangeListener(this);
        recommendPos1.setOnFocusChangeListener(this);
        recommendPos2.setOnFocusChangeListener(this);
        btnInfoLayout.setOnFocusChangeListener(this);
        userIconLayout.setOnFocusChangeListener(this);
        // Middle list feeds the carousel; position in the pager is used as an index into this same
        // list. With no banner the carousel stays empty, as with an empty list.
        List<VipDataModel.DataBean.BannerBean.BannerLeft.BannerBaseBean> advertiseList = bannerBean == null ? null : bannerBean.getMiddle().getList();
        ViewPager viewPager = adBanner.getViewPager();
        if (advertiseList != null && !advertiseList.isEmpty()) {
            // A single ad neither scrolls nor shows a page dot; two or more scroll automatically
            // with the indicator shown.
            if (advertiseList.size() == 1) {
                adBanner.setAutoScrollEnable(false);
                indicator.setVisibility(GONE);
            } else {
                adBanner.setAutoScrollEnable(true);
                indicator.setVisibility(VISIBLE);
            }
            adBanner.setSource(advertiseList).startScroll();
            indicator.setViewPager(viewPager, advertiseList.size());
            // A limit of size + 1 exceeds the page count, so every carousel page stays created;
            // for 3 ads the limit is 4.
            viewPager.setOffscreenPageLimit(advertiseList.size() + 1);
            viewPager.setPageTransformer(false, new BottomToTopPageTransformer());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The selected index reads the same middle list the carousel was filled from,
                    // so it stays in range. A page with a top picture shows it over the carousel;
                    // otherwise INVISIBLE hides the overlay but keeps its layout space.
                    if (!TextUtils.isEmpty(bannerBean.getMiddle().getList().get(position).getTopPicUrl())) {
                        frontImage.setVisibility(VISIBLE);
                        frontImage.setImageURI(bannerBean.getMiddle().getList().get(position).getTopPicUrl());
                    } else {
                        frontImage.setVisibility(INVISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // With no ads the indicator is removed from layout.
            indicator.setVisibility(GONE);
        }
        int carouselWidth = getResources().getDimensionPixelOffset(R.dimen.d_185dp);
        int adWidth = getResources().getDimensionPixelOffset(R.dimen.d_119dp);
        // The right list must hold at least two entries; get(0) and get(1) throw otherwise. With no
        // banner both tiles stay empty.
        if (bannerBean != null) {
            // Both tiles are loaded with the same pair of sizes taken from the d_185dp and d_119dp
            // dimensions.
            FrescoImageFetcherModule.getInstance().attachImage(
                    bannerBean.getRight().getList().get(0).getPicUrl(),
                    recommendPos1, 4, carouselWidth, adWidth);
            FrescoImageFetcherModule.getInstance().attachImage(
                    bannerBean.getRight().getList().get(1).getPicUrl(),
                    recommendPos2, 4, carouselWidth, adWidth);
        }

        // Runs last, so the user card is filled even when there is no banner data.
        bindUserData();
    }

    /**
     * 绑定用户数据
     */
    public void bindUserData() {
        WLog.d("VipHeaderView","binduserdata");
        // The stored head-image address doubles as the login check: UserUtils.isUserLoaded decides
        // from it, and the same value feeds the icon.
        String headerUrl = PreferenceHelper.getString(getContext(),
                "usercenter", "headUrl");
        // Three outcomes: logged out shows the login prompt; logged in without membership offers
        // to open it; members see the remaining time or an expiry date.
        if (!UserUtils.isUserLoaded(headerUrl)) {
            userName.setText(R.string.unload);
            hintInfo.setText(R.string.loading_to_enjoy_more_video);
            btnInfo.setText(R.string.load);
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.default_unload_user_icon));
        } else {
            userIcon.setImageURI(headerUrl);
            // The name shown is the phone value held by AuthSDK.
            userName.setText(AuthSDK.getInstance().getValue("phone"));
            boolean isVip = UserUtils.checkIsVipBoolen();
            if (!isVip) {
                hintInfo.setText(R.string.open_vip_to_enjoy_privilege);
                btnInfo.setText(R.string.open_vip);
            } else {
                // vipExpireTime holds epoch milliseconds as a string, as saved by getUserVipState;
                // parseLong throws if it holds no number.
                long vipExpireTime = Long.parseLong(AuthSDK.getInstance().getValue("vipExpireTime").trim());
                long leftMillisecond = vipExpireTime - System.currentTimeMillis();
                // 864000000 ms is 10 days (10 × 86,400,000). Within that window the text counts
                // down; beyond it the card shows the expiry date with the renew label.
                if (leftMillisecond <= 864000000) {
                    // Whole days by integer division: 90,000,000 ms left gives 1 day; 7,200,000 ms
                    // gives 0 days and drops to the hour branch, where it becomes 2 hours.
                    int leftDays = (int) (leftMillisecond / (3600000 * 24));
                    if (leftDays == 0) {
                        int leftHour = (int) (leftMillisecond / 3600000);
                        // Zero whole hours left, or an expiry time that has just passed, shows the
                        // ended text with the renew-now label.
                        if (leftHour <= 0) {
                            hintInfo.setText(R.string.vip_has_end);
                            btnInfo.setText(R.string.immediate_renewal);

                        } else {
                            String msg = String.format(getContext().getString(R.string.vip_info_msg_format_hour), leftHour);
                            // The formatted message is turned into a span by
                            // StringFormUtil.findSearchNumber with white as the colour; the day
                            // branch below does the same.
                            SpannableString span = StringFormUtil.findSearchNumber(
                                    Color.parseColor("#ffffff"), msg);
                            hintInfo.setText(span);
                            btnInfo.setText(R.string.immediate_renewal);
                        }
                    } else {
                        String msg = String.format(getContext().getString(R.string.vip_info_msg_format_day), leftDays);
                        SpannableString span = StringFormUtil.findSearchNumber(
                                Color.parseColor("#ffffff"), msg);
                        hintInfo.setText(span);
                        btnInfo.setText(R.string.immediate_renewal);
                    }
                } else {
                    // An expiry more than 10 days away is shown as a date through formatDate.
                    String info = getContext().getString(R.string.member_validation_to) + formatDate(vipExpireTime);
                    hintInfo.setText(info);
                    btnInfo.setText(R.string.renewal_vip);
                }
            }
        }
    }
    /**
     * 格式化时间显示
     */
    private String formatDate(long expireTime) {
        // Formats to year-month-day digits in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        return df.format(new Date(expireTime));

    }
    /**
     * Reuses one dialog but replaces its status listener on every call, so only the newest
     * listener receives the result.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            WasuCompFactory wasuCompFactory = new WasuCompFactory();
            loginDialog = wasuCompFactory.createUniLogin(context, Common.loginurl);
        }
        loginDialog.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
            @Override
            public void onLogStatus(boolean isSucess) {
                if (isSucess) {
                    // On success the membership state is fetched; its response posts
                    // LoadingSucceedEvent, which rebinds the card. A logon behaviour is also
                    // reported through UGSSingleton.
                    getUserVipState();
                    UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                } else {
                    // Failure posts LoadingFailedEvent for other subscribers and shows a toast;
                    // this view does not subscribe to that event.
                    EventBus.getDefault().post(new LoadingFailedEvent());
                    Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Keeps an already visible dialog from being shown a second time.
        if(!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }
    /**
     * Delivered on the main thread, so bindUserData can touch views whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadingSucceedEvent event) {
        bindUserData();
    }
    /**
     * 从服务器更新当前登录用户对于VIP的状态。
     */
    private void getUserVipState() {
        // Asks the server for the user's plans through UserUtils and caches the matching plan in
        // AuthSDK.
        UserUtils.updateWasuVip(new RequestParams.RequestListener() {
            @Override
            public boolean onResponse(int type, String result, int status, Object requestObj) {
                //解析
                VipStateModel vipStateModel = JsonUtil.fromJson(result, VipStateModel.class);
                if (vipStateModel != null) {
                    // Only entries whose object id equals the fixed id are stored; if several
                    // match, the last one's values win. vipState receives the entry's ad-free
                    // value and vipExpireTime the expiry that bindUserData parses.
                    for (VipStateModel.UpmInfoEntity.PlanAndCategoryBOsEntity planAndCategoryBOs : vipStateModel.getUpmInfo().getPlanAndCategoryBOs()) {
                        if (planAndCategoryBOs != null && "40814315811460000001283".equalsIgnoreCase(planAndCategoryBOs.getObjectBizId())) {
                            WLog.d("VipHeaderView", planAndCategoryBOs.getObjectName() + planAndCategoryBOs.getObjectBizId() + planAndCategoryBOs.getExpireTime() + planAndCategoryBOs.getType());
                            AuthSDK.getInstance().saveValue("vipState", String.valueOf(planAndCategoryBOs.getAdFree()));
                            AuthSDK.getInstance().saveValue("vipExpireTime", String.valueOf(planAndCategoryBOs.getExpireTime()));
                        }
                    }
                } else {
                    WLog.e("VipHeaderView", "getUserVipState return String--->null");
                }
                // Posted whether or not parsing succeeded, so the card always rebinds, using
                // whatever AuthSDK held before when nothing matched.
                EventBus.getDefault().post(new LoadingSucceedEvent());
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch opens a target through IntentMap, then records playEnter and a statistics
        // click whose suffix matches the slot: _1_1 card, _1_2 button, _1_3 carousel, _1_4 and
        // _1_5 tiles.
        switch (v.getId()) {
            case R.id.btn_info_lay:
                // Logged-out users get the login dialog and no statistics; logged-in users are
                // sent to the product page.
                if (!UserUtils.checkLogin()) {
                    //登录流程
                    showLoginDialog();
                } else {
                    IntentMap.startIntent(context, null, "Wasu_UserCenter",
                            "http://vip.example/business/2002/jsp/business/allProducts.jsp", null);
                    AppUtil.playEnter = pageName + "_1_2";
                    WasuStatistics.getInstance().homeItemClick(position, pageName,
                            "banner_1_2", "", "登录按钮");
                }

                break;
            case R.id.user_icon_lay:

                // Uses the first left entry's jsonUrl when present, else BuildType.UserCenterUrl;
                // the check also covers a missing banner and an empty left list.
                if (bannerBean != null && bannerBean.getLeft().getList().size() != 0 && !TextUtils.isEmpty(bannerBean.getLeft().getList().get(0).getJsonUrl())) {
                    IntentMap.startIntent(context, null,
                            "Wasu_UserCenter", bannerBean.getLeft().getList().get(0).getJsonUrl(), null);
                } else {
                    IntentMap.startIntent(context, null,
                            "Wasu_UserCenter", BuildType.UserCenterUrl, null);
                }
                AppUtil.playEnter = pageName + "_1_1";
                WasuStatistics.getInstance().homeItemClick(position, pageName,
                        "banner_1_1", "", "用户头像");
                break;

            case R.id.ad_ultrapager:
                // The current pager item indexes the middle list that filled the carousel, so the
                // link opened matches the visible ad.
                if (bannerBean == null) break;
                IntentMap.startIntent(context, null,
                        bannerBean.getMiddle().getList().get(adBanner.getViewPager().getCurrentItem()).getLayout(),
                        bannerBean.getMiddle().getList().get(adBanner.getViewPager().getCurrentItem()).getJsonUrl(), null);
                AppUtil.playEnter = pageName + "_1_3";
                WasuStatistics.getInstance().homeItemClick(position, pageName,
                        "banner_1_3", "", bannerBean.getMiddle().getList().get(adBanner.getViewPager().getCurrentItem()).getTitle());
                break;
            // The tiles map to right-list entries 0 and 1, the same entries whose pictures
            // initView loaded.
            case R.id.recommend_pos1:
                if (bannerBean == null) break;
                IntentMap.startIntent(context, null,
                        bannerBean.getRight().getList().get(0).getLayout(),
                        bannerBean.getRight().getList().get(0).getJsonUrl(), null);
                AppUtil.playEnter = pageName + "_1_4";
                WasuStatistics.getInstance().homeItemClick(position, pageName,
                        "banner_1_4", "", bannerBean.getRight().getList().get(0).getTitle());
                break;
            case R.id.recommend_pos2:
                if (bannerBean == null) break;
                IntentMap.startIntent(context, null,
                        bannerBean.getRight().getList().get(1).getLayout(),
                        bannerBean.getRight().getList().get(1).getJsonUrl(), null);
                AppUtil.playEnter = pageName + "_1_5";
                WasuStatistics.getInstance().homeItemClick(position, pageName,
                        "banner_1_5", "", bannerBean.getRight().getList().get(1).getTitle());
                break;
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on parentlayout is redirected to the carousel. The carousel scales to 1.04 when
        // focused; the card button, card and both tiles scale to 1.1.
        switch (v.getId()) {
            case R.id.parentlayout:
                if (hasFocus) {
                    adBanner.requestFocus();
                }
                break;
            case R.id.ad_ultrapager:
                FocusAnimUtils.animItem(v, hasFocus, 1.04f);
                break;
            case R.id.btn_info_lay:
            case R.id.user_icon_lay:
                FocusAnimUtils.animItem(v, hasFocus, 1.1f);
                break;
            default:
                FocusAnimUtils.animItem(v, hasFocus, 1.1f);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Balances the register in initView and stops the carousel scrolling while detached.
        EventBus.getDefault().unregister(this);
        adBanner.pauseScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events drive the shake logic; everything else goes straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // At the card or its button, a left press more than 2000 ms after the last shake
                // is consumed with a shake and a hint; a press within 2 s resets PrintUtil's flag
                // and passes on. Example: shake at 0 ms, press at 1500 ms passes, press at 2600 ms
                // shakes again.
                case KeyEvent.KEYCODE_DPAD_LEFT://左
                    // A left press clears the right timer, so the next right press at a tile
                    // shakes again.
                    lastRightShakeTime = 0;
                    if (userIconLayout.isFocused()) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - lastLeftShakeTime > 2000) {//2秒内左移
                            PrintUtil.shakeToastShort(context.getResources()
                                    .getString(R.string.shake_msg_to_lastpage));
                            userIconLayout.startAnimation(AnimTools.shakeLeft2Right());
                            lastLeftShakeTime = currentTimeMillis;
                            return true;
                        }
                        PrintUtil.resetFlag();
                    } else if (btnInfoLayout.isFocused()) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - lastLeftShakeTime > 2000) {//2秒内左移
                            PrintUtil.shakeToastShort(context.getResources()
                                    .getString(R.string.shake_msg_to_lastpage));
                            btnInfoLayout.startAnimation(AnimTools.shakeLeft2Right());
                            lastLeftShakeTime = currentTimeMillis;
                            return true;
                        }
                        PrintUtil.resetFlag();
                    }
                    break;

                // Right at either tile follows the same 2000 ms rule with its own timer and the
                // next-page hint.
                case KeyEvent.KEYCODE_DPAD_RIGHT://右
                    lastLeftShakeTime = 0;
                    if (recommendPos1.isFocused()) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - lastRightShakeTime > 2000) {//2秒内右移
                            PrintUtil.shakeToastShort(context.getResources()
                                    .getString(R.string.shake_msg_to_nextpage));
                            recommendPos1.startAnimation(AnimTools.shakeLeft2Right());
                            lastRightShakeTime = currentTimeMillis;
                            return true;
                        }
                        PrintUtil.resetFlag();
                    } else if (recommendPos2.isFocused()) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - lastRightShakeTime > 2000) {//2秒内右移
                            PrintUtil.shakeToastShort(context.getResources()
                                    .getString(R.string.shake_msg_to_nextpage));
                            recommendPos2.startAnimation(AnimTools.shakeLeft2Right());
                            lastRightShakeTime = currentTimeMillis;
                            return true;
                        }
                        PrintUtil.resetFlag();
                    }
                    break;

                // Any other key clears both timers, so the next edge press shakes anew.
                default:
                    lastRightShakeTime = 0;
                    lastLeftShakeTime = 0;
                    break;
            }
        }
        // Unconsumed events, including every edge press within 2 s of a shake, go through normal
        // dispatch.
        return super.dispatchKeyEvent(event);
    }
}
