/*
 * Builds its state from the host's detail: a DetailDataCenter, a SkuEngine holding the current
 * choice, and a SkuPresenter that prices the choice and loads images. Every change in the engine
 * calls refreshSku, which asks the presenter for a new price. The confirm button hands the engine
 * to the presenter. Without a detail none of these objects is made, and every handler does
 * nothing.
 */
package com.yunos.tvbuyview.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.contract.SkuPriceContract;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.fragments.base.SkuEngine;
import com.yunos.tvbuyview.presenter.SkuPresenter;

import java.util.List;

/**
 * The overlay's SKU screen: the item's properties (from the detail that the host holds) as rows in
 * {@link #propContainer}, the price of the chosen SKU and count, and the button that sends the
 * choice on to buying or the bag.
 */
public abstract class BaseSkuFragment extends ContentFragment implements SkuPriceContract.SkuPriceView {

    protected SkuEngine skuEngine;
    protected SkuPresenter skuPresenter;
    protected DetailDataCenter detailData;
    protected LinearLayout propContainer;

    /**
     * Does nothing until both the engine and the presenter exist, so a click on a screen built
     * without a detail is ignored.
     */
    protected View.OnClickListener addBagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (skuPresenter != null && skuEngine != null) {
                skuPresenter.onSkuConfirmed(skuEngine);
            }
        }
    };

    /** Subclasses call this once their views are found: the rows are built here. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TBDetailResultV6 detail = mAction.getSkuDetail();
        if (detail != null) {
            detailData = new DetailDataCenter(detail, mAction.isHorizontalLayout() ? Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);
            skuEngine = new SkuEngine(detail);
            // mAction is cast to FragmentAction, so the host's action must be of that type or a
            // ClassCastException is thrown here.
            skuPresenter = new SkuPresenter((FragmentAction) mAction, this, detailData);
            // The listener is set before initView, so a choice changed while the views are being
            // set up also refreshes the price.
            skuEngine.setOnChangeListener(new Runnable() {
                @Override
                public void run() {
                    refreshSku();
                }
            });
            // The first price is requested only after initView and initEvents have run.
            initView();
            initEvents();
            refreshSku();
            List<String> images = detailData.getGoodsImages();
            // Passes the first image, or null when the list is null or empty, so showGoodsImage
            // must accept null.
            showGoodsImage(images == null || images.isEmpty() ? null : images.get(0));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** Price and stock of the current choice. */
    protected void refreshSku() {
        if (skuPresenter != null && skuEngine != null) {
            skuPresenter.updatePrice(skuEngine);
        }
    }

    protected void updateItemImage(String url) {
        // Without a detail there is no presenter, and the image is not loaded.
        if (skuPresenter != null) {
            skuPresenter.loadImage(url);
        }
    }

    protected abstract void showGoodsImage(String url);

    protected abstract void initView();

    protected abstract void initEvents();
}
