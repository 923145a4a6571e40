/*
 * A mutable event holding the URL of the goods to show; it is null until setUrl is called.
 */
package com.nornezo.cs.evenbus;

/**
 * The shop detail page shows the goods of another URL.
 */
public class RefreshShopDetailEvent {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
