/*
 * Default OEM hooks, shared as one process-wide instance from getInstance, which prefers a
 * subclass loaded by reflection. Most query, login and pay methods here do nothing and never call
 * their callbacks unless a subclass overrides them; doAuth instead reports success at once. Pages
 * record where the user came from through the append setters, and getPageInfo later writes those
 * four values onto a URL, so a setter must run before the URL is built for its value to appear.
 */
package com.nornezo.tv.oem;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.media.AdPlayerView;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.model.PriceAndPaytypeBean;
import com.nornezo.tv.model.UserBean;
import com.nornezo.tv.user.login.DialogLogin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *  oem 产品 操作 单例类
 * 存在 com.nornezo.oem.OEMInVokeImpl 时通过反射加载该实现, 否则使用默认实现
 */

public class OEMInvoke {
    private static OEMInvoke s_instance;
    /**
     * Null until init gets a non-null context.
     */
    protected Context context;
    protected boolean isinit;

    /**
     * These tracking values start empty and keep the last value set; getPageInfo reads all four.
     */
    String pageName = "";
    String pageType = "";
    String sourceId = "";
    String sourceName = "";
    /**
     * Lazily creates one instance: com.nornezo.oem.OEMInVokeImpl if it loads and casts, otherwise
     * this default. It is synchronized so concurrent first calls get the same instance. The impl
     * needs a public no-arg constructor.
     */
    public static synchronized OEMInvoke getInstance() {
        if (s_instance != null) {
            return s_instance;
        }
        try {
            Class<?> clazz = Class.forName("com.nornezo.oem.OEMInVokeImpl");
            s_instance = (OEMInvoke) clazz.newInstance();
        } catch (Exception e) {
            s_instance = new OEMInvoke();
        }
        return s_instance;
    }

    ////////////////////实例方法//////////////////////
    public void init(Context ctx) {
        // Only the first call with a non-null context takes effect; later calls are ignored even
        // with another context, and a null context leaves the instance uninitialised.
        if (isinit || ctx == null) return;
        context = ctx;
        isinit = true;
    }

    /**
     * The default player ignores the fragment.
     */
    public AdPlayerView createOemAdPlayer(Context context, Fragment fragment) {
        return new AdPlayerView(context);
    }

    public void userLogin(Context activity) {

    }

    public void queryUserInfo(OEMResult<UserBean> userResult) {

    }

    public void queryIsVip(OEMResult<Boolean> booleanOEMResult) {

    }

    public void queryResourceType(String resourceId, String resourceType, AuthListener bookMonthPlanListener) {
    }

    public void queryPrice(String resourceId, String resourceType, String ksNo, OEMResult oemResult) {
    }

    public void queryKePiceWithPayType(int payType, String episode, String resId, String resourceType, OEMResult<PriceAndPaytypeBean> priceBeanOEMResult) {

    }

    public void bookWasuMonthPlan(Context context) {

    }

    public void wasuLogin(Context context, DialogLogin.LoginStatusListener listener) {

    }

    public void wasuSinglePay(Context context, int episode, String resourceProvider, String resId, double itemPrice) {

    }

    public String getStringExtraData(String templateId) {
        return "";
    }

    public void openNetSetting(Context context) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
            // application; if no screen handles the action, the exception is printed and nothing
            // opens.
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openNetDetect(Context context) {
        openNetSetting(context);
    }

    /**
     * Answers synchronously on the caller's thread with code 0 and no data, so login is skipped; a
     * null listener makes this do nothing.
     */
    public void doAuth(AuthListener authListener) {
        if (authListener != null) {
            LogManager.info("OEMInVoke","跳过登陆");
            authListener.result(0, "已登录", null);
        }
    }

    public void userLoginOut(Context context, OEMResult<Boolean> result) {

    }

    public void openUserCenterOrderPlan(Context context) {

    }
    public void appendPrePageType(String pageType){
        this.pageType=pageType;
    }
    public void appendPrePageName(String pageName){
        this.pageName=pageName;
    }
    public void appendSourceId(String sourceId){
        this.sourceId=sourceId;
    }
    public void appendSourceName(String sourceName){
        this.sourceName=sourceName;
    }

    /**
     * Appends the four tracking values as query parameters, starting with '&' when the URL already
     * has a '?'. Example: url "/p", type "a", name "x y", id "5", source name "n" gives
     * "/p?pre_page_type=a&pre_page_name=x+y&resourceId=5&resourceName=n". Only the two names are
     * URL-encoded; type and id go in as they are. A null url or a null name throws
     * NullPointerException.
     */
    public String getPageInfo(String url){
        StringBuffer buffer = new StringBuffer(url);
        if(url.contains("?")){
            buffer.append("&");
        }else{
            buffer.append("?");
        }
        buffer.append("pre_page_type=");
        buffer.append(pageType);
        try {
            buffer.append("&pre_page_name=");
            buffer.append(URLEncoder.encode(pageName,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        buffer.append("&resourceId=");
        buffer.append(sourceId);
        try {
            buffer.append("&resourceName=");
            buffer.append(URLEncoder.encode(sourceName,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

}
