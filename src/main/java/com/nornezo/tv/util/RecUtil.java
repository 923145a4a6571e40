/*
 * Requests recommendations for a position id. requestRec posts the JSON body from
 * buildRecRequestBody through DataFetcher. A non-empty reply is parsed with Gson into the shared
 * static recModel, and the raw JSON then goes to the listener.
 */
package com.nornezo.tv.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.tv.page.home.model.MyRecModel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class RecUtil {

    private static String recUrl = "http://rec.example/rec/getRec";

    public static void requestRec(int posId, final RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json");

        DataFetcher.getInstance().postJson(recUrl, null, params, buildRecRequestBody(posId), new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int resultCode, String jsonString, JSONObject jsonObject) {
                // The listener is called only when a JSON object arrives; otherwise it is never
                // told.
                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
                    // recModel is replaced before the listener runs, so code reacting to the
                    // callback already sees the new model.
                    recModel = new Gson().fromJson(jsonObject.toString(), MyRecModel.class);
                    listener.result(resultCode, jsonObject.toString());
                }
            }
        });
    }

    private static byte[] buildRecRequestBody(int posId) {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            // The site and TV ids are read from AuthManager at call time, giving a body like
            // {"siteId":…,"tvId":…,"posId":…}.
            jsonStringer.key("siteId").value(AuthManager.getInstance().getValue("siteId"));
            jsonStringer.key("tvId").value(AuthManager.getInstance().getValue("tvid"));
            jsonStringer.key("posId").value(posId);
            jsonStringer.endObject();

            return jsonStringer.toString().getBytes("utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if building or encoding throws, in which case postJson receives a null
        // body.
        return null;
    }

    public interface RequestListener {
        void result(int status, String resultStr);
    }

    /**
     * All callers share this field, and every handled response replaces it; it stays null until
     * the first one.
     */
    public static com.nornezo.tv.page.home.model.MyRecModel recModel;
}
