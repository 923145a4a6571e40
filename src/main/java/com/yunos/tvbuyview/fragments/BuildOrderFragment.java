/*
 * Base for the order confirmation screen. onCreateView resolves the item detail into a
 * DetailDataCenter, creates a BuyEngine and a TVBuyOrderBuilder, and links the engine to an
 * AddressPresenter through BuildOrderLinkageDelegate. On each resume it requests address data and,
 * if the arguments hold a non-empty mAddressDate string, buildOrderView parses it as JSON into the
 * engine, and the subclass's updateOrderView then redraws. The getters turn
 * orderBuilder.mGoodsDisplayInfo into labelled strings, formatting amounts with #.## and returning
 * "" when a field is missing. onCreateView must run before onResume and the getters, because it
 * creates every object they use.
 */
package com.yunos.tvbuyview.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.Util;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.buildorder.TVBuyGoodsDisplayInfo;
import com.yunos.tvbuyview.buildorder.TVBuyOrderBuilder;
import com.yunos.tvbuyview.contract.AddressContract;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.model.AddressModel;
import com.yunos.tvbuyview.presenter.AddressPresenter;
import com.yunos.tvbuyview.util.BuildOrderLinkageDelegate;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public abstract class BuildOrderFragment extends ContentFragment implements AddressContract.IAddressView {

    private static final String TAG = "b";
    private AddressContract.IAddressPresenter addressPresenter;
    private BuildOrderLinkageDelegate linkageDelegate;
    public BuyEngine buyEngine;
    protected TVBuyOrderBuilder orderBuilder;
    public DetailDataCenter dataCenter;
    private String addressData;
    /**
     * #.## keeps at most two decimals and drops trailing zeros: 12.50 prints as 12.5, and 3.456 as
     * 3.46 under DecimalFormat's default half-even rounding.
     */
    private DecimalFormat priceFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataCenter = TaoBaoDetailV6Resolve.resolve(mAction.getSkuDetail(),
                mAction.isHorizontalLayout() ? Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);
        addressPresenter = new AddressPresenter(new AddressModel(), this);

        buyEngine = new BuyEngine();
        // The delegate holds the context only through a WeakReference. It is installed into the
        // engine below, before buildOrderView parses anything.
        linkageDelegate = new BuildOrderLinkageDelegate(new WeakReference<Context>(mContext), buyEngine, addressPresenter);
        orderBuilder = new TVBuyOrderBuilder(buyEngine);
        buyEngine.setLinkageDelegate(linkageDelegate);

        priceFormat = new DecimalFormat("#.##");

        // Returns null; any layout comes from subclasses.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The address request goes out on every resume, separately from the argument-driven build
        // below.
        addressPresenter.requestAddressData();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only a non-empty argument replaces addressData, so a value stored on an earlier
            // resume survives. With neither, buildOrderView returns without building.
            if (!TextUtils.isEmpty(bundle.getString("mAddressDate"))) {
                addressData = bundle.getString("mAddressDate");
            }
        }

        buildOrderView(addressData);
    }

    public String getTaxText() {
        String tax = "";
        String tax_format = "进口税: ¥";

        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = orderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo == null || TextUtils.isEmpty(mGoodsDisplayInfo.getTaxInfo())) {
            return tax;
        }

        String taxInfo = mGoodsDisplayInfo.getTaxInfo();
        if (!TextUtils.isEmpty(taxInfo)) {
            // When the text contains ¥, only its first character is removed: "¥12.30" becomes
            // "12.30" and yields "进口税: ¥12.3".
            if (taxInfo.contains("¥")) {
                taxInfo = taxInfo.substring(1, taxInfo.length());
                tax = tax_format + formatPrice(taxInfo);
            } else {
                tax = tax_format + formatPrice(taxInfo);
            }
        }
        return tax;
    }

    public String getTitleText() {
        String titleText = "";
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = orderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo == null || TextUtils.isEmpty(mGoodsDisplayInfo.getTitle())) {
            return titleText;
        }
        // Whether to truncate is up to the subclass; Util.getChineseLength is given 12.0 as its
        // argument.
        if (isTitleTruncated()) {
            titleText = Util.getChineseLength(mGoodsDisplayInfo.getTitle(), 12.0);
        } else {
            titleText = mGoodsDisplayInfo.getTitle();
        }
        return titleText;
    }

    public String getTotalPriceText() {
        String priceText = "";
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = orderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo == null || TextUtils.isEmpty(mGoodsDisplayInfo.getTotalPrice())) {
            return priceText;
        }
        priceText = "¥" + formatPrice(mGoodsDisplayInfo.getTotalPrice());

        return priceText;
    }

    public String getPayPriceText() {
        String priceText = "";
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = orderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo == null || TextUtils.isEmpty(mGoodsDisplayInfo.getOrderPayPrice())) {
            return priceText;
        }
        priceText = mGoodsDisplayInfo.getOrderPayPrice();
        // The detail type chooses the label: a presale amount "99.00" shows as "定金: ¥99", and any
        // other type as "单价: ¥99".
        if (DetailModleType.PRESALE == dataCenter.getDetailModleType()) {
            priceText = "定金: ¥" + formatPrice(priceText);
        } else {
            priceText = "单价: ¥" + formatPrice(priceText);
        }
        return priceText;
    }

    public String getPriceText() {
        String result = "";
        String price = orderBuilder.mGoodsDisplayInfo == null ? null : orderBuilder.mGoodsDisplayInfo.getPrice();
        // Missing display info or an empty price gives the fixed "单价: ¥ 0", not an empty string.
        if (TextUtils.isEmpty(price)) {
            result = "单价: ¥ 0";
        } else {
            String quantity = "";
            // A quantity suffix appears only in truncated layouts and only above one: quantity "3"
            // with price "25.5" gives "单价: ¥25.5 ( X3)", while an empty quantity or "1" adds
            // nothing.
            if (isTitleTruncated()) {
                quantity = orderBuilder.mGoodsDisplayInfo.getQuantity();
                if (TextUtils.isEmpty(quantity) || "".equals(quantity) || "1".equals(quantity)) {
                    quantity = "";
                } else {
                    quantity = " ( X" + quantity + ")";
                }
            }
            result = "单价: ¥" + formatPrice(price) + quantity;
        }
        return result;
    }

    public String getDeliveryText() {
        String result = "";
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = orderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo == null || TextUtils.isEmpty(mGoodsDisplayInfo.getDelivery())) {
            return result;
        }
        String delivery = mGoodsDisplayInfo.getDelivery();
        // The literal text "null" counts as absent. For "运费¥10.00" the ¥ is at position 2, so
        // "10.00" is kept and shown as "运费: ¥10"; text without ¥ is formatted whole.
        if (delivery != null && !"null".equals(delivery) && delivery.length() != 0) {
            int position = delivery.indexOf('¥');
            if (position > 0) {
                delivery = delivery.substring(position + 1, delivery.length());
            }
            result = "运费: ¥" + formatPrice(delivery);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Amount = mPay + delivery + tax − total price, shown only when positive. It is labelled 尾款
     * for presale and 优惠 otherwise. Example: 100 + 10 + 0 − 90 gives "优惠: ¥20". A missing or
     * empty total price gives "", as in getTotalPriceText; otherwise it must be a plain number,
     * because parse errors are not caught here.
     */
    public String getDiscountText() {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = orderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo == null || TextUtils.isEmpty(mGoodsDisplayInfo.getTotalPrice())) {
            return "";
        }
        String tax = "";
        String delivery = mGoodsDisplayInfo.getDelivery();
        double deliveryPrice = 0;
        // indexOf returns -1 when there is no ¥, so substring starts at 0 and keeps the whole
        // text. Unlike in getDeliveryText, a parse error here propagates to the caller.
        if (!TextUtils.isEmpty(delivery) && !"null".equals(delivery)) {
            int yen = delivery.indexOf("¥");
            delivery = delivery.substring(yen + 1, delivery.length());
            deliveryPrice = Double.parseDouble(delivery);
        }
        String payPriceStr = mGoodsDisplayInfo.getTotalPrice();
        double payPrice = Double.parseDouble(payPriceStr);
        tax = mGoodsDisplayInfo.getTaxInfo();
        if (!TextUtils.isEmpty(tax)) {
            if (tax.contains("¥")) {
                tax = tax.substring(1, tax.length());
            }
        }
        double taxPrice = 0L;
        if (!TextUtils.isEmpty(tax)) {
            taxPrice = Double.parseDouble(tax);
        }
        double discountPrice = mGoodsDisplayInfo.mPay + deliveryPrice + taxPrice - payPrice;
        TvBuyLog.e(TAG, "mPromotion = " + discountPrice);
        if (discountPrice > 0) {
            if (DetailModleType.PRESALE == dataCenter.getDetailModleType()) {
                return "尾款: ¥" + formatPrice(discountPrice);
            } else {
                return "优惠: ¥" + formatPrice(discountPrice);
            }
        } else {
            return "";
        }
    }

    /**
     * 是否计算标题截断
     */
    protected abstract boolean isTitleTruncated();

    /**
     * 将冒号之后的文字设置为指定颜色
     */
    public void setColoredText(TextView view, String text, String color) {
        // With no colon, indexOf gives -1 and the span covers the whole text. Color.parseColor
        // throws IllegalArgumentException for a colour string it does not recognise.
        int index = text.indexOf(":");
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
        builder.setSpan(span, index + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }

    /**
     * Null or unparseable input is caught, logged and shown as "0", so the getters show a number
     * instead of throwing.
     */
    private String formatPrice(String str) {
        try {
            Double num = Double.parseDouble(str);
            return formatPrice(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    private String formatPrice(Double price) {
        // Creates the format lazily in case this runs before onCreateView has set it.
        if (priceFormat == null) {
            priceFormat = new DecimalFormat("#.##");
        }
        try {
            // A failed format returns "", unlike the String overload, which falls back to "0".
            return priceFormat.format(price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 构建订单
     *
     * @param addressData
     */
    @Override
    public void buildOrderView(String addressData) {
        // Empty address data leaves the engine untouched and skips updateOrderView.
        if (TextUtils.isEmpty(addressData)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(addressData);
        // The parse fills the shared buyEngine, whose linkage delegate ties it to the address
        // presenter, before the subclass redraws.
        buyEngine.parse(jsonObject);

        updateOrderView();
    }

    /**
     * Called after each parse in buildOrderView.
     */
    public abstract void updateOrderView();
}
