/*
 * Reads the buy engine's output components into the shared display info and into public flags that
 * other code reads. The constructor registers GoodsSplitJoinRule for ITEM-tagged components; that
 * rule builds one GoodsSyntheticComponent from the ITEM, ITEM_INFO, QUANTITY and ITEM_PAY parts
 * and places it before each ITEM_INFO. fillGoodsInfoComponents walks the engine context's output
 * and dispatches first on component type and then on tag. It also keeps the first Tmall-point and
 * coupon toggles it finds, and the address component. setTotalPromotion and
 * getComponentSelectedAddress act only on what an earlier fill stored: before any fill, the first
 * only sets its flag and the second returns null.
 */
package com.yunos.tvbuyview.buildorder;

import android.text.TextUtils;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.SplitJoinRule;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;

import java.util.ArrayList;
import java.util.List;

/*
 * 从购买引擎输出的组件中提取下单页需要展示的商品信息
 */
public class TVBuyOrderBuilder {

    /**
     * Only the first COUPON_CARD toggle ever seen is kept, because the fill assigns it only while
     * this is null. Later engine outputs do not replace it.
     */
    private ToggleComponent mGiftCard = null;
    private ToggleComponent mTmallPoint = null;
    /**
     * Each fill only appends to this list. Title, picture and SKU are always read from element 0,
     * so the first item info ever added decides what is shown.
     */
    public List<ItemInfoComponent> itemInfoComponent= new ArrayList<ItemInfoComponent>();
    /**
     * Written only when a SUBMIT_ORDER component appears; otherwise it keeps its previous value,
     * which starts as false.
     */
    public boolean submitOrderOk;
    /**
     * Each fill sets this to true at the start, and no branch of the fill sets it back to false.
     */
    public boolean mVaildOrder;
    public boolean onlyOneItem;
    /**
     * True after construction. Each fill resets it to false and then sets it from an ITEM
     * component's isValid, so with several ITEM components the last one decides.
     */
    public boolean mHaveValidGoods;
    public TVBuyGoodsDisplayInfo mGoodsDisplayInfo;
    public boolean isHasShopPromotion;
    public boolean prePay  = false;
    public AddressComponent mAddressComponent;
    /**
     * setTotalPromotion sets this even when neither toggle has been found yet.
     */
    public boolean is_setPromotion = false;

    private BuyEngine buyEngine;
    private GoodsSplitJoinRule splitJoinRule;

    /**
     * buyEngine must be assigned before registerSplitJoinRule, because that method calls it.
     * initDefaults then creates the display info that every fill writes into.
     */
    public TVBuyOrderBuilder(BuyEngine buyEngine) {
        this.buyEngine = buyEngine;
        splitJoinRule = new GoodsSplitJoinRule();
        registerSplitJoinRule();

        initDefaults();
    }

    private void initDefaults(){
        mGoodsDisplayInfo = new TVBuyGoodsDisplayInfo();
        onlyOneItem = true;
        mHaveValidGoods = true;
    }

    /**
     * 勾选购物券和天猫积分
     */
    public void setTotalPromotion() {
        // Acts only on toggles cached by an earlier fillGoodsInfoComponents. The gift card
        // notifies with false and the Tmall point with true.
        is_setPromotion = true;
        if (mGiftCard != null) {
            mGiftCard.setChecked(true);
            mGiftCard.notifyLinkageDelegate(false);
        }
        if(mTmallPoint != null){
            mTmallPoint.setChecked(true);
            mTmallPoint.notifyLinkageDelegate(true);
        }
    }

    /**
     * 注册商品组件的合并规则
     */
    public void registerSplitJoinRule(){
        // The constructor already calls this, so each further call registers the same rule
        // instance again for the ITEM tag.
        TvBuyLog.i("TVBuyOrderBuilder", "onRegisterSplitJoinRule --->");
        buyEngine.registerSplitJoinRule(ComponentTag.ITEM, splitJoinRule);
   }

    /**
     * Stateless apart from what each call creates, so the builder can share one instance across
     * every execute call.
     */
    private static class GoodsSplitJoinRule implements SplitJoinRule {

        @Override
        public List<Component> execute(List<Component> components) {
            // A new synthetic component per call. Components are passed to their setters in list
            // order; tags other than these four are not collected.
            GoodsSyntheticComponent goodsSyntheticComponent = new GoodsSyntheticComponent();

            //抽取出需要合成的组件
            for (Component component : components) {
                ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
                switch (tag) {
                    case ITEM:
                        goodsSyntheticComponent
                                .setItemComponent((ItemComponent) component);
                        break;
                    case ITEM_INFO:
                        goodsSyntheticComponent
                                .setItemInfoComponent((ItemInfoComponent) component);
                        break;
                    case QUANTITY:
                        goodsSyntheticComponent
                                .setQuantityComponent((QuantityComponent) component);
                        break;
                    case ITEM_PAY:
                        goodsSyntheticComponent
                                .setItemPayComponent((ItemPayComponent) component);
                        break;
                }
            }

            //在商品信息组件前插入合成组件，生成新的组件列表
            List<Component> rebuiltComponents = new ArrayList<Component>(components.size());
            for (Component component : components) {
                ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());

                switch (tag) {
                    case ITEM_INFO:
                        rebuiltComponents.add(goodsSyntheticComponent);
                        rebuiltComponents.add(component);
                        break;
                    default:
                        rebuiltComponents.add(component);
                        break;
                }
            }

            return rebuiltComponents;
        }

    }

    /**
     * 获取组件中选中的地址ID
     */
    public String getComponentSelectedAddress(){

        // Returns null until a fill has seen an ADDRESS component.
        return mAddressComponent != null ? mAddressComponent.getSelectedId() : null;
    }

    public void fillGoodsInfoComponents() {
        // Delivery is cleared first, so it stays "" unless a DELIVERY_METHOD with a selected id is
        // found. Other display fields are not cleared.
        mGoodsDisplayInfo.setDelivery("");
        List<Component> outComponent = buyEngine.getContext().getOutput();
        TvBuyLog.i("TVBuyOrderBuilder", "fillGoodsInfoComponents -s-> outComponent = " + outComponent);

        // Reset so that mPay sums only the ITEM_PAY components of this pass.
        mGoodsDisplayInfo.mPay = 0;
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        mHaveValidGoods = false;
        mVaildOrder = true;
        prePay = false;

        try {
            // If a component under a listed tag is not of the class it is cast to, the exception
            // leaves the loop through the outer catch, and later components are not read.
            for (Component component : outComponent) {
                if( component == null){
                    continue;
                }
                ComponentType type = component.getType();
                ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
                TvBuyLog.i("TVBuyOrderBuilder", "fillGoodsInfoComponents --> tag = " + tag + "; type = " + type + "; onlyOneItem = " + onlyOneItem);
                // A tag counts only under the type it is listed with: TAX_INFO has Han characters
                // stripped when it is BIZ, but is kept as it is when it is LABEL.
                switch (type) {
                    case TOGGLE:
                        switch (tag) {
                            case TMALL_POINT://只关注天猫积分
                                if(mTmallPoint == null) {
                                    mTmallPoint = (ToggleComponent) component;
                                }
                                break;
                            case COUPON_CARD://只关注购物券
                                if(mGiftCard == null) {
                                    mGiftCard = (ToggleComponent) component;//只保留第一个
                                }
                                break;
                        }
                        break;
                    case BIZ:
                        switch (tag) {
                            case ITEM_INFO:
                                // ii is added to the list, but the display values below come from
                                // element 0, not from ii.
                                ItemInfoComponent ii = (ItemInfoComponent) component;
                                itemInfoComponent.add(ii);//商品信息
                                mGoodsDisplayInfo.setTitle(itemInfoComponent.get(0).getTitle());//商品标题
                                mGoodsDisplayInfo.setPic(itemInfoComponent.get(0).getPic());//商品图片url
                                mGoodsDisplayInfo.setSku(itemInfoComponent.get(0).getSkuInfo());//商品参数信息
                                break;
                            case ORDER_INFO://店铺信息
                                OrderInfoComponent oi = (OrderInfoComponent) component;
                                mGoodsDisplayInfo.setShopName(oi.getTitle());//店铺名称
                                mGoodsDisplayInfo.setShopIcon(oi.getIcon());//店铺头像
                                break;
                            case REAL_PAY:

                                RealPayComponent rpc = (RealPayComponent) component;

                                mGoodsDisplayInfo.setTotalPrice(rpc.getPrice());//总金额
                                // Quantity comes from REAL_PAY as a string, separately from the
                                // per-item quantities used for mPay.
                                mGoodsDisplayInfo.setQuantity(rpc.getQuantity());//商品个数
                                break;
                            case ITEM://商品是否有效
                                ItemComponent itemComponent = (ItemComponent) component;
                               mHaveValidGoods = itemComponent.isValid();
                                break;
                            case ORDER_PAY://下单金额
                                OrderPayComponent orderPayComponent = (OrderPayComponent) component;
                                mGoodsDisplayInfo.setOrderPayPrice(orderPayComponent.getPrice());
                                break;
                            case TAX_INFO://税费信息，去掉其中的汉字

                                TaxInfoComponent taxInfoComponent = (TaxInfoComponent) component;
                                String taxInfo = taxInfoComponent.getValue();
                                // Removes runs of CJK ideographs in U+4E00–U+9FA5 and keeps
                                // digits, symbols and Latin text. For example, "税费 ¥12.00" becomes
                                // " ¥12.00".
                                taxInfo = taxInfo.replaceAll("[\\u4e00-\\u9fa5]+", "");
                                mGoodsDisplayInfo.setTaxInfo(taxInfo);
                                break;
                            case ADDRESS:
                                mAddressComponent = (AddressComponent) component;//收货地址信息
                                break;
                            case DELIVERY_METHOD://配送方式
                                DeliveryMethodComponent deliverMethod = (DeliveryMethodComponent) component;
                                String id = deliverMethod.getSelectedId();
                                // With no selected option the delivery text stays "" from the
                                // reset at the top of the method.
                                if (!TextUtils.isEmpty(id)) {
                                    String freight = deliverMethod.getOptionById(id).getPrice();
                                    String title = deliverMethod.getTitle();
                                    // A title containing 配送方式 is replaced by the fixed label "运费:
                                    // ¥". Any other title is kept and followed by a full-width
                                    // colon: title "快递" with freight "10.00" gives "快递：¥10.00".
                                    if (title.indexOf("配送方式") >= 0) {
                                        String temp = "运费: ¥" + freight;
                                        mGoodsDisplayInfo.setDelivery(temp);
                                    } else {
                                        String temp = title + "：¥" + freight;
                                        mGoodsDisplayInfo.setDelivery(temp);
                                    }
                                }
                                break;
                            case ITEM_PAY://应付款
                                ItemPayComponent payItem = ((ItemPayComponent) component);
                                String price = payItem.getAfterPromotionPrice();//优惠后的单价
                                // Two separate try blocks, so that a bad quantity cannot stop the
                                // price update. A value that compares equal to 0, such as "0.00",
                                // is not shown, and the previous price is kept. Price "19.9" with
                                // quantity "3" adds about 59.7 to mPay, as a binary double.
                                if (!TextUtils.isEmpty(price)) {
                                    try {
                                        if (Double.valueOf(price) != 0) {
                                            mGoodsDisplayInfo.setPrice(price);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        mGoodsDisplayInfo.mPay += Double.valueOf(price) * Double.valueOf(payItem.getQuantity());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case SUBMIT_ORDER://提交按钮的状态
                                SubmitOrderComponent sc = (SubmitOrderComponent) component;
                                // Any status other than DISABLE, including one with no status set,
                                // counts as submittable.
                                if(sc.getStatus() == ComponentStatus.DISABLE) {
                                    submitOrderOk = false;
                                } else {
                                    submitOrderOk = true;
                                }
                                break;
                        }
                        break;
                    case SELECT:
                        switch (tag) {
                            case PROMOTION:
                                SelectComponent selectComponent = (SelectComponent) component;
                                String id = selectComponent.getSelectedId();
                                // Without a selected option, the previously stored promotion text
                                // stays.
                                if (!TextUtils.isEmpty(id)) {
                                    String promotion = selectComponent.getOptionById(id).getName();
                                    mGoodsDisplayInfo.setPromotion(promotion);
                                }
                                break;
                        }
                        break;
                    case LABEL:
                        switch (tag){
                            case TAX_INFO:
                                LabelComponent labelComponent = (LabelComponent) component;
                                String taxInfo = labelComponent.getValue();
                                mGoodsDisplayInfo.setTaxInfo(taxInfo);
                                break;

                        }
                        break;
                }
            }
        } catch (Exception e) {
            // 解析出错时停止遍历，保留已填充的信息
        }
        // Runs even after the catch, so the log shows whatever was filled before an exception.
        TvBuyLog.i("TVBuyOrderBuilder", "fillGoodsInfoComponents --> mGoodsDisplayInfo = " + mGoodsDisplayInfo.toString());
    }
}
