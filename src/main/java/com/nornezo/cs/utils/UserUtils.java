/*
 * Reads sign-in and VIP values from the key-value store behind AuthSDK and refreshes them from a
 * remote product-history request. The checking methods only read stored keys such as "userKey",
 * "vipState" and "vipExpireTime". The no-argument updateWasuVip is what rewrites "vipState" and
 * "vipExpireTime", so the checks reflect the last successful refresh. Both update overloads queue
 * the same request, built from stored credentials, on HttpRequestModule.
 */
package com.nornezo.cs.utils;

import android.text.TextUtils;

import basic.BuilderTypeManager.BuildType;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.cs.model.VipStateModel;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.http.RequestParams;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户工具类
 */
public class UserUtils {

    private static final String TAG = "UserUtils";
    
    public static final int NO_LOGIN = 1;
    public static final int IS_VIP = 2;
    public static final int NOT_VIP = 3;

    public static boolean checkLogin() {

        return !TextUtils.isEmpty(AuthSDK.getInstance().getValue("userKey"));
    }


    /**
     * A missing "userKey" gives NO_LOGIN before the state is read. After that, any state other
     * than empty or "0" counts as VIP, so "1" gives IS_VIP and "0" or "" gives NOT_VIP.
     */
    public static int checkLoginAndVipState() {
        if (!checkLogin()) return NO_LOGIN;

        String vipState = AuthSDK.getInstance().getValue("vipState");
        if (TextUtils.isEmpty(vipState))
            return NOT_VIP;

        if (!"0".equalsIgnoreCase(vipState)) {
            return IS_VIP;
        }

        return NOT_VIP;
    }

    /**
     * Returns the raw stored state, with an empty value reported as "0".
     */
    public static String checkIsVip() {
        String vipState = AuthSDK.getInstance().getValue("vipState");

        if (vipState.isEmpty())
            vipState = "0";

        return vipState;
    }

    /**
     * The stored value is trimmed, read as milliseconds since the epoch and printed as yyyy-MM-dd
     * in the default time zone. A non-numeric value makes Long.parseLong throw
     * NumberFormatException to the caller.
     */
    public static String getVipExpiringDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        long expTime = Long.parseLong(AuthSDK.getInstance().getValue("vipExpireTime").trim());
        return sdf.format(new Date(expTime));
    }

    /**
     * Same VIP test as checkLoginAndVipState, but without the login check.
     */
    public static boolean checkIsVipBoolen() {
        String vipState = AuthSDK.getInstance().getValue("vipState");

        if(!vipState.isEmpty() && !"0".equals(vipState))
            return true;

        return false;
    }

    /**
     * Only the emptiness of currentUid is checked; it is not compared with anything stored, and
     * the result needs both "encryptV" and "publicKey" to be present.
     */
    public static boolean isUserLoaded(String currentUid){
        if(TextUtils.isEmpty(currentUid))
            return false;
       return  (AuthSDK.getInstance().getValue("encryptV") != null) &&
                (AuthSDK.getInstance().getValue("publicKey") != null) ;

    }

    /**
     * Prefers the VIP state and falls back to "tvid" when it is "0", which also covers an empty
     * state. For example vipState "2" returns "2", while vipState "" returns the stored tvid, or
     * "0" if that is null.
     */
    public static String getBigDataUserId(){
        String vipID = checkIsVip();
        if(vipID == null || "0".equals(vipID)){
            vipID = AuthSDK.getInstance().getValue("tvid");
            if(vipID == null)
                vipID = "0";
        }
        return vipID;
    }

    public static void updateWasuVip(){
        
        StringBuilder sb = new StringBuilder("http://vip.example/business/product/productHistory.do?version=1");
        sb.append("&userKey=" + AuthSDK.getInstance().getValue("userKey"));
        sb.append("&token=" + AuthSDK.getInstance().getValue("token"));
        sb.append("&siteId=" + BuildType.SITE_ID);
        sb.append("&encryptV=" + AuthSDK.getInstance().getValue("encryptV"));
        String publicKey = AuthSDK.getInstance().getValue("publicKey");
        String encode = AppUtils.toURLEncoded(publicKey);
        sb.append("&publicKey=" + encode);

        RequestParams params = new RequestParams(sb.toString(), null, new RequestParams.RequestListener() {
            @Override
            public boolean onResponse(int resultCode, String result, int actionId, Object params) {

                // LoadingSucceedEvent is posted only after a non-empty reply parses, whether or
                // not a plan matched. An empty reply is only logged.
                if (!TextUtils.isEmpty(result)) {
                    VipStateModel vsm = null;
                    try{
                        vsm = JsonUtil.fromJson(result, VipStateModel.class);
                    }catch (Exception ex){
                        return false;
                    }

                    if (vsm != null) {
                        List<VipStateModel.UpmInfoEntity.PlanAndCategoryBOsEntity> list = vsm.getUpmInfo().getPlanAndCategoryBOs();
                        for (VipStateModel.UpmInfoEntity.PlanAndCategoryBOsEntity item : list) {
                            // Only the plan with this fixed id updates the store. When several
                            // match, the last one's adFree and expireTime remain for
                            // checkLoginAndVipState, checkIsVip and getVipExpiringDate to read.
                            if(item != null && "40814315811460000001283".equalsIgnoreCase(item.getObjectBizId())){
                                WLog.d(TAG,item.getObjectName() + "" + item.getObjectBizId() + "" + item.getExpireTime() + "" + item.getType());
                                AuthSDK.getInstance().saveValue("vipState", "" + item.getAdFree());
                                AuthSDK.getInstance().saveValue("vipExpireTime", "" + item.getExpireTime());
                            }
                        }
                    }
                    EventBus.getDefault().post(new LoadingSucceedEvent());
                } else {
                    WLog.e(TAG, "getUserVipState return String--->null");
                }

                return false;
            }
        });
        HttpRequestModule.getInstance().addTask(params);
        
    }

    /**
     * Sends the same request, but the reply goes to the caller's listener, so nothing is stored
     * and no event is posted here.
     */
    public static void updateWasuVip(RequestParams.RequestListener listener){

        StringBuilder sb = new StringBuilder("http://vip.example/business/product/productHistory.do?version=1");
        sb.append("&userKey=" + AuthSDK.getInstance().getValue("userKey"));
        sb.append("&token=" + AuthSDK.getInstance().getValue("token"));
        sb.append("&siteId=" + BuildType.SITE_ID);
        sb.append("&encryptV=" + AuthSDK.getInstance().getValue("encryptV"));
        String publicKey = AuthSDK.getInstance().getValue("publicKey");
        String encode = AppUtils.toURLEncoded(publicKey);
        sb.append("&publicKey=" + encode);

        RequestParams params = new RequestParams(sb.toString(), null, listener);
        HttpRequestModule.getInstance().addTask(params);

    }
    
}
