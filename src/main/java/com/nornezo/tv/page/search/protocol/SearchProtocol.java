/*
 * Requests a search URL through the HttpViewModel of a Fragment or FragmentActivity and turns the
 * returned JSON envelope into an ISearchModel. fetch registers the request, builds an observer and
 * an error callback bound to that owner, then starts the request. Each value reaching the observer
 * is parsed by from(), checked with succeed() and the data field, and mapped onto the caller's
 * model class. The instance keeps the last parsed code, message, JSON and data, and fragObj ties
 * it to one caller until its first result is delivered.
 */
package com.nornezo.tv.page.search.protocol;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONObject;
import com.nornezo.tv.manage.HttpViewModel;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.page.search.model.ISearchModel;

public class SearchProtocol {
    private static final String TAG = "SearchProtocol";
    private int code;
    private String message;
    private String reqUrl;
    private JSONObject json = null;
    private Object data = null;
    /**
     * Owner passed to fetch; set to null after the first callback so any later value reaching the
     * same observer is dropped.
     */
    private Object fragObj;

    public interface FetchCallback {
        void onResult(boolean success, SearchProtocol protocol, ISearchModel searchResult);
    }

    public SearchProtocol(Object obj) {
        fragObj = obj;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJson() {
        return json;
    }

    public Object getData() {
        return data;
    }

    public boolean succeed() {
        // A missing code reads as 0 through fastjson's getIntValue, so it fails here.
        return code == 200;
    }

    /**
     * Returns false for a null or empty response, unparsable text or a null parse result, and then
     * code, message and data keep their earlier values. Otherwise it stores all three and returns
     * true even when code is not 200, so callers must also check succeed().
     */
    public boolean from(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                json = JSONObject.parseObject(response);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if(json==null){
                return false;
            }
            code = json.getIntValue("code");
            message = json.getString("message");
            data = json.get("data");
            return true;
        }
        return false;
    }

    /**
     * obj must be a Fragment or FragmentActivity, because any other type fails the cast below.
     * isData chooses whether the "data" node or the whole JSON object is mapped onto modelClass,
     * which must produce an ISearchModel.
     */
    public static void fetch(Object obj, String url, Class<?> modelClass, boolean isData, FetchCallback callback) {
        Log.i(TAG, "request url:" + url);
        SearchProtocol protocol = new SearchProtocol(obj);
        protocol.setReqUrl(url);
        boolean hasCache = false;
        Fragment fragment = null;
        FragmentActivity activity = null;
        if (obj instanceof Fragment) {
            fragment = (Fragment) obj;
            HttpViewModelHelper.getHttpViewModel(fragment).observeRequest(url, fragment);
            // Read before the request starts, so the error callback knows whether a cache entry
            // existed for this URL at that moment.
            hasCache = HttpViewModelHelper.getHttpViewModel(fragment).hasCache(url);
        } else {
            activity = (FragmentActivity) obj;
            HttpViewModelHelper.getHttpViewModel(activity).observeRequest(url, activity);
            hasCache = HttpViewModelHelper.getHttpViewModel(activity).hasCache(url);
        }

        boolean finalHasCache = hasCache;
        Observer<DBHttpCache> observer = dbHttpCache -> {
            if (callback == null) {
                try {
                    throw new Exception();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // fragObj is null after the first delivery, so this check ignores every later value
            // sent to this observer.
            if (obj != protocol.fragObj) {
                return;
            }
            Log.i(TAG, "response url:" + protocol.getReqUrl());
            ISearchModel searchResult = null;
            // Success needs a parsed envelope, code 200 and a non-null data field. from() must run
            // first because the other two checks read the fields it sets.
            boolean success = protocol.from(dbHttpCache.urlResponse) && protocol.succeed() && protocol.getData() != null;
            if (success) {
                Object data = isData ? protocol.getData() : protocol.getJson();
                try {
                    String dataStr = data.toString();
                    Log.i(TAG, "jsonString:" + dataStr);
                    // A mapping error, or a result that is not an ISearchModel, lands in the catch
                    // and is reported as a failure with a null model.
                    searchResult = (ISearchModel) JSONObject.parseObject(dataStr,modelClass);
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
            }
            callback.onResult(success, protocol, searchResult);
            protocol.fragObj = null;
        };

        HttpViewModel.HttpError errorCallback = (errorCode, errorMsg) -> {
            Log.e(TAG, "fetch error code:" + errorCode + "\n" + errorMsg);
            // The callback hears about an error only when a cache entry existed at request time.
            // Otherwise the error is only logged.
            if (finalHasCache) {
                if (callback != null) {
                    callback.onResult(false, protocol, null);
                }
            }
        };
        if (obj instanceof Fragment) {
            HttpViewModelHelper.getHttpViewModel(fragment).request(url, null, 1, url, errorCallback).observe(fragment, observer);
        } else if (activity != null) {
            HttpViewModelHelper.getHttpViewModel(activity).request(url, null, 1, url, errorCallback).observe(activity, observer);
        }

    }
}
