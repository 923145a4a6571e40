/*
 * A focusable goods tile built in code: a picture that takes the space left above a one-line title
 * and a price. bindGoodItem fills it and remembers the item and its index. A click hands both to
 * the listener set with setOnItemClickListener, and clicks before both are set do nothing. Focus
 * enlarges the tile by six percent.
 */
package com.zalriria.tvvenue.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvvenue.adapter.KMVenuelListAdapter;

/** A goods tile of a KM venue row: picture, title and price; a click tells the row's listener. */
public class KMGoodsItemView extends LinearLayout {
    private final ImageView picture;
    private final TextView title;
    private final TextView price;
    private GoodItem goodItem;
    private int index;
    private KMVenuelListAdapter.GoodClickListener listener;

    public KMGoodsItemView(Context context) {
        this(context, null);
    }

    public KMGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setFocusable(true);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height 0 with weight 1 lets the picture fill whatever the title and price leave.
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        addView(title);
        price = new TextView(context);
        price.setTextColor(0xffff5500);
        addView(price);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && goodItem != null) {
                    listener.onGoodClick(goodItem, index);
                }
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The tile is scaled, not resized, so neighbouring tiles keep their places.
                setScaleX(hasFocus ? 1.06f : 1f);
                setScaleY(hasFocus ? 1.06f : 1f);
            }
        });
    }

    public void bindGoodItem(GoodItem item, int index) {
        this.goodItem = item;
        this.index = index;
        title.setText(item == null ? "" : item.getTitle());
        // The discount wins when it is not empty: price 199 with discount 159 shows ¥159, and with
        // both empty the price line is blank.
        String priceText = item == null ? null : (TextUtils.isEmpty(item.getDiscount()) ? item.getPrice() : item.getDiscount());
        price.setText(TextUtils.isEmpty(priceText) ? "" : "¥" + priceText);
        // With no picture address, the image view is left as it was from any earlier binding.
        if (item != null && !TextUtils.isEmpty(item.getPicUrl())) {
            ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(item.getPicUrl(), picture, null);
        }
    }

    public void setOnItemClickListener(KMVenuelListAdapter.GoodClickListener listener) {
        this.listener = listener;
    }
}
