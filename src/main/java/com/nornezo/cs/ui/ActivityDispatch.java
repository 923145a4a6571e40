/*
 * Takes external launch requests, routes them to a page, then closes at once without drawing
 * anything. If the launch URI's query names one of three detail layout codes, the query is turned
 * into a JSON extra; otherwise layoutCode, url and extra come from intent extras.
 * dispatchWithParams then either builds a data URL from catId and assetId in that JSON, or moves a
 * detail URL onto the app's own domain, and starts the target through IntentMap. When neither path
 * applies, the welcome screen opens, or registration if the device is unregistered and the user
 * center is shown.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDispatch extends Activity {

    private String tag = "ActivityDispatch";

    /**
     * Set by parseUri from the URI query or else from intent extras, then read by dispatch.
     */
    String layoutCode = null;
    String url = null;
    String extra = null;

    /*ActivityDispatch 用于跳转协议拦截*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.i(tag, "onCreate()");
        // The no-display theme suits an activity that finishes inside onCreate.
        setTheme(android.R.style.Theme_NoDisplay);

        //处理一些第三方数据类型
        dispatch();
        Map<String, String> pageElem = new HashMap<>();
        pageElem.put("tvid", AuthSDK.getInstance().getValue("tvid"));
        WasuStatistics.getInstance().addPageElem(pageElem);
        // Finishing right after dispatch keeps this activity from staying on the back stack.
        this.finish();
    }

    private void dispatch(){
        boolean parseOk = parseUri();
        // When parseUri fails, all three fields are re-read from extras, replacing any layoutCode
        // it had already taken from the query.
        if(!parseOk){
            Intent intent = getIntent();
            if(intent == null){
                intent = new Intent();
            }
            layoutCode = intent.getStringExtra("layoutCode");
            url = intent.getStringExtra("url");
            extra = intent.getStringExtra("extra");
        }
        if(dispatchWithParams(layoutCode, url, extra)){
            return;
        }
        // Reached only when dispatchWithParams returns false, that is, when it had neither
        // layoutCode plus url nor layoutCode plus an extra holding a catId.
        Class<?> cls = ActivityWelcome.class;
        if(AuthSDK.getInstance() != null){
            if(!AuthSDK.getInstance().isDeviceRegister()
            && !BuildType.HIDE_USERCENTER){
                cls = ActivityRegister.class;
            }
        }
        IntentMap.startIntent(this, null, layoutCode, url, cls);
    }

    //处理一些第三方调用
    private boolean dispatchWithParams(String layoutCode, String url, String extra) {
        // Without both layoutCode and url, the only route left is a layoutCode plus a JSON extra
        // holding a catId; anything else returns false.
        if(TextUtils.isEmpty(layoutCode) || TextUtils.isEmpty(url)){
            if(!TextUtils.isEmpty(layoutCode) && !TextUtils.isEmpty(extra)){
                String catId = "";
                String assetId = "";
                try {
                    JSONObject json = new JSONObject(extra);
                    catId = json.optString("catId");
                    assetId = json.optString("assetId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(catId)){
                    // For example, catId 12 with no assetId gives HTTP_DOMAIN + "?s=" + SITE_ID +
                    // "&p=sntCat&k=1&v=8&catId=12"; with assetId 5 the page becomes sntAssetDetail
                    // and "&assetId=5" is appended.
                    StringBuilder sBuilder = new StringBuilder(BuildType.HTTP_DOMAIN+"?s="+ BuildType.SITE_ID);
                    sBuilder.append("&p=");
                    if(TextUtils.isEmpty(assetId)){
                        sBuilder.append("sntCat");
                    }else{
                        sBuilder.append("sntAssetDetail");
                    }
                    sBuilder.append("&k=1");
                    sBuilder.append("&v=8");
                    sBuilder.append("&catId=");
                    sBuilder.append(catId);
                    if(!TextUtils.isEmpty(assetId)){
                        sBuilder.append("&assetId=");
                        sBuilder.append(assetId);
                    }
                    Intent startIntent = new Intent();
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startIntent.putExtra(IntentConstant.BACK_MAIN.value(), true);
                    IntentMap.startIntent(this, null, layoutCode, sBuilder.toString(), null);
                    return true;
                }
            }
            return false;
        }
        if("Detail_Series".equals(layoutCode) || "Detail_Movie".equals(layoutCode)
                || "Detail_News".equals(layoutCode) || "Player_Wasu".equals(layoutCode)){
            URL jmlURL = null;
            try {
                jmlURL = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if(jmlURL != null && !BuildType.HTTP_DOMAIN.contains(jmlURL.getHost())){
                url = BuildType.HTTP_DOMAIN+jmlURL.getFile();
                url = url.replaceAll("(k=[^&]*)", "k=1")
                        .replaceAll("(v=[^&]*)", "v=8");
            }
        }

        Intent startIntent = new Intent();
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.putExtra(IntentConstant.BACK_MAIN.value(), true);
        // Any pair of layoutCode and url counts as handled, including codes outside the four
        // detail ones.
        IntentMap.startIntent(this, null, layoutCode, url, null);
        return true;
    }

    private boolean parseUri() {

        Intent startIntent = getIntent();
        if (startIntent == null) {
            WLog.i(tag, "xiaomiUri intent is null");
            return false;
        }

        Uri xiaomiUri = startIntent.getData();
        if (xiaomiUri == null) {
            WLog.i(tag, "xiaomiUri is null");
            return false;
        }

        // The encoded query keeps its percent-escapes, so the parsed values stay escaped.
        String query = xiaomiUri.getEncodedQuery();
        if(!TextUtils.isEmpty(query)){
            HashMap<String, String> params = parseQuery(query);
            layoutCode = params.get("layoutCode");
            if(TextUtils.equals(layoutCode, "Detail_Movie")
                    || TextUtils.equals(layoutCode, "Detail_Series")
                    || TextUtils.equals(layoutCode, "Detail_News")){
                // Emptying url sends dispatchWithParams down its catId path, which reads every
                // query parameter from the JSON in extra.
                url = "";
                extra = new JSONObject(params).toString();
                return true;
            }
        }else{
            WLog.i(tag, "xiaomiUri data is null");
        }
        return false;
    }

    private HashMap<String, String> parseQuery(String query) {
        HashMap<String, String> result = new HashMap<String, String>();
        String[] querys = query.split("&");
        for(String queryItemStr : querys){
            // Pieces without exactly one '=' are dropped, such as "a=b=c" or "flag", and a
            // repeated key keeps its last value.
            String[] queryItem = queryItemStr.split("=");
            if(queryItem.length ==2){
                result.put(queryItem[0], queryItem[1]);
            }
        }
        return result;
    }

}
