/*
 * Opens the payment flow from state stored in the activity's PlayInfoViewModel. Package-type
 * assets open the user centre order page. Any other type starts a single purchase with the head
 * model's title and the cached price's resource id and price.
 */
package com.nornezo.oem.pay;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.detail.model.DetaiHeadModel;
import com.nornezo.tv.page.player.PlayInfoViewModel;

/**
 * 获取支付相关帮助类
 */
public class PayTools {
    /***
     * 唤起单买界面或者续费界面
     */
    public static void  dealPayType(Context context) {
        // Only a FragmentActivity can supply the activity-scoped view model, so any other context
        // does nothing.
        if(context==null|| !(context instanceof FragmentActivity )){
            return;
        }
        FragmentActivity activity = (FragmentActivity)context;
        // Returns the instance scoped to this activity, so it holds whatever other users of that
        // activity's view model stored.
        PlayInfoViewModel payViewModel = ViewModelProviders.of(activity).get(PlayInfoViewModel.class);
        PlayInfoViewModel.ASSET_PAY_TYPE payType  = payViewModel.getUnEmptyPayType();
        if (payType == PlayInfoViewModel.ASSET_PAY_TYPE.PACKAGE){
            OEMInvoke.getInstance().openUserCenterOrderPlan(context);
        }else{
            DetaiHeadModel payModel = payViewModel.getUnEHeadModel();
            PriceInfo priceInfo   = payViewModel.simpleGetPriceInfo();
            if(payModel == null ||priceInfo==null){
                Toast.makeText(context,"支付参数有误！",Toast.LENGTH_SHORT).show();
                return;
            }
            // context.hashCode() is the second argument, so repeated calls from one context pass
            // the same number.
            OEMInvoke.getInstance().wasuSinglePay(context,context.hashCode(),payModel.getTitle(),priceInfo.getResourceId(),priceInfo.getPrice());
        }
    }
}
