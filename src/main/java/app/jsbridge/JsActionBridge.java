/*
 * Lets page script open native screens and launch other apps, and forwards price and VIP queries
 * to AuthManager. Navigation calls build an Intent from the script's arguments and hand it to
 * IntentMap or Context.startActivity, catching failures so script never sees an exception. Query
 * calls are asynchronous: the AuthListener result becomes a javascript: URL that invokes the
 * callback name supplied by script, which needs the WebView from the two-argument constructor.
 * lastOpenTime is the only state kept between calls.
 */
package app.jsbridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.w.router.compat.IntentMap;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.authsdk.entity.XHYYJEnquiryResult;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.page.special.model.SpecialAssetListModel;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsActionBridge {

    private Context context;
    /**
     * Null when built with the one-argument constructor; the query callbacks then cannot reach the
     * page and only log or drop the result.
     */
    private WebView webView;
    /**
     * Millisecond time of the last accepted openDetail call; 0 means none yet.
     */
    private long lastOpenTime;

    public JsActionBridge(Context context) {
        this.context = context;
    }

    public JsActionBridge(Context mContext, WebView webView) {
        this.context = mContext;
        this.webView = webView;

        // The WebView must be non-null here or getSettings throws; password saving in the WebView
        // is switched off.
        WebSettings webSetting = this.webView.getSettings();
        webSetting.setSavePassword(false);
    }

    // 打开详情
    @JavascriptInterface
    public void openDetail(String url) {
        try {
            long now = System.currentTimeMillis();
            // Debounce: after a call accepted at t=5000, a call at t=6000 (gap 1000, not over the
            // limit) is dropped and one at t=6001 is accepted; dropped calls leave lastOpenTime
            // unchanged.
            if(lastOpenTime != 0 && now - lastOpenTime <= 1000) return;
            lastOpenTime = now;
            IntentMap.startIntent(context, null, "",url);
        } catch (Exception e) {
            // Failures are discarded without logging, so script gets no sign that the page did not
            // open.
            e.toString();
        }
    }

    // 打开收藏页面
    @JavascriptInterface
    public void openCollection() {
        try {
            // Implicit intent resolved by action alone; if no activity matches, the
            // ActivityNotFoundException is caught and ignored.
            Intent it = new Intent("com.wasutv.action.opencollection");
            context.startActivity(it);
        } catch (Exception e) {
            e.toString();
        }
    }

    // 打开历史页面
    @JavascriptInterface
    public void openHistory() {
        try {
            Intent it = new Intent("com.wasutv.action.openhistory");
            context.startActivity(it);
        } catch (Exception e) {
            e.toString();
        }
    }

    // 打开原生页面
    @JavascriptInterface
    public void layoutCommandHandle(String actionName, String packageName, String data) {
        Intent it = new Intent();
        // A null data argument is stored as an empty string under the Extra key, so the receiver
        // gets "" rather than a null extra.
        it.putExtra("Extra", null == data ? "" : data);
        IntentMap.startIntent(context,it,actionName,packageName);
    }

    @JavascriptInterface
    public void openLoopPlay(String action, String pkg, String data, int playIndex) {
        Intent it = new Intent();
        Log.d("echo", "jsonStr==" + data);
        try {
            // The JSON must map to SpecialAssetListModel with data.assets present and
            // Serializable; any parse, null or cast failure is only logged, and the intent is
            // still started below with no argument or playIndex extras.
            SpecialAssetListModel pageInfo = JSON.parseObject(data, SpecialAssetListModel.class);
            it.putExtra("argument", (Serializable) pageInfo.data.assets);
            it.putExtra("playIndex", playIndex);
        } catch (Exception e) {
            LogManager.debug("WR", "WR openLoopPlay json数据解析异常" + e.toString());
        }
        IntentMap.startIntent(context,it,action,pkg);
    }

    @JavascriptInterface
    public void startApk(String json) {
        Intent intent;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String actionName = jsonObject.optString("actionName");
            String packageName = jsonObject.optString("packageName");
            jsonObject.optString("download");
            // Two packages get special intents: com.lesports.tv uses actionName as the action with
            // FLAG_ACTIVITY_NEW_TASK, and com.hschinamobile.hestudy targets a fixed LogoActivity
            // component with the MAIN action.
            if (!TextUtils.isEmpty(packageName) && TextUtils.equals(packageName,"com.lesports.tv")){
                intent = new Intent(actionName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else if (!TextUtils.isEmpty(packageName) && TextUtils.equals(packageName, "com.hschinamobile.hestudy")) {
                intent = new Intent();
                intent.setComponent(new ComponentName("com.hschinamobile.hestudy", "com.chinamobile.hestudy.activity.LogoActivity"));
                intent.setAction("android.intent.action.MAIN");
            } else {
                if (!TextUtils.isEmpty(packageName)) {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity; the putExtra or startActivity below then throws,
                    // and the catch only logs it.
                    intent = context.getPackageManager()
                            .getLaunchIntentForPackage(packageName);
                } else {
                    // Without a package, actionName is used as the action, falling back to
                    // ACTION_VIEW when it is empty too.
                    if (!TextUtils.isEmpty(actionName)) {
                        intent = new Intent(actionName);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                    }
                }
            }

            // Every other top-level key becomes a string extra; getString renders non-string
            // values as text, so {"packageName":"p","id":5} yields the extra id="5".
            for (Iterator it = jsonObject.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                if (!"actionName".equals(key) && !"packageName".equals(key) && !"download".equals(key)) {
                    intent.putExtra(key, jsonObject.getString(key));
                }
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.toString();
            LogManager.error("WR", e.getMessage());
        }
    }

    @JavascriptInterface
    public void queryPrice(String resourceId, String resourceName, String orderType, final String callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("resourceId", resourceId);
        params.put("resourceName", resourceName);
        params.put("orderType", orderType);

        AuthManager.getInstance().queryPrice(params, new AuthListener() {
            @Override
            public void result(int code, String desc, Object data) {
                // All three values start at -1 and are overwritten only on success, so a failure
                // reports ('1', '-1.0', '-1.0').
                int errorCode = -1;
                double price = -1;
                double originalPrice = -1;
                if (code == 0 && data != null) {
                    errorCode = 0;
                    PriceInfo info = (PriceInfo) data;
                    price = info.mPrice;
                    originalPrice = info.mOriginalPrice;
                } else {
                    errorCode = 1;
                    LogManager.debug("WR", "WR queryPrice error");
                }
                if (webView != null) {
                    // Doubles are concatenated with Java formatting and each value is quoted, so
                    // script receives strings such as callback('0', '12.5', '20.0'); the callback
                    // name is inserted verbatim as the function to call.
                    webView.loadUrl("javascript:" + callback + "('" + errorCode + "', '" + price + "', '" + originalPrice + "')");
                } else {
                    LogManager.error("WR", "WR webView == null");
                }
            }
        });
    }

    @JavascriptInterface
    public void isOrderVIP(final String callback) {
        AuthManager.getInstance().verifyUserIsAdFree(new AuthListener() {
            // Held on the listener object, so -1 remains when the byte payload cannot be decoded
            // or parsed, and the callback still fires with '-1'.
            int isFree = -1;

            @Override
            public void result(int code, String desc, Object data) {
                if (code == 0 && data != null) {

                    try {
                        // The payload is read as UTF-8 JSON bytes; a missing isFree key makes
                        // optInt return 0.
                        JSONObject jsonObject = new JSONObject(new String((byte[]) data, "UTF-8"));
                        isFree = jsonObject.optInt("isFree");
                    } catch (JSONException e) {
                        LogManager.error("WR", "WR isOrderVIP error");
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (webView != null) {
                        webView.loadUrl("javascript:" + callback + "('" + isFree + "')");
                    }

                } else {
                    // On a failed or empty result no callback is sent, so script gets no reply.
                    LogManager.error("WR", "WR isOrderVIP error");
                }
            }
        });
    }

    @JavascriptInterface
    public void actQueryPrice(String actionInfo, final String callback) {
        try {
            // Malformed actionInfo is caught below; the price query is then never issued and no
            // callback is made.
            JSONObject jsonObject = new JSONObject(actionInfo);
            String resourceId = jsonObject.optString("resourceId");
            String resourceName = jsonObject.optString("resourceName");
            String queryType = jsonObject.optString("queryType");
            final Map<String, Object> map = new HashMap<String, Object>();
            map.put("resourceId", resourceId);
            map.put("resourceName", resourceName);
            map.put("queryType", queryType);

            AuthManager.getInstance().queryPriceInfo(map, new AuthListener() {
                @Override
                public void result(int code, String desc, Object data) {
                    int errorCode = -1;
                    double price = -1;
                    double originalPrice = -1;
                    int remainingTime = -1;
                    if (code == 0 && data != null) {
                        errorCode = 0;
                        XHYYJEnquiryResult jsResult = (XHYYJEnquiryResult) data;
                        price = jsResult.getPrice();
                        originalPrice = jsResult.getOriginalPrice();
                        // remainingTime is the fourth callback argument and is also -1 on failure,
                        // for example callback('1', '-1.0', '-1.0','-1').
                        remainingTime = jsResult.getRemainingFreeWatchTime();
                    } else {
                        errorCode = 1;
                        LogManager.error("WR", "WR actQueryPrice error");
                    }

                    if (webView != null) {
                        webView.loadUrl("javascript:" + callback + "('" + errorCode + "', '" + price + "', '" + originalPrice + "','" + remainingTime + "')");
                    }
                }
            });

        } catch (JSONException e) {
            LogManager.error("WR", "WR actQueryPrice error");
            e.printStackTrace();
        }
    }
}
