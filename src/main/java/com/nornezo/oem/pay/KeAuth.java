/*
 * Wraps an asset price callback for PriceAndPaytypeBean results, working the same way as ItemAuth.
 * After cancel(), neither callback forwards anything, and a null bean is reported as failure -1.
 */
package com.nornezo.oem.pay;

import com.nornezo.tv.model.PriceAndPaytypeBean;
import com.nornezo.tv.oem.OEMResult;

public class KeAuth  implements OEMResult<PriceAndPaytypeBean> {
    OEMResult<PriceAndPaytypeBean>result;
    /**
     * Set only by cancel() and never reset, so each wrapper instance is used for one request.
     */
    private boolean isCanceled =false;

    public KeAuth(OEMResult<PriceAndPaytypeBean>listener){
        result = listener;
    }
    public void cancel(){
        isCanceled = true;
    }
    @Override
    public void onFailed(int errorno, final String errmsg) {
        if(isCanceled) return;
        backFail(errorno,errmsg);
    }

    @Override
    public void onSuccess(PriceAndPaytypeBean priceInfo) {
        if(isCanceled) return;
        if (priceInfo == null) {
            backFail(-1, "询价失败");
            return;
        }
        if(result!=null){
            result.onSuccess(priceInfo);
        }
    }
    private void backFail(int errno,String errMsg){
        if(result!=null){
            errMsg = (errMsg==null)?"":errMsg;
            result.onFailed(errno,errMsg);
        }
    }
}
