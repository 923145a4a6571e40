/*
 * Gathers shared constants: handler codes, timing values, intent keys, activity class names, and
 * type strings. It also holds mutable process-wide state such as page and item ids, branding
 * titles and logos, the customer phone, and keys. initSdkConfig sends asynchronous AlibcMtop
 * requests. The global-config callback writes the branding and phone fields, so readers see
 * defaults until a response arrives. getReduceExperience combines a manual flag with device
 * checks.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.com.R;
import com.zalriria.common.request.ReportInfoRequest;
import com.zalriria.common.request.RequestGlobalData;
import com.ut.device.UTDevice;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonConstans {

    /**
     * Subdirectory name under the app cache directory; clearBannerDir deletes it.
     */
    public final static String BANNER_DIR = "tvBuyBanner";

    /**
     * Together with REFALSH_IMAGE, the integer codes 29 through 36 in this class are all distinct
     * values.
     */
    public final static int SHOW_QR_SCAN_CODE = 30;
    public final static int REFALSH_QR_SCAN_CODE = 32;
    public final static int HIDE_QR_SCAN_CODE = 31;
    public final static int SHOW_QR_OVERDUE = 33;
    public final static int LOGIN_ERROR = 36;

    public final static int HIDE_QR_OVERDUE = 34;
    public final static int REFRESH_SCAN_CODE = 35;
    public final static String TYPE_REFRESH_CODE = "refresh_code";
    public final static String TYPE_TIME_OUT = "time_out";

    /**
     * Written as seconds times 1000, giving 3000 and 58000.
     */
    public final static int HIDE_ORVER_QR_TIME = 3 * 1000;
    public final static int HIDE_QR_SCAN_TIME = 58 * 1000;

    /**
     * Chinese prompt strings kept as literals in code, outside the string resources.
     */
    public final static String QRCODE_CANCEL = "取消登录！请重新扫码";
    public final static String QRCODE_TIME_OUT = "确认超时！请重新扫码";
    public final static String QRCODE_INVALID = "二维码已失效！请重新扫码";
    public final static String QRCODE_ERROR= "登录失败！请重新扫码";

    public final static int REFALSH_IMAGE = 29;
    /**
     * 1 * 60 * 1000 evaluates to 60000.
     */
    public final static int REFALSH_TIME = 1 * 60 * 1000;

    /**
     * Senders and readers of these keys must use the same constants; INTENT_KET_DETAIL keeps its
     * spelling as it stands.
     */
    public final static String INTENT_KEY_LAYOUT_ID = "layoutId";
    public final static String INTENT_KEY_VENUE_PAGE_ID = "pageId";
    public final static String INTENT_KEY_ITEMID = "itemId";
    public final static String INTENT_KEY_BUY_COUNT = "buyCount";
    public final static String INTENT_KEY_SKUID = "skuId";
    public final static String INTENT_KEY_SKU_TYPE = "type";
    public final static String INTENT_KET_DETAIL = "detail";
    public final static String INTENT_KEY_IS_FEIZHU="isFeiZhu";
    /**
     * Fully qualified class names held as plain strings, so the compiler never checks them, and
     * renaming those classes does not update them.
     */
    public final static String SWITCH_TO_TVTAO_VENUE_ACTIVITY = "com.zalriria.tvvenue.activity.TvTaoVenueActivity";
    public final static String SWITCH_TO_TVTAO_KM_VENUE_ACTIVITY = "com.zalriria.tvvenue.activity.KMVenueActivity";
    public final static String SWITCH_TO_TVTAO_COMVENUE_ACTIVITY = "com.zalriria.tvcomponent.activity.ComponentActivity";
    public final static String SWITCH_TO_TVTAO_VIDEO_VENUE_ACTIVITY = "com.zalriria.tvvideo.activity.TvTaoVideoVenueActivity";

    public final static String SWITCH_TO_TVTAO_BENEFIT_ACTIVITY = "com.zalriria.tvvenue.activity.TvTaoBenefitActivity";
    public final static String SWITCH_TO_TVTAO_FULL_SKU_ACTIVITY = "com.zalriria.tvvenue.activity.FullSkuActivity";

    public final static String SWITCH_TO_TVTAO_FULL_DETAIL_ACTIVITY = "com.zalriria.tvvenue.activity.FullDetailActivity";
    public final static String SWITCH_TO_TVTAO_FULL_REDIRECT_ACTIVITY = "com.zalriria.tvvenue.activity.FullReDirectActivity";

    /**
     * Case-sensitive type literals; a comparison against them must match exactly.
     */
    public final static String TYPE_PROMOTION="promotion";
    public final static String TYPE_INKIND_PRIZE="inKindPrize";
    public final static String TYPE_COUPON="coupon";
    public final static String TYPE_MEMBERCARD="memberCard";
    public final static String TYPE_POINT="point";
    public final static String TYPE_LIFE="life";
    public final static String TYPE_LATOUR="latour";
    public final static String TYPE_UNLUCKY="unlucky";
    public final static String TYPE_MAMACOUPONS="mamaCoupons";
    public final static String TYPE_MAMABENEFIT="mamaBenefit";
    public final static String TYPE_YOUKU="youku";
    public final static String TYPE_ZTCITEM="ztcItem";
    public final static String TYPE_MAMAREDLOPE="mamaRedlope";
    public final static String TYPE_MAMADAYCOUPONS="mamaDayCoupons";

    /**
     * Not final, so any code can change these at runtime; the three scroll times step by 20, the
     * same value as GAME_SCROLL_RATE.
     */
    public static int GAME_SCROLL_TIME1=2000;
    public static int GAME_SCROLL_TIME2=2020;
    public static int GAME_SCROLL_TIME3=2040;
    public static int GAME_SCROLL_RATE=20;
    public static int GAME_RESULT_TIME=2000;
    /**
     * A constant whose value is the same text as its own name.
     */
    public final static String mAddressDate="mAddressDate";

    /**
     * Process-wide mutable fields that start as empty strings; nothing in this class synchronizes
     * access to them.
     */
    public static String pageId = "";
    public static String itemId = "";
    public static String itemName = "";
    public static String venueVersion = "";

    /**
     * Written by the requestGlobalData callback and empty until a successful response arrives.
     */
    public static String buyTitle = "";
    public static String buyHLogo = "";
    public static String buyVLogo = "";
    public static String searchTitle = "";
    public static String searchHLogo = "";
    public static String searchVLogo = "";
    /**
     * Starts true, and nothing in this class writes it.
     */
    public static boolean isHorizontal = true;
    public final static String DETAIL_PAGE_NAME = "Page_Detail";
    /**
     * When true, it forces getReduceExperience to return true; false only defers to the device
     * checks.
     */
    private static boolean reduceExperience;
    public static String customerTelephone="";
    public static String pageName="";
    public static String appkey = "";
    public static String subAppkey = "";
    public static String utDebugKey = "";
    public static boolean isUTDebug = false;

    public static boolean getReduceExperience(){
        if(reduceExperience){
            return true;
        }
        // Otherwise the first DeviceJudge check that returns true ends the evaluation, and the
        // result is false only if all three return false.
        return DeviceJudge.isCpuTypeLow() || DeviceJudge.isMemTypeLow() || DeviceJudge.isLowDevice();
    }

    public static void setReduceExperience(boolean flag){
        reduceExperience = flag;
    }

    /**
     * <p> 清除bannerDir </p>
     */
    public static void clearBannerDir(Context context){
        try{
            // Any failure, including a null context, is swallowed silently.
            FileUtil.deleteDir(context.getCacheDir().getAbsolutePath() + File.separator + BANNER_DIR);
        }catch (Exception e){
        }
    }

    /**
     * <p> 解析客服电话数据   </p>
     */
    public static String getCustomerTelephone(Context context){
        if(context == null){
            return "";
        }
        // With staffTel "12345" stored, this returns "客服电话: 12345"; with nothing stored, it
        // returns the resource text.
        if(TextUtils.isEmpty(customerTelephone)){
            return context.getString(R.string.tvtao_customer_service_telephone);
        }else{
            return "客服电话: "+customerTelephone;
        }
    }

    public static void initSdkConfig(Context context, String imei){
        // The config request is always sent, the report only for a non-empty imei; both return
        // immediately and their results arrive in callbacks.
        requestGlobalData(context);
        if (!TextUtils.isEmpty(imei)) {
            reportInfo(imei);
        }
    }

    /**
     * <p> 上报数据  </p>
     */
    private static void reportInfo(String imei){
        final AlibcMtop alibcMtop = AlibcMtop.getInstance();
        final ReportInfoRequest reportInfoRequest = new ReportInfoRequest(imei);
        TvBuyLog.i("CommonConstans", "start reportInfoRequest :" + reportInfoRequest.toString());
        // The outcome is only logged, and nothing retries after an error.
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int responseCode, NetworkResponse response) {
                TvBuyLog.i("CommonConstans", "reportInfoRequest response:" + response.jsonData);
            }

            @Override
            public void onError(int errorCode, NetworkResponse response) {
                TvBuyLog.e("CommonConstans", "reportInfoRequest error:" + response.errorMsg);
            }
        }, reportInfoRequest);

    }

    /**
     * <p> 获取全局配置，解析标题、logo和客服电话   </p>
     */
    private static void requestGlobalData(final Context context) {
        final AlibcMtop alibcMtop = AlibcMtop.getInstance();
        // Asks for the "sdkConfig" section and passes the value from UTDevice.getUtdid(context).
        final RequestGlobalData globalDataRequest = new RequestGlobalData(true, "sdkConfig", UTDevice.getUtdid(context));
        TvBuyLog.i("CommonConstans", "start requestGlobalData :" + globalDataRequest.toString());
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int responseCode, NetworkResponse response) {
                String json = response.jsonData;
                TvBuyLog.i("CommonConstans", "RequestGlobalData response:" + json);
                try{
                    // Reads {"sdkConfig":{"ui":{"tv_taobao":{...},"tv_search":{...}}}}; any
                    // missing level leaves the related fields unchanged.
                    JSONObject rootObj = new JSONObject(json);
                    JSONObject sdkConfig = rootObj.optJSONObject("sdkConfig");
                    if(sdkConfig !=null){
                        JSONObject uiConfig = sdkConfig.optJSONObject("ui");
                        if(uiConfig != null){
                            JSONObject buys = uiConfig.optJSONObject("tv_taobao");
                            if(buys != null){
                                // optString writes "" for absent keys, so a section that exists
                                // but lacks headLine clears buyTitle.
                                buyTitle = buys.optString("headLine");
                                buyHLogo = buys.optString("herLogo");
                                buyVLogo = buys.optString("vorLogo");
                                customerTelephone=buys.optString("staffTel");
                            }
                            JSONObject searchs = uiConfig.optJSONObject("tv_search");
                            if(searchs != null){
                                searchTitle = searchs.optString("headLine");
                                searchHLogo = searchs.optString("herLogo");
                                searchVLogo = searchs.optString("vorLogo");
                                // This runs after the tv_taobao branch, so when both sections
                                // exist, tv_search's staffTel wins, even when it is "".
                                customerTelephone=searchs.optString("staffTel");
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, NetworkResponse response) {
                // On error the fields keep their current values, and the request is not retried.
                TvBuyLog.e("CommonConstans", "RequestGlobalData response:" + response.errorMsg);
            }

        }, globalDataRequest);
    }

}
