/*
 * Builds the horizontal SKU picker panel: one property row per entry of the engine's prop map, a
 * buy-count row, price and tip texts, and an order button. onCreateView binds the views and an
 * optional floating-layer background, then the overridden hooks fill in the rows, wire the button
 * and attach the count row. The single BorderView is shared by every focusable row so one focus
 * frame can travel across them. Focus on the order button decides whether it can be clicked, and a
 * buy-count change asks the base class to refresh the SKU.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.BaseSkuFragment;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.fragments.base.SkuEngine;
import com.yunos.tvbuyview.model.SkuPriceNum;
import com.yunos.tvbuyview.widget.AutoScrollView;
import com.yunos.tvbuyview.widget.BorderView;
import com.yunos.tvbuyview.widget.CountLayout;
import com.yunos.tvbuyview.widget.SkuPropertyView;

import java.util.List;
import java.util.Map;

public class HorizontalSkuFragment extends BaseSkuFragment {
    private static final String TAG = "com.yunos.tvbuyview.fragments.a.j";

    private ImageView itemIcon;
    private TextView priceText;
    private CountLayout countLayout;
    private TextView subPriceText;
    private Button orderButton;
    private BorderView borderView;
    private LinearLayout skuBgLayout;

    private AutoScrollView scrollView;
    private TextView noSkuTipText;

    /**
     * Context and action go straight into inherited fields; both must be set before onCreateView,
     * which reads mContext at once.
     */
    public static HorizontalSkuFragment newInstance(Context context, FragmentAction action) {
        HorizontalSkuFragment fragment = new HorizontalSkuFragment();
        fragment.mContext = context;
        fragment.mAction = action;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_horizontal_sku, container, false);
        // The BorderView gets three dimensions and the inflated root as its host view; its delayed
        // work later runs on that host.
        borderView = new BorderView<>(mContext, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_216),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_84), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20),
                view);
        itemIcon = (ImageView) view.findViewById(R.id.sku_item_icon);
        priceText = (TextView) view.findViewById(R.id.txt_sku_item_price);
        subPriceText = (TextView) view.findViewById(R.id.txt_sku_item_sub_price);
        noSkuTipText = (TextView) view.findViewById(R.id.tv_no_sku_tip);
        propContainer = (LinearLayout) view.findViewById(R.id.scroll_linearlayout);
        orderButton = (Button) view.findViewById(R.id.btn_create_order_id);
        scrollView = (AutoScrollView) view.findViewById(R.id.scrollView);

        // A nonzero background resource from the action replaces the panel background and hides
        // both default background views; zero keeps the layout's own look.
        if (mAction != null && mAction.getFloatLayerBackground() != 0) {
            skuBgLayout = (LinearLayout) view.findViewById(R.id.ll_sku_bg);
            skuBgLayout.setBackgroundResource(mAction.getFloatLayerBackground());

            View bgOne = view.findViewById(R.id.v_bg_one);
            if (null != bgOne) {
                bgOne.setVisibility(View.GONE);
            }
            View bgTwo = view.findViewById(R.id.v_bg_two);
            if (null != bgTwo) {
                bgTwo.setVisibility(View.GONE);
            }
        }

        // The base implementation runs only after every field above is bound, and it is the
        // inflated view, not the base result, that is animated and returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the order button on every resume, which fires focusListener when focus
        // actually moves.
        orderButton.requestFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void destroyView() {
        // The border is released before mAction and mContext are cleared; later calls that read
        // either field will find null.
        borderView.release();
        mAction = null;
        mContext = null;
    }

    @Override
    protected void initEvents() {
        // The count row is appended after any property rows already in propContainer, starting
        // from SkuEngine's last buy count, and its focus view joins the border targets.
        countLayout = new CountLayout(mContext, null);
        countLayout.setSkuBuyNum(SkuEngine.getLastBuyCount());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3);
        params.bottomMargin = params.topMargin;
        propContainer.addView(countLayout, params);
        borderView.addTargetView(countLayout.getFocusView());
        countLayout.setOnBuyCountChangedListener(buyCountListener);
        scrollView.initScroller();

        // Shrink the scroll area when there are fewer rows
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
        // The child count includes the count row just added: 2 children keep 2/3 of the height
        // (300 px becomes 200), 1 child keeps a third (100 px), other counts leave it unchanged.
        if (propContainer.getChildCount() == 2) {
            margin.height = margin.height * 2 / 3;
        } else if (propContainer.getChildCount() == 1) {
            margin.height = margin.height / 3;
        }
    }

    @Override
    protected void showGoodsImage(String imgUrl) {
        // Add-to-bag and one-key-buy both get the add-bag label; every other type gets the
        // create-order label.
        if (mAction.getTypeAddBagOrBuy() == ZalriRiaImp.TYPE_ADD_BAG || mAction.getTypeAddBagOrBuy() == ZalriRiaImp.TYPE_ONE_KEY_BUY) {
            orderButton.setText(mContext.getResources().getString(R.string.sku_button_addbag));
        } else {
            orderButton.setText(mContext.getResources().getString(R.string.sku_button_create_order));
        }

        orderButton.setOnFocusChangeListener(focusListener);
        orderButton.setOnClickListener(addBagClickListener);
        // DPAD left and right are consumed so horizontal presses never move focus off the button;
        // every other key passes on.
        orderButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                } else
                    return false;
            }
        });
        // Errors while loading the image are caught and printed, so they do not stop this method.
        try {
            updateItemImage(imgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        // One SkuPropertyView row per prop map entry, in the map's iteration order, each sharing
        // skuEngine and registering its RecyclerView with the border.
        for (Map.Entry<Long, List<SkuEngine.PropItem>> mapEntry : skuEngine.getPropMap().entrySet()) {
            List<SkuEngine.PropItem> items = mapEntry.getValue();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            SkuPropertyView skuPropertyView = new SkuPropertyView(mContext, skuEngine);
            skuPropertyView.setSkuPropView(items);
            params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3);
            params.bottomMargin = params.topMargin;
            propContainer.addView(skuPropertyView, params);
            borderView.addTargetView(skuPropertyView.recyclerView);
        }
        // The item background is applied 300 ms later through the host view's queue, after this
        // method has returned, and is skipped if borderView is null by then.
        borderView.getHostView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (borderView != null) {
                    borderView.setItemBackground(R.drawable.tvtao_sku_border_view_item_bg);
                }
            }
        }, 300);
        // Without a restored previous SKU, the first row with more than one choice, or the third
        // row whatever its size, is cleared and the button styled as unfocused, ending the method;
        // e.g. row sizes 1,3 clear the second row, while sizes 1,1 focus the button.
        if (!SkuEngine.isReSotrePreSku()) {
            for (int i = 0; i < propContainer.getChildCount(); i++) {
                SkuPropertyView skuPropertyView = (SkuPropertyView) propContainer.getChildAt(i);
                Long propId = skuPropertyView.getPropId();
                List<SkuEngine.PropItem> items = skuEngine.getPropMap().get(propId);
                if ((items != null && items.size() > 1) || i == 2) {
                    skuPropertyView.clearSelection();
                    focusListener.onFocusChange(orderButton, false);
                    return;
                }
            }
            orderButton.requestFocus();
            // The listener is also called directly because requestFocus does not fire it when the
            // button already holds focus.
            focusListener.onFocusChange(orderButton, true);
        } else {
            // A restored SKU always puts focus on the order button.
            orderButton.requestFocus();
            focusListener.onFocusChange(orderButton, true);
        }

    }

    @Override
    public void showQrCode(Bitmap qrCodeImage) {
        // A QR bitmap replaces the item image; null is ignored and the previous image stays.
        if (qrCodeImage != null && itemIcon != null) {
            itemIcon.setImageBitmap(qrCodeImage);
        }
    }

    /**
     * Only a focused button is clickable: with SKUs present but no resolved skuId it shows the
     * no-SKU tip and stays disabled, otherwise the tip hides and clicks are enabled; losing focus
     * always disables it and hides the tip.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                if (skuEngine.hasSku() && skuEngine.getSkuId() == null) {
                    noSkuTipText.setVisibility(View.VISIBLE);
                    orderButton.setBackgroundResource(R.drawable.tvtao_icon_h_button_unfocus);
                    orderButton.setClickable(false);
                } else {
                    noSkuTipText.setVisibility(View.INVISIBLE);
                    orderButton.setClickable(true);
                    orderButton.setBackgroundResource(R.drawable.tvtao_icon_h_button_focus);
                }

            } else {
                orderButton.setClickable(false);
                noSkuTipText.setVisibility(View.INVISIBLE);
                orderButton.setBackgroundResource(R.drawable.tvtao_icon_h_button_unfocus);
            }
        }
    };

    private CountLayout.OnBuyCountChangedListener buyCountListener = new CountLayout.OnBuyCountChangedListener() {
        @Override
        public void onBuyCountChanged(int count) {
            // Every count change re-runs the base refreshSku.
            refreshSku();
        }
    };

    @Override
    public int getSkuCount() {
        // Reports 1 until initEvents has created countLayout.
        return countLayout == null ? 1 : countLayout.getBuyCount();
    }

    @Override
    public void showSkuPrice(SkuPriceNum value) {
        // Price values arriving before initEvents are dropped.
        if (countLayout != null) {
            countLayout.setSkuItem(value);
        }
    }

    @Override
    public void showTitle(String title) {
        // Titles of at most 10 characters get a 30dp text size converted to pixels; longer ones
        // are swapped for a fixed string and keep the current size, e.g. a 5-character price shows
        // as is, a 12-character one is replaced.
        if (title.length() < 11) {
            int textSize = (int) mContext.getResources().getDimension(R.dimen.dp_30);
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            title = "无价之宝";
        }
        priceText.setText(title);
    }

    @Override
    public void showTip(String message) {
        // Null or empty messages keep the previous tip text.
        if (!TextUtils.isEmpty(message)) {
            subPriceText.setText(message);
        }
    }

    @Override
    public boolean isSkuSelected() {
        // Always reports a selection, whatever the rows hold.
        return true;
    }
}
