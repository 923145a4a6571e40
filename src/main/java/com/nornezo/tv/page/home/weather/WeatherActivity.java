/*
 * Shows current weather and a multi-day forecast for the location returned for this device.
 * onCreate binds the views and registers on EventBus, then initNetData requests the server time
 * and the device location. A successful location reply starts two weather requests through
 * requestNet, one for current conditions and one for the forecast. A failed location or weather
 * request swaps the content area for an error message and code. Current conditions are rebroadcast
 * on EventBus as a NoticeBean, and a WeatherNoticeBean event reruns the whole load. An
 * address-switch button opens a picker prefilled with the last returned location.
 */
package com.nornezo.tv.page.home.weather;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.w.router.annotation.Route;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.lib.BaseRecyclerView;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.home.adapter.WeatherAdapter;
import com.nornezo.tv.page.home.fragment.AddressSelectFragment;
import com.nornezo.tv.page.home.model.WeatherModel;
import com.nornezo.tv.page.home.widget.NoPaddingTextView;
import com.nornezo.tv.util.DigitChecker;
import com.nornezo.tv.util.GlideImageHelper;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.config.ApiUrls;
import sta.util.StringUtils2;

/**
 * 天气查询页面
 */
@Route("Wasu_Weather")
public class WeatherActivity extends BaseActivity {

    @BindView(R.id.iv_weather)
    ImageView ivWeather;
    @BindView(R.id.tv_temp)
    NoPaddingTextView tvTemp;
    @BindView(R.id.tv_d)
    NoPaddingTextView tvD;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_weather)
    TextView tvWeather;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.switch_address)
    TextView switchAddress;
    @BindView(R.id.recycler_view)
    BaseRecyclerView recyclerView;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.ll_content_head)
    LinearLayout llContent;
    @BindView(R.id.tv_error_msg)
    TextView tvErrorMsg;
    @BindView(R.id.tv_error_code)
    TextView tvErrorCode;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Time of the last accepted address-switch click, used for the TIME_INTERVAL debounce.
     */
    private long mLastClickTime = 0;
    /**
     * Debounce window in milliseconds: 2000.
     */
    public static final long TIME_INTERVAL = 2 * 1000;
    /**
     * Last location from the location reply. It is passed to both weather requests and to the
     * address picker.
     */
    private String province;
    private String city;
    private String area;
    /**
     * Starts at creation time and is replaced by the server time when that reply succeeds.
     * initNetData formats whatever value it holds at that moment into the title.
     */
    private long currentTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so WeatherNoticeBean events reach the
        // activity only between the two calls.
        EventBus.getDefault().register(this);
        initNetData();
        recyclerView.requestFocus();
        initEvent();
    }

    private void initNetData() {
        // Hidden by the error branches below or by requestNet's replies.
        showLoading();
        getTimeData();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpleDateFormat.format(currentTime);
        tvTitle.setText("高德天气查询" + time + "发布");
        String tvid = AuthManager.getInstance().getValue("tvid");
        String userKey = AuthManager.getInstance().getValue("userKey");
        Map<String, String> params = new HashMap<>();
        params.put("tvId", tvid);
        params.put("userKey", userKey);
        // The ip field carries TVApp.channelCode as it stands.
        params.put("ip", TVApp.channelCode);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        DataFetcher.getInstance().postJson(ApiUrls.COLLECT_BY_IP_URL, null, headers, new JSONObject(params).toString().getBytes(), new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int errorId, String description, JSONObject json) {
                if (errorId == 0) {
                    // Content is shown before parsing; if the reply carries no data, the branch
                    // below switches back to the error view.
                    setViewVisibility(View.VISIBLE, View.GONE);
                    WeatherModel.LocationDataBean dataBean = null;
                    try {
                        // A parse failure leaves dataBean null, which leads into the no-data error
                        // branch.
                        dataBean = JSON.parseObject(json.toString(), WeatherModel.LocationDataBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (dataBean != null && dataBean.getData() != null) {
                        WeatherModel.LocationDataBean.DataBean data = dataBean.getData();
                        // Location text prefers area, then city, then province, then the
                        // placeholder. For example, a blank area with a city set shows the city.
                        if (!StringUtils2.isBlank(data.getArea())) {
                            tvLocation.setText(data.getArea());
                        } else if (StringUtils2.isBlank(data.getArea()) && !StringUtils2.isBlank(data.getCity())) {
                            tvLocation.setText(data.getCity());
                        } else if (StringUtils2.isBlank(data.getArea()) && StringUtils2.isBlank(data.getCity()) && StringUtils2.isBlank(data.getArea()) && !StringUtils2.isBlank(data.getProvince())) {
                            tvLocation.setText(data.getProvince());
                        } else {
                            tvLocation.setText("暂无");
                        }
                        province = data.getProvince();
                        city = data.getCity();
                        area = data.getArea();
                        // Two independent requests share these fields; whichever succeeds first
                        // hides the loading indicator.
                        getWeatherNetData("base", province, city, area);
                        getWeatherNetData("all", province, city, area);
                    } else {
                        hideLoading();
                        setViewVisibility(View.GONE, View.VISIBLE);
                        tvErrorMsg.setText("暂未查询到天气数据，请稍后再试");
                        tvErrorCode.setText("");
                    }
                } else {
                    hideLoading();
                    setViewVisibility(View.GONE, View.VISIBLE);
                    // An empty userKey gets a message asking the user to log in; otherwise the
                    // message asks them to retry later.
                    if (StringUtils2.isEmpty(userKey)) {
                        tvErrorMsg.setText("暂未查询到天气数据，请登录后再试");
                    } else {
                        tvErrorMsg.setText("暂未查询到天气数据，请稍后再试");
                    }
                    tvErrorCode.setText("错误代码[" + errorId + "]");
                }
            }
        });
    }


    private void getTimeData() {
        String tvid = AuthManager.getInstance().getValue("tvid");
        String userKey = AuthManager.getInstance().getValue("userKey");
        Map<String, String> params = new HashMap<>();
        params.put("tvId", tvid);
        params.put("userKey", userKey);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        DataFetcher.getInstance().postJson(ApiUrls.SYS_TIME_URL, null, headers, new JSONObject(params).toString().getBytes(), new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int errorId, String description, JSONObject json) {
                if (errorId == 0) {
                    try {
                        // optLong yields 0 when data is missing or not numeric, so currentTime can
                        // become 0.
                        currentTime = json.optLong("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 获取 天气 或者 天气预测 的数据列表
     */
    private void getWeatherNetData(String showType, String province, String city, String area) {
        // type is base for current conditions or all for the forecast, and requestNet uses the
        // same value to choose the parser.
        Map<String, Object> params = new HashMap<>();
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("type", showType);
        requestNet(ApiUrls.WEATHER_INFO_URL, params, showType);
    }

    private void initEvent() {
        switchAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a location has loaded with at least a province or a city.
                if (StringUtils2.isEmpty(province)
                        && StringUtils2.isEmpty(city)) {
                    return;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // Clicks within 2000 ms of the last accepted one are dropped, so rapid presses
                // open one picker.
                if (currentTimeMillis - mLastClickTime > TIME_INTERVAL) {
                    mLastClickTime = currentTimeMillis;
                    AddressSelectFragment fragment = new AddressSelectFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("province", province);
                    bundle.putString("city", city);
                    bundle.putString("area", area);
                    fragment.setArguments(bundle);
                    if (!fragment.isAdded()) {
                        fragment.show(getSupportFragmentManager(), "addressSelectFragment");
                    }
                }
            }
        });
    }

    /**
     * Posts params as JSON to url and renders the reply by type. A success shows content and hides
     * loading; a failure shows the error views with a login or retry message chosen from the
     * current userKey.
     */
    private void requestNet(String url, Map<String, Object> params, final String type) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        DataFetcher.getInstance().postJson(url, null, headers, new JSONObject(params).toString().getBytes(), new DataFetchListener.JsonListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onJsonGet(int errorId, String description, JSONObject json) {
                if (errorId == 0) {
                    setViewVisibility(View.VISIBLE, View.GONE);
                    if ("base".equals(type)) {
                        WeatherModel.CurrentDataBean currentDataBean = null;
                        try {
                            currentDataBean = JSON.parseObject(json.toString(), WeatherModel.CurrentDataBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (currentDataBean != null) {
                            // Only the first current-conditions entry is shown; an empty list
                            // leaves the views unchanged.
                            if (currentDataBean.getData().size() > 0) {
                                WeatherModel.CurrentDataBean.DataBean dataBean = currentDataBean.getData().get(0);
                                tvTemp.setText(dataBean.getTemperature());
                                tvD.setText("°");
                                ivIcon.setVisibility(View.VISIBLE);
                                tvWeather.setText(dataBean.getWeather());
                                // Drops one leading non-digit from the wind power. An empty value
                                // becomes "", and a value like ≤3 becomes 3.
                                String windpower = dataBean.getWindpower();
                                if (StringUtils2.isEmpty(windpower)) {
                                    windpower = "";
                                } else if (!DigitChecker.startsWithDigit(windpower)) {
                                    windpower = windpower.substring(1);
                                }
                                // HTML so the wind level and humidity numbers render in white.
                                // Direction D, power 3 and humidity 60 read as D风 3 级 followed by
                                // 湿度 60%.
                                String descStr = dataBean.getWinddirection() + "风" +
                                        "<font color='#FFFFFF'> " + windpower + " </font> 级" + "&emsp" + " 湿度" +
                                        "<font color='#FFFFFF'> " + dataBean.getHumidity() + "</font>" + "%";
                                tvDesc.setText(Html.fromHtml(descStr));
                                GlideImageHelper.loadUrlWithVisibility(dataBean.getBgImg(), ivBg);
                                GlideImageHelper.loadUrlWithVisibility(dataBean.getWhImg(), ivWeather);
                                // Broadcasts the icon URL and temperature to other EventBus
                                // subscribers.
                                EventBus.getDefault().post(new WeatherModel.NoticeBean(dataBean.getWhImg(), dataBean.getTemperature()));
                            }
                        }
                    } else if ("all".equals(type)) {
                        WeatherModel.DayDataBean dayDataBean = null;
                        try {
                            dayDataBean = JSON.parseObject(json.toString(), WeatherModel.DayDataBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (dayDataBean != null) {
                            if (dayDataBean.getData().size() > 0) {
                                // Span count equals the number of forecast days, so all days sit
                                // in one row; 5 days gives 5 columns.
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(WeatherActivity.this, dayDataBean.getData().size());
                                WeatherAdapter weatherAdapter = new WeatherAdapter(R.layout.item_weather_rv, dayDataBean.getData());
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(weatherAdapter);
                            }
                        }
                    }
                    hideLoading();
                } else {
                    hideLoading();
                    setViewVisibility(View.GONE, View.VISIBLE);
                    // userKey is read again at reply time to choose the message.
                    if (StringUtils2.isEmpty(AuthManager.getInstance().getValue("userKey"))) {
                        tvErrorMsg.setText("暂未查询到天气数据，请登录后再试");
                    } else {
                        tvErrorMsg.setText("暂未查询到天气数据，请稍后再试");
                    }
                    tvErrorCode.setText("错误代码[" + errorId + "]");
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeatherModel.WeatherNoticeBean weatherNoticeBean){
        initNetData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The first value applies to the header and forecast list, the second to both error views;
     * callers pass opposite values to swap between content and error.
     */
    private void setViewVisibility(int visibility, int errorVisibility) {
        llContent.setVisibility(visibility);
        recyclerView.setVisibility(visibility);
        tvErrorMsg.setVisibility(errorVisibility);
        tvErrorCode.setVisibility(errorVisibility);
    }
}
