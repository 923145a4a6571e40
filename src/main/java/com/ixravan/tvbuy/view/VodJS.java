/*
 * Each method hands a String result back to the calling page.
 */
package com.ixravan.tvbuy.view;

/**
 * What the overlay's page may call ("JavaScriptInterface").
 */
public interface VodJS {
    String openOverlayWebView(String param);

    String playVideo();

    String closeOverLaw();
}
