/*
 * Shows a full-screen product detail page built for D-pad navigation. An item request is resolved
 * into a TBDetailResultV6 and passed to a DetailPresenter that is built with this activity as its
 * view. The IDetailView methods below then fill in prices, coupons, services, pre-sale and
 * countdown states. The HTML description is fetched only after the item resolves; it is merged
 * with a header image chosen in setImage and shown as an image list. Trade clicks open
 * FullSkuActivity when the user is logged in, or park the action in pendingAction until
 * loginSuccess.
 */
package com.zalriria.tvvenue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalriria.android.ui3.widget.ErrorView;
import com.zalriria.common.base.BaseMVPActivity;
import com.zalriria.common.base.IPresenter;
import com.zalriria.common.login.activity.FullLoginActivity;
import com.zalriria.common.request.FullDetailDescRequest;
import com.zalriria.common.request.GoodDetailRequest;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.DateUtils;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.util.Util;
import com.zalriria.common.widget.TvToast;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.DetailPanelData;
import com.zalriria.tvdetail.bean.Enity;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.util.Source;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.adapter.DetailDescAdapter;
import com.zalriria.tvvenue.bean.DescImage;
import com.zalriria.tvvenue.util.DetailHtmlParser;
import com.zalriria.tvvenue.widget.FullDetailRightPanelView;
import com.yunos.tvbuyview.contract.DetailContract;
import com.yunos.tvbuyview.model.DetailModel;
import com.yunos.tvbuyview.presenter.DetailPresenter;
import com.yunos.tvbuyview.util.TvBuyUT;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mPresenter comes from BaseMVPActivity through createPresenter and is cast to DetailPresenter
 * wherever detail data or actions are needed, so createDetailPresenter must keep returning that
 * type.
 */
public class FullDetailActivity extends BaseMVPActivity implements DetailContract.IDetailView {
    private RecyclerView recyclerImages;
    /**
     * Backing list for descAdapter. loadFullDesc clears and refills it, then posts
     * notifyDataSetChanged to the UI thread.
     */
    private List<DescImage> descImages;
    private DetailDescAdapter descAdapter;

    private TextView shopName;
    private TextView goodName;
    private TextView nowPrice;
    private TextView originalPrice;
    private TextView postage;
    private TextView tax;
    private TextView soldCount;
    private RelativeLayout goodsCouponLayout;
    private TextView goodsCouponText;
    private ImageView goodsCouponImage;
    private RelativeLayout shopCouponLayout;
    private TextView shopCouponText;
    private TextView shopCouponTag;
    private RelativeLayout mileageLayout;
    private TextView mileageTag;
    private TextView mileageText;
    private TextView rightDesc;

    private ImageView serviceLineImage;
    private LinearLayout service1Layout;
    private LinearLayout service2Layout;
    private TextView service1Text;
    private TextView service2Text;
    private TextView downPayment;

    private TextView buyButton;
    private TextView addCartButton;
    private TextView preSaleBuyButton;
    private TextView preSaleTips;
    private LinearLayout actionLayout;
    private View actionLine;
    private ImageView sellOutImage;

    private FullDetailRightPanelView rightPanel;
    /**
     * Resolved item detail. It stays null until the item request succeeds and resolves, and it is
     * the object handed to FullSkuActivity by trade clicks and by loginSuccess.
     */
    private TBDetailResultV6 itemDetail;

    /**
     * A single centered img paragraph built by setImage from the first non-GIF image. loadFullDesc
     * passes whatever value this holds when the description arrives, which is the initial empty
     * string if setImage has not set one.
     */
    private String descImageHtml = "";

    /**
     * Set only by showSellOutState. While it is true, both trade click handlers show a sold-out
     * toast instead of opening the SKU page.
     */
    private boolean sellOut;
    /**
     * Holds "buy" or "addCart" when a trade click happened without a login. loginSuccess replays
     * it once and then clears it, so a later login does not reopen the SKU page.
     */
    private String pendingAction;

    private ErrorView errorView;
    private LinearLayout detailInfoLayout;

    /**
     * Countdowns started by setJuAndQianggou. They are kept as fields so that onDestroy can cancel
     * whichever one was created.
     */
    private SaleCountDownTimer juhuasuanTimer;
    private SaleCountDownTimer qianggouTimer;
    /**
     * Assigned in initListener. SaleCountDownTimer checks it for null on every tick and at the
     * end, so a countdown running while it is unset changes no text.
     */
    private SaleCountDownListener countDownListener;

    /**
     * Receives each formatted countdown tick and the end signal. The implementation created in
     * initListener writes both into buyButton.
     */
    public interface SaleCountDownListener {
        public void onCountdownTick(SpannableString tickText);
        public void onCountdownEnd();
    }

    @Override
    protected IPresenter createPresenter() {
        // Delegates to the protected factory, so a subclass can swap the presenter by overriding
        // createDetailPresenter.
        return createDetailPresenter();
    }

    public static void startActivity(Activity activity, String itemId, String itemName) {
        // Stores the id and name in static CommonConstans fields as well as in the intent.
        // initView reads only the itemId extra.
        CommonConstans.itemId = itemId;
        CommonConstans.itemName = itemName;
        Intent intent = new Intent(activity, FullDetailActivity.class);
        intent.putExtra("itemId", itemId);
        activity.startActivity(intent);
    }

    /**
     * Binds every view field, so it must run before any listener or request callback touches these
     * fields. It ends by focusing buyButton so the D-pad starts on the trade area.
     */
    private void initViews() {
        recyclerImages = findViewById(R.id.rv_detail_images);
        shopName = findViewById(R.id.tv_shop_name);
        goodName = findViewById(R.id.tv_good_name);
        nowPrice = findViewById(R.id.tv_now_price);
        originalPrice = findViewById(R.id.tv_orginal_price);
        downPayment = findViewById(R.id.txt_down_payment_price);
        soldCount = findViewById(R.id.tv_soldnum);
        postage = findViewById(R.id.tv_postage);
        tax = findViewById(R.id.tv_tax);
        goodsCouponLayout = findViewById(R.id.layout_coupon);
        goodsCouponImage = findViewById(R.id.img_goods_coupon);
        goodsCouponText = findViewById(R.id.tv_goods_coupon);
        shopCouponLayout = findViewById(R.id.layout_shop_coupon);
        shopCouponText =  findViewById(R.id.tv_shop_coupon);
        shopCouponTag = findViewById(R.id.tv_shop_coupon_tag);
        mileageLayout = findViewById(R.id.layout_feizhu_mileage);
        mileageTag = findViewById(R.id.tv_feizu_mileage_tag);
        mileageText = findViewById(R.id.tv_feizu_mileage);
        rightDesc = findViewById(R.id.tv_right_desc);
        serviceLineImage = findViewById(R.id.img_service_line);
        service1Layout = findViewById(R.id.layout_service1);
        service1Text = findViewById(R.id.tv_service1);
        service2Layout = findViewById(R.id.layout_service2);
        service2Text = findViewById(R.id.tv_service2);
        addCartButton = findViewById(R.id.txt_addcart);
        buyButton = findViewById(R.id.txt_buy);
        actionLayout = findViewById(R.id.layout_action);
        actionLine = findViewById(R.id.layout_action_line);
        sellOutImage = findViewById(R.id.iv_detail_sell_out);
        rightPanel = findViewById(R.id.right_panel_view);
        preSaleBuyButton = findViewById(R.id.txt_persale_buy);
        preSaleTips = findViewById(R.id.txt_persale_tips);
        detailInfoLayout = findViewById(R.id.layout_detail_info);
        errorView = findViewById(R.id.errorview);
        buyButton.requestFocus();
    }


    @Override
    public void initView() {
        super.initView();
        TvBuyUT.mod = "quanping";    //更改mod

        //进入页面就显示等待提示框
        OnWaitProgressDialog(true);

        // Views must be bound before the request and the listeners below use them. The waiting
        // dialog shown just above is dismissed by loadGoodDetail's response, showDetailTitle or
        // showDetailErrorPage.
        initViews();

        //加载商品详情
        String itemId = getIntent().getStringExtra("itemId");
        // Asynchronous. Results come back through runOnUiThread, and the description request is
        // started only from the success path.
        loadGoodDetail(itemId);
        //加载券信息
        rightPanel.setItemId(itemId);

        //加载图文混编
        descImages = new ArrayList<>();
        // The adapter is built around descImages, the same list that loadFullDesc later refills.
        descAdapter = new DetailDescAdapter(descImages);
        recyclerImages.setLayoutManager(new LinearLayoutManager(this));
        recyclerImages.setAdapter(descAdapter);



        //交易控件点击事件初始化
        View.OnClickListener tradeClick = new View.OnClickListener() {
            // Shared by buyButton and preSaleBuyButton. It records a tracking event when panel
            // data exists and notifies the presenter. It then opens the SKU page with "buy", or
            // stores the action and opens the login page.
            @Override
            public void onClick(View v) {
                // ==================== 埋点 : Start ====================
                if (((DetailPresenter) mPresenter).getDetailDataCenter() != null
                        && ((DetailPresenter) mPresenter).getDetailDataCenter().getDetailPanelData() != null) {
                    DetailPanelData detailPanelData = ((DetailPresenter)mPresenter).getDetailDataCenter().getDetailPanelData();
                    TvBuyUT.utDetailToBuy(detailPanelData.itemId, detailPanelData.goodTitle, detailPanelData.shopId);
                }
                // ==================== 埋点 : End ====================
                ((DetailPresenter) mPresenter).buyClick();
                if (!sellOut) {
                    if (UserManager.isLogin()) {
                        FullSkuActivity.startActivity(FullDetailActivity.this, itemDetail, "buy");
                    } else {
                        // Remembered so that loginSuccess can open the SKU page once the user has
                        // logged in.
                        pendingAction = "buy";
                        startActivity(new Intent(FullDetailActivity.this, FullLoginActivity.class));
                    }
                } else {
                    new TvToast.Builder(FullDetailActivity.this).setMainContent("商品已抢光啦").create().show();
                }
            }
        };
        // showScheduledStart later replaces this listener on buyButton with a toast-only one,
        // while preSaleBuyButton keeps tradeClick.
        buyButton.setOnClickListener(tradeClick);
        buyButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focus change on any trade button restyles the shared action bar through
                // refreshTradeButtonFocus.
                refreshTradeButtonFocus();
            }
        });
        // Same flow as tradeClick, but with its own tracking event and the "addCart" action, and
        // without calling the presenter's buyClick.
        addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ==================== 埋点 : Start ====================
                if (((DetailPresenter) mPresenter).getDetailDataCenter() != null
                        && ((DetailPresenter) mPresenter).getDetailDataCenter().getDetailPanelData() != null) {
                    DetailPanelData detailData = ((DetailPresenter) mPresenter).getDetailDataCenter().getDetailPanelData();
                    TvBuyUT.utDetailAddBagClick(detailData.itemId, detailData.goodTitle, detailData.shopId);
                }
                // ==================== 埋点 : End ====================
                if (!sellOut) {
                    if (UserManager.isLogin()) {
                        FullSkuActivity.startActivity(FullDetailActivity.this, itemDetail, "addCart");
                    } else {
                        pendingAction = "addCart";
                        startActivity(new Intent(FullDetailActivity.this, FullLoginActivity.class));
                    }
                } else {
                    new TvToast.Builder(FullDetailActivity.this).setMainContent("商品已抢光啦").create().show();
                }
            }
        });

        /**
         * 预售逻辑
         */
        preSaleBuyButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                refreshTradeButtonFocus();
            }
        });
        preSaleBuyButton.setOnClickListener(tradeClick);

        addCartButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                refreshTradeButtonFocus();
                // The add-to-cart button shows its label only while focused; when unfocused it
                // shows only its background drawable.
                if (hasFocus) {
                    addCartButton.setText("加入\n购物车");
                    addCartButton.setBackgroundResource(R.drawable.tvtao_button_add_cart_focused);
                } else {
                    addCartButton.setText("");
                    addCartButton.setBackgroundResource(R.drawable.tvtao_button_add_cart_unfocused);
                }
            }
        });

        // The error page closes the activity either on back or when its own countdown, started in
        // showDetailErrorPage, finishes.
        errorView.setOnBackListener(new ErrorView.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        errorView.setOnCountDownTimerFinishListener(new ErrorView.OnCountDownTimerFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        // Turns countdown timer output into buyButton text.
        countDownListener = new SaleCountDownListener() {
            @Override
            public void onCountdownTick(SpannableString tickText) {
                // Null or empty tick text is ignored, leaving the previous label in place.
                if (tickText != null && tickText.length() > 0) {
                    buyButton.setText(tickText);
                }
            }

            @Override
            public void onCountdownEnd() {
                // When the countdown ends, the button returns to its normal buy label.
                buyButton.setText("立即购买");
            }
        };
    }

    @Override
    public String getPageName() {
        return "Page_Detail";
    }

    /**
     * Adds item_id, item_name and shop_id to the base page properties. Each is added only when the
     * panel data exists and that value is non-empty, so the map can come back with none of them.
     */
    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> maps = super.getPageProperties();
        DetailPresenter detailPresenter = (DetailPresenter) mPresenter;
        if (detailPresenter != null) {
            DetailDataCenter dataCenter = detailPresenter.getDetailDataCenter();
            if (dataCenter != null && dataCenter.getDetailPanelData() != null) {
                DetailPanelData detailData = dataCenter.getDetailPanelData();
                if (!TextUtils.isEmpty(detailData.itemId)) {
                    maps.put("item_id", detailData.itemId);
                }
                if (!TextUtils.isEmpty(detailData.goodTitle)) {
                    maps.put("item_name", detailData.goodTitle);
                }
                if (!TextUtils.isEmpty(detailData.shopId)) {
                    maps.put("shop_id", detailData.shopId);
                }
            }
        }
        return maps;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from FullLoginActivity after a trade click,
        // and passes this activity to the presenter's login check.
        if (mPresenter != null) {
            ((DetailPresenter)mPresenter).showWhetherLogin(this);
        }
    }

    /**
     * Fetches the item description and turns it, together with descImageHtml, into DescImage rows.
     * It is called only after the item detail has resolved.
     */
    private void loadFullDesc(String itemId) {
        FullDetailDescRequest.getCall(itemId).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed description request is only logged, and the image list is not updated.
                Log.w(TAG, "getFullDesc  request onFailure : " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on OkHttp's callback thread, so the body is read here and only the
                // adapter notification is posted to the UI thread.
                String result = response.body().string();
                TvBuyLog.i(TAG, "getFullDesc request onResponse : " + result);
                String desc = "";
                try {
                    // Newlines are stripped from the whole body before parsing, including any
                    // inside the desc value.
                    result = result.replace("\n", "");
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = null;
                    // Accepts both a wrapped shape (data.desc) and a top-level desc. If neither
                    // has desc, or parsing fails, desc stays empty and the parser still receives
                    // descImageHtml.
                    if (jsonObject.has("data")) {
                        dataObject = jsonObject.getJSONObject("data");
                    } else {
                        dataObject = jsonObject;
                    }
                    if (dataObject != null && dataObject.has("desc")) {
                        desc = dataObject.getString("desc");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The list is replaced rather than appended to, so a repeated call leaves a single
                // set of rows.
                descImages.clear();
                descImages.addAll(DetailHtmlParser.parseDescImageHtml(desc, descImageHtml));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        descAdapter.notifyDataSetChanged();
                        // The list is made visible together with the refresh; showDetailErrorPage
                        // is the path that sets it to GONE.
                        recyclerImages.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Fetches the item, resolves it and starts the presenter. An empty or unresolvable body leads
     * to the guess-like page, and a network failure leads to the error page.
     */
    private void loadGoodDetail(String itemId) {
        GoodDetailRequest.getCall(itemId).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "_showGoodDetail  request onFailure : " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDetailErrorPage();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread, and all view work is posted with
                // runOnUiThread because OkHttp does not call back on the main thread.
                final String body = response.body().string();
                TvBuyLog.i(TAG, "good data : " + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses the waiting dialog before any branch, so neither the
                        // guess-like path nor the detail path leaves it showing.
                        OnWaitProgressDialog(false);
                        if (StringUtil.isEmpty(body)) {
                            showGuessLike();
                        } else if (mPresenter != null) {
                            // Group properties are parsed from the raw JSON separately from the
                            // resolver and are attached to the resolved detail below.
                            List<Enity> props = parseGroupProps(body);
                            itemDetail = TaoBaoDetailV6Resolve.resolveTBDetailResultV6(body);
                            if (itemDetail == null) {
                                showGuessLike();
                            } else {
                                // Order matters here. The presenter is initialised with the
                                // resolved detail first, the adapter gets the same detail, and
                                // only then is the description requested. As a result, description
                                // loading never starts for an item that failed to resolve.
                                itemDetail.setDomainList(props);
                                ((DetailPresenter) mPresenter).init(FullDetailActivity.this, itemDetail, Source.ZALRIRIA_SDK_FULL);
                                descAdapter.setDetailResult(itemDetail);
                                loadFullDesc(itemId);
                                // ==================== 埋点 : Start ====================
                                if (((DetailPresenter) mPresenter).getDetailDataCenter() != null
                                        && ((DetailPresenter) mPresenter).getDetailDataCenter().getDetailPanelData() != null) {
                                    DetailPanelData detailData = ((DetailPresenter) mPresenter).getDetailDataCenter().getDetailPanelData();
                                    TvBuyUT.utDetailViewExpose(detailData.itemId, detailData.goodTitle, detailData.shopId);
                                }
                                // ==================== 埋点 : End ====================
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads data.props.groupProps[0] and its "基本信息" array, where each element is an object whose
     * keys and values become Enity name/value pairs. Any missing level throws JSONException, and
     * the method then returns null instead of a list.
     */
    private List<Enity> parseGroupProps(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONObject propsObject = dataObject.getJSONObject("props");
            JSONArray jsonArray = propsObject.getJSONArray("groupProps");
            JSONObject firstGroup = (JSONObject) jsonArray.get(0);
            JSONArray basicInfo = firstGroup.getJSONArray("基本信息");

            List<Enity> propList = new ArrayList<>();
            for (int i = 0; i < basicInfo.length(); i++) {
                JSONObject object = (JSONObject) basicInfo.get(i);
                // One element may hold several keys, and each becomes its own Enity, so
                // [{"a":"1","b":"2"},{"c":"3"}] yields three entries.
                Iterator iterator = object.keys();
                while(iterator.hasNext()) {
                    Enity entity = new Enity();
                    String key = (String) iterator.next();
                    // optString returns non-string values in their string form; the key was taken
                    // from this same object, so it is present.
                    String value = object.optString(key);
                    entity.name = key;
                    entity.value = value;
                    propList.add(entity);
                }
            }
            for( int i=0;i<propList.size();i++) {
                TvBuyLog.e("props数据",propList.get(i).name);
            }
            return propList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     ***************************************************************************************************************
     * implement ui callback methods
     ***************************************************************************************************************
     */

    protected DetailPresenter createDetailPresenter() {
        // Builds the presenter with a fresh DetailModel and this activity as its view. A subclass
        // can override this to supply another DetailPresenter.
        return new DetailPresenter(new DetailModel(), this);
    }

    @Override
    public void businessAddBag(String itemID, int skuID, String mtopapiTradeAddbagAPI, String mtopapiTradeAddbagAPIVersiton) {

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_full_detail;
    }

    /**
     * Branches on the model type and status. Status "0" shows the scheduled start time with a
     * toast-only click, and "1" enables trading and counts down to typeTime on buyButton. Any
     * other status disables trading for JUHUASUAN and changes nothing for QIANGOU.
     */
    @Override
    public void setJuAndQianggou(DetailDataCenter dataCenter) {
        String status = dataCenter.getStatus();
        String typeTime = dataCenter.getTypeTime();
        DetailModleType detailModleType = dataCenter.getDetailModleType();
        if (DetailModleType.QIANGOU == detailModleType) {
            if ("0".equals(status)) {
                showScheduledStart(typeTime);
            } else if ("1".equals(status)) {
                changeButtonState(true);
                // typeTime is read as epoch milliseconds. If it is 90000 ms ahead of now, the
                // timer runs for 90 s and ticks about once per second, and each tick rewrites
                // buyButton. A non-numeric value throws NumberFormatException.
                qianggouTimer = new SaleCountDownTimer(Long.parseLong(typeTime) - System.currentTimeMillis(), 1000);
                qianggouTimer.start();
            }
        } else if (detailModleType == DetailModleType.JUHUASUAN) {
            if ("0".equals(status)) {
                showScheduledStart(typeTime);
            } else if ("1".equals(status)) {
                changeButtonState(true);
                juhuasuanTimer = new SaleCountDownTimer(Long.parseLong(typeTime) - System.currentTimeMillis(), 1000);
                juhuasuanTimer.start();
            } else {
                disableTradeButtons();
            }
        }
    }

    @Override
    public void changeButtonState(boolean valid) {
        addCartButton.setFocusable(valid);
        buyButton.setFocusable(valid);
        addCartButton.setEnabled(valid);
        buyButton.setEnabled(valid);

        if (valid) {
            buyButton.requestFocus();
        } else {
            rightPanel.focusApplyCoupon();
        }
    }

    /**
     * Disables trading, greys out the action bar and buttons, and shows the sold-out image. It is
     * used for sold-out items and for a JUHUASUAN status other than "0" or "1".
     */
    public void disableTradeButtons() {
        changeButtonState(false);
        buyButton.setBackgroundDrawable(null);
        buyButton.setTextColor(Color.parseColor("#5a7490"));
        addCartButton.setTextColor(Color.parseColor("#5a7490"));
        actionLayout.setBackgroundResource(R.drawable.tvtao_full_detail_trade_button_invalied);
        sellOutImage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the start time on buyButton as month, day and 24-hour time: the formatted pieces MM,
     * dd, HH and mm become "MM月dd日", a line break, then "HH:mm 开抢". The button stays focusable,
     * but its click now only shows a not-started toast.
     */
    private void showScheduledStart(String typeTime) {
        changeButtonState(true);
        Date date = new Date(Long.parseLong(typeTime));
        SimpleDateFormat sdf = new SimpleDateFormat("MM:dd:HH:mm");
        // The zone is fixed to GMT+8 rather than the device default, so every device shows the
        // same wall-clock start.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String time = sdf.format(date);
        // Formatting with colons and then splitting always yields exactly four parts, because none
        // of MM, dd, HH or mm contains a colon.
        String[] times = time.split(":");
        buyButton.setText(times[0] + "月" + times[1] + "日" + "\n" + times[2] + ":" + times[3] + " 开抢");
        // The label has two lines, so a smaller size is set explicitly in pixels from the
        // dimension resource.
        buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.yunos.tvbuyview.R.dimen.sp_20));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TvToast.Builder(FullDetailActivity.this).setMainContent("商品还未开团").create().show();
            }
        });
    }

    @Override
    public void showGuarantees(List<String> guaranteeList) {
        if (guaranteeList != null && guaranteeList.size() > 0) {
            if (guaranteeList.size() == 1) {
                serviceLineImage.setVisibility(View.VISIBLE);
                service1Layout.setVisibility(View.VISIBLE);
                service1Text.setText(guaranteeList.get(0));
            } else if (guaranteeList.size() > 1) {
                serviceLineImage.setVisibility(View.VISIBLE);
                service1Layout.setVisibility(View.VISIBLE);
                service2Layout.setVisibility(View.VISIBLE);
                service1Text.setText(guaranteeList.get(0));
                service2Text.setText(guaranteeList.get(1));
            }
        }
    }

    @Override
    public void showFeizhuMileage(String tag, String mileage, String rightDesc) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(mileage)) {
            mileageTag.setText(tag);
            mileageText.setText(mileage);
            mileageLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(rightDesc)) {
            // Every occurrence of 出签率 gets a colon appended.
            this.rightDesc.setText(rightDesc.replace("出签率", "出签率:"));
            this.rightDesc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTax(String tax) {
        // Tax, postage and sold count each leave their view untouched when the value is empty.
        if (!StringUtil.isEmpty(tax)) {
            this.tax.setText("进口税:" + tax);
            this.tax.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCoupon(boolean loginFinish, String shopId) {
        rightPanel.setShopId(shopId);
    }

    @Override
    public void showPostage(String postageStr) {
        if (!StringUtil.isEmpty(postageStr)) {
            postage.setText(postageStr);
            postage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSoldCount(String soldCount) {
        if (!StringUtil.isEmpty(soldCount)) {
            this.soldCount.setText(soldCount);
            this.soldCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSellOutState() {
        sellOut = true;
        disableTradeButtons();
    }

    @Override
    public void showGuessLike() {
        // Opens the guess-like page with a not-found title and message; this activity is not
        // finished here.
        GuessLikeActivity.startActivity(this, "宝贝不见了", "宝贝可能过期了，换个看看吧");
    }

    @Override
    public void showExtendsView() {

    }

    @Override
    public void showDetailTitle(SpannableString nickNameText, SpannableString goodNameText) {
        shopName.setVisibility(View.VISIBLE);
        shopName.setText(nickNameText);
        goodName.setVisibility(View.VISIBLE);
        goodName.setText(goodNameText);
        actionLayout.setVisibility(View.VISIBLE);
        rightPanel.setVisibility(View.VISIBLE);
        OnWaitProgressDialog(false);
    }

    @Override
    public void showNowPriceText(String nowPriceText) {
        this.nowPrice.setText(nowPriceText);
    }

    @Override
    public void showOriginalPriceTextView(SpannableString originalPriceTextView) {
        originalPrice.setText(originalPriceTextView);
    }

    @Override
    public void showSalesPromotionContents(String promotionTag, String promotionStr) {
        if (!StringUtil.isEmpty(promotionStr)) {
            shopCouponTag.setText(promotionTag);
            Paint paint = new Paint();
            float textSize = getResources().getDimensionPixelSize(R.dimen.sp_16);
            paint.setTextSize(textSize);
            int padding = getResources().getDimensionPixelOffset(R.dimen.dp_4);
            int margion = getResources().getDimensionPixelOffset(R.dimen.dp_4);
            // The indent is the tag's text width at sp_16, plus padding on both sides, plus a
            // margin. With dp_4 at 4 px and a tag measuring 40 px, that gives 4 * 2 + 40 + 4 = 52
            // px. Only the first line is indented, because the rest use offset 0.
            float indentWidth = (padding * 2) + paint.measureText(promotionTag) + margion;
            LeadingMarginSpan.Standard built = new LeadingMarginSpan.Standard((int) indentWidth, 0);
            SpannableString spanString = new SpannableString(promotionStr);
            spanString.setSpan(built, 0, promotionStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            shopCouponText.setText(spanString);
            shopCouponLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGoodsCoupons(String logoUrl, final String couponStr) {
        if (!StringUtil.isEmpty(couponStr)) {
            ImageLoaderManager.getImageLoaderManager(this).loadImage(logoUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null) {
                        goodsCouponImage.setImageBitmap(loadedImage);
                        // The indent is the logo's width when scaled to dp_20 height, plus dp_2. A
                        // 60x20 bitmap with dp_20 at 20 px and dp_2 at 2 px gives 3 * 20 + 2 = 62
                        // px. The float cast keeps ratios such as 50/20 at 2.5 instead of 2.
                        float imageWidth = ((float)loadedImage.getWidth() / loadedImage.getHeight()) * getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_20) + getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_2);
                        LeadingMarginSpan.Standard built = new LeadingMarginSpan.Standard((int)imageWidth, 0);
                        SpannableString spanString = new SpannableString(couponStr);
                        spanString.setSpan(built, 0, couponStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        goodsCouponText.setText(spanString);
                    } else {
                        goodsCouponText.setText(couponStr);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    goodsCouponText.setText(couponStr);
                }
            });
            goodsCouponLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setVFragemntButton(int pos, int snapType, int checkoutMode) {

    }

    @Override
    public void setImage(List<String> uriList) {
        TvBuyLog.i(TAG, "images = " + uriList);
        for (String s : uriList) {
            if (!s.contains(".gif")) {
                descImageHtml = "<p align=\"middle\"><img  src=\"" + s + "\" width=\"790\"/></p>";
                TvBuyLog.i(TAG, "toutuImg = " + descImageHtml);
                break;
            }
        }
    }


    @Override
    public void showWeight(String weightStr) {

    }

    @Override
    public void showDeliverTime(String shipTag) {

    }

    @Override
    public void showAuthTaoBaoPage(String itemId, int pos, String sdkAd, String sdkCg, int qqPay) {

    }

    @Override
    public void showPreSaleView() {
        actionLine.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
        addCartButton.setVisibility(View.GONE);
        preSaleBuyButton.setVisibility(View.VISIBLE);
        preSaleTips.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAllPayPreSaleView() {
        buyButton.setVisibility(View.VISIBLE);
        addCartButton.setVisibility(View.VISIBLE);
        preSaleBuyButton.setVisibility(View.GONE);
        preSaleTips.setVisibility(View.VISIBLE);
        buyButton.requestFocus();
    }

    @Override
    public void setPreSaleData(DetailDataCenter mDetailDataCenter) {
        String discountText = mDetailDataCenter.getLastPriceTip();
        if (!TextUtils.isEmpty(discountText)) {
            preSaleTips.setVisibility(View.VISIBLE);
            preSaleTips.setText(discountText);
        } else {
            preSaleTips.setVisibility(View.GONE);
        }
        SpannableString nowPriceString = new SpannableString("预售价：" + "\u00A5" + mDetailDataCenter.getNowPrice());
        // The spans index into "预售价：¥<price>". Indexes 0 to 4 cover the four-character label at
        // sp_20, index 4 is the ¥ sign with no size span, and index 5 to the end is the price at
        // sp_52.
        nowPriceString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_20)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nowPriceString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_52)), 5, nowPriceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nowPrice.setText(nowPriceString);

        String downPaymentStrText = mDetailDataCenter.getDepositText();
        if (!TextUtils.isEmpty(downPaymentStrText)) {
            downPayment.setVisibility(View.VISIBLE);
            String downPaymentContent = mDetailDataCenter.getDepositPriceDesc();
            if (StringUtil.isEmpty(downPaymentContent)) {
                downPayment.setText("定    金：" + downPaymentStrText);
            } else {
                // When the deposit description already contains "定金￥", only the deposit text is
                // shown; otherwise the description is appended in full-width parentheses.
                if (downPaymentContent.contains("定金￥")) {
                    downPayment.setText("定    金：" + downPaymentStrText);
                } else {
                    downPayment.setText("定    金：" + downPaymentStrText + "（" + downPaymentContent + "）");
                }
            }
        } else {
            downPayment.setVisibility(View.GONE);
        }
        originalPrice.setVisibility(View.GONE);

        if (mDetailDataCenter.isSupportBuy()) {
            preSaleBuyButton.setFocusable(true);
            preSaleBuyButton.setEnabled(true);
            preSaleBuyButton.requestFocus();

            String preSaleBuyButtonText = "立即付定金\n" + mDetailDataCenter.getTypeTime();
            SpannableString preSaleBuyButtonString = new SpannableString(preSaleBuyButtonText);
            // In "立即付定金\n<time>", indexes 0 to 5 cover the five-character action at sp_32, index 5
            // is the newline, and index 6 onward is the time at sp_18.
            preSaleBuyButtonString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_32)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            preSaleBuyButtonString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_18)), 6, preSaleBuyButtonText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            preSaleBuyButton.setText(preSaleBuyButtonString);

        } else {
            // Focus moves to the coupon panel before the pre-sale button is made unfocusable.
            rightPanel.focusApplyCoupon();
            actionLine.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            addCartButton.setVisibility(View.GONE);
            preSaleBuyButton.setVisibility(View.VISIBLE);
            preSaleBuyButton.setEnabled(false);
            preSaleBuyButton.setFocusable(false);
            preSaleBuyButton.setText(mDetailDataCenter.getTypeTime());
            preSaleBuyButton.setTextColor(Color.parseColor("#5a7490"));
            actionLayout.setBackgroundResource(R.drawable.tvtao_full_detail_trade_button_invalied);
        }
    }

    @Override
    public void showDetailErrorPage() {
        OnWaitProgressDialog(false);
        errorView.requestFocus();
        errorView.setVisibility(View.VISIBLE);
        errorView.startCountDown();
        recyclerImages.setVisibility(View.GONE);

    }

    @Override
    public void loginOut(Context context) {
        TvBuyLog.i(TAG, "loginOut");
    }

    @Override
    public void loginSuccess(String userInfo) {
        TvBuyLog.i(TAG, "loginSuccess" + userInfo);
        if (pendingAction != null) {
            FullSkuActivity.startActivity(this, itemDetail, pendingAction);
            pendingAction = null;
        }
        rightPanel.handlePendingAction();
    }

    @Override
    public void showReDirectDialog() {

    }

    @Override
    public void showSkuDialog(int pos) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode;
        keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Java precedence groups this as: pre-sale focused, OR buy focused, OR (cart
                    // focused AND buy not focusable). While buy is focusable, RIGHT from the cart
                    // button falls through to normal focus search.
                    if (preSaleBuyButton.isFocused() || buyButton.isFocused() || addCartButton.isFocused() && !buyButton.isFocusable()) {
                        rightPanel.focusApplyCoupon();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // From the panel, LEFT goes to buyButton if it is visible, otherwise to
                    // preSaleBuyButton if that is visible. When the chosen button is not
                    // focusable, the key is still consumed, so focus stays in the panel.
                    if (rightPanel.hasFocus()) {
                        if (buyButton.getVisibility() == View.VISIBLE) {
                            if (buyButton.isFocusable()) {
                                buyButton.requestFocus();
                                return true;
                            } else {
                                return true;
                            }
                        } else if (preSaleBuyButton.getVisibility() == View.VISIBLE) {
                            if (preSaleBuyButton.isFocusable()) {
                                preSaleBuyButton.requestFocus();
                                return true;
                            } else {
                                return true;
                            }
                        }
                    } else {
                        // Outside the panel, LEFT on the cart or pre-sale button is consumed, so
                        // the default focus search never moves focus left from them.
                        if (addCartButton.isFocused() || preSaleBuyButton.isFocused()) {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // The scroll step is a third of the screen height. On a 1080 px tall screen,
                    // UP scrolls the list by -360 px and DOWN by 360 px.
                    int dy = getScreenHeight() / 3;
                    if (addCartButton.isFocused() || buyButton.isFocused() || preSaleBuyButton.isFocused()) {
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                dy = -dy;
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                break;
                            default:
                                dy = 0;
                                break;
                        }
                        // The key is consumed, so focus stays on the trade button while the list
                        // scrolls.
                        recyclerImages.smoothScrollBy(0 , dy);
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**** 获取屏幕高度  ****/
    public int getScreenHeight() {
        // Reads the default display's height in pixels through the window manager; it is used for
        // the scroll step in dispatchKeyEvent.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        Log.d("h_bl", "屏幕高度（像素）：" + height);
        return height;
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled before super.onDestroy so no tick writes to the buttons of a
        // destroyed activity. The image loader's memory cache is cleared afterwards.
        if (juhuasuanTimer != null) {
            juhuasuanTimer.cancel();
            juhuasuanTimer = null;
        }
        if (qianggouTimer != null) {
            qianggouTimer.cancel();
            qianggouTimer = null;
        }
        super.onDestroy();
        ImageLoaderManager.getImageLoaderManager(this).clearMemoryCache();
    }

    /***** 倒计时 *****/
    public class SaleCountDownTimer extends CountDownTimer {
        /**
         * A CountDownTimer whose ticks format the remaining time into a two-size SpannableString
         * for countDownListener. As an inner class, it reads the listener from its activity
         * instance at each call.
         */
        public SaleCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The spans need the formatted text to have at least three characters: the first three
            // are drawn at compatiblePx 32 and the rest at 18.
            String time = DateUtils.formatTimeJHSorTQG(millisUntilFinished);
            SpannableString saleHourMillisTime = new SpannableString(time);
            saleHourMillisTime.setSpan(new AbsoluteSizeSpan(Util.compatiblePx(FullDetailActivity.this, 32)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            saleHourMillisTime.setSpan(new AbsoluteSizeSpan(Util.compatiblePx(FullDetailActivity.this, 18)), 3, saleHourMillisTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (countDownListener != null) {
                countDownListener.onCountdownTick(saleHourMillisTime);
            }
        }

        @Override
        public void onFinish() {
            // Cancels the timer, then notifies the listener, which resets buyButton to the buy
            // label.
            cancel();
            if (countDownListener != null) {
                countDownListener.onCountdownEnd();
            }
        }
    }

    /**
     * When any trade button is focused, the whole action bar gets the focused background and the
     * divider is hidden. Otherwise the normal background returns, and the divider shows only while
     * the pre-sale button is not visible.
     */
    public void refreshTradeButtonFocus() {
        if (buyButton.isFocused() || addCartButton.isFocused() || preSaleBuyButton.isFocused()) {
            actionLayout.setBackgroundResource(R.drawable.tvtao_detail_button_focused_bg);
            actionLine.setVisibility(View.GONE);
        } else {
            actionLayout.setBackgroundResource(R.drawable.tvtao_full_detail_trade_button);
            if (preSaleBuyButton.getVisibility() == View.VISIBLE) {
                actionLine.setVisibility(View.GONE);
            } else {
                actionLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
