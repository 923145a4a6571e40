/*
 * Turns a raw item detail result into display text and pushes it to a view, then decides how the
 * add-to-bag and buy buttons respond. `init` stores the context and result, then classifies the
 * item into a `goodsType` string and caches its `unit`. After that it renders the shop, price,
 * title, sales, delivery, tax, service and coupon data through the view. The `"feizhu"` type takes
 * a separate asynchronous path: the model fetches extra data and a callback renders it. The click
 * handlers read the same `goodsType` and `unit` to choose between a SKU dialog and a redirect
 * dialog. Logout and the login check are handed off to shared managers.
 */
package com.yunos.tvbuyview.presenter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.DetailSource;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TextUtils;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.feizu.FeiZhuBean;
import com.zalriria.tvdetail.bean.taobao.ItemBean;
import com.zalriria.tvdetail.bean.taobao.Unit;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.contract.KMDetailContract;
import com.yunos.tvbuyview.util.DetailV6Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter holding per-item state. `goodsType` and `unit` are set once in `init` and then read by
 * every render method and both click handlers, so `init` must run before any click is handled.
 */
public class KMDetailPresenter extends BasePresenter<KMDetailContract.IDetailModel, KMDetailContract.IDetailView> implements KMDetailContract.IDetailPresenter{

    private final DecimalFormat priceFormat = new DecimalFormat("\u00A5#.##");
    private TBDetailResultV6 detailResult;
    private DetailDataCenter dataCenter;

    /**
     * Trade, price, vertical, delivery and resource section of the detail, cached by
     * `resolveGoodsType`. It stays null for `"feizhu"` items, so their sales line always takes the
     * plain monthly-sales format in `setSoldCount`.
     */
    private Unit unit;
    private Context context;

    /**
     * Holds only string literals assigned in this class: `"jhs"`, `"preSale"`, `"qianggou"`,
     * `"huafeichongzhi"`, `"feizhu"` or the default `"qrdinarygoods"`. The `==` and `!=` checks in
     * the click handlers therefore compare against the same interned literals.
     */
    private String goodsType = "qrdinarygoods";

    /**
     * Passed to `showSkuDialog` so the view knows whether the chosen SKU should go to the bag (55)
     * or straight to purchase (56).
     */
    public static final int TYPE_SKU_ADD_BAG = 55;
    public static final int TYPE_SKU_BUY = 56;

    public KMDetailPresenter(KMDetailContract.IDetailModel model, KMDetailContract.IDetailView view) {
        super(model, view);
    }

    @Override
    public void init(Context context, TBDetailResultV6 detailResult) {
        // The context and result are stored first because `resolveGoodsType` reads both, and the
        // JHS branch passes the context to the analytics call.
        this.context = context;
        this.detailResult = detailResult;
        // The resolved data center is only used later to fetch the shop type icon in
        // `renderDetail`.
        dataCenter = TaoBaoDetailV6Resolve.resolve(detailResult, Source.ZALRIRIA_SDK_KM_VENUE);
        resolveGoodsType();
        // Any runtime exception thrown while rendering is printed and swallowed here. An example
        // is a non-numeric sell count reaching `Integer.parseInt`. The view is then left with
        // whatever had been shown up to that point.
        try {
            renderDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addBagClick() {
        // `"feizhu"` items never open the SKU dialog and always redirect.
        if(goodsType == "feizhu") {
            TvBuyLog.v(TAG, "飞猪商品");
            mRootView.showReDirectDialog();
            return;
        }
        // Pre-sale and recharge items skip this block and fall through to the redirect below.
        // Otherwise, an explicit `"false"` cart flag also falls through. Only an explicit `"true"`
        // opens the SKU dialog. A missing unit, missing trade or any other flag value redirects.
        // For example, `cartEnable` of `"true"` opens dialog 55, while null or `"maybe"`
        // redirects.
        if(goodsType != "preSale" && goodsType != "huafeichongzhi") {
            if(unit == null
                    || unit.getTrade() == null
                    || unit.getTrade().getCartEnable() == null
                    || !unit.getTrade().getCartEnable().equals("false")) {
                if(unit != null
                        && unit.getTrade() != null
                        && unit.getTrade().getCartEnable() != null
                        && unit.getTrade().getCartEnable().equals("true")) {
                    mRootView.showSkuDialog(TYPE_SKU_ADD_BAG);
                } else {
                    mRootView.showReDirectDialog();
                }
                return;
            }
        }
        TvBuyLog.v(TAG, "部分预售、话费充值或不支持加入购物车");
        mRootView.showReDirectDialog();
    }

    @Override
    public void buyClick() {
        // Same decision as `addBagClick`, but based on `buyEnable`, and with `"feizhu"` folded
        // into the excluded types so it reaches the shared redirect at the end.
        if(goodsType != "feizhu"
                && goodsType != "preSale"
                && goodsType != "huafeichongzhi") {
            if(unit == null
                    || unit.getTrade() == null
                    || unit.getTrade().getBuyEnable() == null
                    || !unit.getTrade().getBuyEnable().equals("false")) {
                if(unit != null
                        && unit.getTrade() != null
                        && unit.getTrade().getBuyEnable() != null
                        && unit.getTrade().getBuyEnable().equals("true")) {
                    mRootView.showSkuDialog(TYPE_SKU_BUY);
                } else {
                    mRootView.showReDirectDialog();
                }
                return;
            }
        }
        TvBuyLog.v(TAG, "飞猪、预售、话费充值、不能下单");
        mRootView.showReDirectDialog();
    }

    /**
     * Precedence is JHS, then pre-sale, then qianggou, then a title containing "充值" or "话费", and
     * ordinary goods otherwise. `"feizhu"` is chosen only when no unit can be extracted and the
     * resolver recognises the result. If both checks fail, or the result is null, `goodsType`
     * keeps its current value.
     */
    private void resolveGoodsType() {
        if(detailResult != null) {
            unit = DetailV6Utils.getUnit(detailResult);
            if(unit != null) {
                if(unit.getVertical() != null && unit.getVertical().getJhs() != null) {
                    goodsType = "jhs";
                    TaoKeAnalysisUtil.taoKeJHSAnalysis(context);
                    TvBuyLog.v(TAG, "GoodType.JHS商品");
                } else if (unit.getVertical() != null && unit.getVertical().getPresale() != null) {
                    goodsType = "preSale";
                    TvBuyLog.v(TAG, "GoodType.PRESALE商品");
                } else if (unit.getVertical() != null && unit.getVertical().getQianggou() != null) {
                    goodsType = "qianggou";
                    TvBuyLog.v(TAG, "GoodType.QAINGGOU商品");
                } else if (unit.getItem() != null
                        && unit.getItem().getTitle() != null
                        && (unit.getItem().getTitle().contains("充值") || unit.getItem().getTitle().contains("话费"))) {
                    goodsType = "huafeichongzhi";
                    TvBuyLog.v(TAG, "话费充值商品");
                } else {
                    goodsType = "qrdinarygoods";
                    TvBuyLog.v(TAG, "普通商品");
                }
            } else if(TaoBaoDetailV6Resolve.isFeiZhu(detailResult)) {
                goodsType = "feizhu";
                TvBuyLog.v(TAG, "GoodType.FEIZHU商品");
            }
        }
    }

    /**
     * Shop name and icon are shown for every item. The `"feizhu"` branch returns right after
     * starting its request, and its content arrives later through `applyFeiZhuData`. Other items
     * need a unit; without one the error page is shown and nothing else renders.
     */
    private void renderDetail() {
        if(detailResult == null)
            return;
        //商铺名称
        String shopName = null;
        if(detailResult.getSeller() != null){
            detailResult.getSeller().getSellerType();
            detailResult.getSeller().getUserId();
            shopName = detailResult.getSeller().getShopName();
        }
        mRootView.showShopTypeIcon(dataCenter.getShopTypeIcon(context));
        mRootView.showShopName(shopName);
        //价格信息相关
        if("feizhu".equals(goodsType)) {
            requestFeiZhuData();
        } else {
            if(unit == null) {
                unit = DetailV6Utils.getUnit(detailResult);
                if(unit == null) {
                    mRootView.showDetailErrorPage();
                    return;
                }
            }
            // Price, images, sales, title, delivery and tax are shown before the banner check, so
            // a delisted item still displays them.
            if(unit != null)
                showDeliveryAndTitle();


            // A hint banner mentioning "下架" (taken off the shelf) switches the view to the
            // sell-out state. It also skips services and both coupon rows.
            if(unit != null
                    && unit.getTrade() != null
                    && unit.getTrade().getHintBanner() != null
                    && unit.getTrade().getHintBanner().getText() != null
                    && !unit.getTrade().getHintBanner().getText().equals("")
                    && unit.getTrade().getHintBanner().getText().contains("下架")) {
                mRootView.showSellOutState();
                return;
            }

            showServices();
            showCoupons();
            showShopCoupons();
        }
    }

    /**
     * Uses only the first coupon in the list. Its title is shown unless it is the generic "领取优惠券"
     * prompt, in which case empty strings are sent so the view always receives a call.
     */
    private void showCoupons() {
        String couponTitle = "";
        String iconUrl
                = "";
        if(unit != null
                && unit.getResource() != null
                && unit.getResource().getCoupon() != null
                && unit.getResource().getCoupon().getCouponList() != null
                && unit.getResource().getCoupon().getCouponList().size() > 0
                && unit.getResource().getCoupon().getCouponList().get(0).getTitle() != null
                && !unit.getResource().getCoupon().getCouponList().get(0).getTitle().equals("领取优惠券")) {
            couponTitle = unit.getResource().getCoupon().getCouponList().get(0).getTitle();
            if(unit.getResource().getCoupon().getCouponList().get(0).getIcon() != null) {
                iconUrl = unit.getResource().getCoupon().getCouponList().get(0).getIcon();
            }
        }
        mRootView.showGoodsCoupons(couponTitle, iconUrl);
    }

    /**
     * Prefers the first shop promotion under the price section and falls back to the resource
     * section when the price list is absent or empty. Only the first content line and its icon
     * text are shown. Empty strings are sent when neither source has data.
     */
    private void showShopCoupons() {
        String shopCoupons = "";
        String iconUrl = "";
        if(unit != null
                && unit.getPrice() != null
                && unit.getPrice().getShopProm() != null
                && unit.getPrice().getShopProm().size() > 0) {
            if(unit.getPrice().getShopProm().get(0) != null
                    && unit.getPrice().getShopProm().get(0).getContent() != null
                    && unit.getPrice().getShopProm().get(0).getContent().size() > 0 ) {
                shopCoupons = unit.getPrice().getShopProm().get(0).getContent().get(0);
                if(unit.getPrice().getShopProm().get(0).getIconText() != null) {
                    iconUrl = unit.getPrice().getShopProm().get(0).getIconText();
                }
            }
        } else if (unit.getResource() != null
                && unit.getResource().getShopProm() != null
                && unit.getResource().getShopProm().get(0) != null) {
            shopCoupons = unit.getResource().getShopProm().get(0).getContent().get(0);
            if(unit.getResource().getShopProm().get(0).getIconText() != null) {
                iconUrl = unit.getResource().getShopProm().get(0).getIconText();
            }
        }
        mRootView.showShopCoupons(shopCoupons, iconUrl);
    }

    /**
     * Only the first three protection items are examined. Any whose title mentions "蚂蚁", "花呗" or
     * "分期" is dropped, so at most three titles reach the view. The view is called only when at
     * least one title survives.
     */
    private void showServices() {
        if(unit == null)
            return;
        List<String> list = new ArrayList<>();
        if(unit.getConsumerProtection() != null) {
            List<Unit.ConsumerProtectionBean.ItemsBeanX> items = unit.getConsumerProtection().getItems();
            if(items != null) {
                if(items != null && items.size() > 0) {
                    for(int i = 0; i < items.size(); i++) {
                        if(i < 3) {
                            if(items.get(i).getTitle().contains("蚂蚁") || items.get(i).getTitle().contains("花呗") || items.get(i).getTitle().contains("分期")) {

                            } else {
                                list.add(items.get(i).getTitle());
                            }
                        }
                    }
                }
            }
            if(list.size() > 0)
                mRootView.showServices(list);
        }
    }

    /**
     * Also re-fetches the unit if it is still null, because the sales, delivery and tax sections
     * below all read from it.
     */
    private void showDeliveryAndTitle() {
        //展示价格信息
        showPrice();
        //展示原价
        setOriginal();
        //主图
        if(detailResult != null) {
            ItemBean item = detailResult.getItem();
            if(item != null) {
                List<String> mainImages = item.getImages();
                mRootView.setImage(mainImages);
            }
        }
        if(unit == null) {
            unit = DetailV6Utils.getUnit(detailResult);
        }
        //销量
        if(unit != null
                && unit.getItem() != null
                && !StringUtil.isEmpty(unit.getItem().getSellCount())) {
            String sellCount = unit.getItem().getSellCount();
            // The sell count must be a plain integer string. A value such as "1.2万" throws here,
            // and the exception propagates up to the try in `init`.
            int sellCountInt = Integer.parseInt(sellCount);
            setSoldCount(sellCountInt);
        }
        if(detailResult != null
                && detailResult.getItem() != null
                && detailResult.getItem().getTitle() != null) {
            // The vertical layout prefixes nine spaces, which leaves room ahead of the title text.
            // A detail source other than these three gets no title call at all.
            if(mRootView.getDetailSource() == DetailSource.TVBUY_HORIZONTAL || mRootView.getDetailSource() == DetailSource.KM_VENUE){
                mRootView.showDetailTitle(detailResult.getItem().getTitle());
            } else if (mRootView.getDetailSource() == DetailSource.TVBUY_VERTICAL) {
                mRootView.showDetailTitle("         " + detailResult.getItem().getTitle());
            }
        } else {
            mRootView.showDetailTitle("");
        }
        //邮费
        String postage = "";
        if(unit != null) {
            // Missing postage defaults to "免运费" (free shipping). A destination, when present, is
            // appended, giving for example "10元(至 杭州)".
            if(unit.getDelivery() != null && unit.getDelivery().getPostage() != null) {
                postage = unit.getDelivery().getPostage();
            } else {
                postage = "免运费";
            }
            if(unit.getDelivery() != null && unit.getDelivery().getTo() != null)
                postage = postage + "(至 " + unit.getDelivery().getTo() + ")";
        }
        mRootView.showDeliveryFee(postage);
        //税费
        String tax = "";
        // Cross-border tariff text; an empty string is sent when any level of the path is missing.
        if(unit != null
                && unit.getVertical() != null
                && unit.getVertical().getInter() != null
                && unit.getVertical().getInter().getTariff() != null
                && unit.getVertical().getInter().getTariff().getValue() != null){
            tax = unit.getVertical().getInter().getTariff().getValue();
        }
        mRootView.showTax(tax);
    }

    /**
     * Keeps only the lower bound of a range price, so "12.00-15.00" becomes "12.00". A price whose
     * integer part has seven or more digits (1,000,000 and up) is replaced by the "无价之宝" text.
     * Otherwise the price is prefixed with "¥". Pre-sale items also get their price recoloured
     * green.
     */
    private void showPrice() {
        String priceText = "";
        if(unit != null && unit.getPrice() != null && unit.getPrice().getPrice() != null ) {
            priceText = unit.getPrice().getPrice().getPriceText();
        }
        if(priceText.contains("-")) {
            priceText = priceText.split("-")[0].toString();
        }
        String price = priceText;
        if(!StringUtil.isEmpty(priceText)) {
            if(priceText.contains(".")) {
                String integerPart = priceText.split("\\.")[0];
                if(integerPart.length() < 7) {
                    price = "¥" + priceText;
                    String subStr = price.substring(price.indexOf("."), price.length() - 1);

                    if(subStr.length() == 1 && subStr.equals("0")) {
                        price = price.substring(0, price.indexOf("."));
                    } else if(subStr.length() == 2 && subStr.equals("00")) {
                        price = price.substring(0, price.indexOf("."));
                    }
                } else {
                    price = "无价之宝";
                }
            } else {
                if(priceText.length() < 7) {
                    price = "¥" + priceText;
                } else {
                    price = "无价之宝";
                }
            }
        }

        if(goodsType.equals("preSale"))
            mRootView.changeNowPriceColor(Color.parseColor("#00cc33"));
        mRootView.showNowPriceText(price);
    }

    /**
     * 设置划掉的原价
     */
    void setOriginal() {
        // The original price is the first entry of the extra price list.
        String price = "";
        if(unit != null && unit.getPrice() != null && unit.getPrice().getExtraPrices() != null && unit.getPrice().getExtraPrices().size() > 0) {
            price = unit.getPrice().getExtraPrices().get(0).getPriceText();
        }

        if (!price.equals("")) {
            String p = null;
            // KM venue shows only "¥" and strikes from index 0. Other sources prefix "价格: ¥",
            // whose five characters before the number explain the strike offset 5 below, so the
            // label stays unstruck. A range is cut to its lower bound after prefixing.
            if(mRootView.getDetailSource() == DetailSource.KM_VENUE) {
                p = "¥" + price;
            } else {
                p =  "价格: ¥" + price;
            }
            String originalPrice = null;
            if(p.contains("-")) {
                originalPrice = p.split("-")[0].toString();
            } else {
                originalPrice = p;
            }
            if (originalPrice.contains(".")) {
                String subStr = originalPrice.substring(originalPrice.indexOf("."), originalPrice.length() - 1);
                if(subStr.length() == 1 && subStr.equals("0")) {
                    originalPrice = originalPrice.substring(0, originalPrice.indexOf("."));
                } else if(subStr.length() == 2 && subStr.equals("00")) {
                    originalPrice = originalPrice.substring(0, originalPrice.indexOf("."));
                }
            }
            if(mRootView.getDetailSource() == DetailSource.KM_VENUE) {
                mRootView.showOriginalPriceTextView(TextUtils.getStrikeSpanFromStart(0, originalPrice));
            } else {
                mRootView.showOriginalPriceTextView(TextUtils.getStrikeSpanFromStart(5, originalPrice));
            }
        } else {
            // A null tells the view there is no original price to show.
            mRootView.showOriginalPriceTextView(null);
        }
    }

    /**
     * 设置销量信息
     */
    public void setSoldCount(int number) {
            // Counts above 10000 are shown in units of 万 with two decimals. For example, 123456 /
            // 10000 = 12.3456, which "#.000" formats to "12.346", and dropping the last character
            // gives "12.34".
            if(unit != null && unit.getVertical() != null) {
                if(number > 10000) {
                    DecimalFormat df = new DecimalFormat("#.000");
                    String soldCountStr = df.format((double)number / 10000);
                    soldCountStr = soldCountStr.substring(0, soldCountStr.length() - 1);
                    if(goodsType.equals("preSale")) {
                        mRootView.showSoldCount("想买: " + soldCountStr+"万人");
                    } else if(goodsType.equals("jhs")) {
                        // `getJhs()` is non-null here because `resolveGoodsType` sets `"jhs"` only
                        // when it is. Start and end are epoch-millisecond strings compared against
                        // the current time: before the start shows "想买", inside the window shows
                        // "付款", and otherwise status "1" shows monthly sales.
                        String startTime = unit.getVertical().getJhs().getStartTime();
                        String endTime = unit.getVertical().getJhs().getEndTime();
                        if(startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
                            mRootView.showSoldCount("想买: " + soldCountStr+"万人");
                        }else if(startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
                            mRootView.showSoldCount("付款: " + soldCountStr+"万人");
                        }else if(unit.getVertical().getJhs().getStatus().equals("1")) {
                            mRootView.showSoldCount("月销: " + soldCountStr+"万件");
                        }
                    } else if(goodsType.equals("qianggou")) {
                        // Same time-window logic as JHS, but with no fallback. Once the window has
                        // passed, the sales line is not updated.
                        String startTime = unit.getVertical().getQianggou().getStartTime();
                        String endTime = unit.getVertical().getQianggou().getEndTime();
                        if(startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
                            mRootView.showSoldCount("想买: " + soldCountStr+"万人");
                        }else if(startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
                            mRootView.showSoldCount("付款: " + soldCountStr+"万人");
                        }
                    } else {
                        mRootView.showSoldCount("月销: " + soldCountStr+"万件");
                    }
                } else {
                    if(goodsType.equals("preSale")) {
                        mRootView.showSoldCount("想买: " + number+"人");
                    } else if(goodsType.equals("jhs")) {
                        String startTime = unit.getVertical().getJhs().getStartTime();
                        String endTime = unit.getVertical().getJhs().getEndTime();
                        if(startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
                            mRootView.showSoldCount("想买: " + number+"人");
                        }else if(startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
                            mRootView.showSoldCount("付款: " + number+"人");
                        }else if(unit.getVertical().getJhs().getStatus().equals("1")) {
                            mRootView.showSoldCount("月销: " + number+"件");
                        }
                    } else if(goodsType.equals("qianggou")) {
                        String startTime = unit.getVertical().getQianggou().getStartTime();
                        String endTime = unit.getVertical().getQianggou().getEndTime();
                        if(startTime != null && System.currentTimeMillis() < Long.parseLong(startTime)) {
                            mRootView.showSoldCount("想买: " + number+"人");
                        }else if(startTime != null && endTime != null && System.currentTimeMillis() > Long.parseLong(startTime) && System.currentTimeMillis() <= Long.parseLong(endTime)) {
                            mRootView.showSoldCount("付款: " + number+"人");
                        }
                    } else {
                        mRootView.showSoldCount("月销: " + number+"件");
                    }
                }
            } else {
                // Reached when there is no unit or no vertical section, which includes every
                // `"feizhu"` item.
                mRootView.showSoldCount("月销: " + number+"件");
            }
    }

    /**
     * 请求飞猪数据
     */
    private void requestFeiZhuData() {
        // Silently does nothing without a model or item. The callbacks run later, and a failed
        // request replaces the detail with the error page.
        if(mModel == null || detailResult == null || detailResult.getItem() == null)
            return;
        mModel.getFeiZhuData(detailResult.getItem().getItemId(), new KMDetailContract.OnFeiZhuRequestListener() {
            @Override
            public void onSuccess(FeiZhuBean bean) {
                applyFeiZhuData(bean);
            }

            @Override
            public void onError() {
                mRootView.showDetailErrorPage();
            }
        });
    }

    /**
     * 应用飞猪数据
     */
    private void applyFeiZhuData(FeiZhuBean bean) {
        //价格信息相关
        showFeiZhuPrice(bean);
        //展示原价
        showFeiZhuOriginalPrice(bean);
        //主图
        if(detailResult != null) {
            ItemBean item = detailResult.getItem();
            if(item != null) {
                List<String> mainImages = item.getImages();
                mRootView.setImage(mainImages);
            }
        }
        //销量
        int num = 0;
        try {
            // A missing or non-numeric sold count is logged and shown as 0 sales.
            num = Integer.parseInt(bean.getSoldCount());
        } catch (Exception e) {
            e.printStackTrace();
        }

        setSoldCount(num);

        //标题
        if(detailResult.getItem().getTitle() != null) {
            if(mRootView.getDetailSource() == DetailSource.TVBUY_HORIZONTAL || mRootView.getDetailSource() == DetailSource.KM_VENUE){
                mRootView.showDetailTitle(detailResult.getItem().getTitle());
            } else if (mRootView.getDetailSource() == DetailSource.TVBUY_VERTICAL) {
                mRootView.showDetailTitle("         " + detailResult.getItem().getTitle());
            }
        } else {
            mRootView.showDetailTitle("");
        }
        showFeiZhuServices(bean);
    }

    /**
     * The first value of a range is parsed as an integer and divided by 100 with integer division,
     * so any fraction is dropped. For example, "12999-15999" shows "¥129". An unparsable value
     * clears the price.
     */
    private void showFeiZhuPrice(FeiZhuBean bean) {
        if(bean.getNewPrice() != null) {
            String priceText;
            try {
                priceText = ""+Integer.parseInt(bean.getNewPrice().split("-")[0].toString()) / 100;
            } catch (NumberFormatException e) {
                mRootView.showNowPriceText("");
                return;
            }
            String price = "¥" + priceText;
            // A string of 19 or more characters, including "¥", is replaced by the "无价之宝" text.
            if(price.length() >= 19) {
                price = "无价之宝";
            }
            mRootView.showNowPriceText(price);
        } else {
            mRootView.showNowPriceText("");
        }
    }

    /**
     * Uses the same divide-by-100 conversion as the current price, always with the "价格: ¥" prefix
     * and strike offset 5. When the old price is null the view is not called at all.
     */
    private void showFeiZhuOriginalPrice(FeiZhuBean bean) {
        if(bean.getOldPrice() != null) {
            String originalPrice = bean.getOldPrice();
            TvBuyLog.e(TAG, "原价=" + originalPrice);
            if(!originalPrice.equals("")) {
                String priceText = ""+Integer.parseInt(originalPrice.split("-")[0].toString()) / 100;
                String price = "价格: ¥" + priceText;
                mRootView.showOriginalPriceTextView(TextUtils.getStrikeSpanFromStart(5, price));
            } else {
                mRootView.showOriginalPriceTextView(null);
            }
        }
    }

    private void showFeiZhuServices(FeiZhuBean bean) {
        List<String> list = new ArrayList<>();
        if(bean != null && bean.getService() != null && bean.getService().size() > 0) {
            List<String> service = bean.getService();
            for(int i = 0; i < service.size(); i++) {
                // Only the first two services are examined, with the same keyword filter as
                // `showServices`.
                if(i < 2) {
                    if(service.get(i).contains("蚂蚁") || service.get(i).contains("花呗") || service.get(i).contains("分期")) {

                    } else {
                        list.add(service.get(i));
                    }
                }
            }
            // Unlike showServices, this calls the view even when filtering left the list empty.
            mRootView.showServices(list);
        }
    }

    @Override
    public void logout(final Context context) {
        // The view is told only when logout succeeds and the view is still attached. Failures are
        // only logged, with the callback's code and message.
        UserManager.logout(new AlibcLoginCallback(){

            @Override
            public void onSuccess(int i, String s, String s1) {
                if(mRootView != null)
                    mRootView.loginOut(context);
            }

            @Override
            public void onFailure(int i, String s) {
                Log.e(TAG, "退出失败 i = "+i+", s = "+s);
            }
        }, context);
    }

    @Override
    public void showWhetherLogin(final Context context) {
        // Login state handling is delegated to the shared token manager, which is given the view
        // directly.
        SsotokenManager.getInstance().showWhetherLogin(context, mRootView);
    }
}
