/*
 * Drives a SKU chooser on a SkuEngine built from the item detail. setDetail must come first: it
 * makes the engine and props and fills the view with the props, the last count bought and the
 * price. Before it, the reading and choosing calls do nothing or return null. selectSkuProp
 * changes the engine's choice, refreshSkuProp shows the resulting price, and getSkuId reads the
 * finished choice. The count bought is kept in SkuEngine's static state, so addCart and buyNow set
 * it for the next chooser that opens.
 */
package com.zalriria.tvvenue.presenter;

import android.app.Activity;
import android.content.Intent;

import com.yunos.tvbuyview.fragments.base.SkuEngine;
import com.yunos.tvbuyview.model.BuildOrderRequestBo;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.taobao.SkuBaseBean;
import com.zalriria.tvvenue.contract.SkuContract;

import java.util.List;

/**
 * The full-screen SKU page's choice (on {@link SkuEngine}): the properties to show, the chosen SKU
 * with its price and stock, then adding it to the bag (the model) or buying it now (the order page).
 */
public class SkuPresenter extends BasePresenter<SkuContract.SkuModel, SkuContract.SkuView>
        implements SkuContract.SkuPresenter {
    private static final String TAG = "SkuPresenter";

    private SkuEngine engine;
    private SkuBaseBean skuBase;

    public SkuPresenter(SkuContract.SkuModel model, SkuContract.SkuView rootView) {
        super(model, rootView);
    }

    public void setDetail(TBDetailResultV6 detail) {
        engine = new SkuEngine(detail);
        skuBase = SkuBaseBean.fromData(detail == null ? null : detail.getData());
        mRootView.showProps(skuBase.getProps());
        // Starts from the count kept by the last addCart or buyNow.
        mRootView.showSkuCount(SkuEngine.getLastBuyCount());
        mRootView.showPrice(engine.getPrice());
    }

    /** The chosen SKU's id; null until every property has a choice. */
    public String getSkuId() {
        SkuEngine.SkuItem sku = engine == null ? null : engine.getSkuId();
        return sku == null ? null : sku.skuId;
    }

    public List<SkuBaseBean.PropsBean> getSkuProps() {
        return skuBase == null ? null : skuBase.getProps();
    }

    /** The value is chosen for its property, or its choice is cleared when it was chosen. */
    public void selectSkuProp(long property, long value) {
        // A property with no values in the engine's map, or no engine yet, is ignored.
        List<SkuEngine.PropItem> items = engine == null ? null : engine.getPropMap().get(property);
        if (items == null) {
            return;
        }
        for (SkuEngine.PropItem item : items) {
            // Only the first value with this id counts, since the loop returns after it. For
            // example, with value 20 already selected, a second press removes it. If it is not
            // selected and is enabled, it is added. If it is disabled, only its name is shown as a
            // tip and the choice stays as it was.
            if (item.valueId == value) {
                if (item.selected) {
                    engine.selectedPropDelete(item);
                } else if (item.enable) {
                    engine.selectedPropAdd(item);
                } else {
                    mRootView.showTip(item.valueName);
                }
                return;
            }
        }
    }

    public void refreshSkuProp(long property) {
        if (engine != null) {
            // Shows the engine's price for whatever is now chosen.
            mRootView.updatePrice(engine.getPrice());
        }
    }

    public void addCart(Activity activity, String itemId, int number, String skuId) {
        // Kept before the request, so the count is remembered even if adding fails.
        SkuEngine.setLastBuyCount(number);
        mModel.loadSkuData(new SkuContract.SkuCallback() {
            @Override
            public void onSuccess(String result) {
                mRootView.showMessage("已加入购物车");
            }

            @Override
            public void onError(String error) {
                mRootView.showTip(error);
            }
        }, itemId, number, skuId);
    }

    /** The order page of this SKU and count. */
    public void buyNow(Activity activity, String itemId, int number, String skuId) {
        SkuEngine.setLastBuyCount(number);
        BuildOrderRequestBo bo = new BuildOrderRequestBo();
        bo.setBuyNow(true);
        bo.setItemId(itemId);
        bo.setSkuId(skuId);
        bo.setQuantity(number);
        bo.setFrom("item");
        Intent intent = new Intent();
        // The order page is named by a string, so a missing class fails only at run time, in
        // startActivity, where the catch below turns it into showLoadError.
        intent.setClassName(activity, "com.zalriria.tvvenue.activity.FullAddressActivity");
        intent.putExtra("itemId", itemId);
        intent.putExtra("mBuildOrderRequestBo", bo);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            TvBuyLog.e(TAG, "order page: " + e);
            mRootView.showLoadError(e.getMessage());
        }
    }
}
