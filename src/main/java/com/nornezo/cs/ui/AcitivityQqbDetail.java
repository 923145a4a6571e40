/*
 * Shows a program's detail screen. It reads a data URI from the launching intent, asks a
 * QqbDetailPresenter for the asset, then queries its price and switches the buttons among free,
 * single-pay and monthly states. The presenter answers through the IQqbDetailView callbacks, which
 * set the asset, priceQueried and priceResolved; onClick checks these before allowing favorite,
 * VIP, single-pay, play or user-center actions. Payment and login go through WasuPlayerViewPayUtil
 * with a DialogPay built lazily by WasuCompFactory, and successful payments and logins requery the
 * price so the state refreshes. A Handler redraws an HH:mm clock every minute, and a horizontal
 * trailer list opens the player.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.Common;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.golive.business.InitControl;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.TrailerModel;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.mvp.IView.IQqbDetailView;
import com.nornezo.cs.mvp.presenter.QqbDetailPresenter;
import com.nornezo.comp.pay.DialogPay;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.AutoScrollTextView;
import com.nornezo.cs.widget.videoview.WasuPlayerViewPayUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AcitivityQqbDetail extends ActivityBase implements View.OnClickListener, IQqbDetailView {

    private TextView countText;
    private TextView timeText;
    private TextView vipButton;
    private TextView playButton;
    private TextView singlePayButton;
    private TextView singlePayPriceText;
    private TextView monthPayButton;
    private TextView favButton;
    private TextView titleText;
    private TextView timeAreaText;
    private TextView typeText;
    private TextView directorText;
    private TextView actorText;
    private AutoScrollTextView pointText;
    private ImageView posterImage;
    private TextView trailerTitleView;
    private RecyclerView trailerList;

    private QqbDetailPresenter presenter;
    private DemandProgram asset;
    private SimpleDateFormat timeFormat;
    /**
     * Data URI from the launching intent; it loads the detail, is stamped onto the asset, and is
     * reused by reTry(1), which skips reloading when it is empty.
     */
    private String assetUri;
    //价格状态界面已更新，可直接播放
    private boolean priceResolved;
    /**
     * Created the first time a payment needs it, then reused for single pay, monthly booking and
     * the purchase flow; cleared in onDestroy.
     */
    private DialogPay payDialog;
    /**
     * Time in ms of the last user-center launch; 0 means no launch yet (see openUserCenter).
     */
    private long lastUserCenterOpenTime;

    //当前时间，每分钟刷新一次
    private Handler timeHandler = new Handler() {
        // Message 0 redraws the clock and reposts itself 60000 ms later. The single message sent
        // from initLoadingView therefore keeps the clock running until onDestroy removes pending
        // messages.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setTimeText();
                timeHandler.sendEmptyMessageDelayed(0, 60000);
            }
        }
    };

    public AcitivityQqbDetail() {
        assetUri = null;
        priceResolved = false;
    }

    /**
     * The formatter is created on first use; at 9:07 the label reads 09:07. A null label is
     * skipped.
     */
    public void setTimeText() {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        }
        if (timeText != null) {
            timeText.setText(timeFormat.format(new Date()));
        }
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Views must be bound before initLoadingView, because the presenter's callbacks write into
        // them.
        setContentView(R.layout.activity_qqb_detail);
        releaseImageResources();
        initLoadingView();
    }

    Bitmap defaultBackground = null;

    /**
     * Ignores the supplied drawable and uses the decoded qqb_detail_bg bitmap as the window
     * background.
     */
    @Override
    protected void setDefaultBg(Drawable drawable) {
        defaultBackground = BitmapUtils.readBitMapByDecodeStream(this, R.drawable.qqb_detail_bg);
        getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), defaultBackground));
    }

    @Override
    protected void onResume() {
        // Refreshes the account labels each time the screen returns, for example after paying or
        // visiting the user center. Once the asset is loaded, it also refreshes the favorite
        // state. It then clears priceQueried, so VIP, single-pay, play and month-pay presses are
        // ignored until the fresh price answer arrives. On the first resume the asset is still
        // loading, so only the labels update.
        uploadLog();
        if (asset != null) {
            updateFavoriteUi(FavAndHisModule.getInstance().hasFavorite(asset.getId()));
            priceQueried = false;
            presenter.queryPrice(false);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payDialog = null;
        // Pending clock messages are dropped and the handler cleared, so no refresh runs after the
        // activity is gone.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
    }

    /**
     * Looks up every view used later and wires click listeners on VIP, play, single-pay, month-pay
     * and favorite. Play takes the initial focus, and VIP's down-focus points to play.
     */
    private void releaseImageResources() {
        vipButton = (TextView) findViewById(R.id.tv_vip);
        vipButton.setOnClickListener(this);
        countText = (TextView) findViewById(R.id.tv_count);
        timeText = (TextView) findViewById(R.id.tv_time);
        singlePayPriceText = (TextView) findViewById(R.id.tv_single_pay);
        titleText = (TextView) findViewById(R.id.tv_title);
        timeAreaText = (TextView) findViewById(R.id.tv_time_and_area);
        typeText = (TextView) findViewById(R.id.tv_type);
        directorText = (TextView) findViewById(R.id.tv_director);
        actorText = (TextView) findViewById(R.id.tv_actor);
        pointText = (AutoScrollTextView) findViewById(R.id.tv_point);
        playButton = (TextView) findViewById(R.id.tv_play);
        playButton.setOnClickListener(this);
        playButton.requestFocus();
        singlePayButton = (TextView) findViewById(R.id.tv_single_pay_btn);
        singlePayButton.setOnClickListener(this);
        monthPayButton = (TextView) findViewById(R.id.tv_month_pay_btn);
        monthPayButton.setOnClickListener(this);
        favButton = (TextView) findViewById(R.id.tv_fav);
        favButton.setOnClickListener(this);
        vipButton.setNextFocusDownId(R.id.tv_play);
        trailerTitleView = (TextView) findViewById(R.id.tv_trailer);
        posterImage = (ImageView) findViewById(R.id.sdv_pic);
        trailerList = (RecyclerView) findViewById(R.id.rv_trailer);
        // Trailers scroll horizontally; loadTrailerSuccess makes the list and its title visible
        // once there are items.
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        trailerList.setLayoutManager(lm);
    }

    /**
     * Reads the data URI, attaches this view to a new presenter and starts the detail load, then
     * sends the first clock message. Unlike reTry, this passes the URI to the presenter even when
     * it is null.
     */
    private void initLoadingView() {
        assetUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        presenter = new QqbDetailPresenter();
        presenter.attachView(this);
        presenter.loadAssetDetail(assetUri);
        timeHandler.sendEmptyMessage(0);
    }

    private void uploadLog() {
        // Sets the VIP and month-pay labels and the account line from the login/VIP state. State 1
        // shows the VIP label with an empty account line. State 3 shows the VIP label with the
        // stored phone value. Any other state shows the renewal label with the phone value.
        int state = UserUtils.checkLoginAndVipState();
        if (state == 1) {
            vipButton.setText("VIP随心看");
            monthPayButton.setText("VIP随心看");
            countText.setText("");
        } else {
            countText.setText(AuthSDK.getInstance().getValue("phone"));
            if (state == 3) {
                vipButton.setText("VIP随心看");
                monthPayButton.setText("VIP随心看");
            } else {
                vipButton.setText("续订有优惠");
                monthPayButton.setText("续订有优惠");
            }
        }
    }

    @Override
    public void reTry(int type) {
        // Type 1 shows loading and reloads the detail if a URI exists; type 2 requeries the price;
        // other types are ignored. Neither runs once the activity is finishing.
        switch (type) {
            case 1:
                showLoading();
                if (presenter != null && !TextUtils.isEmpty(assetUri) && !isFinishing()) {
                    presenter.loadAssetDetail(assetUri);
                }
                break;
            case 2:
                if (presenter != null && !isFinishing()) {
                    presenter.queryPrice(false);
                }
                break;
        }
    }

    @Override
    public void loadAssetDetailSuccess(DemandProgram asset) {
        // The detail URL is stamped on the asset so it travels with the asset to the player. The
        // price query is started before binding, so the request overlaps the view work.
        this.asset = asset;
        this.asset.setDetailUrl(assetUri);
        presenter.queryPrice(false);
        bindAssetDetail();
    }

    /**
     * 绑定详情页数据
     */
    private void bindAssetDetail() {
        //绑定资产标题
        titleText.setText(asset.getTitle());
        //绑定年份和地区
        timeAreaText.setText(asset.getYear() + " " + asset.getArea());
        // Each label is a fixed prefix plus the raw asset field; a null field prints as the text
        // null.
        typeText.setText("类 型：" + asset.getKeywords());
        directorText.setText("导 演：" + asset.getDirector());
        actorText.setText("主 演：" + asset.getActor());
        pointText.setText("看 点：" + asset.getDescription());
        FrescoImageFetcherModule.getInstance().attachImage(asset.getPicUrl(), posterImage);
    }

    @Override
    public void loadAssetDetailFailed(int errorCode, String desc) {
        // Any load failure shows the same error with retry type 1, which reTry maps to reloading
        // the detail.
        showDataFetchError("数据获取失败", 1);
    }

    @Override
    public void loadTrailerSuccess(TrailerModel page) {
        // The trailer views are shown only when the list has at least one item; a missing or empty
        // list leaves them unchanged.
        if (page.getData() != null && page.getData().getList() != null && page.getData().getList().size() > 0) {
            trailerTitleView.setVisibility(View.VISIBLE);
            trailerList.setVisibility(View.VISIBLE);
            TrailerAdapter adapter = new TrailerAdapter(page.getData().getList());
            trailerList.setAdapter(adapter);
        }
    }

    /**
     * True once a price answer, success or failure, has arrived; onClick ignores VIP, single-pay,
     * play and month-pay presses while it is false. onResume and the VIP and single-pay login
     * callbacks clear it before they requery.
     */
    boolean priceQueried = false;

    // 登录后等待价格结果再发起单点支付
    private boolean pendingSinglePay = false;

    @Override
    public void queryPriceSuccess(PriceInfo priceInfo, boolean isFromCache) {
        priceQueried = true;
        // When both the current and original price match the stored ones, the stored price is
        // kept; the state UI is refreshed either way. Requires the asset and its PriceInfo to be non-null.
        if (!(priceInfo.mPrice == asset.getPriceInfo().mPrice && priceInfo.mOriginalPrice == asset.getPriceInfo().mOriginalPrice)) {
            asset.setPriceInfo(priceInfo);
            asset.setPrice(priceInfo.getPrice());
        }
        // Free is checked first, so an asset that reports both free and single pay shows the free
        // state. If none of the three holds, the buttons and priceResolved keep their previous
        // values.
        if (asset.isFree()) {
            showFreeState();
        } else if (asset.isSinglePay()) {
            showSinglePayState();
        } else if (asset.isMonthPay()) {
            showMonthPayState();
        }
        // Finishes a single-pay click that had to wait for login. The payment opens only if the
        // fresh price still says single pay, and the flag is cleared either way, so it fires once.
        if (pendingSinglePay) {
            pendingSinglePay = false;
            if (asset.isSinglePay()) {
                WasuPlayerViewPayUtil.getInstance().WasuSinglePay(payDialog, asset.getTitle(), asset.getId(), asset.getPrice(), payStatusListener);
            }
        }
    }

    /**
     * 这个方法显示了资产是一个免费内容的UI状态
     */
    private void showFreeState() {
        playButton.setText("播放");
        monthPayButton.setVisibility(View.VISIBLE);
        // An originally single-pay title that now prices as free is shown as already bought, with
        // its original price in the text.
        if (asset.isOriginalSinglePay()) {
            singlePayPriceText.setText("会员免费，非会员" + asset.getPriceInfo().getOriginalPrice() + "元观看");
            singlePayButton.setVisibility(View.VISIBLE);
            singlePayButton.setText("已购买");
        } else {
            singlePayPriceText.setText("免费");
            singlePayButton.setVisibility(View.GONE);
        }
        priceResolved = true;
    }

    /**
     * 这个方法显示了资产是一个单点内容的UI状态
     */
    private void showSinglePayState() {
        // The same price fills both the text and the button label, so a price of 5.0 appears in
        // both; play is labelled as a preview.
        singlePayPriceText.setText("会员免费，非会员" + asset.getPrice() + "元观看");
        singlePayButton.setVisibility(View.VISIBLE);
        singlePayButton.setText("单点：" + asset.getPrice() + "元");
        monthPayButton.setVisibility(View.VISIBLE);
        playButton.setText("预览");
        priceResolved = true;
    }

    /**
     * 这个方法显示了资产是一个包月内容的UI状态
     */
    private void showMonthPayState() {
        singlePayButton.setVisibility(View.GONE);
        monthPayButton.setVisibility(View.VISIBLE);
        // With login/VIP state 2 the play button reads as preview; every other state reads as
        // play.
        if (UserUtils.checkLoginAndVipState() == 2) {
            playButton.setText("预览");
        } else {
            playButton.setText("播放");
        }
        priceResolved = true;
    }

    @Override
    public void queryPriceFailed(int errorCode, String desc) {
        // A failed query still sets priceQueried, so the buttons do not stay blocked, and it drops
        // any waiting single payment.
        priceQueried = true;
        pendingSinglePay = false;
    }

    @Override
    public boolean uiIsFinishing() {
        return isFinishing();
    }

    @Override
    public void toastMsg(String succ_msg) {
        postMessage(succ_msg);
    }

    @Override
    public void updateFavoriteUi(boolean fav) {
        if (fav) {
            favButton.setText("已收藏");
        } else {
            favButton.setText("收藏");
        }
    }

    /**
     * Every action except favorite waits for the asset and a price answer. A user who is not
     * logged in goes through the login dialog first; on success its callback reports a LOGON
     * behaviour and requeries the price.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fav:
                if (asset == null) {
                    break;
                }
                presenter.doFavorite();
                break;
            case R.id.tv_vip:
                if (asset == null || !priceQueried) {
                    break;
                }
                // A logged-in user books the monthly package at once. After a fresh login, the
                // package is booked right after the price query is issued, without waiting for its
                // answer.
                if (UserUtils.checkLogin()) {
                    if (payDialog == null) {
                        payDialog = new WasuCompFactory().createUniPay(AcitivityQqbDetail.this, BuildType.payTypeUrl);
                    }
                    WasuPlayerViewPayUtil.getInstance().BookWasuMonthPackage(payDialog, payStatusListener);
                } else {
                    WasuPlayerViewPayUtil.getInstance().ShowLoginUI(this, BuildType.loginurl, new DialogLogin.LoginStatusListener() {
                        @Override
                        public void onLogStatus(boolean logined) {
                            if (logined) {
                                UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                                if (payDialog == null) {
                                    payDialog = new WasuCompFactory().createUniPay(AcitivityQqbDetail.this, BuildType.payTypeUrl);
                                }
                                priceQueried = false;
                                presenter.queryPrice(false);
                                WasuPlayerViewPayUtil.getInstance().BookWasuMonthPackage(payDialog, payStatusListener);
                            }
                        }
                    });
                }
                break;
            case R.id.tv_single_pay_btn:
                // A stored price of -1 also blocks the click. The free check uses return rather
                // than break, which has the same effect here because the switch is the method's
                // last statement.
                if (asset == null || asset.getPriceInfo().getPrice() == -1 || !priceQueried) {
                    break;
                }
                if (asset.isFree()) {
                    Toast.makeText(AcitivityQqbDetail.this, "已购买，无需再次支付", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (UserUtils.checkLogin()) {
                    if (payDialog == null) {
                        payDialog = new WasuCompFactory().createUniPay(this, BuildType.payTypeUrl);
                    }
                    WasuPlayerViewPayUtil.getInstance().WasuSinglePay(payDialog, asset.getTitle(), asset.getId(), asset.getPrice(), payStatusListener);
                } else {
                    WasuPlayerViewPayUtil.getInstance().ShowLoginUI(this, BuildType.loginurl, new DialogLogin.LoginStatusListener() {
                        @Override
                        public void onLogStatus(boolean logined) {
                            if (logined) {
                                UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                                if (payDialog == null) {
                                    payDialog = new WasuCompFactory().createUniPay(AcitivityQqbDetail.this, BuildType.payTypeUrl);
                                }
                                // pendingSinglePay hands the payment to queryPriceSuccess, so it
                                // opens only once the post-login price says single pay;
                                // queryPriceFailed cancels it.
                                priceQueried = false;
                                pendingSinglePay = true;
                                presenter.queryPrice(false);
                            } else {
                                Toast.makeText(AcitivityQqbDetail.this, "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;
            case R.id.tv_play:
                // Uses the same guards as single pay. After a login here only the price is
                // requeried, and the user presses play again to continue.
                if (asset != null && asset.getPriceInfo().getPrice() != -1.0 && priceQueried) {
                    if (UserUtils.checkLogin()) {
                        startPurchaseFlow();
                    } else {
                        WasuPlayerViewPayUtil.getInstance().ShowLoginUI(this, BuildType.loginurl, new DialogLogin.LoginStatusListener() {
                            @Override
                            public void onLogStatus(boolean logined) {
                                if (logined) {
                                    UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                                    presenter.queryPrice(false);
                                } else {
                                    Toast.makeText(AcitivityQqbDetail.this, "登录失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.tv_month_pay_btn:
                if (asset == null || !priceQueried) {
                    break;
                }
                // 跳转用户中心
                openUserCenter(Common.UserCenterUrl);
                break;
        }
    }

    /**
     * Launches are kept more than one second apart: after a launch at 5000 ms, a press at 5800 ms
     * is ignored and one at 6200 ms opens again. The query string is appended with no separator,
     * so any '?' or '&' must already be in userUrl. Launch errors are caught and printed.
     */
    public void openUserCenter(String userUrl) {
        try {
            long timeMillis = System.currentTimeMillis();
            // 一秒内重复点击不再跳转
            if (lastUserCenterOpenTime == 0 || (timeMillis - lastUserCenterOpenTime) > 1000) {
                lastUserCenterOpenTime = timeMillis;
                IntentMap.startIntent(AcitivityQqbDetail.this, new Intent(), "Wasu_UserCenter", userUrl + "vcType=2&deviceType=1", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the pay dialog. Labels are refreshed on every result; code 0 requeries the price
     * so the new state shows, and any other code shows a payment-failed toast.
     */
    private DialogPay.PayStatusListener payStatusListener = new DialogPay.PayStatusListener() {
        @Override
        public void onPay(int code, int state) {
            uploadLog();
            if (code == 0) {
                presenter.queryPrice(false);
            } else {
                Toast.makeText(AcitivityQqbDetail.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Runs InitControl with the stored userKey. On state 0, it plays if a price state has been
     * shown; otherwise it opens single payment with a dialog created on demand. Any other state
     * shows a network-error toast.
     */
    private void startPurchaseFlow() {

        new InitControl().init(new InitControl.InitCallback() {
            @Override
            public void callback(int state) {
                if (state == 0) {
                    if (priceResolved) {
                        startPlayer();
                    } else {
                        if (payDialog == null) {
                            payDialog = new WasuCompFactory().createUniPay(AcitivityQqbDetail.this, BuildType.payTypeUrl);
                        }
                        WasuPlayerViewPayUtil.getInstance().WasuSinglePay(payDialog, asset.getTitle(), asset.getId(), asset.getPrice(), payStatusListener);
                    }
                } else {
                    Toast.makeText(AcitivityQqbDetail.this, "网络出错，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, AuthSDK.getInstance().getValue("userKey"));
    }

    /**
     * Passes the whole asset, including the detail URL set at load, to the player; does nothing
     * while the asset is null.
     */
    private void startPlayer() {
        if (asset == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(ActivityPlayer.ASSET_INFO, asset);
        IntentMap.startIntent(AcitivityQqbDetail.this, intent, null, null, ActivityPlayer.class);
    }
    /**
     * This and the three callbacks below are accepted and ignored on this screen.
     */
    @Override
    public void notifyPlayerPriceChanged(int errorCode, String errorDesc, Object resultData) {

    }

    @Override
    public void fatalError(String desc) {

    }

    @Override
    public void adFreeQueryFailed(int errorCode, String desc) {

    }

    @Override
    public void adFreeQuerySuccess(int adFreeFlag) {

    }
    /**
     * Adapter over the trailer items. Each row shows a poster, reveals its play badge while
     * focused, and opens the player with that item's JSON URL when clicked.
     */
    private class TrailerAdapter extends RecyclerView.Adapter<TrailerAdapter.TrailerViewHolder> {
        private List<TrailerModel.DataBean.ListBean> items;

        public TrailerAdapter(List<TrailerModel.DataBean.ListBean> items) {
            this.items = items;
        }

        @Override
        public TrailerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qqb_trailer, parent, false);
            return new TrailerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final TrailerViewHolder holder, final int position) {
            // Listeners are set again on every bind because recycled rows get new positions; the
            // click reads the item at the position it was bound to.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {
                    if (focus) {
                        holder.badgeView.setVisibility(View.VISIBLE);
                    } else {
                        holder.badgeView.setVisibility(View.GONE);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra(ActivityPlayer.ASSET_URL, items.get(position).getJsonUrl());
                    IntentMap.startIntent(AcitivityQqbDetail.this, intent, null, null, ActivityPlayer.class);
                }
            });
            FrescoImageFetcherModule.getInstance().attachImage(items.get(position).getPicUrl(), holder.poster);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class TrailerViewHolder extends RecyclerView.ViewHolder {
            public ImageView poster;
            public View badgeView;

            public TrailerViewHolder(View itemView) {
                super(itemView);
                poster = (ImageView) itemView.findViewById(R.id.iv);
                badgeView = itemView.findViewById(R.id.v_qqb_play_ico);
            }
        }
    }
}
