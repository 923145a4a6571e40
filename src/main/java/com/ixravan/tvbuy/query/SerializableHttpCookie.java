/*
 * Wraps an HttpCookie for Serializable use; getCookie returns deserializedCookie when set, and
 * otherwise the constructor's cookie.
 */
package com.ixravan.tvbuy.query;

import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableHttpCookie implements Serializable {
    /**
     * Both fields are transient, so default serialization writes neither cookie.
     */
    private transient final HttpCookie cookie;
    private transient HttpCookie deserializedCookie;

    public SerializableHttpCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (deserializedCookie != null) {
            bestCookie = deserializedCookie;
        }
        return bestCookie;
    }
}
