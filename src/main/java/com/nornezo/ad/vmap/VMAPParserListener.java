/*
 * Receives VMAPParser.parse's outcome: onComplete when OkADUtil reports success, onError when it
 * reports failure.
 */
package com.nornezo.ad.vmap;

import ads.vmap.VMapModel;

/**
 * Callbacks from VMAPParser: onComplete carries the parsed model (null when the document has no VMAP element).
 */
public interface VMAPParserListener {
    void onComplete(VMapModel model);

    void onError();
}
