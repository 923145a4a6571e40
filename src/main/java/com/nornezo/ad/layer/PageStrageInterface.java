/*
 * Callback for a lookup: defaults on success, not open, or failure.
 */
package com.nornezo.ad.layer;

public interface PageStrageInterface {
    void onSuccess(LayerAdDefaults desc);
    void notOpen();
    void onFaile();
}
