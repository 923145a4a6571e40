/*
 * Builds the home screen's top bar: a clock, weather, a notice marquee and the search, history,
 * login and VIP buttons, whose labels follow the user's VIP state. Setup in init binds the views,
 * sizes the VIP button to the remote message, starts the minute clock, requests the IP-based
 * weather and starts a short timer that swaps the logo area. Timer threads and network callbacks
 * never touch views directly; they post to mHandler or rely on callbacks and EventBus events
 * delivered on the main thread. The owner should call onResume to refresh the user state and
 * releaseResources when done. EventBus registration is tied to attach and detach.
 */
package com.nornezo.tv.page.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.w.router.compat.IntentMap;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.decode.ServerTimeSync;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.lib.MarqueeTextView;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.UserBean;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.oem.OEMResult;
import com.nornezo.tv.page.home.model.WeatherModel;
import com.nornezo.tv.page.home.potocol.HomeNotifyProtocol;
import com.nornezo.tv.page.home.widget.MorphingButton;
import com.nornezo.tv.util.GlideImageHelper;
import com.nornezo.tv.util.TimeUtils;
import com.nornezo.tv.util.ViewHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.config.ApiUrls;
import app.config.AppConfig;
import app.events.RankHolder;
import sta.config.FeatureFlags;
import io.reactivex.android.schedulers.AndroidSchedulers;
import sta.util.PreferenceHelper;
import sta.util.StringUtils2;

/**
 * @description:TODO:主页面Topbar
 */
public class TopBar extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {
    @BindView(R.id.wasu_logo_only)
    ImageView wasuLogoOnly;
    @BindView(R.id.home_notify_icon)
    ImageView ic_notify;
    @BindView(R.id.home_notify_text)
    MarqueeTextView notifyTextView;
    @BindView(R.id.home_up_im)
    ImageView homeUpIm;
    @BindView(R.id.home_up_tv)
    TextView homeUpTv;
    @BindView(R.id.time_text)
    TextView timeText;
    @BindView(R.id.homeSearch)
    MorphingButton homeSearch;
    @BindView(R.id.homeHistory)
    MorphingButton homeHistory;
    @BindView(R.id.homeLogin)
    MorphingButton homeLogin;
    @BindView(R.id.homeChargeVip)
    MorphingButton homeChargeVip;
    @BindView(R.id.homeADChangeVip)
    LinearLayout homeADChangeVip;
    @BindView(R.id.homeADChangeVipAD)
    GradientTextView homeADChangeVipAD;
    @BindView(R.id.homeADChangeVipState)
    TextView homeADChangeVipState;
    @BindView(R.id.home_topBar_weather)
    ImageView homeTopBarWeather;
    @BindView(R.id.home_topBar_weather_temp)
    TextView homeTopBarWeatherTemp;
    @BindView(R.id.home_topBar_weather_ll)
    LinearLayout homeTopBarWeatherLl;
    @BindView(R.id.eld_mode_text)
    TextView eldModeText;
    /**
     * Kept for navigation calls and cleared by releaseResources, so clicks handled after release
     * receive a null context.
     */
    private Context context;
    private static final int MSG_UPDATE_TIME = 0;
    private static final int MSG_KEY_EVENT = 1;
    private static final int MSG_UPDATE_NOTIFY = 2;

    private static final String HH_MM = "HH:mm";
    /**
     * Set once by releaseResources so that timer runs already in progress return without posting
     * work.
     */
    private boolean isExit = false;
    private Timer utTimer, notifyTimer;
    private TimerTask utTimerTask, notifyTimerTask;
    /**
     * Index of the last minute shown, in minutes since the epoch; starting at 0 makes the first
     * timer run always refresh the clock.
     */
    private long mLastTimeInMinute = 0;
    /**
     * Written on a timer thread by the notify fetch and read on the main thread when
     * MSG_UPDATE_NOTIFY arrives.
     */
    private String notifyContent;
    private SimpleDateFormat sFormat;
    private View downFcousView;
    /**
     * Pixel corner radius shared by every morphing button; it is resolved while fields initialize,
     * before init runs.
     */
    private final int CORNERRADIUS = getResources().getDimensionPixelOffset(R.dimen.d_20dp);

    /**
     * Last child that had focus when focus moved out of the bar, restored when focus re-enters
     * from above.
     */
    private View mViewSelected;
    /**
     * Remote promo text; after init it holds at most 12 characters and is appended to every VIP
     * label.
     */
    private String msg;
    private Disposable disposable = null;
    /**
     * Phase of the logo-swap timer: "logo" before the first tick, "more" after it.
     */
    private String showModeOrLogo = "logo";
    /**
     * A Handler built with no looper uses the looper of the thread that builds the view, normally
     * the main thread, so the messages below are the way timer threads reach the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_TIME:
                    setTimeText();
                    break;
                case MSG_UPDATE_NOTIFY:
                    // An empty notice hides both the icon and the marquee instead of showing a
                    // blank strip.
                    if (TextUtils.isEmpty(notifyContent)) {
                        ic_notify.setVisibility(GONE);
                        notifyTextView.setVisibility(GONE);
                    } else {
                        ic_notify.setVisibility(VISIBLE);
                        notifyTextView.setVisibility(VISIBLE);
                    }
                    notifyTextView.setText(notifyContent);
                    break;
                default:
                    break;
            }
        }
    };

    public TopBar(Context context) {
        super(context);
        init(context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //初始化view
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.home_main_top_bar, this);
        ButterKnife.bind(this);
        homeSearch.initMorph(CORNERRADIUS, R.drawable.icon_home_search_selected, R.drawable.icon_home_search_unselected, "搜索");
        homeHistory.initMorph(CORNERRADIUS, R.drawable.icon_home_history_selected, R.drawable.icon_home_history_unselected, "历史");
        homeLogin.initMorph(CORNERRADIUS, R.drawable.icon_home_login_selected, R.drawable.icon_home_login_unselected, "登录");
        msg = RemoteConfigManager.getInstance().getMessage();
        int w = (int) getResources().getDimension(R.dimen.d_133dp);
        int h = (int) getResources().getDimension(R.dimen.d_40dp);
        // Only one of the two VIP views is visible: the plain button when there is no promo text,
        // the promo layout when there is some.
        if (!TextUtils.isEmpty(msg)) {
            homeADChangeVip.setVisibility(VISIBLE);
            homeChargeVip.setVisibility(GONE);
            int len = msg.length();
            // Width grows with the text: base d_133dp plus d_20dp per character, so 5 characters
            // give 133 + 5 × 20 = 233 dp-units; 12 or more characters use a fixed d_372dp and the
            // text is cut to its first 12 characters.
            if (msg.length() >= 12) {
                w = (int) getResources().getDimension(R.dimen.d_372dp);
                msg = msg.substring(0, 12);
            } else {
                w += len * (int) getResources().getDimension(R.dimen.d_20dp);
            }
        } else {
            homeADChangeVip.setVisibility(GONE);
            homeChargeVip.setVisibility(VISIBLE);
        }
        homeChargeVip.initMorph(CORNERRADIUS, w, h, w, h, R.drawable.icon_home_vip_selected, R.drawable.icon_home_vip_unselected, "开通VIP " + msg);
        homeSearch.setOnClickListener(this);
        // The morphing buttons take extra focus listeners through addOnFocusChangeListener, while
        // the plain layouts use the standard setter.
        homeSearch.addOnFocusChangeListener(this);
        homeHistory.setOnClickListener(this);
        homeHistory.addOnFocusChangeListener(this);
        homeLogin.setOnClickListener(this);
        homeLogin.addOnFocusChangeListener(this);
        homeChargeVip.setOnClickListener(this);
        homeChargeVip.addOnFocusChangeListener(this);
        homeADChangeVip.setOnClickListener(this);
        homeADChangeVip.setOnFocusChangeListener(this);
        homeTopBarWeatherLl.setOnClickListener(this);
        homeTopBarWeatherLl.setOnFocusChangeListener(this);
        //儿童模式跑马灯适配问题
        if (FeatureFlags.isEnabled("UI.Mode.Child")) {
            notifyTextView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.d_3dp), 0, 0);
        }
        setTimeText();
        scheduleUpdateTime();
        getLocationByIp();
        initModeOrLogo();
    }

    /**
     * @description:TODO:判断Logo和老人模式状态
     */
    private void initModeOrLogo() {
        disposable = Observable.interval(5L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(@NonNull Long aLong) throws Exception {
                if ("more".equals(showModeOrLogo)) {
                    showModeHideLogo(View.VISIBLE, View.GONE);
                    stopTimer();
                } else {
                    showModeHideLogo(View.GONE, View.VISIBLE);
                    showModeOrLogo = "more";
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // On error the subscription disposes itself, leaving the bar in whatever state the
                // last tick set.
                if (null != disposable && !disposable.isDisposed()) {
                    disposable.dispose();
                    disposable = null;
                }
            }
        });
    }

    /**
     * @description:TODO:停止定时器
     */
    protected void stopTimer() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * @description:TODO:显示老人模式，隐藏Logo
     * @param value
     */
    private void showModeHideLogo(int value, int hideValue) {
        switch (PreferenceHelper.getInt(getContext(), null, "user_mode")) {
            case 0:
            case 1:
                wasuLogoOnly.setVisibility(value);
                timeText.setVisibility(value);
                homeUpIm.setVisibility(hideValue);
                homeUpTv.setVisibility(hideValue);
                eldModeText.setVisibility(View.GONE);
                break;
            case 2:
                wasuLogoOnly.setVisibility(value);
                timeText.setVisibility(value);
                homeUpIm.setVisibility(hideValue);
                homeUpTv.setVisibility(hideValue);
                eldModeText.setVisibility(value);
                break;
            default:
                break;
        }
    }

    /**
     * @description:TODO:通过IP地址获取天气信息
     */
    private void getLocationByIp() {
        if (StringUtils2.isEmpty(TVApp.channelCode)) return;
        String tvid = AuthManager.getInstance().getValue("tvid");
        String userKey = AuthManager.getInstance().getValue("userKey");
        Map<String, String> postParamsMap = new HashMap<>();
        postParamsMap.put("tvId", tvid);
        postParamsMap.put("userKey", userKey);
        postParamsMap.put("ip", TVApp.channelCode);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Content-Type", "application/json");
        DataFetcher.getInstance().postJson(ApiUrls.COLLECT_BY_IP_URL, null, paramsMap, new JSONObject(postParamsMap).toString().getBytes(), new
                DataFetchListener.JsonListener() {
                    @Override
                    public void onJsonGet(int rspCode, String
                            rspMessage, JSONObject content) {
                        // rspCode 0 with a parsable body sets the temperature, for example "25"
                        // becomes "25°C", and loads the icon. A parse failure only logs and leaves
                        // the views as they were, and any other code shows the plain "天气" label.
                        if (rspCode == 0) {
                            WeatherModel.LocationDataBean locationDataBean = null;
                            try {
                                locationDataBean = JSON.parseObject(content.toString(), WeatherModel
                                        .LocationDataBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (locationDataBean != null && locationDataBean.getData() != null) {
                                WeatherModel.LocationDataBean.DataBean data = locationDataBean.getData();
                                homeTopBarWeatherTemp.setText(StringUtils2.isEmpty(data.getTemperature()) ? "" : data
                                        .getTemperature() + "°C");
                                GlideImageHelper.loadUrlWithVisibility(data.getWhImg(), homeTopBarWeather);
                            }
                        } else {
                            homeTopBarWeatherTemp.setText("天气");
                        }
                    }
                });

    }

    /**
     * @description:TODO:处理用户信息
     */
    public void onResume() {
        queryUserInfo();
    }

    /**
     * @description:TODO:获取用户信息
     */
    private void queryUserInfo() {
        OEMInvoke.getInstance().queryUserInfo(new OEMResult<UserBean>() {
            @Override
            public void onFailed(int code, String msgError) {
                homeLogin.setVisibility(View.VISIBLE);
                homeChargeVip.setTextStr("开通VIP " + msg);
                homeADChangeVipState.setText("开通VIP");
                homeADChangeVipAD.setText(msg);
            }

            @Override
            public void onSuccess(UserBean userBean) {
                homeLogin.setVisibility(View.GONE);
                homeADChangeVipAD.setText(msg);
                if (userBean.vipState.equals("0")) {
                    //未开通VIP
                    homeChargeVip.setTextStr("开通VIP " + msg);
                    homeADChangeVipState.setText("开通VIP");
                }
                else {
                    //已开通VIP
                    long left = userBean.vipExpireTime;
                    long now = System.currentTimeMillis();
                    // vipExpireTime is compared as epoch milliseconds with the device clock. The
                    // threshold is 10 × 86,400,000 = 864,000,000 ms: an expiry 3 days away
                    // (259,200,000 ms) shows "立即续费", 20 days away shows "续费VIP", and a past expiry
                    // falls back to "开通VIP".
                    if (left > now) {
                        long diff = left - now;
                        //大于10天,显示“续费VIP”
                        if (diff > 10 * 24 * 60 * 60 * 1000) {
                            homeChargeVip.setTextStr("续费VIP " + msg);
                            homeADChangeVipState.setText("续费VIP");
                        }
                        else {//显示“立即续费“
                            homeChargeVip.setTextStr("立即续费 " + msg);
                            homeADChangeVipState.setText("立即续费");
                        }
                    }
                    else {
                        homeChargeVip.setTextStr("开通VIP " + msg);
                        homeADChangeVipState.setText("开通VIP");
                    }

                }
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Refreshes the clock when the window becomes visible again, instead of waiting up to a
        // minute for the next timer check.
        if (visibility == View.VISIBLE) {
            setTimeText();
        }
    }

    /**
     * Runs on the Timer's own thread immediately and then every 60 s, posting to the handler only
     * when the minute index changes. For example, now = 120,500 ms gives 120,500 / 60,000 = minute
     * 2.
     */
    private void scheduleUpdateTime() {
        utTimer = new Timer();
        utTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (isExit) {
                    return;
                }
                long now = System.currentTimeMillis();
                final long curTimeInMinute = now / (1000 * 60);
                if (curTimeInMinute != mLastTimeInMinute) {
                    mHandler.sendEmptyMessage(MSG_UPDATE_TIME);
                    mLastTimeInMinute = curTimeInMinute;
                }
            }
        };
        utTimer.schedule(utTimerTask, 0, 1000 * 60);
    }

    /**
     * Fetches the notice on a timer thread immediately and then hourly; only successful results
     * are stored and posted to the handler for display.
     */
    private void scheduleNotify() {
        notifyTimer = new Timer();
        notifyTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (isExit) {
                    return;
                }
                HomeNotifyProtocol.fetchData(AppConfig.HOME_NOTIFY_URL, new HomeNotifyProtocol.HomeNotifyFetchCallback() {
                    @Override
                    public void onResult(boolean success, int code, String msg, HomeNotifyProtocol protocol) {
                        if (success) {
                            if (mHandler != null) {
                                notifyContent = protocol.getNotify();
                                mHandler.sendEmptyMessage(MSG_UPDATE_NOTIFY);
                            }
                        }
                    }
                });
            }
        };
        notifyTimer.schedule(notifyTimerTask, 0, 1000 * 60 * 60);
    }

    /**
     * The clock shows ServerTimeSync's time as HH:mm, while the minute timer only decides when to
     * redraw. The null check covers the period after releaseResources has cleared timeText.
     */
    private void setTimeText() {
        if (sFormat == null) {
            sFormat = new SimpleDateFormat(HH_MM, Locale.CHINA);
        }
        if (timeText != null) {
            String timeStr = TimeUtils.formatMillis(ServerTimeSync.getInstance().getCurrentTime(), HH_MM);
            timeText.setText(timeStr);
        }
    }

    /**
     * Sets isExit first so runs already in progress bail out, then cancels both timers and tasks,
     * drops pending handler messages and clears the view references. The bar is not meant to be
     * used afterwards.
     */
    public void releaseResources() {
        isExit = true;
        if (utTimer != null) {
            utTimer.cancel();
            utTimer = null;
        }
        if (utTimerTask != null) {
            utTimerTask.cancel();
            utTimerTask = null;
        }
        timeText = null;

        if (notifyTimer != null) {
            notifyTimer.cancel();
            notifyTimer = null;
        }
        if (notifyTimerTask != null) {
            notifyTimerTask.cancel();
            notifyTimerTask = null;
        }
        notifyTextView = null;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        sFormat = null;
        downFcousView = null;
        context = null;
    }

    @Override
    public void onClick(View v) {
        // The mode is read at every click, so the chosen route and statistics follow the current
        // preference rather than the value at setup.
        int mode = PreferenceHelper.getInt(getContext(), null, "user_mode");
        switch (v.getId()) {
            case R.id.homeSearch:
                sendSearchStatistics(mode);
                IntentMap.startIntent(context, null, "Search_Norm", "");
                break;
            case R.id.homeHistory:
                sendHistoryStatistics(mode);
                if (mode == 1) {
                    IntentMap.startIntent(getContext(), null, "History_Child", null);
                } else {
                    IntentMap.startIntent(getContext(), null, "History_norm", null);
                }
                break;
            case R.id.homeLogin:
                sendLoginStatistics(mode);
                OEMInvoke.getInstance().userLogin(context);
                break;
            case R.id.homeChargeVip:
            // Both VIP views open the same order plan, whichever one the promo text made visible.
            case R.id.homeADChangeVip:
                sendVIPStatistics(mode);
                OEMInvoke.getInstance().openUserCenterOrderPlan(context);
                break;
            case R.id.home_topBar_weather_ll:
                // Uses the same guard as getLocationByIp: without a channel code there is no
                // weather and the click is ignored.
                if (StringUtils2.isEmpty(TVApp.channelCode)) {
                    return;
                }
                IntentMap.startIntent(context, null, "Wasu_Weather", "");
                break;
            default:
                break;
        }
    }

    /**
     * Weather pushed over EventBus overwrites the values from getLocationByIp, with the same "°C"
     * formatting and a blank text when the temperature is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeatherModel.NoticeBean messageEvent) {
        homeTopBarWeatherTemp.setText(StringUtils2.isEmpty(messageEvent.Temperature) ? "" : messageEvent.Temperature + "°C");
        GlideImageHelper.loadUrlWithVisibility(messageEvent.WeatherIcon, homeTopBarWeather);
    }

    /**
     * Same handling as the NoticeBean event, for the task-notice variant of the weather payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeatherModel.TaskNoticeBean messageEvent) {
        homeTopBarWeatherTemp.setText(StringUtils2.isEmpty(messageEvent.Temperature) ? "" : messageEvent.Temperature + "°C");
        GlideImageHelper.loadUrlWithVisibility(messageEvent.WeatherIcon, homeTopBarWeather);
    }

    /**
     * 历史 点击统计
     *
     * @param mode
     */
    private void sendHistoryStatistics(int mode) {
        if (mode == 1) {
            TVApp.baseUrl = "少儿首页_历史#0-2";
            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_CHILD, TVApp.baseUrl, "历史_0-2", "");
        } else {
            if (mode == 0) {//普通模式
                TVApp.baseUrl = "首页_历史#0-2";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT, TVApp.baseUrl, "历史_0-2", "");
            } else {//老人模式
                TVApp.baseUrl = "老年首页_历史#0-2";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_OLD, TVApp.baseUrl, "历史_0-2", "");
            }
        }
    }

    /**
     * 搜索 点击统计
     *
     * @param mode
     */
    private void sendSearchStatistics(int mode) {
        if (mode == 1) {
            TVApp.baseUrl = "少儿首页_顶部搜索#0-1";
            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_CHILD, TVApp.baseUrl, "顶部搜索_0-1", "");
        } else {
            if (mode == 0) {//普通模式
                TVApp.baseUrl = "首页顶部_搜索#0-1";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT, TVApp.baseUrl, "顶部搜索_0-1", "");
            } else {//老人模式
                TVApp.baseUrl = "老年首页_顶部搜索#0-1";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_OLD, TVApp.baseUrl, "顶部搜索_0-1", "");
            }

        }
    }

    /**
     * 登录 点击统计
     *
     * @param mode
     */
    private void sendLoginStatistics(int mode) {
        if (mode == 1) {
            TVApp.baseUrl = "少儿首页_顶部登录#0-3";
            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_CHILD, TVApp.baseUrl, "顶部登录_0-1", "");
        } else {
            if (mode == 0) {//普通模式
                TVApp.baseUrl = "首页顶部_顶部登录#0-3";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT, TVApp.baseUrl, "顶部登录_0-1", "");
            } else {//老人模式
                TVApp.baseUrl = "老年首页_顶部登录#0-3";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_OLD, TVApp.baseUrl, "顶部登录_0-1", "");
            }
        }
    }

    /**
     * 开通VIP 点击统计
     *
     * @param mode
     */
    private void sendVIPStatistics(int mode) {
        if (mode == 1) {
            TVApp.baseUrl = "少儿首页_顶部开通VIP#0-4";
            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_CHILD, TVApp.baseUrl, "顶部开通VIP_0-1", "");
        } else {
            if (mode == 0) {//普通模式
                TVApp.baseUrl = "首页顶部_顶部开通VIP#0-4";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT, TVApp.baseUrl, "顶部开通VIP_0-1", "");
            } else {//老人模式
                TVApp.baseUrl = "老年首页_顶部开通VIP#0-4";
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_OLD, TVApp.baseUrl, "顶部开通VIP_0-1", "");
            }
        }
    }

    /**
     * Sets the logo for modes 0 and 1. Mode 2 swaps the logo for the elder-mode label, and other
     * values leave the bar unchanged.
     */
    public void setActivityMode(int mode) {
        switch (mode) {
            case 0:
                wasuLogoOnly.setBackgroundResource(R.drawable.icon_wasu_logo);
                break;
            case 1:
                wasuLogoOnly.setBackgroundResource(R.drawable.ic_childmode_banner_logo);
                break;
            case 2:
                eldModeText.setVisibility(VISIBLE);
                wasuLogoOnly.setVisibility(GONE);
                break;
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
        if (ViewHelper.isDescendantOf(this, view)) {
            mViewSelected = view;
        } else {
            mViewSelected = focused;
        }
        return view;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (direction == FOCUS_UP && getChildAt(0) != null) {
            getChildAt(0).requestFocus();
            return true;
        } else if (direction == FOCUS_DOWN && mViewSelected != null && mViewSelected.getVisibility() == VISIBLE) {
            mViewSelected.requestFocus();
            return true;
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RankHolder messageEvent) {
        queryUserInfo();
        if (!StringUtils2.isEmpty(AuthManager.getInstance().getValue("userKey")))
            getLocationByIp();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration happens on attach and unregistration on detach, keeping EventBus
        // registration balanced when the bar is re-attached.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Detach also stops the logo-swap interval so it cannot change views of a detached bar.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.homeSearch:
            case R.id.homeHistory:
            case R.id.homeLogin:
            case R.id.homeChargeVip:
                stopTimer();
                showModeHideLogo(hasFocus ? View.GONE : View.VISIBLE, hasFocus ? View.VISIBLE : View.GONE);
                break;
            case R.id.homeADChangeVip:
                stopTimer();
                homeADChangeVipAD.setColor(hasFocus);
                showModeHideLogo(hasFocus ? View.GONE : View.VISIBLE, hasFocus ? View.VISIBLE : View.GONE);
                break;
            case R.id.home_topBar_weather_ll:
                stopTimer();
                homeTopBarWeatherTemp.setTextColor(hasFocus ? Color.WHITE : Color.parseColor("#ccffffff"));
                showModeHideLogo(hasFocus ? View.GONE : View.VISIBLE, hasFocus ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
