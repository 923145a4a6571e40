/*
 * Read-only model of a detail's data object. It has no setters or constructors, so values can only
 * arrive through reflection, such as a JSON binder, and any block missing from the data stays
 * null. Callers must check every level for null before reading. The other resolver writes a data
 * object with the keys price, item and trade shaped like these beans, so both answer kinds can be
 * read through this type.
 */
package com.zalriria.tvdetail.bean.taobao;

import java.io.Serializable;
import java.util.List;

/**
 * One unit of an item's detail data as the detail screens read it (price, trade, delivery, item, sale kind,
 * coupons and promotions, consumer protection): the data object of the detail answer, bound by
 * {@code com.yunos.tvbuyview.util.DetailV6Utils}.
 */
public class Unit implements Serializable {
    /**
     * Each of these fields is null when its key is absent from the bound data.
     */
    private PriceBean price;
    private TradeBean trade;
    private DeliveryBean delivery;
    private ItemBean item;
    private VerticalBean vertical;
    private ResourceBean resource;
    private ConsumerProtectionBean consumerProtection;

    public PriceBean getPrice() {
        return price;
    }

    public TradeBean getTrade() {
        return trade;
    }

    public DeliveryBean getDelivery() {
        return delivery;
    }

    public ItemBean getItem() {
        return item;
    }

    public VerticalBean getVertical() {
        return vertical;
    }

    public ResourceBean getResource() {
        return resource;
    }

    public ConsumerProtectionBean getConsumerProtection() {
        return consumerProtection;
    }

    /** The price, the crossed prices and the shop's promotions. */
    public static class PriceBean implements Serializable {
        /**
         * The main price; the other resolver fills priceText from mainPrice.price.
         */
        private PriceTextBean price;
        /**
         * The other resolver puts a single entry here, taken from aidedPrice.price.
         */
        private List<PriceTextBean> extraPrices;
        /**
         * Separate from ResourceBean's shopProm; each list holds whatever its own key carried.
         */
        private List<ShopPromBean> shopProm;

        public PriceTextBean getPrice() {
            return price;
        }

        public List<PriceTextBean> getExtraPrices() {
            return extraPrices;
        }

        public List<ShopPromBean> getShopProm() {
            return shopProm;
        }
    }

    public static class PriceTextBean implements Serializable {
        private String priceText;

        public String getPriceText() {
            return priceText;
        }
    }

    /**
     * One promotion: a short icon label and its lines of text, in the order given.
     */
    public static class ShopPromBean implements Serializable {
        private String iconText;
        private List<String> content;

        public String getIconText() {
            return iconText;
        }

        public List<String> getContent() {
            return content;
        }
    }

    /** Whether the item can be bought or put in the bag ("true"/"false"), and the hint over the buttons. */
    public static class TradeBean implements Serializable {
        /**
         * Both are strings and not booleans, so compare them with "true".equals(...); null means
         * the key was absent.
         */
        private String buyEnable;
        private String cartEnable;
        /**
         * The other resolver fills its text from buyBanner.data.buyButtonDesc.
         */
        private HintBannerBean hintBanner;

        public String getBuyEnable() {
            return buyEnable;
        }

        public String getCartEnable() {
            return cartEnable;
        }

        public HintBannerBean getHintBanner() {
            return hintBanner;
        }
    }

    public static class HintBannerBean implements Serializable {
        private String text;

        public String getText() {
            return text;
        }
    }

    /** Postage and where to. */
    public static class DeliveryBean implements Serializable {
        private String postage;
        /**
         * A plain display string; nothing here parses it into a location.
         */
        private String to;

        public String getPostage() {
            return postage;
        }

        public String getTo() {
            return to;
        }
    }

    public static class ItemBean implements Serializable {
        private String title;
        /**
         * A string, not a number; from the other resolver it is the digits with commas removed,
         * for example "1234".
         */
        private String sellCount;

        public String getTitle() {
            return title;
        }

        public String getSellCount() {
            return sellCount;
        }
    }

    /** The sale kind: presale, group buy (jhs), flash sale (qianggou), and the import tax (inter). */
    public static class VerticalBean implements Serializable {
        /**
         * Each sale block is null unless the data has that key, so more than one may be present at
         * once.
         */
        private SaleBean presale;
        private SaleBean jhs;
        private SaleBean qianggou;
        private InterBean inter;

        public SaleBean getPresale() {
            return presale;
        }

        public SaleBean getJhs() {
            return jhs;
        }

        public SaleBean getQianggou() {
            return qianggou;
        }

        public InterBean getInter() {
            return inter;
        }
    }

    /** A sale's status and its start and end. */
    public static class SaleBean implements Serializable {
        /**
         * Status and times stay as raw strings; nothing here parses or compares them.
         */
        private String status;
        private String startTime;
        private String endTime;

        public String getStatus() {
            return status;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }

    public static class InterBean implements Serializable {
        private TariffBean tariff;

        public TariffBean getTariff() {
            return tariff;
        }
    }

    public static class TariffBean implements Serializable {
        /**
         * The tax value is stored as a display string with no numeric parsing.
         */
        private String value;

        public String getValue() {
            return value;
        }
    }

    /** The shop's coupons and promotions. */
    public static class ResourceBean implements Serializable {
        private CouponBean coupon;
        private List<ShopPromBean> shopProm;

        public CouponBean getCoupon() {
            return coupon;
        }

        public List<ShopPromBean> getShopProm() {
            return shopProm;
        }
    }

    public static class CouponBean implements Serializable {
        /**
         * Null when the coupon block has no couponList; an empty list is also possible.
         */
        private List<CouponItemBean> couponList;

        public List<CouponItemBean> getCouponList() {
            return couponList;
        }
    }

    public static class CouponItemBean implements Serializable {
        private String icon;
        private String title;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class ConsumerProtectionBean implements Serializable {
        /**
         * Each entry is one protection line, and only its title is kept.
         */
        private List<ItemsBeanX> items;

        public List<ItemsBeanX> getItems() {
            return items;
        }

        public static class ItemsBeanX implements Serializable {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
