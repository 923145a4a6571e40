/*
 * Drives a full goods detail screen: init takes a detail result, sorts the item into a goods type,
 * then pushes prices, sold count, title, images, delivery, tax, services, coupons and promotions
 * to the view. Items of type "feizhu" carry no unit, so they are drawn instead from a second
 * request made through the model, whose success callback fills the same view slots. The unit and
 * goodsType cached by init decide how the add-to-bag and buy clicks react, so init has to run
 * before either click handler. Logout and the login check are handed to the shared user and token
 * managers.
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
import com.yunos.tvbuyview.contract.FullDetailContract;
import com.yunos.tvbuyview.util.DetailV6Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter half of the detail contract; it holds per-item state between init and the later click
 * and callback handlers, and only ever talks to the screen through mRootView and to the network
 * through mModel.
 */
public class FullDetailPresenter extends BasePresenter<FullDetailContract.IDetailModel, FullDetailContract.IDetailView> implements FullDetailContract.IDetailPresenter {
    private final DecimalFormat priceFormat = new DecimalFormat("¥#.##");

    /**
     * Raw detail response kept from init; every render step and the "feizhu" request read from it.
     */
    private TBDetailResultV6 detailResult;
    /**
     * Cached unit section of the detail result; set in determineGoodsType and fetched again lazily
     * when still null, and stays null for "feizhu" items, which makes setSoldCount take its plain
     * monthly-sales branch for them.
     */
    private Unit unit;
    /**
     * Resolved view data built in init; only the shop type icon is read from it here.
     */
    private DetailDataCenter dataCenter;
    /**
     * Goods category label that drives click handling and text choices; it is only ever assigned
     * string literals, and the click handlers compare it with ==, so any new value must also come
     * from a literal.
     */
    private String goodsType = "qrdinarygoods";
    private Context context;

    /**
     * Passes the model and view straight to the base presenter, which exposes them as mModel and
     * mRootView.
     */
    public FullDetailPresenter(FullDetailContract.IDetailModel detailModel, FullDetailContract.IDetailView detailView) {
        super(detailModel, detailView);
    }

    @Override
    public void addBagClick() {
        // Goods types that cannot go into the cart here always get the redirect dialog, whatever
        // the unit says.
        if (goodsType == "feizhu") {
            TvBuyLog.v(TAG, "飞猪商品");
            mRootView.showReDirectDialog();
        } else if (goodsType == "preSale" || goodsType== "huafeichongzhi") {
            TvBuyLog.v(TAG, "部分预售、话费充值或不支持加入购物车");
            mRootView.showReDirectDialog();
        } else {
            // An explicit "false" cart flag sends the user to the redirect dialog; the early
            // return keeps the check below from running.
            if (unit != null && unit.getTrade() != null && unit.getTrade().getCartEnable() != null && unit.getTrade().getCartEnable().equals("false")) {
                TvBuyLog.v(TAG, "部分预售、话费充值或不支持加入购物车");
                mRootView.showReDirectDialog();
                return;
            }
            // Only an explicit "true" opens the SKU picker; a missing trade block, a missing flag
            // or any other value falls through to the redirect dialog as well.
            if (unit != null && unit.getTrade() != null && unit.getTrade().getCartEnable() != null && unit.getTrade().getCartEnable().equals("true")) {
                // 55：加入购物车的 SKU 弹窗
                mRootView.showSkuDialog(55);
            } else {
                mRootView.showReDirectDialog();
            }
        }
    }

    @Override
    public void buyClick() {
        // Same rule as addBagClick but for direct purchase: these three types never open the SKU
        // picker, and the buyEnable flag decides for all others.
        if (goodsType == "feizhu" || goodsType == "preSale" || goodsType == "huafeichongzhi") {
            TvBuyLog.v(TAG, "飞猪、预售、话费充值、不能下单");
            mRootView.showReDirectDialog();
        } else {
            if (unit != null && unit.getTrade() != null && unit.getTrade().getBuyEnable() != null && unit.getTrade().getBuyEnable().equals("false")){
                TvBuyLog.v(TAG, "飞猪、预售、话费充值、不能下单");
                mRootView.showReDirectDialog();
                return;
            }
            // As with the cart flag, anything other than the literal "true" (including null) ends
            // at the redirect dialog.
            if (unit != null && unit.getTrade() != null && unit.getTrade().getBuyEnable() != null && unit.getTrade().getBuyEnable().equals("true")) {
                // 56：立即购买的 SKU 弹窗
                mRootView.showSkuDialog(56);
            } else {
                mRootView.showReDirectDialog();
            }
        }
    }

    /**
     * Entry point that must be called before any click handler, because it fills detailResult,
     * unit and goodsType.
     */
    @Override
    public void init(Context context, TBDetailResultV6 tbDetailResultV6) {
        this.context = context;
        this.detailResult = tbDetailResultV6;
        // The data center is built before rendering because renderDetail reads the shop type icon
        // from it.
        dataCenter = TaoBaoDetailV6Resolve.resolve(tbDetailResultV6, Source.ZALRIRIA_SDK_FULL);
        // The type has to be known before rendering, since renderDetail branches on "feizhu" and
        // price and sold-count text depend on it.
        determineGoodsType();
        // Any runtime exception in rendering, such as a non-numeric sell count reaching
        // Integer.parseInt, is caught and printed here, so the view may be left partly filled.
        try {
            this.renderDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets goodsType from the unit's vertical block, checked in the order jhs, preSale, qianggou,
     * so an item carrying several blocks gets the first match; without a vertical match the title
     * text decides between top-up and ordinary goods.
     */
    private void determineGoodsType() {
        if (detailResult == null) {
            return;
        }
        unit = DetailV6Utils.getUnit(detailResult);
        if (unit != null) {
            if (unit.getVertical() != null && unit.getVertical().getJhs() != null) {
                goodsType = "jhs";
                // Only the jhs type triggers this extra analysis call.
                TaoKeAnalysisUtil.taoKeJHSAnalysis(context);
                TvBuyLog.v(TAG, "GoodType.JHS商品");
            } else if (unit.getVertical() != null && unit.getVertical().getPresale() != null) {
                goodsType = "preSale";
                TvBuyLog.v(TAG, "GoodType.PRESALE商品");
            } else if (unit.getVertical() != null && unit.getVertical().getQianggou() != null) {
                goodsType = "qianggou";
                TvBuyLog.v(TAG, "GoodType.QAINGGOU商品");
            } else {
                // Titles containing either of the two listed keywords mark a phone top-up item,
                // which both click handlers then refuse.
                if (unit.getItem() != null && unit.getItem().getTitle() != null && (unit.getItem().getTitle().contains("充值")
                        || unit.getItem().getTitle().contains("话费"))) {
                    goodsType = "huafeichongzhi";
                    TvBuyLog.v(TAG, "话费充值商品");
                } else {
                    goodsType = "qrdinarygoods";
                    TvBuyLog.v(TAG, "普通商品");
                }
            }
        } else {
            // With no unit the item is tested for "feizhu"; if that test fails, goodsType keeps
            // its field default of "qrdinarygoods".
            if (TaoBaoDetailV6Resolve.isFeiZhu(detailResult)) {
                goodsType = "feizhu";
                TvBuyLog.v(TAG, "GoodType.FEIZHU商品");
            }
        }
    }

    /**
     * Draws the shop header first, then either starts the asynchronous "feizhu" load or renders
     * the unit-based detail synchronously.
     */
    private void renderDetail() {
        if (detailResult == null) {
            return;
        }
        String shopName = null;
        if (detailResult.getSeller() != null) {
            detailResult.getSeller().getSellerType();
            detailResult.getSeller().getUserId();
            shopName = detailResult.getSeller().getShopName();
        }

        // Shop icon and name are shown for every item type, before the "feizhu" branch returns.
        mRootView.showShopTypeIcon(dataCenter.getShopTypeIcon(context));
        mRootView.showShopName(shopName);

        if (goodsType.equals("feizhu")) {
            loadFeiZhuData();
            return;
        } else {
            // A second unit lookup covers a null unit left by determineGoodsType; if it is still
            // null the error page is shown and nothing else is drawn.
            if (unit == null) {
                unit = DetailV6Utils.getUnit(detailResult);
                if (unit == null) {
                    mRootView.showDetailErrorPage();
                    return;
                }
            }
            if (unit != null) {
                showItemInfo();
            }
            // When the hint banner text contains the listed off-shelf keyword, the sold-out state
            // replaces services, coupons and promotions; price, title and images from showItemInfo
            // are already drawn either way.
            if (unit != null && unit.getTrade() != null && unit.getTrade().getHintBanner() != null && unit.getTrade().getHintBanner().getText() != null
                    && !unit.getTrade().getHintBanner().getText().equals("") && unit.getTrade().getHintBanner().getText().contains("下架")) {
                mRootView.showSellOutState();
            } else {
                showConsumerServices();
                showCoupons();
                showShopPromotions();
            }
        }
    }

    /**
     * Only the first coupon in the list is shown; a first title equal to the listed generic coupon
     * text counts as no coupon, and the view then receives two empty strings.
     */
    private void showCoupons() {
        String couponsText = "";
        String couponsIcon = "";

        if (unit != null && unit.getResource()!= null) {
            if (unit.getResource().getCoupon() != null) {
                if (unit.getResource().getCoupon().getCouponList() != null && unit.getResource().getCoupon().getCouponList().size() > 0) {
                    if (unit.getResource().getCoupon().getCouponList().get(0).getTitle() != null && !unit.getResource().getCoupon().getCouponList().get(0).getTitle().equals("领取优惠券")) {
                        couponsText = unit.getResource().getCoupon().getCouponList().get(0).getTitle();
                        if (unit.getResource().getCoupon().getCouponList().get(0).getIcon() != null) {
                            couponsIcon = unit.getResource().getCoupon().getCouponList().get(0).getIcon();
                        }
                    }
                }
            }
        }
        mRootView.showGoodsCoupons(couponsText, couponsIcon);
    }

    /**
     * Shop promotions come from the price block first and fall back to the resource block only
     * when the price list is absent or empty; the caller has already made sure unit is non-null.
     */
    private void showShopPromotions() {
        String promotionText = "";
        String promotionIcon = "";

        if (unit != null && unit.getPrice() != null && unit.getPrice().getShopProm() != null && unit.getPrice().getShopProm().size() > 0) {
            if (unit.getPrice().getShopProm().get(0) != null) {
                if (unit.getPrice().getShopProm().get(0).getContent() != null && unit.getPrice().getShopProm().get(0).getContent().size() > 0) {
                    // Only the first line of the first promotion is shown, with its icon text when
                    // present.
                    promotionText = unit.getPrice().getShopProm().get(0).getContent().get(0);
                    if (unit.getPrice().getShopProm().get(0).getIconText() != null) {
                        promotionIcon = unit.getPrice().getShopProm().get(0).getIconText();
                    }
                }
            }
        } else {
            if (unit.getResource() != null) {
                if (unit.getResource().getShopProm() != null) {
                    if (unit.getResource().getShopProm().get(0) != null){
                        promotionText = unit.getResource().getShopProm().get(0).getContent().get(0);
                        if (unit.getResource().getShopProm().get(0).getIconText() != null) {
                            promotionIcon = unit.getResource().getShopProm().get(0).getIconText();
                        }
                    }
                }
            }
        }

        // Called in every case, with empty strings when no promotion was found.
        mRootView.showShopCoupons(promotionText, promotionIcon);

    }

    private void showConsumerServices() {
        if (unit == null) {
            return;
        }
        // Collects at most three service titles for the view.
        List<String> services = new ArrayList<>();
        if (unit.getConsumerProtection() != null) {
            List<Unit.ConsumerProtectionBean.ItemsBeanX> serviceItems = unit.getConsumerProtection().getItems();
            if (serviceItems != null && serviceItems.size() > 0) {
                // The loop looks at only the first three entries, and filtered ones still use up a
                // slot, so for example two filtered items out of five leave just one title shown.
                for (int i = 0; i < serviceItems.size() && i < 3; i++) {
                    // Titles containing any of the three listed keywords are skipped.
                    if (!serviceItems.get(i).getTitle().contains("蚂蚁") && !serviceItems.get(i).getTitle().contains("花呗") && !serviceItems.get(i).getTitle().contains("分期")) {
                        services.add(serviceItems.get(i).getTitle());
                    }
                }
            }
            // The services row is only sent when at least one title survived the filter.
            if (services.size() > 0) {
                mRootView.showServices(services);
            }
        }
        // jhs and qianggou items also hand the whole unit to the view for their campaign display.
        if (goodsType.equals("jhs") || goodsType.equals("qianggou")) {
            mRootView.setJuAndQianggou(goodsType, unit);
        }
    }

    /**
     * Fills the main item block in a fixed order: current price, original price, images, sold
     * count, title, delivery fee, then tax.
     */
    private void showItemInfo() {
        showNowPrice();
        setOriginal();
        if (detailResult != null) {
            ItemBean item = detailResult.getItem();
            if (item != null) {
                List<String> itemImages = item.getImages();
                mRootView.setImage(itemImages);
            }
        }
        if (unit == null) {
            unit = DetailV6Utils.getUnit(detailResult);
        }

        if (unit != null && unit.getItem() != null) {
            // The sell count string is parsed as an int; a non-numeric value throws and is caught
            // by init, which stops the rest of this method.
            if (!StringUtil.isEmpty(unit.getItem().getSellCount())) {
                setSoldCount(Integer.parseInt(unit.getItem().getSellCount()));
            }
        }

        if (detailResult != null && detailResult.getItem() != null && detailResult.getItem().getTitle() != null) {
            // Horizontal and KM venue sources show the title as is; the vertical source prefixes
            // nine spaces; any other source gets no title call at all.
            if (mRootView.getDetailSource() == DetailSource.TVBUY_HORIZONTAL || mRootView.getDetailSource() == DetailSource.KM_VENUE){
                mRootView.showDetailTitle(detailResult.getItem().getTitle());
            }else if (mRootView.getDetailSource() == DetailSource.TVBUY_VERTICAL){
                mRootView.showDetailTitle("         " + detailResult.getItem().getTitle());
            }
        } else {
            mRootView.showDetailTitle("");
        }

        String deliveryFee = "";
        if (unit != null) {
            // Postage text is used when present, otherwise the fixed free-shipping text; for
            // example postage "10.00" with destination "X" becomes "10.00(至 X)".
            if (unit.getDelivery() != null && unit.getDelivery().getPostage() != null) {
                deliveryFee = unit.getDelivery().getPostage();
            } else {
                deliveryFee = "免运费";
            }
            if (unit.getDelivery() != null && unit.getDelivery().getTo() != null) {
                deliveryFee = deliveryFee + "(至 " + unit.getDelivery().getTo() + ")";
            }
        }
        mRootView.showDeliveryFee(deliveryFee);

        // Tax text comes from the international tariff value and is an empty string when any link
        // in that chain is missing.
        String tax = "";
        if (unit != null && unit.getVertical() != null && unit.getVertical().getInter() != null && unit.getVertical().getInter().getTariff() != null
                && unit.getVertical().getInter().getTariff().getValue() != null) {
            tax = unit.getVertical().getInter().getTariff().getValue();
        }
        mRootView.showTax(tax);


    }

    /**
     * Builds the current price from the unit's price text, keeping only the lower bound of a
     * range.
     */
    private void showNowPrice() {
        String nowPrice;
        String onepr = "";
        if (unit != null && unit.getPrice() != null) {
            if (unit.getPrice().getPrice() != null) {
                onepr = unit.getPrice().getPrice().getPriceText();
            }
        }

        // A range such as "12.5-20" is cut to "12.5" before formatting.
        if (onepr.contains("-")) {
            onepr = onepr.split("-")[0].toString();
        }

        if (!StringUtil.isEmpty(onepr)) {
            if (onepr.contains(".")) {
                // Prices whose integer part has seven or more digits are replaced by a fixed
                // placeholder text; for example "12.5" gives "¥12.5", while "1234567.00" gives the
                // placeholder.
                if (onepr.split("\\.")[0].length() < 7) {
                    nowPrice = "¥" + onepr;

                    if (nowPrice.substring(nowPrice.indexOf("."), nowPrice.length() - 1).length() == 1 &&
                            nowPrice.substring(nowPrice.indexOf("."), nowPrice.length() - 1).equals("0")) {
                        nowPrice = nowPrice.substring(0, nowPrice.indexOf("."));
                    } else if (nowPrice.substring(nowPrice.indexOf("."), nowPrice.length() - 1).length() == 2 &&
                            nowPrice.substring(nowPrice.indexOf("."), nowPrice.length() - 1).equals("00")) {
                        nowPrice = nowPrice.substring(0, nowPrice.indexOf("."));
                    }
                } else {
                    nowPrice = "无价之宝";
                }
            } else {
                // Prices without a decimal point follow the same seven-character limit on the
                // whole string.
                if (onepr.length() < 7) {
                    nowPrice = "¥" + onepr;
                } else {
                    nowPrice = "无价之宝";
                }
            }
        } else {
            nowPrice = "";
        }

        // Presale items switch the price to a green colour before the text is set.
        if (goodsType.equals("preSale")) {
            mRootView.changeNowPriceColor(Color.parseColor("#00cc33"));
        }
        mRootView.showNowPriceText(nowPrice);
    }


    /**
     * 设置原价
     */
    void setOriginal() {
        // Reads the first extra price as the original price; when none exists the view is told to
        // clear the original price with null.
        String outpr = "";
        if (unit != null && unit.getPrice() != null) {
            if (unit.getPrice().getExtraPrices() != null && unit.getPrice().getExtraPrices().size() > 0) {
                    outpr = unit.getPrice().getExtraPrices().get(0).getPriceText();
            }
        }

        if (!outpr.equals("")) {
            String originalPriceText = "";
            // The KM venue form has no label prefix, so its strike offset is 0; the other form
            // adds a five-character label before the amount, and 5 is passed as the offset.
            if (mRootView.getDetailSource() == DetailSource.KM_VENUE) {
                originalPriceText = "¥" + outpr;
            } else {
                originalPriceText = "价格: ¥" + outpr;
            }
            // The range is cut after the prefix is added, so "价格: ¥30-40" becomes "价格: ¥30".
            originalPriceText = originalPriceText.split("-")[0].toString();
            if (originalPriceText.contains(".")) {
                if (originalPriceText.substring(originalPriceText.indexOf("."), originalPriceText.length() - 1).length() == 1 &&
                        originalPriceText.substring(originalPriceText.indexOf("."), originalPriceText.length() - 1).equals("0")) {
                    originalPriceText = originalPriceText.substring(0, originalPriceText.indexOf("."));
                } else if (originalPriceText.substring(originalPriceText.indexOf("."), originalPriceText.length() - 1).length() == 2 &&
                        originalPriceText.substring(originalPriceText.indexOf("."), originalPriceText.length() - 1).equals("00")) {
                    originalPriceText = originalPriceText.substring(0, originalPriceText.indexOf("."));
                }
            }
            if (mRootView.getDetailSource() == DetailSource.KM_VENUE) {
                mRootView.showOriginalPriceTextView(TextUtils.getStrikeSpanFromStart(0, originalPriceText));
            } else {
                mRootView.showOriginalPriceTextView(TextUtils.getStrikeSpanFromStart(5, originalPriceText));
            }
        } else {
            mRootView.showOriginalPriceTextView(null);
        }

    }

    /**
     * 设置销量文字
     *
     * @param sold 销量数量
     */
    public void setSoldCount(int sold) {
        // Without a unit or vertical block, for example for every "feizhu" item, the count is
        // always shown as plain monthly sales.
        if (unit == null || unit.getVertical() == null) {
            mRootView.showSoldCount("月销: " + sold + "件" );
            return;
        }
        // Counts above 10000 are shown in units of ten thousand with two decimals: three decimals
        // are formatted and the last digit is dropped, so 25000 gives "2.500" and then "2.50", and
        // 123456 gives "12.346" and then "12.34".
        if (sold > 10000) {
            DecimalFormat df = new DecimalFormat("#.000");
            String s = df.format(sold / 10000.0);
            String quWei = s.substring(0, s.length() - 1);
            if (goodsType.equals("preSale")) {
                mRootView.showSoldCount("想买: " + quWei + "万人");
            } else if (goodsType.equals("jhs")) {
                // jhs start and end times are parsed as epoch milliseconds; before the start the
                // count reads as interested people, inside the window as paid people, and
                // afterwards as monthly sales only when the status is "1".
                String starttime = unit.getVertical().getJhs().getStartTime();
                String endtime = unit.getVertical().getJhs().getEndTime();
                if (starttime != null && System.currentTimeMillis() < Long.parseLong(starttime)) {
                    mRootView.showSoldCount("想买: " + quWei + "万人");
                } else if (starttime != null && endtime != null && System.currentTimeMillis() > Long.parseLong(starttime) && System.currentTimeMillis() <= Long.parseLong(endtime)) {
                    mRootView.showSoldCount("付款: " + quWei + "万人");
                } else if (unit.getVertical().getJhs().getStatus().equals("1")) {
                    mRootView.showSoldCount("月销: " + quWei + "万件");
                }
            } else if (goodsType.equals("qianggou")) {
                // qianggou uses the same time window as jhs but has no fallback, so after the end
                // time no sold-count text is sent.
                String starttime = unit.getVertical().getQianggou().getStartTime();
                String endtime = unit.getVertical().getQianggou().getEndTime();
                if (starttime != null && System.currentTimeMillis() < Long.parseLong(starttime)) {
                    mRootView.showSoldCount("想买: " + quWei + "万人");
                } else if (starttime != null && endtime != null && System.currentTimeMillis() > Long.parseLong(starttime) && System.currentTimeMillis() <= Long.parseLong(endtime)) {
                    mRootView.showSoldCount("付款: " + quWei + "万人");
                }
            } else {
                mRootView.showSoldCount("月销: " + quWei + "万件");
            }
        } else {
            // Counts of 10000 or less use the same branches with the raw number and no unit
            // conversion.
            if (goodsType.equals("preSale")) {
                mRootView.showSoldCount("想买: " + sold + "人");
            } else if (goodsType.equals("jhs")) {
                String starttime = unit.getVertical().getJhs().getStartTime();
                String endtime = unit.getVertical().getJhs().getEndTime();
                if (starttime != null && System.currentTimeMillis() < Long.parseLong(starttime)) {
                    mRootView.showSoldCount("想买: " + sold + "人");
                } else if (starttime != null && endtime != null && System.currentTimeMillis() > Long.parseLong(starttime) && System.currentTimeMillis() <= Long.parseLong(endtime)) {
                    mRootView.showSoldCount("付款: " + sold + "人");
                } else if (unit.getVertical().getJhs().getStatus().equals("1")) {
                    mRootView.showSoldCount("月销: " + sold + "件");
                }
            } else if (goodsType.equals("qianggou")) {
                String starttime = unit.getVertical().getQianggou().getStartTime();
                String endtime = unit.getVertical().getQianggou().getEndTime();
                if (starttime != null && System.currentTimeMillis() < Long.parseLong(starttime)) {
                    mRootView.showSoldCount("想买: " + sold + "人");
                } else if (starttime != null && endtime != null && System.currentTimeMillis() > Long.parseLong(starttime) && System.currentTimeMillis() <= Long.parseLong(endtime)) {
                    mRootView.showSoldCount("付款: " + sold + "人");
                }
            } else {
                mRootView.showSoldCount("月销: " + sold + "件");
            }
        }
    }

    /**
     * 加载飞猪数据
     */
    private void loadFeiZhuData() {
        // Gives up silently when the model, the detail result or its item is missing, so no error
        // page is shown in those cases.
        if (mModel == null) {
            return;
        }
        if (detailResult == null) {
            return;
        }
        if (detailResult.getItem() == null) {
            return;
        }
        // The request is asynchronous; rendering happens later in onSuccess, and a failure shows
        // the error page.
        mModel.getFeiZhuData(detailResult.getItem().getItemId(), new FullDetailContract.OnFeiZhuRequestListener() {
            @Override
            public void onSuccess(FeiZhuBean feiZhuBean) {
                renderFeiZhu(feiZhuBean);
            }

            @Override
            public void onError() {
                mRootView.showDetailErrorPage();
            }
        });
    }

    /**
     * Unit-free rendering for "feizhu" items, built from the second response plus the images and
     * title already in detailResult.
     */
    private void renderFeiZhu(FeiZhuBean feiZhuBean) {
        // 飞猪价，取newPrice字段“-”前面的部分,再除以100
        showFeiZhuNowPrice(feiZhuBean);
        showFeiZhuOriginalPrice(feiZhuBean);
        if (detailResult != null) {
            ItemBean item = detailResult.getItem();
            if (item != null) {
                List<String> itemImages = item.getImages();
                mRootView.setImage(itemImages);

            }
        }

        // A missing or non-numeric sold count falls back to 0 instead of failing the render.
        int number = 0;
        try {
            number = Integer.parseInt(feiZhuBean.getSoldCount());
        } catch (Exception e) {
            e.printStackTrace();

        }
        setSoldCount(number);
        // The item was checked to be non-null in loadFeiZhuData before the request, so the title
        // can be read here.
        if (detailResult.getItem().getTitle() != null) {
            if (mRootView.getDetailSource() == DetailSource.TVBUY_HORIZONTAL || mRootView.getDetailSource() == DetailSource.KM_VENUE){
                mRootView.showDetailTitle(detailResult.getItem().getTitle());
            }else if (mRootView.getDetailSource() == DetailSource.TVBUY_VERTICAL){
                mRootView.showDetailTitle("         " + detailResult.getItem().getTitle());
            }
        } else {
            mRootView.showDetailTitle("");
        }

        showFeiZhuServices(feiZhuBean);
    }

    /**
     * Takes the lower bound of the new-price range and divides by 100 using integer division, so
     * "29950-39900" becomes 299 and is shown as "¥299".
     */
    private void showFeiZhuNowPrice(FeiZhuBean feiZhuBean) {
        if (feiZhuBean.getNewPrice() != null) {
            int newPriceYuan;
            try {
                newPriceYuan = Integer.parseInt(feiZhuBean.getNewPrice().split("-")[0].toString()) / 100;
            } catch (NumberFormatException e) {
                mRootView.showNowPriceText("");
                return;
            }
            String nowPrice = newPriceYuan +"";
            String nowPriceText = "¥" + nowPrice;
            nowPriceText = nowPriceText.length() >= 19 ? "无价之宝" :nowPriceText;
            mRootView.showNowPriceText(nowPriceText);
        } else {
            mRootView.showNowPriceText("");
        }
    }

    private void showFeiZhuOriginalPrice(FeiZhuBean feiZhuBean) {
        // A null old price leaves the view's original price untouched, while an empty string
        // clears it.
        if (feiZhuBean.getOldPrice() != null) {
            String oldPrice = feiZhuBean.getOldPrice();
            TvBuyLog.e(TAG, "原价=" + oldPrice);
            if (!oldPrice.equals("")) {
                // Converted like the current price: lower bound of the range, integer-divided by
                // 100, then shown with the five-character label and a strike offset of 5.
                int oldPriceYuan = Integer.parseInt(oldPrice.split("-")[0].toString()) / 100;
                String oldPriceIn1 = oldPriceYuan + "";
                String originalPriceText = "价格: ¥" + oldPriceIn1;
                mRootView.showOriginalPriceTextView(TextUtils.getStrikeSpanFromStart(5, originalPriceText));
            } else {
                mRootView.showOriginalPriceTextView(null);
            }
        }
    }

    private void showFeiZhuServices(FeiZhuBean feiZhuBean) {
        List<String> services = new ArrayList<>();
        if (feiZhuBean != null && feiZhuBean.getService() != null && feiZhuBean.getService().size() > 0) {
            List<String> serviceItems = feiZhuBean.getService();
            // Only the first two entries are examined, with the same three-keyword filter as the
            // unit path.
            for (int i = 0; i < serviceItems.size() && i < 2; i++) {
                if (!serviceItems.get(i).contains("蚂蚁") && !serviceItems.get(i).contains("花呗") && !serviceItems.get(i).contains("分期")) {
                    services.add(serviceItems.get(i));
                }
            }
            // Unlike showConsumerServices, the list is sent even when every entry was filtered
            // out, which gives the view an empty list.
            mRootView.showServices(services);
        }
    }

    @Override
    public void logout(Context context) {
        // The view is told about the logout only on success and only while it is still attached; a
        // failure just logs the code and message.
        UserManager.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                if (mRootView != null) {
                    mRootView.loginOut(context);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                Log.e(TAG, "退出失败 i = " + i + ", s = " + s);
            }
        }, context);
    }

    @Override
    public void showWhetherLogin(Context context) {
        // The login check is passed to the shared token manager together with the view, which
        // receives its result.
        SsotokenManager.getInstance().showWhetherLogin(context, mRootView);
    }
}
