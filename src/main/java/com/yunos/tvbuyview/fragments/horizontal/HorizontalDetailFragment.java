/*
 * Shows one product's detail in a horizontal layout and turns product data, received through the
 * show and set callbacks, into view state. Images go to the banner, titles and prices go to text
 * views, extra info goes to DetailExtendsView, and sale rules decide how the buy, cart, coupon and
 * deposit buttons behave. onCreateView must run first, because every callback reads the views it
 * binds. Button enablement and focus are shared state written by several paths (pre-sale, sold
 * out, timed sales, changeButtonState), so the latest call decides the result. User actions such
 * as buying, coupons, login and closing are handed to the FragmentAction.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.TextUtils;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.util.DetailModleType;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.DetailFragment;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.DetailExtendsView;
import com.yunos.tvbuyview.widget.banner.Banner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HorizontalDetailFragment extends DetailFragment {

    private TextView txtShopName;
    private TextView txtItemName;
    private TextView txtPrice;
    private TextView txtOriginPrice;
    private TextView txtSoldNum;
    private Button btnBuy;
    private Button btnCar;
    private Button btnCoupon;
    private Button btnClose;
    private ImageView ivNull;
    private RelativeLayout loginOutLayout;
    /**
     * Timed-sale countdowns. Each is created only when its sale is in the selling state, and both
     * are cancelled and cleared in onDestroyView.
     */
    private DetailCountdownTimer juCountDown;
    private DetailCountdownTimer qiangouCountDown;
    private Banner banner;

    private View rootView;
    private RelativeLayout detailMainLayout;
    private DetailExtendsView extendsView;
    private TextView txtCloseTip;

    private TextView txtBuyPreSale;
    private TextView txtLastPriceTip;
    private TextView tvDeliverGoods;
    private LinearLayout llPreSale;
    private RelativeLayout invalidGoodLayout;

    /**
     * Context and action are stored as plain fields on the new instance. onCreateView calls
     * mAction immediately, so the action passed here must not be null.
     */
    public static HorizontalDetailFragment newInstance(Context context, FragmentAction action) {
        HorizontalDetailFragment detailFragment = new HorizontalDetailFragment();
        detailFragment.mContext = context;
        detailFragment.mAction = action;
        return detailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it to the container. This method returns it,
        // wrapped by loadViewWithAnimation.
        rootView = inflater.inflate(R.layout.layout_horizontal_detail, container, false);
        extendsView = (DetailExtendsView) rootView.findViewById(R.id.ll_hdev);
        txtCloseTip = (TextView) rootView.findViewById(R.id.tv_close_tip);
        txtBuyPreSale = (TextView) rootView.findViewById(R.id.btn_buy_pre_sale);
        txtLastPriceTip = (TextView) rootView.findViewById(R.id.tv_last_price_tip);
        tvDeliverGoods = (TextView) rootView.findViewById(R.id.tv_deliver_goods);
        llPreSale = (LinearLayout) rootView.findViewById(R.id.ll_pre_sale);

        banner = (Banner) rootView.findViewById(R.id.banner);
        btnCoupon = (Button) rootView.findViewById(R.id.btn_coupon);
        btnCar = (Button) rootView.findViewById(R.id.btn_car);
        txtShopName = (TextView) rootView.findViewById(R.id.txt_shop_name);
        txtSoldNum = (TextView) rootView.findViewById(R.id.txt_sold_num);
        txtItemName = (TextView) rootView.findViewById(R.id.txt_item_name);
        txtPrice = (TextView) rootView.findViewById(R.id.txt_price);
        txtOriginPrice = (TextView) rootView.findViewById(R.id.txt_originprice);
        ivNull = (ImageView) rootView.findViewById(R.id.iv_null);
        // Strikes through the placeholder text from the layout. showOriginalPriceTextView later
        // replaces that text with whatever spans its caller supplies.
        TextUtils.addStrikeSpan(txtOriginPrice, txtOriginPrice.getText().toString());
        btnBuy = (Button) rootView.findViewById(R.id.btn_buy_id);
        loginOutLayout = (RelativeLayout) rootView.findViewById(R.id.ll_userLoginOut);
        detailMainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_detail_main);
        invalidGoodLayout = (RelativeLayout) rootView.findViewById(R.id.rl_detail_invalid_good);

        btnClose = (Button) rootView.findViewById(R.id.btn_close);
        // The close button becomes visible only when the action asks for it; otherwise it keeps
        // the visibility set in the layout. A click records the event and then asks the action to
        // disappear.
        if (mAction.isShowCloseView()) {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TvBuyUT.utClickCloseButton();
                    mAction.disappear(false);
                }
            });
        }

        btnCar.setOnClickListener(addBagClickListener);
        btnBuy.setOnClickListener(buyClickListener);

        // A custom float-layer background, where 0 means none, replaces the layout's own
        // background. The two default background views are then hidden when the layout contains
        // them.
        if (mAction != null && mAction.getFloatLayerBackground() != 0) {
            detailMainLayout.setBackgroundResource(mAction.getFloatLayerBackground());
            View allBg1 = rootView.findViewById(R.id.v_bg_one);
            if (allBg1 != null) {
                allBg1.setVisibility(View.GONE);
            }
            View allBg2 = rootView.findViewById(R.id.v_bg_two);
            if (allBg2 != null) {
                allBg2.setVisibility(View.GONE);
            }
        }

        // loginNameView, actionButton and loginClickListener come from the base class. The nick is
        // shown only while the login button has focus and a user is logged in. It stays hidden
        // whenever its text is empty.
        loginNameView = (TextView) rootView.findViewById(R.id.tv_userNick);
        actionButton = (Button) rootView.findViewById(R.id.btn_LoginOut);
        actionButton.setOnClickListener(loginClickListener);
        actionButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!android.text.TextUtils.isEmpty(loginNameView.getText().toString())) {
                    loginNameView.setVisibility(hasFocus && UserManager.isLogin() ? View.VISIBLE : View.GONE);
                } else {
                    loginNameView.setVisibility(View.GONE);
                }
            }
        });

        // The close tip is visible exactly while the close button holds focus.
        btnClose.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                txtCloseTip.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        // onTick skips null or empty text so the buy button keeps its last label. onFinish uses
        // postInvalidate, which may be called off the UI thread.
        countdownListener = new CountdownListener() {

            @Override
            public void onTick(SpannableString string) {
                if (string != null && string.length() > 0)
                    btnBuy.setText(string);
            }

            @Override
            public void onFinish() {
                rootView.postInvalidate();
            }
        };
        // Base setup runs after the listeners and countdownListener are in place. Its returned
        // view is discarded, and the wrapped rootView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(rootView);
    }

    /**
     * Each call installs a new click listener that captures the latest sellerId. A logged-in user
     * goes straight to the coupon list. Anyone else is sent to the authorization page with the
     * seller id under the key mSellerId and the TYPE_COUPON type.
     */
    @Override
    public void showCoupon(boolean visiable, final String sellerId) {
        btnCoupon.setVisibility(visiable ? View.VISIBLE : View.GONE);
        btnCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.isLogin()) {
                    mAction.showCoupons(sellerId, false);
                } else {
                    Bundle extras = new Bundle();
                    extras.putString("mSellerId", sellerId);
                    mAction.showAuthTaoBaoPage(extras, ZalriRiaImp.TYPE_COUPON);
                }

            }
        });

    }

    /**
     * The postage, tax, weight, promotion, coupon and guarantee callbacks pass their values
     * unchanged to DetailExtendsView. showExtendsView then hands that same view to the banner.
     */
    @Override
    public void showPostage(String postage) {
        extendsView.setDelivery(postage);
    }

    @Override
    public void showTax(String tax) {
        extendsView.setTax(tax);
    }

    @Override
    public void showWeight(String weight) {
        extendsView.setWeight(weight);
    }

    /**
     * Mileage, guess-like and delivery-time data have no place in this layout, so these callbacks
     * do nothing.
     */
    @Override
    public void showFeizhuMileage(String mileage, String expire, String image) {
    }

    @Override
    public void showSalesPromotionContents(String content, String contentLiveGift) {
        extendsView.setSalesPromotion(content, contentLiveGift);
    }

    @Override
    public void showGoodsCoupons(String goodsCoupons, String goodsCouponsLiveGift) {
        extendsView.setGoodsCoupons(goodsCoupons, goodsCouponsLiveGift);
    }

    @Override
    public void showGuarantees(List<String> data) {
        extendsView.setGuarantees(data);
    }

    @Override
    public void showGuessLike() {
    }

    @Override
    public void showExtendsView() {
        banner.setDetailExtendsView(extendsView);
    }

    @Override
    public void showDeliverTime(String days) {
    }

    /**
     * Full-payment pre-sale keeps the normal buy and cart buttons and shows the pre-sale info row.
     * The deposit button is hidden, and coupons are hidden in both pre-sale modes.
     */
    @Override
    public void showAllPayPreSaleView() {
        btnBuy.setVisibility(View.VISIBLE);
        btnCar.setVisibility(View.VISIBLE);
        btnCoupon.setVisibility(View.GONE);
        txtBuyPreSale.setVisibility(View.GONE);
        llPreSale.setVisibility(View.VISIBLE);
    }

    /**
     * Deposit pre-sale: the deposit button takes the place of the buy and cart buttons.
     */
    @Override
    public void showPreSaleView() {
        btnBuy.setVisibility(View.GONE);
        btnCar.setVisibility(View.GONE);
        btnCoupon.setVisibility(View.GONE);
        txtBuyPreSale.setVisibility(View.VISIBLE);
        llPreSale.setVisibility(View.VISIBLE);
    }

    /**
     * The last-price tip and the delivery line are shown only when their text is non-empty;
     * otherwise they are removed from the layout.
     */
    @Override
    public void setPreSaleData(DetailDataCenter data) {
        String lastPriceTip = data.getLastPriceTip();
        String deliverGoodsContent = data.getDeliverGoods();
        if (!android.text.TextUtils.isEmpty(lastPriceTip)) {
            txtLastPriceTip.setVisibility(View.VISIBLE);
            txtLastPriceTip.setText(lastPriceTip);
        } else {
            txtLastPriceTip.setVisibility(View.GONE);
        }
        if (!android.text.TextUtils.isEmpty(deliverGoodsContent)) {
            tvDeliverGoods.setVisibility(View.VISIBLE);
            tvDeliverGoods.setText(data.getDeliverGoods());
        } else {
            tvDeliverGoods.setVisibility(View.GONE);
        }
        // When buying is not allowed yet, the deposit button turns into a disabled, unfocusable
        // label that shows the time text. Focus is posted to the login button so it is applied on
        // a later message-loop turn, and the post is skipped if that button is hidden.
        if (!data.isSupportBuy()) {
            btnBuy.setVisibility(View.GONE);
            btnCar.setVisibility(View.GONE);
            btnCoupon.setVisibility(View.GONE);
            txtBuyPreSale.setVisibility(View.VISIBLE);
            llPreSale.setVisibility(View.VISIBLE);
            txtBuyPreSale.setEnabled(false);
            txtBuyPreSale.setFocusable(false);
            txtBuyPreSale.setText(data.getTypeTime());

            if (actionButton.getVisibility() == View.VISIBLE) {
                actionButton.post(new Runnable() {
                    @Override
                    public void run() {
                        actionButton.requestFocus();
                    }
                });
            }
        } else {
            // When buying is allowed, the deposit button is enabled and focused, and it runs
            // buyClickListener on click.
            txtBuyPreSale.setEnabled(true);
            txtBuyPreSale.setFocusable(true);
            txtBuyPreSale.requestFocus();
            String depositPriceText = "立即付定金" + data.getDepositText();
            String payTailDate = data.getTypeTime();
            String finalText = depositPriceText + "\n" + payTailDate;

            SpannableString spannableString = new SpannableString(finalText);
            spannableString.setSpan(new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_22)), 0, depositPriceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_16)), depositPriceText.length() + 1, finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtBuyPreSale.setText(spannableString);
            txtBuyPreSale.setOnClickListener(buyClickListener);
        }

    }

    /**
     * This callback and the next four forward their arguments unchanged to the FragmentAction.
     */
    @Override
    public void showReDirectDialog() {
        mAction.showReDirectDialog();
    }

    @Override
    public void businessAddBag(String title, int imageResource, String type, String itemId) {
        mAction.businessAddBag(title, imageResource, type, itemId);
    }

    @Override
    public void showAuthTaoBaoPage(String nick, int imageResource, String type, String itemId, int requestCode) {
        mAction.showAuthTaoBaoPage(nick, imageResource, type, itemId, requestCode);
    }

    @Override
    public void showSkuDialog(final int requestCode) {
        mAction.showSkuDialog(requestCode);
    }

    @Override
    public void showDetailErrorPage() {
        mAction.showDetailErrorPage();
    }

    /**
     * Restores focus to a purchase control, trying the buy button first and then the deposit
     * button, provided it is visible and focusable. If neither qualifies, focus stays where it is.
     */
    @Override
    public void onLogout() {
        if (btnBuy.getVisibility() == View.VISIBLE && btnBuy.isFocusable()) {
            btnBuy.requestFocus();
        } else if (txtBuyPreSale.getVisibility() == View.VISIBLE && txtBuyPreSale.isFocusable()) {
            txtBuyPreSale.requestFocus();
        }
    }

    @Override
    public void setVFragemntButton(int reason, int errorCode, int resultCode) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // 55: the add-to-bag request focuses the cart button
        if (mAction.getTypeAddBagOrBuy() != ZalriRiaImp.TYPE_ADD_BAG) {
            // For a buy request, focus goes to the buy button, or to the deposit button when that
            // has replaced it.
            if (btnBuy.getVisibility() == View.VISIBLE && btnBuy.isFocusable()) {
                btnBuy.requestFocus();
            } else if (txtBuyPreSale.getVisibility() == View.VISIBLE && txtBuyPreSale.isFocusable()) {
                txtBuyPreSale.requestFocus();
            }
        } else {
            btnCar.requestFocus();
        }
        // This check runs after the focus steps above. For a sold-out item it disables the buttons
        // again and posts focus to the login button, overriding the earlier choice.
        if (invalidGoodLayout.getVisibility() == View.VISIBLE) {
            showSellOutState();
        }

        // The extends view is resumed here and stopped in onStop, in step with the fragment.
        if (extendsView != null) {
            extendsView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (extendsView != null) {
            extendsView.stop();
        }
    }

    /**
     * Cancels both countdowns so they stop ticking once the views are gone. It then releases the
     * extends view and ZTCUtils before the base class destroys the view.
     */
    @Override
    public void onDestroyView() {
        if (juCountDown != null) {
            juCountDown.cancel();
            juCountDown = null;
        }
        if (qiangouCountDown != null) {
            qiangouCountDown.cancel();
            qiangouCountDown = null;
        }
        if (extendsView != null) {
            extendsView.destroy();
        }
        ZTCUtils.destroy();
        super.onDestroyView();
    }

    /**
     * Empties the three containers and drops references to them. The other view fields keep their
     * references.
     */
    @Override
    public void destroyView() {
        if (loginOutLayout != null) {
            loginOutLayout.removeAllViews();
            loginOutLayout = null;
        }
        if (detailMainLayout != null) {
            detailMainLayout.removeAllViews();
            detailMainLayout = null;
        }
        if (invalidGoodLayout != null) {
            invalidGoodLayout.removeAllViews();
            invalidGoodLayout = null;
        }
    }

    /**
     * A null list leaves the banner unchanged. Otherwise the images are set and playback starts in
     * one chained call.
     */
    @Override
    public void setImage(List<String> images) {
        if (images != null) {
            banner.setImages(images).start();
        }
    }

    /**
     * Shows the sold-out overlay and makes the buy, cart and coupon buttons unfocusable and
     * disabled. Focus is posted to the login button only when that button is visible.
     */
    @Override
    public void showSellOutState() {
        // 显示售罄界面处理
        invalidGoodLayout.setVisibility(View.VISIBLE);
        btnCoupon.setFocusable(false);
        btnBuy.setFocusable(false);
        btnCar.setFocusable(false);
        btnBuy.setEnabled(false);
        btnCar.setEnabled(false);
        btnCoupon.setEnabled(false);

        if (actionButton.getVisibility() == View.VISIBLE) {
            actionButton.post(new Runnable() {
                @Override
                public void run() {
                    actionButton.requestFocus();
                }
            });
        }
    }

    /**
     * An empty or null title clears the text rather than leaving a previous item's values on
     * screen.
     */
    @Override
    public void showDetailTitle(SpannableString shortTitle, SpannableString title) {
        if (android.text.TextUtils.isEmpty(shortTitle)) {
            txtShopName.setText("");
        } else {
            txtShopName.setText(shortTitle);
        }

        if (android.text.TextUtils.isEmpty(title)) {
            txtItemName.setText("");
        } else {
            txtItemName.setText(title);
        }
    }

    /**
     * Null becomes the empty string. Only the fixed label compared below is enlarged to sp_40
     * across its full length; any other price text keeps the size set on the view.
     */
    @Override
    public void showNowPriceText(String nowPriceText) {
        if (android.text.TextUtils.isEmpty(nowPriceText))
            nowPriceText = "";
        if ("无价之宝".equals(nowPriceText)) {
            SpannableString spannableString = new SpannableString(nowPriceText);
            spannableString.setSpan(new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_40)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtPrice.setText(spannableString);
        } else {
            txtPrice.setText(nowPriceText);
        }
    }

    /**
     * A null original price clears the text.
     */
    @Override
    public void showOriginalPriceTextView(SpannableString orignalPriceText) {
        if (orignalPriceText != null) {
            txtOriginPrice.setText(orignalPriceText);
        } else {
            txtOriginPrice.setText("");
        }
    }

    /**
     * An empty or null count clears the text.
     */
    @Override
    public void showSoldCount(String soldCount) {
        if (android.text.TextUtils.isEmpty(soldCount)) {
            txtSoldNum.setText("");
        } else {
            txtSoldNum.setText(soldCount);
        }
    }

    /**
     * Toggles only the buy and cart buttons. The coupon and deposit buttons are left as they are.
     */
    @Override
    public void changeButtonState(boolean isEnabled) {
        btnBuy.setFocusable(isEnabled);
        btnCar.setFocusable(isEnabled);
        btnBuy.setEnabled(isEnabled);
        btnCar.setEnabled(isEnabled);
    }

    /**
     * Applies a timed-sale state taken from status and typeTime. In states 0 and 1 the time is
     * read with Long.parseLong as epoch milliseconds, so it must be a decimal number string.
     * QIANGOU ignores statuses other than 0 and 1, while JUHUASUAN treats them as sold out.
     */
    @Override
    public void setJuAndQianggou(DetailDataCenter mDetailDataCenter) {
        if (mDetailDataCenter == null) {
            return;
        }
        String status = mDetailDataCenter.getStatus();
        String time = mDetailDataCenter.getTypeTime();
        if (DetailModleType.QIANGOU == mDetailDataCenter.getDetailModleType()) {
            // Not started: both buttons are disabled, and the buy button shows the start time.
            if ("0".equals(status)) {
                btnBuy.setFocusable(false);
                btnCar.setFocusable(false);
                btnBuy.setEnabled(false);
                btnCar.setEnabled(false);
                Date dt = new Date(Long.parseLong(time));
                // Formats two lines, month and day followed by hour:minute with a suffix, in the
                // device's default time zone and locale.
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日\nHH:mm 开抢", Locale.getDefault());
                String date = sdf.format(dt);
                // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX
                // to avoid scaling it a second time.
                btnBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAction.getContext().getResources().getDimension(R.dimen.sp_18));
                btnBuy.setText(date);
            } else if ("1".equals(status)) {
                btnBuy.setFocusable(true);
                btnCar.setFocusable(true);
                btnBuy.setEnabled(true);
                btnCar.setEnabled(true);
                btnBuy.setText("马上抢");
                if (ivNull.getVisibility() == View.VISIBLE) {
                    ivNull.setVisibility(View.INVISIBLE);
                }
                // Duration is time minus now. Example: a time 90000 ms ahead gives a 90000 ms
                // timer that ticks every 1000 ms.
                qiangouCountDown = new DetailCountdownTimer(Long.parseLong(time) - System.currentTimeMillis(), 1000);
                qiangouCountDown.start();
            }
        } else if (DetailModleType.JUHUASUAN == mDetailDataCenter.getDetailModleType()) {
            // Unlike QIANGOU, the not-started state keeps both buttons enabled and focusable.
            // Focus moves to the cart button through a post, and buy is changed to show a message.
            if ("0".equals(status)) {
                TvBuyLog.e("DetailFragment", "jhs还没开售，显示开售倒计时");
                btnCar.post(new Runnable() {
                    @Override
                    public void run() {
                        btnCar.requestFocus();
                    }
                });
                btnBuy.setEnabled(true);
                btnCar.setEnabled(true);
                btnBuy.setFocusable(true);
                btnCar.setFocusable(true);
                final Date dt = new Date(Long.parseLong(time));
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日\nHH:mm 开抢", Locale.getDefault());
                String date = sdf.format(dt);
                btnBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAction.getContext().getResources().getDimension(R.dimen.sp_18));
                btnBuy.setText(date);
                // Replaces buyClickListener from onCreateView. The selling state below reinstalls
                // it.
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAction.showMessage(0, "商品还未开团");
                    }
                });
            } else if ("1".equals(status)) {
                // Selling: both buttons are enabled, the normal buy label and listener are
                // restored, any ivNull overlay is hidden, and the countdown to time starts.
                TvBuyLog.e("DetailFragment", "jhs开售中,显示结束倒计时");
                btnBuy.setEnabled(true);
                btnCar.setEnabled(true);
                btnBuy.setFocusable(true);
                btnCar.setFocusable(true);
                btnBuy.setText("立即购买");
                btnBuy.setOnClickListener(buyClickListener);
                if (ivNull.getVisibility() == View.VISIBLE) {
                    ivNull.setVisibility(View.INVISIBLE);
                }
                juCountDown = new DetailCountdownTimer(Long.parseLong(time) - System.currentTimeMillis(), 1000);
                juCountDown.start();
            } else {
                // Any other status: both buttons are disabled, and ivNull shows the sold-out
                // drawable.
                btnBuy.setEnabled(false);
                btnCar.setEnabled(false);
                btnBuy.setFocusable(false);
                btnCar.setFocusable(false);
                btnBuy.setText("立即购买");
                ivNull.setVisibility(View.VISIBLE);
                ivNull.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tvtao_sale_out));
            }
        }
    }
}
