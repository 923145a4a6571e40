/*
 * Vertical SKU selection screen. onCreateView finds the views, sizes them relative to
 * mAction.getDisplayPixel() and only then calls the base class. initView adds one
 * SkuPropItemLayout row per entry of skuEngine's prop map to propContainer, and initEvents appends
 * a buy-count control that refreshes the SKU whenever the count changes. The show* overrides fill
 * in the title, tip, price, image and QR code. Initial focus goes to the first row with a real
 * choice, or to the next button, whose focused look is drawn by focusChangeListener. When a
 * previous SKU is being restored, a posted ScrollFocusTask scrolls to the bottom and focuses the
 * button.
 */
package com.yunos.tvbuyview.fragments.adv;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UTAnalyUtils;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.BaseSkuFragment;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.fragments.base.SkuEngine;
import com.yunos.tvbuyview.model.SkuPriceNum;
import com.yunos.tvbuyview.widget.AutoScrollView;
import com.yunos.tvbuyview.widget.SkuBuyCountLayout;
import com.yunos.tvbuyview.widget.SkuPropItemLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选购界面,竖版支持sku切换
 */
public class SkuFragment extends BaseSkuFragment {
    /**
     * Used only as the log tag.
     */
    private static String TAG = "com.yunos.tvbuyview.fragments.c.j";

    private AutoScrollView scrollView;
    private TextView nextButton;
    private View nextButtonFocusView;
    private TextView priceView;
    private TextView subPriceView;
    private SkuBuyCountLayout buyCountView;
    private ImageView picture;
    private View taobaoLogoView;
    /**
     * Kept so that onDestroy can remove the task if it is still queued on nextButton.
     */
    private ScrollFocusTask scrollTask;

    /**
     * The price is dropped if initEvents has not yet created buyCountView.
     */
    @Override
    public void showSkuPrice(SkuPriceNum price) {
        if (buyCountView != null) {
            buyCountView.setSkuItem(price);
        }
    }

    public SkuFragment() {

    }

    public static SkuFragment newInstance(Context context, FragmentAction action) {
        SkuFragment fragment = new SkuFragment();
        fragment.mContext = context;
        fragment.mAction = action;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_vertical_sku, container, false);
        scrollView = (AutoScrollView) view.findViewById(R.id.sku_prop_scrollview);
        propContainer = (LinearLayout) view.findViewById(R.id.scroll_linearlayout);
        nextButton = (TextView) view.findViewById(R.id.tv_sku_button_next);
        priceView = (TextView) view.findViewById(R.id.tv_sku_item_price);
        subPriceView = (TextView) view.findViewById(R.id.txt_sku_item_sub_price);
        picture = (ImageView) view.findViewById(R.id.iv_sku_item_picture);
        nextButtonFocusView = view.findViewById(R.id.view_sku_button_next);
        taobaoLogoView = view.findViewById(R.id.view_taobao);
        View priceLayout = view.findViewById(R.id.rl_sku_top);
        // The single display value is used for the width, the square price area and the picture
        // height.
        int height = mAction.getDisplayPixel();
        View mainContent = ((ViewGroup) view).getChildAt(0);
        mainContent.getLayoutParams().width = mAction.getDisplayPixel();
        MarginLayoutParams params = (MarginLayoutParams) priceLayout.getLayoutParams();
        // The square price area is capped at 540 px. A display value of 600 gives 540 × 540, and
        // 480 gives 480 × 480.
        if (height > 540) {
            params.width = 540;
            params.height = 540;
        } else {
            params.width = height;
            params.height = height;
        }
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
                (int) mContext.getResources().getDimension(R.dimen.dp_200),
                (int) mContext.getResources().getDimension(R.dimen.dp_40));
        // Left margin is 4% of the display value, for example 20 px for 500.
        logoParams.leftMargin = (int) (0.04 * mAction.getDisplayPixel());
        taobaoLogoView.setLayoutParams(logoParams);

        String logoUrl = null;
        // Any other UTAnalyUtils.Type passes a null URL to loadLogoImage.
        if (UTAnalyUtils.Type.equals("zalriria"))
            logoUrl = CommonConstans.buyVLogo;
        else if (UTAnalyUtils.Type.equals("tvsearch"))
            logoUrl = CommonConstans.searchVLogo;
        loadLogoImage(taobaoLogoView, logoUrl);
        TvBuyLog.d(TAG, "height: " + picture.getLayoutParams().height);
        MarginLayoutParams buttonLayoutParam = (MarginLayoutParams) nextButton.getLayoutParams();
        // The button is 92% of the display value, and its focus frame is four border widths wider.
        // With a value of 500 and a 2 px border, that gives 460 px and 468 px.
        buttonLayoutParam.width = (int) (mAction.getDisplayPixel() * 0.92f);
        MarginLayoutParams pictureLayoutParams = (MarginLayoutParams) picture.getLayoutParams();
        pictureLayoutParams.height = height;
        MarginLayoutParams nextButtonFocusParam = (MarginLayoutParams) nextButtonFocusView.getLayoutParams();
        int borderWidth = (int) mContext.getResources().getDimension(R.dimen.dp_2);
        nextButtonFocusParam.width = (int) (mAction.getDisplayPixel() * 0.92f + borderWidth * 4);
        // The base call runs only after every view field above has been assigned.
        super.onCreateView(inflater, container, savedInstanceState);
        return loadViewWithAnimation(view);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the next button on every resume, not only the first.
        nextButton.requestFocus();
    }


    @Override
    public void onDestroy() {
        // Drops a still-pending ScrollFocusTask so that it cannot run after the fragment is
        // destroyed.
        if (scrollTask != null && nextButton != null) {
            nextButton.removeCallbacks(scrollTask);
        }
        super.onDestroy();
    }


    @Override
    protected void showGoodsImage(String url) {
        // Add-to-bag and one-key-buy modes get the add-to-bag label, and every other mode gets the
        // create-order label. The click and focus listeners are attached only here.
        if (mAction.getTypeAddBagOrBuy() == ZalriRiaImp.TYPE_ADD_BAG ||
                mAction.getTypeAddBagOrBuy() == ZalriRiaImp.TYPE_ONE_KEY_BUY) {
            nextButton.setText(mContext.getResources().getString(R.string.sku_button_addbag));
        } else
            nextButton.setText(mContext.getResources().getString(R.string.sku_button_create_order));
        nextButton.setOnClickListener(addBagClickListener);
        nextButton.setOnFocusChangeListener(focusChangeListener);
        // An image failure is printed and swallowed, so the label and listeners set above stay in
        // place.
        try {
            updateItemImage(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showQrCode(Bitmap qrCode) {
        // Null picture or bitmap leaves the current image.
        if (null != picture && null != qrCode) {
            picture.setImageBitmap(qrCode);
        }
    }

    @Override
    protected void initView() {
        LinearLayout.LayoutParams layoutParams;
        SkuPropItemLayout previousSkuPropItemLayout = null;
        // One row per prop map entry, in the map's iteration order; every row after the first gets
        // a dp_10 top margin.
        Iterator<Map.Entry<Long, List<SkuEngine.PropItem>>> it = skuEngine.getPropMap().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, List<SkuEngine.PropItem>> entry = it.next();
            List<SkuEngine.PropItem> list = entry.getValue();
            layoutParams = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            SkuPropItemLayout skuPropItem = new SkuPropItemLayout(mContext, skuEngine, mAction.getDisplayPixel());
            skuPropItem.setSkuPropView(list);
            if (previousSkuPropItemLayout != null) {
                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10);
            }
            propContainer.addView(skuPropItem, layoutParams);
            previousSkuPropItemLayout = skuPropItem;
        }
        // Without a restored SKU, focus goes to the first row whose prop has more than one option,
        // and the method returns at once. The listener is called directly so that the next button
        // shows its unfocused look. If no row qualifies, the button takes focus and its highlight.
        if (!SkuEngine.isReSotrePreSku()) {
            for (int k = 0; k < propContainer.getChildCount(); k++) {
                SkuPropItemLayout skuPropItemLayout = (SkuPropItemLayout) propContainer.getChildAt(k);
                Long propId = skuPropItemLayout.getPropId();
                List<SkuEngine.PropItem> skuItemList = skuEngine.getPropMap().get(propId);
                if (skuItemList != null && skuItemList.size() > 1) {
                    skuPropItemLayout.requestFocus();
                    focusChangeListener.onFocusChange(nextButton, false);
                    return;
                }
            }
            nextButton.requestFocus();
            focusChangeListener.onFocusChange(nextButton, true);
        } else {
            // Posting delays the scroll and focus until after the view is laid out.
            scrollTask = new ScrollFocusTask();
            nextButton.post(scrollTask);
        }
    }

    @Override
    public int getSkuCount() {
        // Reports 1 until initEvents has created the buy-count control.
        if (buyCountView == null) {
            return 1;
        }
        return buyCountView.getBuyNum();
    }

    @Override
    public boolean isSkuSelected() {
        // Always reports no selection, whatever the rows hold.
        return false;
    }

    @Override
    protected void initEvents() {
        // Without an engine or detail data, no buy-count control is made, so getSkuCount keeps
        // returning 1.
        if (skuEngine == null || detailData == null || detailData.getTBDetailResultV6() == null) return;
        buyCountView = new SkuBuyCountLayout(mContext, mAction.getDisplayPixel());
        // The count starts from the last value stored by SkuEngine.
        buyCountView.setSkuBuyNum(SkuEngine.getLastBuyCount());
        buyCountView.setOnBuyCountChangedListener(new SkuBuyCountLayout.OnBuyCountChangedListener() {
            @Override
            public void onChanged(int num) {
                // Every count change recomputes the SKU through the base class.
                refreshSku();
            }
        });

        buyCountView.setOnBuyCountClickedListener(new SkuBuyCountLayout.OnBuyCountClickedListener() {
            @Override
            public void onClicked() {
                // A click on the count control moves focus to the next button.
                nextButton.requestFocus();
            }
        });
        LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added at the end of propContainer, after any rows already there.
        propContainer.addView(buyCountView, layoutParms);
    }

    @Override
    public void showTitle(String title) {
        if (priceView != null) {
            // sp_26 is read as pixels and applied with COMPLEX_UNIT_PX so it is not scaled twice.
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimensionPixelSize(R.dimen.sp_26));
            priceView.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    @Override
    public void showTip(String tip) {
        // An empty tip leaves the previous text unchanged.
        if(!TextUtils.isEmpty(tip)){
            subPriceView.setText(tip);
        }
    }

    @Override
    public void destroyView() {

    }

    /**
     * Shows the focus frame and white text when the button has focus, and hides the frame and uses
     * the 99bbdd colour when it does not. initView also calls it directly to set the look.
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                nextButtonFocusView.setVisibility(View.VISIBLE);
                nextButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                nextButtonFocusView.setVisibility(View.GONE);
                nextButton.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
            }
        }
    };

    private class ScrollFocusTask implements Runnable {
        @Override
        public void run() {
            // Scrolls to the bottom, where the next button sits, then gives it focus and its
            // highlight.
            if (scrollView != null && nextButton != null && focusChangeListener != null) {
                scrollView.fullScroll(View.FOCUS_DOWN);
                nextButton.requestFocus();
                focusChangeListener.onFocusChange(nextButton, true);
            }
        }
    }


}
