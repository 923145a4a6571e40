/*
 * Holds the result fields common to every response, parses them from JSON, and offers three ways
 * to request a URL. The fetch without an owner goes through the DataFetcher singleton. The
 * Fragment and FragmentActivity versions go through that owner's HttpViewModel and observe the
 * cached response under the owner's lifecycle. Each path parses into the protocol object passed
 * in, which callers set to themselves so that a subclass's from override fills its own data, and
 * each reports through FetchCallback with success taken from the parsed code.
 */
package com.nornezo.tv.page.channel.potocol;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.tv.manage.HttpViewModel;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.page.channel.model.Model;

import org.json.JSONObject;

public class BaseProtocol {
    private int code; //返回的错误码
    private String message; //错误提示信息
    private JSONObject json = null;


    /**
     * 解析协议
     */
    public boolean from(JSONObject json) {
        boolean ret = true;
        if (json != null) {
            this.json = json;
            code = json.optInt("code", 0);
            message = json.optString("message", "");
        } else {
            ret = false;
        }

        return ret;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean successed() {
        // Success is the response's own code of 200, separate from whether the transport worked.
        return code == 200;
    }

    public JSONObject getJSON() {
        return this.json;
    }

    public void fetch(String url, final FetchCallback callback, final BaseProtocol protocol) {
        DataFetcher.getInstance().getJson(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int i, String s, JSONObject jsonObject) {
                if (callback != null) {
                    // A DataFetcher status of 0 means a body arrived; the callback still reports
                    // failure if the parsed code is not 200, but it receives the protocol either
                    // way.
                    if (i == 0) {
                        protocol.from(jsonObject);
                        callback.onResult(protocol.successed(), protocol, i);
                    } else {
                        callback.onResult(false, null, i);
                    }
                } else {
                    // With no callback the response is not parsed and only a stack trace is
                    // printed.
                    try {
                        throw new Exception();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void fetch(final Fragment fragment, final String url, final FetchCallback callback, final BaseProtocol protocol) {
        // The URL is passed both as the request and as the key argument, and both the error and
        // data handlers re-run observeRequest for the same URL and fragment.
        HttpViewModelHelper.getHttpViewModel(fragment).request(url, null, 1, url, new HttpViewModel.HttpError() {
            @Override
            public void onError(int i, String message) {
                HttpViewModelHelper.getHttpViewModel(fragment).observeRequest(url, fragment);
                if (callback != null) {
                    callback.onResult(false, null, i);
                }
            }
        }).observe(fragment, new Observer<DBHttpCache>() {
            @Override
            public void onChanged(DBHttpCache dbHttpCache) {
                HttpViewModelHelper.getHttpViewModel(fragment).observeRequest(url, fragment);

                if (callback == null) {
                    Log.e("BaseProtocol", "FetchCallback is null");
                    return;
                }

                // A missing entry or body gives no callback, and any exception thrown while
                // parsing or inside the callback is swallowed; otherwise the code argument is
                // always 0 on this path.
                if (null != dbHttpCache && null != dbHttpCache.urlResponse) {
                    try {
                        JSONObject dataObj = new JSONObject(dbHttpCache.urlResponse);
                        protocol.from(dataObj);
                        callback.onResult(protocol.successed(), protocol, 0);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void fetch(FragmentActivity activity, final String url, final FetchCallback callback, final BaseProtocol protocol) {
        // Same flow as the Fragment version, but scoped to the activity, with request type 2 and
        // without the observeRequest calls.
        HttpViewModelHelper.getHttpViewModel(activity).request(url, null, 2, url, new HttpViewModel.HttpError() {
            @Override
            public void onError(int i, String message) {
                if (callback != null) {
                    callback.onResult(false, null, i);
                }
            }
        }).observe(activity, new Observer<DBHttpCache>() {
            @Override
            public void onChanged(DBHttpCache dbHttpCache) {
                if (callback == null) {
                    Log.e("BaseProtocol", "FetchCallback is null");
                    return;
                }

                if (null != dbHttpCache && null != dbHttpCache.urlResponse) {
                    try {
                        JSONObject dataObj = new JSONObject(dbHttpCache.urlResponse);
                        protocol.from(dataObj);
                        callback.onResult(protocol.successed(), protocol, 0);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public Model getData() {
        // Subclasses override this to expose their parsed model; the base returns null.
        return null;
    }

    public interface FetchCallback {
        void onResult(boolean successed, BaseProtocol protocol, int code);
    }
}
