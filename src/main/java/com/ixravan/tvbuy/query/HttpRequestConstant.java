/*
 * Holds the arg1 value, 1, carried by failed-request handler messages.
 */
package com.ixravan.tvbuy.query;

public class HttpRequestConstant {


    /**
     * http请求
     */
    public static final int CODE_FAILED = 1;
}
