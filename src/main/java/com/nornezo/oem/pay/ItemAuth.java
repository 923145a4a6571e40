/*
 * Wraps an item price callback so that results are dropped once cancel() is called. A null
 * PriceInfo becomes a failure with code -1, and a null error message is passed on as an empty
 * string.
 */
package com.nornezo.oem.pay;

import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.tv.oem.OEMResult;

public class ItemAuth implements OEMResult<PriceInfo> {
    OEMResult<PriceInfo> priceListener;
    private boolean isCanceled =false;
    public ItemAuth(OEMResult<PriceInfo>listener){priceListener = listener;}

    public void cancel(){
        isCanceled = true;
    }

    @Override
    public void onFailed(int errno, final String errMsg) {
        if(isCanceled) return;
        backFail(errno,errMsg);
    }

    @Override
    public void onSuccess(PriceInfo priceInfo) {
        if(isCanceled) return;
        if (priceInfo == null) {
            backFail(-1,"询价结果解析失败");
            return;
        }
        if(priceListener!=null){
            priceListener.onSuccess(priceInfo);
        }
    }
    /**
     * With no listener, the failure is silently dropped.
     */
    private void backFail(int errno,String errMsg){
        if(priceListener!=null){
            errMsg = (errMsg==null)?"":errMsg;
            priceListener.onFailed(errno,errMsg);
        }
    }
}
