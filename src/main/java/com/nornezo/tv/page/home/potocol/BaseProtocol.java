/*
 * Base for response parsers. from reads a JSON envelope with code, message and data, and successed
 * treats code 200 as success. The static fetch overloads send a request either through the
 * HttpViewModel tied to a Fragment or FragmentActivity, whose cached response is observed as
 * LiveData, or through DataFetcher with no lifecycle owner. Each overload parses the body into the
 * supplied protocol instance and reports through FetchCallback. Subclasses call super in from
 * before extracting their own fields.
 */
package com.nornezo.tv.page.home.potocol;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.tv.manage.HttpViewModel;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.page.home.model.Model;

import app.idcode.IdCodec;

public class BaseProtocol {
    private static final String TAG = "BaseProtocol";
    private JSONObject json = null;
    private int code;
    private String message;

    public interface FetchCallback {
        void onResult(boolean successed, int code, String msg, BaseProtocol data);
    }

    public boolean from(String result) {
        // Empty input and malformed JSON both return false; malformed JSON leaves the earlier
        // json, code and message in place.
        if (!TextUtils.isEmpty(result)) {
            try {
                json = JSONObject.parseObject(result);
                // getIntValue yields 0 when "code" is absent, so such a body never counts as
                // successful.
                code = json.getIntValue("code");
                message = json.getString("message");
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean successed() {
        return code == 200;
    }

    public JSONObject getJSON() {
        return json;
    }

    public String getJsonDataContent() {
        String dataContent = "";
        if (json != null) {
            dataContent = json.getString("data");
        }
        return dataContent;
    }

    public static void fetch(Fragment fragment, String url, FetchCallback callback, BaseProtocol protocol) {
        HttpViewModelHelper.getHttpViewModel(fragment).observeRequest(url, fragment);
        // Read before the request is made: errors reach the callback only when this URL had no
        // cached response.
        boolean showErrorMessage = !HttpViewModelHelper.getHttpViewModel(fragment).hasCache(url);
        HttpViewModelHelper.getHttpViewModel(fragment).request(url, null, 2, url, new HttpViewModel.HttpError() {
            @Override
            public void onError(int reason, String error) {
                Log.e(TAG, "fetch error code:" + reason + "\n" + error);

                // Errors are dropped unless the fragment is still attached and marked visible to
                // the user.
                if (fragment != null && !fragment.isDetached() && fragment.getUserVisibleHint()) {
                    if (showErrorMessage && callback != null) {
                        callback.onResult(false, reason, error, null);
                    }
                }
            }
        }).observe(fragment, new Observer<DBHttpCache>() {
            @Override
            public void onChanged(DBHttpCache dbHttpCache) {
                if (callback == null) {
                    Log.e(TAG, "FetchCallback is null");
                    return;
                }
                // A body that fails to parse or has a code other than 200 is delivered as a
                // failure, with no data.
                if (protocol.from(dbHttpCache.urlResponse) && protocol.successed()) {
                    callback.onResult(true, protocol.getCode(), protocol.getMessage(), protocol);
                } else {
                    callback.onResult(false, protocol.getCode(), protocol.getMessage(), null);
                }
            }
        });
    }

    public static void fetch(FragmentActivity fragment, String url, FetchCallback callback, BaseProtocol protocol) {
        HttpViewModelHelper.getHttpViewModel(fragment).observeRequest(url, fragment);
        boolean showErrorMessage = !HttpViewModelHelper.getHttpViewModel(fragment).hasCache(url);
        HttpViewModelHelper.getHttpViewModel(fragment).request(url, null, 2, url, new HttpViewModel.HttpError() {
            @Override
            public void onError(int reason, String error) {
                // Errors are skipped once the activity is gone, and the reported code is
                // IdCodec.combineIds(102, reason) rather than the raw reason used by the Fragment
                // variant.
                if (fragment == null || fragment.isDestroyed())
                    return;

                Log.e(TAG, "fetch error code:" + reason + "\n" + error);
                if (showErrorMessage && callback != null) {
                    callback.onResult(false, IdCodec.combineIds(102, reason), error, null);
                }
            }
        }).observe(fragment, new Observer<DBHttpCache>() {
            @Override
            public void onChanged(DBHttpCache dbHttpCache) {
                if (callback != null) {
                    // Unlike the Fragment variant, a body that fails to parse or carries a non-200
                    // code produces no callback here.
                    if (protocol.from(dbHttpCache.urlResponse) && protocol.successed()) {
                        callback.onResult(true, protocol.getCode(), protocol.getMessage(), protocol);
                    }
                } else {
                    // With no callback, the only effect is printing the current stack trace.
                    try {
                        throw new Exception();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void fetch(String requestUrl, FetchCallback fetchCallback, BaseProtocol protocol) {
        DataFetcher.getInstance().getJson(requestUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int errorCode, String errorMessage, org.json.JSONObject json) {
                if (fetchCallback != null) {
                    // An errorCode of 0 means the transport succeeded; success then also requires
                    // a 200 envelope code, and the protocol object is passed even on failure.
                    if (errorCode == 0) {
                        // The return value is ignored; a failed parse leaves code at its previous
                        // value, 0 for a new instance, so successed reports false.
                        protocol.from(json.toString());
                        fetchCallback.onResult(protocol.successed(), errorCode, errorMessage, protocol);
                    } else {
                        fetchCallback.onResult(false, errorCode, errorMessage, protocol);
                    }
                } else {
                    try {
                        throw new Exception();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only the raw JSON is dropped; getCode and getMessage still return the values read during
     * from.
     */
    public void clearCache() {
        json = null;
    }

    /**
     * The base returns null; list subclasses override this so BaseListProtocol.fetchData can hand
     * parsed data to its callback.
     */
    public Model getData() {
        return null;
    }
}
