/*
 * Answers device, app and EPG account queries from page script. Each getter reads one value on
 * demand from AuthManager, the package manager, Build or OEMInvoke extra data under a fixed key,
 * and this class caches nothing between calls. The stored Context is used for the package lookup
 * and, when it is an Activity, to finish the page or return home.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.w.router.compat.IntentMap;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.tv.oem.OEMInvoke;

/**
 * 设备信息
 */
public class DeviceInfoBridge {
    /**
     * Used for the package lookup and, only when it is an Activity, for finishing the page; any
     * other Context makes goToHome and closePage do nothing.
     */
    private Context context;

    public DeviceInfoBridge(Context context) {
        this.context = context;
    }

    /**
     * 接口描述：获取TVID
     *
     * @return TVID
     */
    @JavascriptInterface
    public String getTVID() {
        return AuthManager.getInstance().getValue("tvid");
    }

    /**
     * 获取软件版本号
     */
    @JavascriptInterface
    public String getSoftAppVer() {
        try {
            // Reads the version name of this app's own package with no flags; if versionName is
            // null, String.valueOf yields the text "null", not a null reference.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Only the lookup failure is caught; the page then gets null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取SDK版本
     */
    @JavascriptInterface
    public String getSDKVersion() {
        // SDK_INT rendered as decimal text, for example 28 becomes "28".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 回到首页，主页面。
     */
    @JavascriptInterface
    public void goToHome() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The current Activity is finished before the home intent is started; the intent
            // carries only FLAG_ACTIVITY_CLEAR_TOP, with null action and package passed to
            // IntentMap.
            activity.finish();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IntentMap.startIntent(activity, intent,null,null);
        }
    }

    /**
     * 关闭当前网页页
     */
    @JavascriptInterface
    public void closePage() {
        // Finishes only the hosting Activity; no new page is started.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    /**
     * 获取EPG用户账号ID
     */
    @JavascriptInterface
    public String getUserId() {
        // Each EPG getter forwards one fixed key to OEMInvoke and returns whatever string comes
        // back, unchanged.
        return OEMInvoke.getInstance().getStringExtraData("CMCC_EPG_USERID");
    }

    /**
     * 获取EPG用户Token
     */
    @JavascriptInterface
    public String getToken() {
        return OEMInvoke.getInstance().getStringExtraData("CMCC_EPG_Token");
    }

    /**
     * 获取机顶盒SN号
     */
    @JavascriptInterface
    public String getSnNum() {
        return OEMInvoke.getInstance().getStringExtraData("CMCC_serialno");
    }

    /**
     * 获取EPG用户组
     */
    @JavascriptInterface
    public String getUserGroup() {
        return OEMInvoke.getInstance().getStringExtraData("CMCC_EPG_UserGroup");
    }

    /**
     * 获取EPG是否登录
     */
    @JavascriptInterface
    public boolean isEpgLogined() {
        // Only the exact text "1" counts as logged in; null, "0" or any other value yields false,
        // and calling equals on the constant avoids a null dereference.
        return "1".equals(OEMInvoke.getInstance().getStringExtraData("CMCC_EPG_LoginStatus"));
    }

    /**
     * 获取省份
     */
    @JavascriptInterface
    public String getProvince() {
        return OEMInvoke.getInstance().getStringExtraData("CMCC_EPG_province");
    }

    /**
     * 获取城市编码
     */
    @JavascriptInterface
    public String getCity() {
        return OEMInvoke.getInstance().getStringExtraData("CMCC_EPG_CityCode");
    }

    /**
     * 获取帐号身份
     */
    @JavascriptInterface
    public String getAccountIdentity() {
        return OEMInvoke.getInstance().getStringExtraData("CMCC_EPG_AccountIdentity");
    }

    /**
     * 获取终端类型
     */
    @JavascriptInterface
    public String getTerminalType() {
        return OEMInvoke.getInstance().getStringExtraData("CMCC_TerminalType");
    }

    /**
     * 获取CP标识
     */
    @JavascriptInterface
    public String getCpCode() {
        return OEMInvoke.getInstance().getStringExtraData("CMCC_EPG_CpCode");
    }

    /**
     * 获取EPG首页URL
     */
    @JavascriptInterface
    public String getEpgIndexUrl() {
        return OEMInvoke.getInstance().getStringExtraData("CMCC_EPG_IndexUrl");
    }

    /**
     * 获取CMCC首页URL
     */
    @JavascriptInterface
    public String getCmccHomeUrl() {
        return OEMInvoke.getInstance().getStringExtraData("CMCC_EPG_cmcchomeurl");
    }

    /**
     * 获取机顶盒注册版权保护ID
     */
    @JavascriptInterface
    public String getCopyrightId() {
        return OEMInvoke.getInstance().getStringExtraData("CMCC_EPG_copyrightid");
    }

    /**
     * 获取EPG连接客户端的业务参数
     */
    @JavascriptInterface
    public String getEpgBusinessParam() {
        return OEMInvoke.getInstance().getStringExtraData("CMCC_SECURE_EPG_BUSINESS_PARAM");
    }

    /**
     * 获取设备唯一标识
     */
    @JavascriptInterface
    public String getDeviceId() {
        return OEMInvoke.getInstance().getStringExtraData("CMCC_DEVICE_ID");
    }

    /**
     * 对支付宝充值结果的反馈, 暂不处理
     */
    @JavascriptInterface
    public void callback_alipay(boolean result) {

    }

    /**
     * 二维码扫描结果回调, 暂不处理
     */
    @JavascriptInterface
    public void onQRResult(boolean data) {

    }


}
