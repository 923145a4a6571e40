package com.nornezo.oem.pay;

import com.nornezo.tv.oem.OemConfig;

/**
 * BasePriceQuery implements this, and its queryPrice first cancels any pending query.
 */
public interface PayInterface {
     /**
      * 询价
      * @param oem                 oem对象、必须!!!
      * @param payInTerface        回调对象、必须
      */
    void queryPrice(boolean isClearCache,String resName,OemConfig oem,PayResultInterface payInTerface);
    /**
     * 停止询价
     */
    void cancelAuth();

}
