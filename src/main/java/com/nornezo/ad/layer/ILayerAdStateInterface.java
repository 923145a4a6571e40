/*
 * An implementation hears each overlay being shown, removed, or failing to load its image.
 */
package com.nornezo.ad.layer;

/**
 * State of an overlay ad: shown, removed, or its image failed to load.
 */
public interface ILayerAdStateInterface {
    void onStart();

    void onStop();

    void onError();
}
