/*
 * Wraps one detail answer and reads from it everything the detail screens show. The constructor
 * parses the answer's raw data text once into a JSON object. The getters then read either the
 * typed item and seller beans or that object, through text for a key of one block, path for deeper
 * keys and array entries, sale for the current sale kind, and texts for lists. A missing or
 * unparsable answer leaves an empty object, so the getters return null, empty lists or their
 * defaults instead of failing.
 */
package com.zalriria.tvdetail.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.yunos.tvbuyview.R;
import com.zalriria.tvdetail.bean.feizu.Services;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.util.DetailShopType;
import com.zalriria.tvdetail.util.ImageSpanCentre;
import com.zalriria.tvdetail.util.ResolveResult;
import com.zalriria.tvdetail.util.Source;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the detail screens show of one item, read from its {@link TBDetailResultV6} for one screen ({@link Source}).
 * The answer's data object holds, beside "item" (with "sellCount") and "seller" ("sellerType": "B" Tmall, "F"
 * Fliggy, else Taobao): "price" {price: {priceText}, extraPrices: [{priceText}], shopProm: [{iconText, content: []}]},
 * "trade" {buyEnable, cartEnable, hintBanner: {text}, redirect}, "delivery" {postage, deliverGoods, weight},
 * "resource" {coupon: {couponList: [{icon, title}]}}, "consumerProtection" {items: [{title}]}, "vertical"
 * {presale {depositText, depositPriceDesc, lastPriceTip, typeTime, allPay}, jhs or qianggou {status, typeTime},
 * inter {tariff: {value}}} and "feizhu" {flayerTitle, mileageTitle, rightDesc, services [..]}.
 */
public class DetailDataCenter {
    private final TBDetailResultV6 result;
    private final Source source;
    /**
     * Never null; it is empty when the answer had no data or the data failed to parse.
     */
    private final JSONObject data;

    public DetailDataCenter(TBDetailResultV6 result, Source source) {
        this.result = result;
        this.source = source;
        JSONObject json = null;
        if (result != null && result.getData() != null) {
            try {
                json = new JSONObject(result.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.data = json != null ? json : new JSONObject();
    }

    public TBDetailResultV6 getTBDetailResultV6() {
        return result;
    }

    public Source getSource() {
        return source;
    }

    /**
     * Returns null when the block or key is missing or is JSON null; other values come back as
     * text, so a postage of 10 reads as "10".
     */
    private String text(String block, String key) {
        JSONObject object = data.optJSONObject(block);
        if (object == null || object.isNull(key)) {
            return null;
        }
        return object.optString(key);
    }

    /** The text at the path of keys; a number key reads that entry of an array. */
    private String path(String... keys) {
        Object value = data;
        // Walks one key per level, and any missing step gives null. On extraPrices [],
        // path("price", "extraPrices", "0", "priceText") finds nothing at index 0, and the next
        // key then returns null.
        for (String key : keys) {
            if (value instanceof JSONObject) {
                value = ((JSONObject) value).opt(key);
            } else if (value instanceof JSONArray && key.matches("\\d+")) {
                value = ((JSONArray) value).opt(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        // Numbers and booleans at the end become their text, such as "12.5" or "true"; an object
        // or array there comes back as its JSON text.
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /**
     * Picks the first block present among presale, jhs and qianggou, so an answer with presale
     * never reads the status or time of jhs.
     */
    private JSONObject sale() {
        JSONObject vertical = data.optJSONObject("vertical");
        if (vertical == null) {
            return null;
        }
        JSONObject sale = vertical.optJSONObject("presale");
        if (sale == null) {
            sale = vertical.optJSONObject("jhs");
        }
        return sale != null ? sale : vertical.optJSONObject("qianggou");
    }

    private List<String> texts(JSONArray array, String key) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // With key null, or for an entry that is not an object, the entry is read as text; an
            // object without the key adds "". A null array gives an empty list.
            list.add(key != null && object != null ? object.optString(key) : array.optString(i));
        }
        return list;
    }

    public String getItemId() {
        return result != null && result.getItem() != null ? result.getItem().getItemId() : null;
    }

    public String getSellerId() {
        return result != null && result.getSeller() != null ? result.getSeller().getUserId() : null;
    }

    public List<String> getGoodsImages() {
        return result != null && result.getItem() != null ? result.getItem().getImages() : null;
    }

    public DetailShopType getDetailShopType() {
        // A missing seller or seller type counts as Taobao.
        String sellerType = result != null && result.getSeller() != null ? result.getSeller().getSellerType() : null;
        if ("F".equals(sellerType)) {
            return DetailShopType.FEIZHU;
        }
        return "B".equals(sellerType) ? DetailShopType.TMALL : DetailShopType.TAOBAO;
    }

    /** Fliggy items are bought on the phone; an answer with a redirect can't be bought here either. */
    public ResolveResult checkResult() {
        // Fliggy is checked first, so its items give FEI_ZHU_REDIRECT even without a redirect;
        // otherwise any non-empty redirect text gives OTHER_REDIRECT.
        if (DetailShopType.FEIZHU == getDetailShopType()) {
            return ResolveResult.FEI_ZHU_REDIRECT;
        }
        return TextUtils.isEmpty(text("trade", "redirect")) ? ResolveResult.SUCCESS : ResolveResult.OTHER_REDIRECT;
    }

    public DetailModleType getDetailModleType() {
        JSONObject vertical = data.optJSONObject("vertical");
        String title = result != null && result.getItem() != null ? result.getItem().getTitle() : null;
        // The title check comes first, so a title with either top-up word is HUAFEICHONGZHI even
        // in a presale; after that the sale blocks are tried in the order presale, jhs, qianggou.
        if (title != null && (title.contains("充值") || title.contains("话费"))) {
            return DetailModleType.HUAFEICHONGZHI;
        } else if (vertical == null) {
            return DetailModleType.NORMAL;
        } else if (vertical.has("presale")) {
            // Both allPay true and "true" read as "true" through path; anything else, a missing
            // value included, is a plain presale.
            return "true".equals(path("vertical", "presale", "allPay")) ? DetailModleType.ALLPAYPRESALE : DetailModleType.PRESALE;
        } else if (vertical.has("jhs")) {
            return DetailModleType.JUHUASUAN;
        } else if (vertical.has("qianggou")) {
            return DetailModleType.QIANGOU;
        }
        return DetailModleType.NORMAL;
    }

    public String getStatus() {
        JSONObject sale = sale();
        // Reads whichever block sale chose, and returns null when there is none or it has no
        // status.
        return sale == null || sale.isNull("status") ? null : sale.optString("status");
    }

    public String getTypeTime() {
        JSONObject sale = sale();
        return sale == null || sale.isNull("typeTime") ? null : sale.optString("typeTime");
    }

    public boolean isSupportBuy() {
        // Only an explicit false, as a boolean or the text "false", turns buying off; a missing
        // trade block or key allows it, and the cart check works the same way.
        return !"false".equals(text("trade", "buyEnable"));
    }

    public boolean isSupportAddCart() {
        return !"false".equals(text("trade", "cartEnable"));
    }

    public String getBuyText() {
        return path("trade", "hintBanner", "text");
    }

    public String getNowPrice() {
        return path("price", "price", "priceText");
    }

    public String getOldPrice() {
        // Takes the first extra price as the old price.
        return path("price", "extraPrices", "0", "priceText");
    }

    public String getDepositText() {
        return path("vertical", "presale", "depositText");
    }

    public String getDepositPriceDesc() {
        return path("vertical", "presale", "depositPriceDesc");
    }

    public String getLastPriceTip() {
        return path("vertical", "presale", "lastPriceTip");
    }

    public String getSoldNum() {
        JSONObject item = data.optJSONObject("item");
        // A numeric sellCount comes back as its text, so 1200 reads as "1200".
        return item != null && !item.isNull("sellCount") ? item.optString("sellCount") : null;
    }

    public String getPostage() {
        return text("delivery", "postage");
    }

    public String getDeliverGoods() {
        return text("delivery", "deliverGoods");
    }

    public String getTax() {
        return path("vertical", "inter", "tariff", "value");
    }

    public String getWeight() {
        return text("delivery", "weight");
    }

    public boolean hasCoupon() {
        // True for any first coupon that has a title key, even when the title is "".
        return getCouponText() != null;
    }

    public String getCouponIcon() {
        return path("resource", "coupon", "couponList", "0", "icon");
    }

    public String getCouponText() {
        return path("resource", "coupon", "couponList", "0", "title");
    }

    public String getSalesPromotionTitleText() {
        return path("price", "shopProm", "0", "iconText");
    }

    public String getSalesPromotionContents() {
        // Returns only the first content text of the first shop promotion.
        return path("price", "shopProm", "0", "content", "0");
    }

    public List<String> getServices() {
        JSONObject protection = data.optJSONObject("consumerProtection");
        // Gives one title per protection item, or "" for an item without one.
        return texts(protection != null ? protection.optJSONArray("items") : null, "title");
    }

    public List<Services.ServicesData.ServicesCells> getFeizhuServices() {
        List<Services.ServicesData.ServicesCells> cells = new ArrayList<Services.ServicesData.ServicesCells>();
        JSONObject feizhu = data.optJSONObject("feizhu");
        // Each service entry is read as text, so an object entry becomes its JSON text.
        for (String title : texts(feizhu != null ? feizhu.optJSONArray("services") : null, null)) {
            Services.ServicesData.ServicesCells cell = new Services.ServicesData.ServicesCells();
            cell.setTitle(title);
            cells.add(cell);
        }
        return cells;
    }

    public String getFlayerTitle() {
        return text("feizhu", "flayerTitle");
    }

    public String getMileageTitle() {
        return text("feizhu", "mileageTitle");
    }

    public String getRightDesc() {
        return text("feizhu", "rightDesc");
    }

    /** The mark of the shop's kind (Tmall or Taobao; Fliggy too), as the title's lead and the venue's icon. */
    public Drawable getShopTypeIcon(Context context) {
        // Tmall gets its own mark, while Taobao and Fliggy get the Taobao one. The bounds are set
        // to the intrinsic size because an image span draws the drawable within its bounds.
        int id = DetailShopType.TMALL == getDetailShopType() ? R.drawable.tvdetail_shop_tmall : R.drawable.tvdetail_shop_taobao;
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /** The title, led by the shop kind's mark. */
    public SpannableString getGoodTitle(Context context) {
        String title = result != null && result.getItem() != null ? result.getItem().getTitle() : null;
        // The two spaces reserve room: the span replaces the first with the icon, and the second
        // separates the icon from the title. A missing title leaves only the icon and a space.
        SpannableString text = new SpannableString("  " + (title == null ? "" : title));
        text.setSpan(new ImageSpanCentre(getShopTypeIcon(context), ImageSpanCentre.CENTRE), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public SpannableString getShopName(Context context) {
        String shopName = result != null && result.getSeller() != null ? result.getSeller().getShopName() : null;
        // Gives "" when there is no seller or shop name.
        return new SpannableString(shopName == null ? "" : shopName);
    }

    public DetailPanelData getDetailPanelData() {
        // Returns null only without an answer; the id, title and shop id are each null where the
        // item or seller is missing.
        if (result == null) {
            return null;
        }
        DetailPanelData panelData = new DetailPanelData();
        panelData.itemId = getItemId();
        panelData.goodTitle = result.getItem() != null ? result.getItem().getTitle() : null;
        panelData.shopId = result.getSeller() != null ? result.getSeller().getShopId() : null;
        return panelData;
    }
}
