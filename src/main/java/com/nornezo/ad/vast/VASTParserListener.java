/*
 * Callbacks a VAST fetch uses to report a parsed model, a cancellation or an error.
 */
package com.nornezo.ad.vast;

import com.nornezo.ad.vast.model.VASTModel;

public interface VASTParserListener {
    public void onComplete(VASTModel model);
    public void onCancelled();
    public void onError();
}
