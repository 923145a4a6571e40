/*
 * Runs a price query as a chain of asynchronous steps. queryPrice stores the config and callback,
 * then checks VIP status if isVip is still 0. PrePlay then asks for the asset price unless one is
 * cached, followed by the item price. Each step first cancels the pending KeAuth and ItemAuth
 * wrappers, so only the latest request reaches payInTerface. A zero asset price ends the chain
 * with onItemPriceSuccess(true), skipping the item query. Subclasses can override queryResPrice
 * and queryItemPrice.
 */
package com.nornezo.oem.pay.payTypes;

import android.text.TextUtils;

import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.module.log.LogManager;
import com.nornezo.oem.OEMInVokeImpl;
import com.nornezo.oem.pay.ItemAuth;
import com.nornezo.oem.pay.KeAuth;
import com.nornezo.oem.pay.PayInterface;
import com.nornezo.oem.pay.PayResultInterface;
import com.nornezo.tv.model.PriceAndPaytypeBean;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.oem.OEMResult;
import com.nornezo.tv.oem.OemConfig;
import app.config.AppConfig;

/**
 * 询价封装类，提供询价相关基本接口给继承类使用
 */
public class BasePriceQuery implements PayInterface {
    private final String TAG ="BasePriceQuery";

    /**
     * VIP state: 0 means unknown and triggers a query, 1 means not VIP, 2 means VIP; getIsVip() is
     * true only for 2.
     */
    public int isVip = 0;
    /**
     * The pending wrappers, replaced on each request and set to null by cancelAuth.
     */
    KeAuth mKeAuth ;
    ItemAuth mItemAuth;
    /**
     * Cached asset price. While it is set, PrePlay skips the asset query and goes straight to the
     * item query. It is cleared when isClearCache is true or the next query is for another asset.
     */
    PriceInfo mPriceBackup;
    /**
     * Callback, config and name from the latest queryPrice call, read by the later asynchronous
     * steps.
     */
    PayResultInterface payInTerface;
    OemConfig oemPlayExtraBackup;
    String resName;

    /**
     * 询价
     * @param isClearCache 是否清除缓存价格
     * @param resName      资产名
     * @param oem          必要的接口回调相关的数据
     * @param payInTerface 回调必须
     */
    @Override
    public void queryPrice(boolean isClearCache, String resName, OemConfig oem, PayResultInterface payInTerface) {
        // Drops the callbacks of any query still pending from an earlier call.
        cancelAuth();
        // Another asset (a live player's next channel) has a price of its own.
        if (isClearCache || (oemPlayExtraBackup != null && oem != null
                && !TextUtils.equals(oemPlayExtraBackup.getAssetId(), oem.getAssetId()))) {
            mPriceBackup = null;
        }
        this.resName = TextUtils.isEmpty(resName)?"":resName;
        interfaceBackup(payInTerface, oem);
        // A null oem stops here; with a null callback, notifyOnfail reports nothing at all.
        if (oemPlayExtraBackup == null||this.payInTerface==null) {
            LogManager.error(TAG,"询价参数错误");
            notifyOnfail(5, "询价参数错误");
            return;
        }
        if (isVip == 0) {
            QueryVip();
        } else {
            PrePlay();
        }

    }
    private void interfaceBackup(PayResultInterface payInTerface,OemConfig oemExtra){
        this.payInTerface = payInTerface;
        oemPlayExtraBackup = oemExtra;

    }

    private void QueryVip(){
        OEMInvoke.getInstance().queryIsVip(new OEMResult<Boolean>() {
            @Override
            public void onFailed(int errorno, String errmsg) {
                // Left at 0 on failure so the next queryPrice asks again; pricing continues either
                // way.
                isVip = 0;
                PrePlay();
            }

            @Override
            public void onSuccess(Boolean isVips) {
                if (isVips) {
                    isVip = 2;
                } else {
                    isVip = 1;
                }
                PrePlay();
            }
        });

    }
    private void PrePlay() {
        if (mPriceBackup == null)
            queryResPrice();  //请求资产价格
        else
            queryItemPrice();  //请求单集价格
    }

    @Override
    public void cancelAuth() {
        if (mKeAuth != null) {
            mKeAuth.cancel();
            mKeAuth = null;
        }
        if (mItemAuth != null) {
            mItemAuth.cancel();
            mItemAuth = null;
        }
    }

    protected void notifyOnfail(int errno,String errMsg){
        if(payInTerface!=null){
            errMsg = (errMsg==null)?"":errMsg;
            payInTerface.onFail(errno,errMsg);
        }
    }
    /**
     * 询资产的价格
     */
    protected void queryResPrice() {
        cancelAuth();
        mKeAuth = new KeAuth(new OEMResult<PriceAndPaytypeBean>() {
            @Override
            public void onFailed(int errorno, final String errmsg) {
                notifyOnfail(errorno,errmsg);
            }

            @Override
            public void onSuccess(PriceAndPaytypeBean priceInfo) {
                // Caches the asset price so a later query for the same asset skips this request.
                mPriceBackup = priceInfo.priceInfo;
                if(payInTerface!=null){
                    payInTerface.onResPriceSuccess(priceInfo,getIsVip());
                }
                // Example: a price of 0.0 reports onItemPriceSuccess(true) and stops; any other
                // value goes on to the item query.
                if (priceInfo.priceInfo.getPrice() == 0d) {
                    if(payInTerface!=null){
                        payInTerface.onItemPriceSuccess(true);
                    }
                } else {
                    queryItemPrice();
                }
            }
        });
        if (oemPlayExtraBackup == null) {
            notifyOnfail(5, "询价资产壳错误");
            return;
        }
        OEMInvoke.getInstance().queryKePiceWithPayType(oemPlayExtraBackup.getPayType(), oemPlayExtraBackup.getAssetId(), resName, "0", mKeAuth);
    }
    /**
     * 询单集的价格
     */
    protected void queryItemPrice() {
        cancelAuth();
        // Uses the cached asset price: zero answers true at once, with no item request.
        if (mPriceBackup != null && mPriceBackup.getPrice() == 0d) {
            if(payInTerface!=null){
                payInTerface.onItemPriceSuccess(true);
            }
            return;
        }
        mItemAuth = new ItemAuth(new OEMResult<PriceInfo>() {
            @Override
            public void onFailed(int errorno, final String errmsg) {
                notifyOnfail(errorno,errmsg);
            }

            @Override
            public void onSuccess(PriceInfo priceInfo) {
                if(payInTerface!=null){
                    // True for a zero item price, false otherwise.
                    if(priceInfo.getPrice()==0d){
                        payInTerface.onItemPriceSuccess(true);
                    }else{
                        payInTerface.onItemPriceSuccess(false);
                    }
                }
            }
        });
        if (oemPlayExtraBackup == null) {
            notifyOnfail(5, "询价资产壳错误");
            return;
        }
        OEMInVokeImpl.getInstance().queryPrice(getItemId(), resName,"0", mItemAuth);
    }

    /**
     * Example: pay type 3 with package id P gives WS_I_<appId>_P, and any other pay type gives
     * WS_A_<appId>_P. With no package id, it gives WS_A_<appId>_<assetId>. With no config, it
     * returns "".
     */
    protected String getItemId() {
        if(oemPlayExtraBackup==null){
            return "";
        }
        if (!TextUtils.isEmpty(oemPlayExtraBackup.getPackageId())) {
            if (oemPlayExtraBackup.getPayType() == 3) {
                return "WS_I_" + AppConfig.appId + "_" + oemPlayExtraBackup.getPackageId();
            } else {
                return "WS_A_" + AppConfig.appId + "_" + oemPlayExtraBackup.getPackageId();
            }
        } else {
            return "WS_A_" + AppConfig.appId + "_" + oemPlayExtraBackup.getAssetId();
        }
    }
    protected boolean getIsVip(){
        return isVip==2;
    }



}
