/*
 * Implements AdViewListener with an empty body for each callback, so a subclass or anonymous
 * instance can override only the ad events it handles and ignore the rest.
 */
package com.nornezo.tv.page.detail.dertailinterface;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.vast.model.AdExtension;

/**
 * Not abstract, so it can also be passed as it is wherever every ad event should be ignored.
 */
public class EmptyAdViewListener implements AdViewListener {
    @Override
    public void AdStarted(AdExtension extension) {

    }

    @Override
    public void AdStopped() {

    }

    @Override
    public void AdSkipped() {

    }

    @Override
    public void AdPause() {

    }

    @Override
    public void AdResume() {

    }

    @Override
    public void AdError() {

    }

    @Override
    public void AdClickThru(AdExtension extension) {

    }

    @Override
    public void AdLoaded(AdView.AdProperty adProperty) {

    }

    @Override
    public void AdBufferStart() {

    }

    @Override
    public void AdBufferEnd() {

    }

    @Override
    public void AdUserClose() {

    }
}
