/*
 * Mutable description of one HTTP request: method, URL, headers, body, listener, tag, timeout,
 * retry settings, redirect budget and optional decryptor. Every constructor goes through the first
 * one, which copies the caller's header map and merges the feature-flag header patch into it.
 * HttpManager changes url and maxRedirects while following redirects or host swaps, so one
 * instance can be queued more than once.
 */
package com.nornezo.module.http;

import java.util.HashMap;
import java.util.Map;

import sta.config.FeatureFlags;

public class RequestParams {
  /**
   * These values match Volley's Request.Method constants and are passed straight to the Volley
   * Request constructor.
   */
  public interface Method {

    int DEPRECATED_GET_OR_POST = -1;

    int GET = 0;
    int POST = 1;
    int PUT = 2;
    int DELETE = 3;
    int HEAD = 4;
    int OPTIONS = 5;
    int TRACE = 6;
    int PATCH = 7;
  }

  private int method = Method.GET;
  private String url;
  private Map<String, String> headers;
  private byte[] body; /* 提交的body数据*/
  private RequestListener listener;
  private Object tag;
  /**
   * Initial socket timeout in milliseconds; with retryCount 1, Volley's backoff lets the single
   * retry wait 15000 ms.
   */
  private int timeout = 6000;//ms
  private int retryCount = 1;
  private boolean shouldRetry = true;//是否允许重试

  /**
   * Counted down by HttpManager on each redirect; the request stops following redirects once it
   * reaches zero.
   */
  public int maxRedirects = 5;

  private IDecryptInterface decryptor;

  public RequestParams(String url, Map<String, String> headers, RequestListener listener) {
    this.url = url;
    
    if(headers != null) {
      // Copying keeps the patch merge below and HttpManager's Content-Type handling from touching
      // the caller's map.
      this.headers = new HashMap<String, String>(headers);
    }else {
      this.headers = null;
    }
    //设置特征
    Object patchHead = FeatureFlags.getObject("http.header.patch");
    // Patch headers are applied after the caller's, so on a duplicate key the flag value wins.
    if(patchHead instanceof Map<?, ?>) {
      if(this.headers == null) {
        this.headers = new HashMap<String, String>((Map<String, String>)patchHead);
      }else {
        this.headers.putAll((Map<String, String>)patchHead);
      }
    }
    this.listener = listener;
  }

  public RequestParams(int method, String url, Map<String, String> headers, RequestListener listener) {
    this(url, headers, listener);
    this.method = method;
  }

  public RequestParams(int method, String url, Map<String, String> headers, byte[] body, RequestListener listener) {
    this(url, headers, listener);
    this.method = method;
    this.body = body;
  }

  /**
   * The tag is set on the Volley request, so HttpManager.cancel with the same object cancels it.
   */
  public RequestParams(Object tag, int method, String url, Map<String, String> headers, RequestListener listener) {
    this(method, url, headers, listener);
    this.tag = tag;
  }

  /**
   * @return the method
   */
  public int getMethod() {
    return method;
  }

  /**
   * @return the url
   */
  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * @return the listener
   */
  public RequestListener getListener() {
    return listener;
  }

  /**
   * @return the headers
   */
  public Map<String, String> getHeaders() {
    return headers;
  }

  public Object getTag() {
    return tag;
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  public int getTimeout() {
	return timeout;
  }

  public int getRetryCount() {
	return retryCount;
  }

  public boolean isShouldRetry() {
    return shouldRetry;
  }

  public void setShouldRetry(boolean shouldRetry) {
    this.shouldRetry = shouldRetry;
  }

  public byte[] getBody() {
    return body;
  }

  public void setDecryptor(IDecryptInterface decryptor) {
    this.decryptor = decryptor;
  }

  public IDecryptInterface getDecryptor() {
    return decryptor;
  }

  /**
   * 请求返回监听器
   */
  public interface RequestListener {
    /**
     * 返回
     *
     * @param code         请求返回code
     * @param response     返回数据
     * @param errorCode    失败原因
     * @param failureParam 失败时传入参数
     */
    boolean onResponse(int code, String response, int errorCode, Object failureParam);
  }
}
