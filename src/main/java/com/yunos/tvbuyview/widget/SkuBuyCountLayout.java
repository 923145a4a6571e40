/*
 * Shows a buy-quantity stepper for the TV remote. It has a label with the stock and limit text, a
 * number box with left and right arrows, and a tip line. setSkuItem derives the cap maxNum from a
 * SkuPriceNum and clamps buyNum. The D-pad key listener on buyNumLayout then steps buyNum between
 * 1 and maxNum, reports each real change through OnBuyCountChangedListener and redraws through
 * refreshArrows. A centre press goes to OnBuyCountClickedListener. Call setSkuItem before keys
 * arrive, or maxNum keeps its large default.
 */
package com.yunos.tvbuyview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.model.SkuPriceNum;

/**
 * 库存对象
 */
@SuppressLint("ViewConstructor")
public class SkuBuyCountLayout extends RelativeLayout {
    private Context context;
    private int width;
    public RelativeLayout buyNumLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;//数量增加按钮
    private TextView buyNumView;
    private TextView skuPropItemName;
    private TextView tipView;
    private View numBgView;
    /**
     * Count the user will buy. Every path that writes it keeps it at 1 or more: left stops at 1,
     * setSkuBuyNum ignores values of 0 or less, and setSkuItem takes max(1, ...).
     */
    private long buyNum = 1;
    /**
     * Upper bound for buyNum until setSkuItem replaces it. It fits in an int, so the (int) casts
     * on buyNum stay exact as long as buyNum only grows while it is below this bound.
     */
    private long maxNum = 134217727L;
    // true when the stock, not a purchase limit, caps the count
    private boolean overLimit = false;
    private int padding = 4;
    private int margin;
    private OnBuyCountChangedListener changedListener;
    private OnBuyCountClickedListener clickedListener;

    public SkuBuyCountLayout(Context context, int width) {
        super(context);
        this.context = context;
        this.width = width;
        // Side margin is 4% of the row width and is shared by the name, the tip and the number
        // box. For example, width 1000 gives a margin of 40.
        this.margin = (int) (width * 0.04f);
        this.buyNum = 1;
        // Replaces the field default of 4 with the pixel size of R.dimen.dp_4.
        this.padding = context.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        initViews();
    }

    private void initViews() {
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.item_vertical_sku_count, this, true);
        skuPropItemName = (TextView) itemLayout.findViewById(R.id.sku_prop_item_name);
        buyNumLayout = (RelativeLayout) itemLayout.findViewById(R.id.sku_buy_num_layout);
        leftArrow = (ImageView) itemLayout.findViewById(R.id.sku_buy_num_left_array);
        rightArrow = (ImageView) itemLayout.findViewById(R.id.sku_buy_num_right_array);
        buyNumView = (TextView) itemLayout.findViewById(R.id.sku_buy_num);
        tipView = (TextView) itemLayout.findViewById(R.id.tv_sku_prop_pop_tip);
        numBgView = itemLayout.findViewById(R.id.view_sku_num_bg);
        MarginLayoutParams tipViewLayoutParams = (MarginLayoutParams) tipView.getLayoutParams();
        tipViewLayoutParams.leftMargin = margin;
        // The tip spans 56% of the row, the same width as the inner area of the number box.
        tipViewLayoutParams.width = (int) (width * 0.56f);

        MarginLayoutParams layoutParams = (MarginLayoutParams) skuPropItemName.getLayoutParams();
        layoutParams.leftMargin = margin;

        MarginLayoutParams params = (MarginLayoutParams) buyNumLayout.getLayoutParams();
        // The number box is widened by padding on each side and shifted left by padding, so its
        // inner area lines up with the name and tip. For example, width 1000 and padding 4 give
        // leftMargin 36 and width 568.
        params.leftMargin = margin - padding;
        params.width = (int) (width * 0.56f + padding * 2);

        buyNumLayout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press changes the count once. Held keys
                // repeat as further ACTION_DOWN events and step again.
                int act = event.getAction();
                boolean changed = false;
                if (act == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Left lowers the count but never below 1. Once the count is below the
                            // cap there is room again, so the tip is hidden.
                            if (buyNum > 1) {
                                buyNum--;
                                changed = true;
                            }
                            if (buyNum < maxNum) {
                                tipView.setVisibility(View.GONE);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Right raises the count only while it is below maxNum. At the cap it
                            // shows the tip instead, with the stock text or the limit string
                            // chosen by overLimit.
                            if (buyNum < maxNum) {
                                buyNum++;
                                changed = true;
                                if (tipView.getVisibility() == View.VISIBLE) {
                                    tipView.setVisibility(View.GONE);
                                }
                            } else {
                                tipView.setVisibility(View.VISIBLE);
                                tipView.setText(overLimit ? "超出库存" : getResources().getString(R.string.more_than_limit_quantity));
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            if (clickedListener != null) {
                                clickedListener.onClicked();
                            }
                            break;
                    }

                    // The callback and the arrow redraw happen only when the count really moved,
                    // so presses at either end fire nothing.
                    if (changed) {
                        if (changedListener != null) {
                            changedListener.onChanged((int) buyNum);
                        }
                        refreshArrows();
                    }
                }

                // Returning false leaves the event unconsumed, so the default key handling still
                // receives it.
                return false;
            }
        });

        buyNumView.setTextColor(getResources().getColor(R.color.colorWhite));
        buyNumLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the highlight drawable and the background view. Losing focus
                // restores the plain colour and also hides any cap tip.
                if (hasFocus) {
                    buyNumView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tvtao_v_bg_sku_prop_focus));
                    numBgView.setVisibility(View.VISIBLE);
                } else {
                    buyNumView.setBackgroundColor(getResources().getColor(R.color.color7f4b5b6a));
                    numBgView.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Greys out the left arrow at 1 and the right arrow at or above maxNum, then writes the
     * current count into the number view.
     */
    private void refreshArrows() {
        if (buyNum <= 1) {
            leftArrow.setImageResource(R.drawable.tvtao_icon_sku_buy_num_left_disable);
        } else {
            leftArrow.setImageResource(R.drawable.tvtao_icon_sku_buy_num_left_normal);
        }

        if (buyNum >= maxNum) {
            rightArrow.setImageResource(R.drawable.tvtao_icon_sku_buy_num_right_disable);
        } else {
            rightArrow.setImageResource(R.drawable.tvtao_icon_sku_buy_num_right_normal);
        }

        buyNumView.setText(String.valueOf(buyNum));
    }

    public void setSkuBuyNum(int buyNum) {
        // Counts of 0 or less are ignored. The value is not clamped to maxNum here and the arrows
        // are not redrawn, so only the text changes.
        if (buyNum <= 0) {
            return;
        }
        this.buyNum = buyNum;
        buyNumView.setText(String.valueOf(this.buyNum));
    }

    public void setSkuItem(SkuPriceNum skuPriceNum) {
        long stockNum = skuPriceNum.getQuantity();
        long limitNum = skuPriceNum.getLimit();
        // Example: stock 10 and limit 3 give overLimit false and maxNum 3, while stock 2 and limit
        // 3 give overLimit true and maxNum 2.
        overLimit = !(limitNum > 0 && stockNum >= limitNum);
        maxNum = Math.min(stockNum, limitNum);
        // A limit of 0 or less means there is none. Stock 5 and limit 0 give a min of 0, so maxNum
        // falls back to 5.
        if (maxNum <= 0) {
            maxNum = stockNum;
        }
        // Clamps the kept count into 1..maxNum. With stock 0, maxNum is 0 and buyNum still ends at
        // 1, while the right arrow shows as disabled.
        buyNum = Math.min(maxNum, buyNum);
        buyNum = Math.max(1, buyNum);
        String stockText = getResources().getString(R.string.ytm_sku_kucun_text) + stockNum;
        // The limit text is appended only when the limit is active and no larger than the stock,
        // which is the same case where overLimit is false.
        if (limitNum > 0 && limitNum <= stockNum) {
            TvBuyLog.e("CountLayout", "商品存在限购，且<=库存，去显示限购信息");
            stockText += getResources().getString(R.string.ytm_sku_limit_count_text) + limitNum;
        }
        skuPropItemName.setText(getResources().getString(R.string.ytm_sku_kucun_count) + " ( " + stockText + " ) ");
        refreshArrows();
    }

    public int getBuyNum() {
        return (int) buyNum;
    }

    public void setOnBuyCountChangedListener(OnBuyCountChangedListener listener) {
        this.changedListener = listener;
    }

    public void setOnBuyCountClickedListener(OnBuyCountClickedListener listener) {
        this.clickedListener = listener;
    }

    public interface OnBuyCountChangedListener {
        void onChanged(int currBuyCount);
    }

    public interface OnBuyCountClickedListener {
        void onClicked();
    }
}
