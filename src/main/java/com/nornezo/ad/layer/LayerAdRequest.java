/*
 * Fetches a URL as text through OkADUtil and parses it as one JSON object. The listener gets
 * onComplete with the object, or onFaile on network failure, null body or parse error.
 */
package com.nornezo.ad.layer;

import com.nornezo.ad.vast.util.AsyncRequestListener;
import com.nornezo.ad.vast.util.OkADUtil;

import org.json.JSONObject;

public class LayerAdRequest implements AsyncRequestListener {
    ILayerAdRequestInterface listener;

    public LayerAdRequest(ILayerAdRequestInterface callback) {
        this.listener = callback;
    }

    public void request(String url) {
        // url must be non-null; spaces around it are trimmed before the request.
        OkADUtil.getInstance().requestString(url.trim(), new OkADUtil.StringResult() {
            @Override
            public void onResponseSuccess(String json) {
                onPostExecute(json);
            }

            @Override
            public void onResponseFailed() {
                if (listener != null)
                    listener.onFaile();
            }
        });
    }

    @Override
    public void onPostExecute(Object resultObject) {
        if (resultObject == null) {
            if (listener != null)
                listener.onFaile();
            return;
        }
        try {
            // A result that is not a String, or text that is not a JSON object, throws here and is
            // reported as onFaile.
            JSONObject jsonObject = new JSONObject((String) resultObject);
            if (listener != null)
                listener.onComplete(jsonObject);
        } catch (Exception e) {
            if (listener != null)
                listener.onFaile();
        }

    }


    /**
     * The other AsyncRequestListener callbacks are not used here.
     */
    @Override
    public void onCancelled() {

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onProgressUpdate(Integer integer) {

    }
}
