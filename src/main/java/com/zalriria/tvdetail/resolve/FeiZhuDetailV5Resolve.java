/*
 * Turns the other detail answer into the same result type the v6 resolver produces. Item fields
 * are copied into an ItemBean, and the seller is marked with type "F". A new data object is built
 * with the keys price, item, trade and feizhu, so the data binders can read it like a v6 answer.
 * The result and the source are then wrapped in a DetailDataCenter. The steps run in one try
 * block, so a failure part way leaves the later fields unset.
 */
package com.zalriria.tvdetail.resolve;

import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.taobao.ItemBean;
import com.zalriria.tvdetail.bean.taobao.SellerBean;
import com.zalriria.tvdetail.util.Source;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads Fliggy's detail answer (5.0: "item", "price" {data: {mainPrice: {price}, aidedPrice: {price, extra:
 * [{content: "月售1,234笔"}]}}}, "services" {data: {cells: [{title}]}}, "buyBanner" {data: {buyButtonDesc}}) into
 * the detail a {@link DetailDataCenter} shows, as a Fliggy seller's item.
 */
public class FeiZhuDetailV5Resolve {

    /**
     * Never returns null. If the body cannot be parsed, the center is built with a null result. If
     * a later step fails, the result keeps what was set before the failure but has no data string.
     */
    public static DetailDataCenter resolve(String body, Source source) {
        TBDetailResultV6 result = null;
        try {
            // This throws for a null or malformed body before result is created, which is the case
            // where the center gets a null result.
            JSONObject answer = new JSONObject(body);
            result = new TBDetailResultV6();
            ItemBean itemBean = new ItemBean();
            JSONObject item = answer.optJSONObject("item");
            // With no item object, the ItemBean keeps its id, title and images null.
            if (item != null) {
                itemBean.setItemId(item.optString("itemId"));
                itemBean.setTitle(item.optString("title"));
                JSONArray images = item.optJSONArray("images");
                List<String> imageList = new ArrayList<String>();
                for (int i = 0; images != null && i < images.length(); i++) {
                    imageList.add(images.optString(i));
                }
                itemBean.setImages(imageList);
            }
            result.setItem(itemBean);
            SellerBean seller = new SellerBean();
            // "F" marks this seller kind for whoever reads sellerType.
            seller.setSellerType("F");
            result.setSeller(seller);

            // This new object, not the answer, becomes the data string; only the keys put into it
            // below reach the binders.
            JSONObject data = new JSONObject();
            JSONObject price = new JSONObject();
            JSONObject priceData = answer.optJSONObject("price") == null ? null : answer.optJSONObject("price").optJSONObject("data");
            if (priceData != null) {
                if (priceData.optJSONObject("mainPrice") != null) {
                    // This wraps the value in {"priceText": ...}, the shape Unit.PriceTextBean
                    // expects.
                    price.put("price", new JSONObject().put("priceText", priceData.optJSONObject("mainPrice").optString("price")));
                }
                JSONObject aidedPrice = priceData.optJSONObject("aidedPrice");
                if (aidedPrice != null) {
                    // has() is true even for an empty or null-valued price, so extraPrices then
                    // holds a single entry with an empty text.
                    if (aidedPrice.has("price")) {
                        price.put("extraPrices", new JSONArray().put(new JSONObject().put("priceText", aidedPrice.optString("price"))));
                    }
                    JSONArray extra = aidedPrice.optJSONArray("extra");
                    // Only the first extra entry is read; a missing or empty array gives "", which
                    // skips the sales count.
                    String sold = extra == null || extra.length() == 0 ? "" : extra.optJSONObject(0).optString("content");
                    // "月售1,234笔" gives "1234".
                    if (sold.contains("月售")) {
                        // The text after the marker is cut at the first count marker. When that
                        // marker is missing, the whole rest of the string is used, so "月售56" gives
                        // "56".
                        String count = sold.substring(sold.indexOf("月售") + 2).split("笔")[0].replace(",", "");
                        data.put("item", new JSONObject().put("sellCount", count));
                    }
                }
            }
            // price is always put, even as an empty object, so data.price exists whenever this
            // point is reached.
            data.put("price", price);
            JSONObject buyBanner = answer.optJSONObject("buyBanner");
            // trade is written only with a hint text; buyEnable and cartEnable are never set here,
            // so Unit.TradeBean reads them as null.
            if (buyBanner != null && buyBanner.optJSONObject("data") != null) {
                data.put("trade", new JSONObject().put("hintBanner",
                        new JSONObject().put("text", buyBanner.optJSONObject("data").optString("buyButtonDesc"))));
            }
            JSONArray services = new JSONArray();
            JSONObject servicesData = answer.optJSONObject("services") == null ? null : answer.optJSONObject("services").optJSONObject("data");
            JSONArray cells = servicesData == null ? null : servicesData.optJSONArray("cells");
            for (int i = 0; cells != null && i < cells.length(); i++) {
                // A cell that is not an object adds "", so services keeps the same length and
                // order as cells.
                services.put(cells.optJSONObject(i) == null ? "" : cells.optJSONObject(i).optString("title"));
            }
            // feizhu.services is always present, and is an empty array when the answer has no
            // cells.
            data.put("feizhu", new JSONObject().put("services", services));
            // This is set last, so any earlier exception leaves the result with an item and a
            // seller but no data.
            result.setData(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DetailDataCenter(result, source);
    }
}
