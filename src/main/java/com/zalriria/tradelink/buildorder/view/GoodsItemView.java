/*
 * Collects one goods line's display values through chained setters and builds an item row from
 * them in createView; nothing is inflated before that call, and each call inflates a new, separate
 * view.
 */
package com.zalriria.tradelink.buildorder.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.Utils;
import com.zalriria.tvvenue.R;

public class GoodsItemView {
    private String icon;
    private String title;
    /**
     * When non-empty, shown in the sku view in orange in place of the grey sku text.
     */
    private String highlightSku;
    private String sku;
    private String quantity;
    private String price;

    private String tagText;
    private String tagIcon;

    public GoodsItemView setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public GoodsItemView setTitle(String title) {
        this.title = title;
        return this;
    }

    public GoodsItemView setHighlightSku(String highlightSku) {
        this.highlightSku = highlightSku;
        return this;
    }

    public GoodsItemView setSku(String sku) {
        this.sku = sku;
        return this;
    }

    public GoodsItemView setQuantity(String quantity) {
        this.quantity = quantity;
        return this;
    }

    public GoodsItemView setPrice(String price) {
        this.price = price;
        return this;
    }

    public GoodsItemView setTagText(String tagText) {
        this.tagText = tagText;
        return this;
    }

    public GoodsItemView setTagIcon(String tagIcon) {
        this.tagIcon = tagIcon;
        return this;
    }

    /**
     * Inflates without attaching, so the caller decides where the row goes. Empty values leave
     * their views as the layout defines them: the icon is not loaded, and the sku and price text
     * stay as inflated. The quantity is always formatted as "x" followed by the value, so "2"
     * shows "x2".
     */
    public View createView(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tvtao_trade_subitem_goodsinfo, parent, false);
        ImageView iconView = (ImageView) root.findViewById(R.id.item_icon);
        ImageView tagIconView = (ImageView) root.findViewById(R.id.item_tag);
        TextView titleView = (TextView) root.findViewById(R.id.item_title);
        TextView priceView = (TextView) root.findViewById(R.id.item_price);
        TextView skuView = (TextView) root.findViewById(R.id.item_sku);
        TextView quantityView = (TextView) root.findViewById(R.id.item_num);
        TextView tagTextView = (TextView) root.findViewById(R.id.item_tagtext);

        if (!TextUtils.isEmpty(icon)) {
            ImageLoaderManager.getImageLoaderManager(parent.getContext())
                    .displayImage(icon, iconView);
        }

        titleView.setText(title);

        if (!TextUtils.isEmpty(sku)) {
            skuView.setText(sku);
            skuView.setTextColor(0xFF838EA4);
        }
        // Checked after sku, so highlightSku wins when both are set.
        if (!TextUtils.isEmpty(highlightSku)) {
            skuView.setText(highlightSku);
            skuView.setTextColor(0xFFFF5500);
        }

        final String unitText = parent.getResources().getString(R.string.tvtao_price_unit_text);
        if (!TextUtils.isEmpty(price)) {
            priceView.setText(Utils.getPriceString(unitText, price));
        }

        quantityView.setText(String.format("x%s", quantity));

        // The tag views become visible only when there is tag text; INVISIBLE, unlike GONE, keeps
        // their space in the layout. The tag icon is loaded only when an icon string is also
        // present; otherwise its view is visible but keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(tagText)) {
            tagTextView.setVisibility(View.VISIBLE);
            tagIconView.setVisibility(View.VISIBLE);
            tagTextView.setText(tagText);

            if(!TextUtils.isEmpty(tagIcon)) {
                ImageLoaderManager.getImageLoaderManager(parent.getContext()).displayImage(tagIcon, tagIconView);
            }
        } else {
            tagTextView.setVisibility(View.INVISIBLE);
            tagIconView.setVisibility(View.INVISIBLE);
        }

        return root;
    }
}
