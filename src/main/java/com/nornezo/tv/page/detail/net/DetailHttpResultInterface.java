/*
 * Per-request callback: raw response text on success, or an error code and message.
 */
package com.nornezo.tv.page.detail.net;

public interface DetailHttpResultInterface {
    void onSuccess(String json) ;
    void onFail(int code, String message) ;
}
