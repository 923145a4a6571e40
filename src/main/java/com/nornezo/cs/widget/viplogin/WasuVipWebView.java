/*
 * A subclass of WasuWebView that adds nothing; it builds the view from a context alone.
 */
package com.nornezo.cs.widget.viplogin;

import android.content.Context;

import com.nornezo.model.wasuwebview.WasuWebView;

/** The web view of the VIP login page: the project's web view with its bridges. */
public class WasuVipWebView extends WasuWebView {

    public WasuVipWebView(Context context) {
        super(context);
    }
}
