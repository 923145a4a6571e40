/*
 * onComplete gets the parsed JSON object; onFaile and onCancle carry no reason.
 */
package com.nornezo.ad.layer;

import org.json.JSONObject;

/**
 * Result of a LayerAdRequest: the strategy JSON, or a failure.
 */
public interface ILayerAdRequestInterface {
    void onComplete(JSONObject jsonObject);

    void onFaile();

    void onCancle();
}
