/*
 * Prices a movie with a single asset-level query and no item query. Every queryPrice clears the
 * cached price, queryItemPrice does nothing, and queryResPrice queries the package id when one is
 * set, otherwise the asset id.
 */
package com.nornezo.oem.pay.payTypes;

import android.text.TextUtils;

import com.nornezo.oem.pay.KeAuth;
import com.nornezo.oem.pay.PayResultInterface;
import com.nornezo.tv.model.PriceAndPaytypeBean;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.oem.OEMResult;
import com.nornezo.tv.oem.OemConfig;

/**
 * 询价封装
 */
public class MovieQuery extends BasePriceQuery {
    @Override
    public void queryPrice(boolean isClearCache, String resName, OemConfig oem, PayResultInterface payInTerface) {
        // Passing true forces mPriceBackup to null, so PrePlay always takes the asset query.
        super.queryPrice(true, resName, oem, payInTerface);
    }
    /**
     * Left empty so that no item request is made.
     */
    @Override
    protected void queryItemPrice() {
    }

    @Override
    protected void queryResPrice() {
        cancelAuth();
        mKeAuth = new KeAuth(new OEMResult<PriceAndPaytypeBean>() {
            @Override
            public void onFailed(int errorno, final String errmsg) {
                notifyOnfail(errorno,errmsg);
            }

            @Override
            public void onSuccess(PriceAndPaytypeBean priceInfo) {
                if(payInTerface!=null){
                    payInTerface.onResPriceSuccess(priceInfo,getIsVip());
                }
                // The item answer comes from the asset price itself: true for 0.0, false
                // otherwise.
                if (priceInfo.priceInfo.getPrice() == 0d) {
                    payInTerface.onItemPriceSuccess(true);
                } else {
                    payInTerface.onItemPriceSuccess(false);
                }
            }
        });
        if (oemPlayExtraBackup == null) {
            notifyOnfail(5, "询价资产壳错误");
            return;
        }
        String  assetId= !TextUtils.isEmpty(oemPlayExtraBackup.getPackageId())?oemPlayExtraBackup.getPackageId():oemPlayExtraBackup.getAssetId();
        OEMInvoke.getInstance().queryKePiceWithPayType(oemPlayExtraBackup.getPayType(), assetId, resName, "0", mKeAuth);
    }

}
