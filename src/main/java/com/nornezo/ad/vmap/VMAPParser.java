/*
 * Wraps OkADUtil's VMAP request so that a caller gets the parsed model, or an error, through one
 * listener.
 */
package com.nornezo.ad.vmap;

import com.nornezo.ad.vast.util.OkADUtil;

import ads.vmap.VMapModel;

/**
 * VMAP解析类: fetches a VMAP document and reports the parsed model on the main thread.
 */
public class VMAPParser {
    private VMAPParserListener listener;

    public VMAPParser(VMAPParserListener listener) {
        this.listener = listener;
    }

    /**
     * Each call starts its own request, and the listener given to the constructor receives every
     * result; with a null listener the results are dropped.
     */
    public void parse(String vmapUrl) {
        OkADUtil.getInstance().requestVMap(vmapUrl, new OkADUtil.VMapResult() {
            @Override
            public void onResponseSuccess(VMapModel body) {
                if (listener != null) listener.onComplete(body);
            }

            @Override
            public void onResponseFailed() {
                if (listener != null) listener.onError();
            }
        });
    }
}
