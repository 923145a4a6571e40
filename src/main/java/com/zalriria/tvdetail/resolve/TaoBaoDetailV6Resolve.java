/*
 * Turns the v6 detail answer into a TBDetailResultV6. It stores the whole data object as a string,
 * together with the item, seller and trade fields read out of it. resolve then wraps a result with
 * its source in a DetailDataCenter. isFeiZhu uses that wrapper to read the shop type.
 */
package com.zalriria.tvdetail.resolve;

import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.taobao.ItemBean;
import com.zalriria.tvdetail.bean.taobao.SellerBean;
import com.zalriria.tvdetail.util.DetailShopType;
import com.zalriria.tvdetail.util.Source;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the detail service's answer (mtop.taobao.detail.getdetail 6.0: {"data": {"item": .., "seller": ..}}).
 */
public class TaoBaoDetailV6Resolve {

    /** The detail of an answer, or null for an empty or unreadable one, or one without an item. */
    public static TBDetailResultV6 resolveTBDetailResultV6(String body) {
        // Checked before parsing, so an empty body gives null without a printed exception.
        if (body == null || body.length() == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                // With no "data" wrapper, the top level itself is taken as the data, so both
                // wrapped and bare answers are accepted.
                data = json;
            }
            JSONObject item = data.optJSONObject("item");
            if (item == null) {
                return null;
            }
            TBDetailResultV6 result = new TBDetailResultV6();
            // The whole data object is kept as text so that Unit and SkuBaseBean.fromData can read
            // it later.
            result.setData(data.toString());
            ItemBean itemBean = new ItemBean();
            itemBean.setItemId(item.optString("itemId"));
            itemBean.setTitle(item.optString("title"));
            JSONArray images = item.optJSONArray("images");
            List<String> imageList = new ArrayList<String>();
            // Each image is read with optString, so a non-string entry becomes its string form and
            // a null entry becomes "".
            for (int i = 0; images != null && i < images.length(); i++) {
                imageList.add(images.optString(i));
            }
            itemBean.setImages(imageList);
            result.setItem(itemBean);
            JSONObject seller = data.optJSONObject("seller");
            // Without a seller object, the result's seller is never set.
            if (seller != null) {
                SellerBean sellerBean = new SellerBean();
                sellerBean.setUserId(seller.optString("userId"));
                sellerBean.setShopId(seller.optString("shopId"));
                sellerBean.setShopName(seller.optString("shopName"));
                sellerBean.setSellerType(seller.optString("sellerType"));
                result.setSeller(sellerBean);
            }
            JSONObject trade = data.optJSONObject("trade");
            if (trade != null) {
                TBDetailResultV6.TradeBean tradeBean = new TBDetailResultV6.TradeBean();
                // The null fallback gives a missing redirectUrl as null rather than "".
                tradeBean.setRedirectUrl(trade.optString("redirectUrl", null));
                result.setTrade(tradeBean);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** What the screen of the source shows of a detail (a detail of null gives a center without one). */
    public static DetailDataCenter resolve(TBDetailResultV6 detail, Source source) {
        return new DetailDataCenter(detail, source);
    }

    /** Whether a detail is a Fliggy item (bought through Fliggy's own detail, on the phone). */
    public static boolean isFeiZhu(TBDetailResultV6 detail) {
        // This builds a whole DetailDataCenter with a null source just to read its shop type; a
        // null detail gives false without building one.
        return detail != null && DetailShopType.FEIZHU == resolve(detail, null).getDetailShopType();
    }
}
