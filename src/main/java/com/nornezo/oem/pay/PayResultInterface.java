/*
 * Receives a price query's results: the asset price with VIP state, an item flag, or a failure.
 */
package com.nornezo.oem.pay;

import com.nornezo.tv.model.PriceAndPaytypeBean;

public interface PayResultInterface {
    /**
     * 询资产的结果
     */
    void onResPriceSuccess(PriceAndPaytypeBean priceInfo, boolean isVip);
    /**
     * 询单剧集的结果
     */
    void onItemPriceSuccess(boolean needPay);

    void onFail(int errno,String errMsg);
}
