/*
 * Five SplitJoinRule implementations, each taking a flat list of order components and folding
 * related ones into one composite holder. GoodsSyntheticJoinRule returns a new list in which the
 * item-info slot is replaced by a GoodsSyntheticComponent bundling the item, info, tax, pay,
 * quantity and rebate parts. The other four rules scan the list, fill a fresh holder by component
 * type and tag, append it to the caller's list and return that same list, so the input must accept
 * add. The holders feed one another: GoodsGroupJoinRule picks up GoodsSyntheticComponents,
 * OrderInfoJoinRule and InvalidGroupJoinRule pick up GoodsGroupComponents, and
 * SyntheticGroupJoinRule reads extras from ItemGroup and GoodsGroup components, so each finds
 * these only if they are already in its input.
 */
package com.zalriria.tradelink.buildorder;

import android.text.TextUtils;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectOption;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InvalidGroupComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RootComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.SplitJoinRule;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tradelink.buildorder.holder.InvalidGroupSection;
import com.zalriria.tradelink.component.ExtraComponent;
import com.zalriria.tradelink.component.GoodsGroupComponent;
import com.zalriria.tradelink.component.ItemGroupComponent;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Only a container for the nested rule classes; it holds no instance state, just the shared log
 * tag.
 */
public class SplitJoinRules {

    /**
     * Tag passed to every TvBuyLog.d call made by the nested rules.
     */
    private static final String LOG_TAG = "b";

    /**
     * Merges the parts of one goods entry into a single GoodsSyntheticComponent and, unlike the
     * other rules, builds a new output list rather than appending to the input.
     */
    public static class GoodsSyntheticJoinRule implements SplitJoinRule {

        @Override
        public List<Component> execute(List<Component> components) {

            // Each case below just calls a setter, so if two components carry the same tag the
            // later one overwrites the earlier in its slot.
            GoodsSyntheticComponent e = new GoodsSyntheticComponent();

            // First pass only attaches each recognised part to the holder; nothing is removed from
            // or added to the output yet.
            for (Component component : components) {
                ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
                switch (tag) {
                    case ITEM:
                        ItemComponent itemComponent = (ItemComponent) component;
                        e.setItemComponent(itemComponent);
                        break;
                    case ITEM_INFO:
                        ItemInfoComponent itemInfoComponent = (ItemInfoComponent) component;
                        e.setItemInfoComponent(itemInfoComponent);
                        break;
                    case TAX_INFO:
                        TaxInfoComponent taxInfoComponent = (TaxInfoComponent) component;
                        e.setTaxInfoComponent(taxInfoComponent);
                        break;
                    case ITEM_PAY:
                        ItemPayComponent itemPayComponent = (ItemPayComponent) component;
                        e.setItemPayComponent(itemPayComponent);
                        break;
                    case QUANTITY:
                        QuantityComponent quantityComponent = (QuantityComponent) component;
                        e.setQuantityComponent(quantityComponent);
                        break;
                    default:
                        String tagDesc = component.getTag();
                        // Tags with no dedicated case are matched by their raw string; only
                        // "tvtaoFanliInfo" is attached, as the rebate part, and all others are
                        // ignored here.
                        if (tagDesc.equals("tvtaoFanliInfo")) {
                            e.setRebateComponent(component);
                        }
                        break;
                }
            }
            // Second pass builds the output: ITEM, ITEM_PAY and QUANTITY are dropped because the
            // holder carries them, and the holder takes the slot where ITEM_INFO stood. TAX_INFO
            // and the rebate component stay in the list as well as being attached. Example: [ITEM,
            // ITEM_INFO, QUANTITY, TAX_INFO] becomes [holder, TAX_INFO].
            List<Component> list = new ArrayList<Component>(components.size());
            for (Component component : components) {
                ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
                switch (tag) {
                    case ITEM:
                    case ITEM_PAY:
                    case QUANTITY:
                        break;
                    case ITEM_INFO:
                        // The holder enters the output only here, so a list with no ITEM_INFO
                        // yields no holder, and a list with two yields the same holder object
                        // twice.
                        list.add(e);
                        break;
                    default:
                        list.add(component);
                        break;
                }
            }
            // The input list is left unmodified; callers must use this returned list.
            return list;
        }

    }

    /**
     * Collects key/value extras from the ItemGroup and GoodsGroup synthetics in the list into one
     * ExtraComponent parented to the root component.
     */
    public static class SyntheticGroupJoinRule implements SplitJoinRule {

        @Override
        public List<Component> execute(List<Component> components) {

            List<Component> results = new ArrayList<Component>();

            ExtraComponent e = new ExtraComponent();
            for (Component component : components) {
                ComponentType type = component.getType();
                // The two group classes are checked only among SYNTHETIC-typed components, so a
                // group whose getType() reports another type contributes nothing.
                if (type == ComponentType.SYNTHETIC) {
                    if (component instanceof ItemGroupComponent) {
                        ItemGroupComponent i = (ItemGroupComponent) component;
                        // A group with a null extra key is skipped, while a non-null key paired
                        // with a null value is still passed to addExtra.
                        if (((ItemGroupComponent) component).getExtraKey() != null)
                            e.addExtra(i.getExtraKey(), i.getExtraValue());
                    } else if (component instanceof GoodsGroupComponent) {
                        GoodsGroupComponent g = (GoodsGroupComponent) component;
                        if (((GoodsGroupComponent) component).getExtraKey() != null)
                            e.addExtra(g.getExtraKey(), g.getExtraValue());

                    }
                } else if (component instanceof RootComponent) {
                    // With several roots the last one becomes the parent; with none the parent is
                    // left unset.
                    e.setParent(component);
                }

            }
            // The holder is appended only when at least one extra was added, so a list without
            // keyed groups comes back with nothing appended.
            if (e.getExtras() != null && e.getExtras().size() > 0)
                components.add(e);
            return components;
        }

    }

    /**
     * Builds one GoodsGroupComponent from an order's components: the GoodsSyntheticComponents made
     * by GoodsSyntheticJoinRule plus the order, pay, delivery, promotion, point and presell parts.
     * Components are kept in place and the group is appended.
     */
    public static class GoodsGroupJoinRule implements SplitJoinRule {

        /**
         * Compared against raw tags in the SELECT case below; the LABEL case uses ComponentTag's
         * own PROMOTION constant instead.
         */
        private static final String PROMOTION = "promotion";

        @Override
        public List<Component> execute(List<Component> components) {

            GoodsGroupComponent g = new GoodsGroupComponent();
            for (Component component : components) {
                TvBuyLog.d(LOG_TAG, "Join Component " + component + ", tag: " + component.getTag() + " type: " + component.getType());
                if (component instanceof GoodsSyntheticComponent) {
                    // The goods list is created on first use, so a group built from a list with no
                    // synthetic goods keeps a null list rather than an empty one.
                    if (g.getGoodsSyntheticComponents() == null)
                        g.setGoodsSyntheticComponents(new ArrayList<GoodsSyntheticComponent>());
                    g.getGoodsSyntheticComponents().add((GoodsSyntheticComponent) component);
                } else if ("mnj1Promotion".equals(component.getTag()) && component instanceof SelectComponent) {
                    // This check runs before the type switch, so an "mnj1Promotion" select never
                    // reaches the SELECT case and is never taken as the promotion select.
                    g.setMnjPromotionComponent(component);
                } else {

                    ComponentType type = component.getType();
                    // Dispatch is two-level: first on the component type, then on the tag mapped
                    // through ComponentTag; combinations not listed are ignored.
                    ComponentTag t = ComponentTag.getComponentTagByDesc(component.getTag());
                    switch (type) {
                        case LABEL:
                            switch (t) {
                                case PROMOTION:
                                    g.setPromotionLabelComponent((LabelComponent) component);
                                    break;
                                default:
                                    // Both "tmallGroupLijian" and "presellDesc" labels fill the
                                    // same presell slot, and so does the step-pay component below;
                                    // whichever comes last in the list wins. Only these two tag
                                    // matches ignore case.
                                    if ("tmallGroupLijian".equalsIgnoreCase(component.getTag())) {
                                        g.setPresellDescComponent(component);
                                    } else if ("presellDesc".equalsIgnoreCase(component.getTag())) {
                                        g.setPresellDescComponent(component);
                                    } else if ("preSellAddress".equals(component.getTag())) {
                                        g.setPresellAddressComponent(component);
                                    } else if ("finalPay".equals(component.getTag())) {
                                        g.setFinalPayComponent(component);
                                    }
                                    break;
                            }

                            break;
                        case TOGGLE:
                            switch (t) {
                                case TBGOLD:
                                    // The casts rely on TOGGLE-typed components being
                                    // ToggleComponent instances.
                                    g.setTbGoldComponent((ToggleComponent) component);
                                    break;
                                case TMALL_POINT:
                                    g.setTmallPointComponent((ToggleComponent) component);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case RICHSELECT:
                            if ("cardPromotion".equals(component.getTag())) {
                                RichSelectComponent richSelectComponent = (RichSelectComponent) component;
                                // A cardPromotion select is kept only if "88VIP" appears in its
                                // title or value, or else in the name or value of any option; the
                                // option loop stops at the first match. Example: title "Coupons",
                                // value "", options [{name "Gold"}, {name "88VIP card"}] is kept
                                // via the second option.
                                if (richSelectComponent.getTitle().contains("88VIP") || richSelectComponent.getValue().contains("88VIP")) {
                                    g.setCardPromotionComponent(richSelectComponent);
                                } else {
                                    List<RichSelectOption> des = richSelectComponent.getOptions();
                                    for (RichSelectOption de : des) {
                                        if (de.getName() != null && de.getName().contains("88VIP")) {
                                            g.setCardPromotionComponent(richSelectComponent);
                                            break;
                                        } else if (de.getValue() != null && de.getValue().contains("88VIP")) {
                                            g.setCardPromotionComponent(richSelectComponent);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        case BIZ:
                            switch (t) {
                                case ORDER:
                                    TvBuyLog.d(LOG_TAG, "OrderComponent id: " + ((OrderComponent) component).getId());
                                    // The group takes the order's parent rather than the order as
                                    // its parent, so it hangs at the order's level in the tree.
                                    // BIZ tags not listed here are ignored.
                                    g.setParent(component.getParent());
                                    g.setOrderComponent((OrderComponent) component);
                                    break;
                                case ORDER_PAY:
                                    OrderPayComponent orderPayComponent = (OrderPayComponent) component;
                                    TvBuyLog.d(LOG_TAG, "OrderPayComponent quantity:" + orderPayComponent.getQuantity());
                                    g.setOrderPayComponent(orderPayComponent);
                                    break;
                                case ORDER_INFO:
                                    OrderInfoComponent orderInfoComponent = (OrderInfoComponent) component;
                                    TvBuyLog.d(LOG_TAG, "OrderInfoComponent title:" + orderInfoComponent.getTitle());
                                    g.setOrderInfoComponent(orderInfoComponent);
                                    break;
                                case DELIVERY_METHOD:
                                    DeliveryMethodComponent deliveryMethodComponent = (DeliveryMethodComponent) component;
                                    g.setDeliveryMethodComponent(deliveryMethodComponent);
                                    break;
                            }

                            break;
                        case SELECT:
                            if (TextUtils.equals(component.getTag(), PROMOTION)) {
                                SelectComponent selectComponent = (SelectComponent) component;
                                // Only promotion selects whose parent is not an ItemComponent are
                                // taken, so item-level promotion selects are left out of the
                                // group.
                                if (selectComponent != null && !(selectComponent.getParent() instanceof ItemComponent)) {
                                    g.setPromotionSelectComponent(selectComponent);
                                }
                            }
                            break;
                        default:
                            // the component type at ordinal 8 carries the step-pay component
                            if (type.ordinal() == 8 && "stepPay".equalsIgnoreCase(component.getTag())) {
                                g.setPresellDescComponent(component);
                            }
                            break;
                    }
                }

            }
            // The group is appended even when nothing matched, so every call grows the list by
            // exactly one component.
            components.add(g);
            return components;
        }
    }

    /**
     * Builds one ItemGroupComponent for the order level: all GoodsGroupComponents from
     * GoodsGroupJoinRule plus the order info, bond, pay, promotion, point and card parts. The
     * holder is appended to the input list and that list is returned.
     */
    public static class OrderInfoJoinRule implements SplitJoinRule {

        @Override
        public List<Component> execute(List<Component> components) {

            ItemGroupComponent i = new ItemGroupComponent();
            for (Component component : components) {
                TvBuyLog.d(LOG_TAG, "Join Component " + component + ", tag: " + component.getTag() + " type: " + component.getType());
                // Class check comes first, so the ORDER_INFO case further down is reached only by
                // components with that tag that are not OrderInfoComponent instances.
                if (component instanceof OrderInfoComponent) {
                    i.setOrderInfoComponent((OrderInfoComponent) component);
                } else {
                    ComponentType type = component.getType();
                    ComponentTag t = ComponentTag.getComponentTagByDesc(component.getTag());
                    // continue skips the type switch, so an "mnj1Promotion" select cannot also be
                    // taken as the promotion select below.
                    if ("mnj1Promotion".equals(component.getTag()) && component instanceof SelectComponent) {
                        i.setMnjPromotionComponent(component);
                        continue;
                    }
                    switch (type) {
                        case SYNTHETIC:
                            // Unlike the single-valued setters, every GoodsGroupComponent is
                            // added, so several goods groups accumulate in the one item group;
                            // other synthetics such as ExtraComponent are ignored.
                            if (component instanceof GoodsGroupComponent)
                                i.addGoodsGroupComponent((GoodsGroupComponent) component);
                            break;
                        case LABEL:
                            switch (t) {
                                case PROMOTION:
                                    LabelComponent labelComponent = (LabelComponent) component;
                                    // TextUtils.isEmpty treats both null and "" as empty, so a
                                    // promotion label without text leaves the slot unset.
                                    if (!TextUtils.isEmpty(labelComponent.getValue())) {
                                        i.setPromotionLabelComponent((LabelComponent) component);
                                    }
                                    break;
                                default:
                                    break;
                            }

                            break;
                        case TOGGLE:
                            switch (t) {
                                case TMALL_POINT:
                                    i.setTmallPointComponent((ToggleComponent) component);
                                    break;
                                case TBGOLD:
                                    i.setTbGoldComponent((ToggleComponent) component);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case TABLE:
                            String tagDesc = component.getTag();
                            break;
                        case RICHSELECT:
                            // Unlike GoodsGroupJoinRule there is no "88VIP" filter here: any
                            // RICHSELECT tagged "cardPromotion" is taken, the last one winning.
                            if ("cardPromotion".equals(component.getTag())) {
                                RichSelectComponent richSelectComponent = (RichSelectComponent) component;
                                i.setCardPromotionComponent(richSelectComponent);
                            }
                            break;
                        case BIZ:
                            switch (t) {
                                case ORDER_BOND:
                                    // The bond's parent becomes the item group's parent, anchoring
                                    // the group where the bond sits in the tree.
                                    i.setParent(component.getParent());
                                    OrderBondComponent orderBondComponent = (OrderBondComponent) component;
                                    TvBuyLog.d(LOG_TAG, "OrderBondComponent:" + component);
                                    i.setOrderBondComponent(orderBondComponent);
                                    break;
                                case ORDER_PAY:
                                    OrderPayComponent orderPayComponent = (OrderPayComponent) component;
                                    TvBuyLog.d(LOG_TAG, "OrderPayComponent quantity:" + orderPayComponent.getQuantity());
                                    i.setOrderPayComponent(orderPayComponent);
                                    break;
                                case ORDER_INFO:
                                    OrderInfoComponent orderInfoComponent = (OrderInfoComponent) component;
                                    TvBuyLog.d(LOG_TAG, "OrderInfoComponent title:" + orderInfoComponent.getTitle());
                                    i.setOrderInfoComponent(orderInfoComponent);
                                    break;
                            }

                            break;
                        case SELECT:
                            // Same rule as in GoodsGroupJoinRule: promotion selects under an
                            // ItemComponent are left out.
                            if (TextUtils.equals(component.getTag(), "promotion")) {
                                SelectComponent selectComponent = (SelectComponent) component;
                                if (selectComponent != null && !(selectComponent.getParent() instanceof ItemComponent)) {
                                    i.setPromotionSelectComponent(selectComponent);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            // Appended unconditionally, even if no component matched.
            components.add(i);
            return components;
        }

    }

    /**
     * Wraps the invalid-group header and the goods groups listed under it into one
     * InvalidGroupSection appended to the input list.
     */
    public static class InvalidGroupJoinRule implements SplitJoinRule {
        @Override
        public List<Component> execute(List<Component> components) {
            InvalidGroupSection i = new InvalidGroupSection();
            for (Component component : components) {
                TvBuyLog.d(LOG_TAG, "Join Component " + component + ", tag: " + component.getTag() + " type: " + component.getType());
                // Goods groups accumulate through addGoodsGroup, while the invalid group is
                // single-valued, so with two headers the later one wins.
                if (component instanceof GoodsGroupComponent) {
                    GoodsGroupComponent g = (GoodsGroupComponent) component;
                    i.addGoodsGroup(g);
                } else if (component instanceof InvalidGroupComponent) {
                    InvalidGroupComponent g = (InvalidGroupComponent) component;
                    i.setInvalidGroup(g);
                }
            }

            // The section is appended even when the list had no goods groups or header, so callers
            // always get one more element back.
            components.add(i);
            return components;

        }
    }
}
