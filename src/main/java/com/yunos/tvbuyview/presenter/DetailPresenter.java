/*
 * Presenter for an item detail screen. init stores the context, raw result and source, resolves
 * them into a DetailDataCenter and renders at once. The click handlers read that data center and
 * return early while it is null, so init has to run before any of them. renderDetail chooses one
 * of four paths: an asynchronous load and render for FEIZHU shops, a guess-like screen when no
 * detail result exists, a guess-like or sold-out screen on a redirect result, or the full render
 * of price, images, title, button sizes and extra info. Add-to-bag and buy clicks lead to a
 * redirect dialog, the login page, an add-to-bag call or the SKU dialog, depending on item type,
 * login state and SKU selection.
 */
package com.yunos.tvbuyview.presenter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.feizu.Services;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.util.DetailShopType;
import com.zalriria.tvdetail.util.ResolveResult;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.contract.DetailContract;
import com.yunos.tvbuyview.fragments.base.SkuEngine;
import com.yunos.tvbuyview.util.TvBuyUT;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DetailPresenter extends BasePresenter<DetailContract.IDetailModel, DetailContract.IDetailView> implements DetailContract.IDetailPresenter {

    /**
     * The raw result, kept because addBagClick builds its SkuEngine from it rather than from the
     * data center.
     */
    private TBDetailResultV6 detailResult;
    private DetailDataCenter dataCenter;
    /**
     * Used for dimension lookups, title spans and as the context handed to UserManager.logout.
     */
    private Context context;
    /**
     * Passed again to the model when FEIZHU data is requested.
     */
    private Source source;

    public DetailPresenter(DetailContract.IDetailModel model, DetailContract.IDetailView rootView) {
        super(model, rootView);
    }

    @Override
    public void init(Context context, TBDetailResultV6 detailResult, Source source) {
        this.context = context;
        this.detailResult = detailResult;
        this.source = source;
        dataCenter = TaoBaoDetailV6Resolve.resolve(detailResult, source);
        renderDetail();
    }

    public DetailDataCenter getDetailDataCenter() {
        return dataCenter;
    }

    @Override
    public void addBagClick() {
        if (dataCenter == null) {
            return;
        }
        DetailModleType modleType = dataCenter.getDetailModleType();

        // Phone-recharge items, and items that cannot go into the cart, only get the redirect
        // dialog and are not tracked.
        if ((DetailModleType.HUAFEICHONGZHI == modleType) || (!dataCenter.isSupportAddCart())) {
            TvBuyLog.v(TAG, "话费充值或不支持加入购物车");
            mRootView.showReDirectDialog();
        } else {
            SkuEngine skuEngine = new SkuEngine(detailResult);
            SkuEngine.SkuItem skuItem = skuEngine.getSkuId();
            // Proceeds when the item has no SKU, in which case skuId stays null, or when a SKU was
            // resolved; if a SKU is required but none is selected, nothing is added, yet the click
            // below is still tracked.
            if ((!skuEngine.hasSku()) || (skuItem != null)) {

                String skuId = skuItem == null ? null : skuItem.skuId;
                String itemId = dataCenter.getItemId();
                // Quantity is fixed at 1; a user who is not logged in gets the auth page with the
                // same item and SKU plus TYPE_DETAIL.
                if (UserManager.isLogin()) {//已登录
                    mRootView.businessAddBag(itemId, 1, skuId, null);
                } else {//未登录
                    mRootView.showAuthTaoBaoPage(dataCenter.getItemId(), 1, skuId, null, ZalriRiaImp.TYPE_DETAIL);
                }
            }
            TvBuyUT.utDetailAddBagClick();
        }
    }

    @Override
    public void buyClick() {
        if (dataCenter == null) {
            return;
        }
        DetailModleType modleType = dataCenter.getDetailModleType();
        // Same gate as addBagClick but checks isSupportBuy; login and SKU choice are not checked
        // here and are left to the SKU dialog opened with TYPE_BUY.
        if ((DetailModleType.HUAFEICHONGZHI == modleType) || (!dataCenter.isSupportBuy())) {
            TvBuyLog.v(TAG, "话费充值、不能下单");
            mRootView.showReDirectDialog();
            return;
        }

        mRootView.showSkuDialog(ZalriRiaImp.TYPE_BUY);//弹出购买框

        TvBuyUT.utDetailToBuy();
    }

    private void renderDetail() {
        if (dataCenter == null) {
            return;
        }
        if (DetailShopType.FEIZHU == dataCenter.getDetailShopType()) {
            //飞猪
            loadFeiZhuData();
            return;
        }
        TBDetailResultV6 tbDetailResultV6 = dataCenter.getTBDetailResultV6();
        // Without a parsed detail result, only the full SDK source shows guess-like items; other
        // sources show nothing.
        if (tbDetailResultV6 == null) {
            //猜你喜欢
            if (Source.ZALRIRIA_SDK_FULL == dataCenter.getSource()) {
                mRootView.showGuessLike();
            }
            return;
        }
        ResolveResult resolveResult = dataCenter.checkResult();
        // A redirect result ends rendering: the full SDK source shows guess-like items and every
        // other source shows the sold-out state.
        if (resolveResult == ResolveResult.OTHER_REDIRECT) {
            //重定向时：猜你喜欢或售罄
            if (Source.ZALRIRIA_SDK_FULL == dataCenter.getSource()) {
                mRootView.showGuessLike();
            } else {
                mRootView.showSellOutState();
            }
            return;
        }
        //详情内容呈现
        renderContent(dataCenter);
        DetailModleType modleType = dataCenter.getDetailModleType();
        // Group-buy and flash-sale items get extra view setup; applyButtonSizes checks the same
        // two types.
        if (DetailModleType.JUHUASUAN == modleType || DetailModleType.QIANGOU == modleType) {
            mRootView.setJuAndQianggou(dataCenter);
        }

        //设置按钮长度
        applyButtonSizes();

        //详情呈现额外的
        renderExtras();
        // Runs after all other rendering, so a buy text containing 下架 switches the finished page
        // to the sold-out state.
        if (!TextUtils.isEmpty(dataCenter.getBuyText()) && dataCenter.getBuyText().contains("下架")) {
            mRootView.showSellOutState();
        }
    }

    /**
     * Four size combinations: group-buy or flash-sale items use dp_108 by dp_228 with a coupon or
     * dp_108 by dp_288 without; other items use dp_166 square with a coupon or values_dp_198
     * square without. The pager width is dp_64 only when there is a coupon and 0 otherwise.
     * getDimension returns pixels, which are truncated to int.
     */
    private void applyButtonSizes() {
        DetailModleType modleType = dataCenter.getDetailModleType();
        int pager_width, button_width, button_height;
        boolean hasCoupon = dataCenter.hasCoupon();
        if (DetailModleType.JUHUASUAN == modleType || DetailModleType.QIANGOU == modleType) {//聚划算、抢购
            if (hasCoupon) {
                button_width = (int) context.getResources().getDimension(R.dimen.dp_108);
                button_height = (int) context.getResources().getDimension(R.dimen.dp_228);
                pager_width = (int) context.getResources().getDimension(R.dimen.dp_64);
            } else {
                button_width = (int) context.getResources().getDimension(R.dimen.dp_108);
                button_height = (int) context.getResources().getDimension(R.dimen.dp_288);
                pager_width = 0;
            }
        } else {//普通商品
            if (hasCoupon) {
                button_width = (int) context.getResources().getDimension(R.dimen.dp_166);
                button_height = (int) context.getResources().getDimension(R.dimen.dp_166);
                pager_width = (int) context.getResources().getDimension(R.dimen.dp_64);
            } else {
                button_width = (int) context.getResources().getDimension(R.dimen.values_dp_198);
                button_height = (int) context.getResources().getDimension(R.dimen.values_dp_198);
                pager_width = 0;
            }
        }
        mRootView.setVFragemntButton(button_width, button_height, pager_width);
    }

    /**
     * Each optional block is shown only when its strings are non-empty, except delivery time,
     * which full-payment presale items always show. Promotion and coupon rows need both of their
     * strings. showExtendsView is called last in every case.
     */
    private void renderExtras() {
        String postage = dataCenter.getPostage();
        if (!TextUtils.isEmpty(postage)) {
            mRootView.showPostage(postage);
        }

        if (DetailModleType.ALLPAYPRESALE == dataCenter.getDetailModleType()) {
            String deliverGoods = dataCenter.getDeliverGoods();

            mRootView.showDeliverTime(deliverGoods);
        }

        String tax = dataCenter.getTax();
        if (!TextUtils.isEmpty(tax)) {

            mRootView.showTax(tax);
        }

        String weight = dataCenter.getWeight();
        if (!TextUtils.isEmpty(weight)) {
            mRootView.showWeight(weight);
        }

        String salesPromotionContents = dataCenter.getSalesPromotionContents();
        String salesPromotionTitleText = dataCenter.getSalesPromotionTitleText();
        if (!TextUtils.isEmpty(salesPromotionContents) && !TextUtils.isEmpty(salesPromotionTitleText)) {
            mRootView.showSalesPromotionContents(salesPromotionTitleText, salesPromotionContents);
        }

        String couponIcon = dataCenter.getCouponIcon();
        String couponText = dataCenter.getCouponText();
        if (!TextUtils.isEmpty(couponIcon) && !TextUtils.isEmpty(couponText)) {
            mRootView.showGoodsCoupons(couponIcon, couponText);
        }

        List<String> services = dataCenter.getServices();
        if (services != null && services.size() > 0) {
            mRootView.showGuarantees(services);
        }

        mRootView.showExtendsView();
    }

    /**
     * Steps run as coupon, price, images, title; presale items then get either the all-pay or the
     * regular presale view, and both kinds receive setPreSaleData.
     */
    private void renderContent(DetailDataCenter dataCenter) {
        //优惠券
        mRootView.showCoupon(dataCenter.hasCoupon(), dataCenter.getSellerId());

        //pager price
        renderPrice(dataCenter);

        //images
        mRootView.setImage(dataCenter.getGoodsImages());

        //title and shop name
        renderTitle(dataCenter);
        if (DetailModleType.PRESALE == dataCenter.getDetailModleType() || DetailModleType.ALLPAYPRESALE == dataCenter.getDetailModleType()) {
            if (DetailModleType.ALLPAYPRESALE == dataCenter.getDetailModleType()) {
                mRootView.showAllPayPreSaleView();
            } else {
                mRootView.showPreSaleView();
            }
            mRootView.setPreSaleData(dataCenter);
        }
    }

    private void renderTitle(DetailDataCenter dataCenter) {
        SpannableString goodTitle = dataCenter.getGoodTitle(context);
        SpannableString shopName = dataCenter.getShopName(context);

        mRootView.showDetailTitle(shopName, goodTitle);
    }

    /**
     * Only the first part of a price range is parsed, after removing the currency sign, but the
     * full range is displayed. For example "12.50-20.00" parses as 12.50 and shows "¥12.50-20.00".
     * A price above 1,000,000 from any source other than the full SDK shows the fixed text 无价之宝
     * with no original price or sold count. If parsing fails, the stripped first segment is shown
     * as is, also without those two.
     */
    private void renderPrice(DetailDataCenter dataCenter) {
        String nowPrice = dataCenter.getNowPrice();
        if (!TextUtils.isEmpty(nowPrice)) {
            String priceText = nowPrice;
            if (priceText.contains("-")) {
                priceText = priceText.split("-")[0];
            }
            priceText = priceText.replace("¥", "");
            boolean hidenPrice = false;
            try {
                Double price = Double.valueOf(Double.parseDouble(priceText));
                if ((price.doubleValue() > 1000000.0D) && (Source.ZALRIRIA_SDK_FULL != dataCenter.getSource())) {
                    hidenPrice = true;
                }

                if (hidenPrice) {
                    priceText = "无价之宝";
                } else {
                    priceText = "¥" + nowPrice;
                    setOriginal(dataCenter);
                    String soldNum = dataCenter.getSoldNum();
                    if (!TextUtils.isEmpty(soldNum)) {
                        try {
                            int soldNumInt = Integer.parseInt(soldNum);
                            setSoldCount(dataCenter, soldNumInt);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            mRootView.showNowPriceText(priceText);
        }
    }

    /**
     * Strikes through the old price from offset 0, and passes null when there is no old price.
     */
    public void setOriginal(DetailDataCenter dataCenter) {
        String oldPrice = dataCenter.getOldPrice();
        if (!TextUtils.isEmpty(oldPrice)) {
            mRootView.showOriginalPriceTextView(com.zalriria.common.util.TextUtils.getStrikeSpanFromStart(0, oldPrice));
        } else {
            mRootView.showOriginalPriceTextView(null);
        }
    }

    /**
     * The full SDK source puts a colon after the label and the other sources a space; both use
     * formatSoldNum for the number.
     */
    public void setSoldCount(DetailDataCenter dataCenter, int count) {
        if (dataCenter.getSource().equals(Source.ZALRIRIA_SDK_FULL)) {
            mRootView.showSoldCount("月销:" + formatSoldNum(count) + "件");
        } else {
            mRootView.showSoldCount("月销 " + formatSoldNum(count) + "件");
        }
    }

    /**
     * Counts above 10000 are shown in units of 万 with two decimals, for example 12345 becomes
     * 1.2345 and then "1.23万"; exactly 10000 stays "10000".
     */
    private String formatSoldNum(int soldCount) {
        if (soldCount > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");

            return decimalFormat.format(soldCount / 10000.0D) + "万";
        }
        return String.valueOf(soldCount);
    }

    /**
     * On success it renders the DetailDataCenter delivered to the callback, not the one stored by
     * init; on failure the whole page switches to the error page.
     */
    private void loadFeiZhuData() {
        if (dataCenter == null) {
            return;
        }
        if (mModel == null) {
            return;
        }
        mModel.getFeiZhuData(dataCenter.getItemId(), source, new DetailContract.OnFeiZhuRequestListener() {
            @Override
            public void onSuccess(DetailDataCenter dataCenter) {
                renderFeiZhu(dataCenter);
            }

            @Override
            public void onError() {
                mRootView.showDetailErrorPage();
            }
        });
    }

    private void renderFeiZhu(DetailDataCenter dataCenter) {
        renderNowPrice(dataCenter);
        renderOldPrice(dataCenter);
        mRootView.setImage(dataCenter.getGoodsImages());

        // An empty, null or non-numeric sold count falls back to 0, so a sold-count line is still
        // shown.
        int soldCount = 0;
        try {
            soldCount = Integer.parseInt(dataCenter.getSoldNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSoldCount(dataCenter, soldCount);
        renderServices(dataCenter);
        renderMileage(dataCenter);
        renderTitle(dataCenter);
    }

    /**
     * Shows the price text exactly as given, without the range split, currency prefix or price cap
     * used by renderPrice.
     */
    private void renderNowPrice(DetailDataCenter dataCenter) {
        if (dataCenter != null) {
            String nowPrice = dataCenter.getNowPrice();
            mRootView.showNowPriceText(nowPrice);
        } else {
            mRootView.showNowPriceText("");
        }
    }

    private void renderOldPrice(DetailDataCenter dataCenter) {
        if (dataCenter != null) {
            String oldPrice = dataCenter.getOldPrice();
            if (!TextUtils.isEmpty(oldPrice)) {
                // Strikes through starting at offset 5, unlike the offset 0 used by setOriginal; a
                // null data center leaves the original price untouched.
                mRootView.showOriginalPriceTextView(com.zalriria.common.util.TextUtils.getStrikeSpanFromStart(5, oldPrice));
            } else {
                mRootView.showOriginalPriceTextView(null);
            }
        }
    }

    private void renderServices(DetailDataCenter dataCenter) {
        // Each service cell contributes only its title, so the same guarantees view serves both
        // detail paths.
        List<Services.ServicesData.ServicesCells> servicesList = dataCenter.getFeizhuServices();
        if (servicesList != null && servicesList.size() > 0) {
            List<String> services = new ArrayList<>();
            for (Services.ServicesData.ServicesCells servicesCell : servicesList) {
                services.add(servicesCell.getTitle());
            }
            mRootView.showGuarantees(services);
        }
    }

    private void renderMileage(DetailDataCenter dataCenter) {
        String flayerTitle = dataCenter.getFlayerTitle();
        String mileageTitle = dataCenter.getMileageTitle();
        String rightDesc = dataCenter.getRightDesc();
        // The three strings are passed without empty checks.
        mRootView.showFeizhuMileage(flayerTitle, mileageTitle, rightDesc);
    }

    @Override
    public void logout(final Context context) {
        // UserManager gets the context stored by init, while loginOut receives the caller's
        // context; the null check covers a view that is gone by the time the callback runs.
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
        }, this.context);
    }

    public void login() {
        // Opens the auth page with no item or SKU, quantity 0 and type -1, unlike the add-to-bag
        // path.
        mRootView.showAuthTaoBaoPage(null, 0, null, null, -1);
    }

    @Override
    public void showWhetherLogin(Context context) {
        // Delegates the whole decision to SsotokenManager, which gets the view directly.
        SsotokenManager.getInstance().showWhetherLogin(context, mRootView);
    }
}
