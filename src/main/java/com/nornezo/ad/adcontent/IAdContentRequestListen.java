/*
 * onComplete hands over both the whole model and values already taken from it, so simple callers
 * need not read the model.
 */
package com.nornezo.ad.adcontent;

import com.nornezo.ad.vast.model.VASTModel;

/**
 * The result of AdContentRequest: the parsed ad with its first media url, its total duration in seconds and
 * whether it supports a click; or onFail when no ad came back.
 */
public interface IAdContentRequestListen {
    void onComplete(VASTModel vastModel, String adUrl, int duration, boolean canSkip);

    void onFail();
}
