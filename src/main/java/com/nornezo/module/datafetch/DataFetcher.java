/*
 * Sends GET or POST requests through HttpManager and hands each caller either a parsed ObjectBase
 * subclass or a JSONObject through a listener. Every public overload funnels into processRequest.
 * That method appends the params map to the URL and wraps the headers, body and a response
 * callback in RequestParams. It then attaches the optional decryptor and queues the request. The
 * callback picks object or JSON parsing by the private request type and reports through
 * notifyObject or notifyJson. init must run before any request, because HttpManager's queue is
 * created there.
 */
package com.nornezo.module.datafetch;

import android.content.Context;

import com.nornezo.module.datafetch.DataFetchListener.JsonListener;
import com.nornezo.module.datafetch.DataFetchListener.ObjectListener;
import com.nornezo.module.http.HttpManager;
import com.nornezo.module.http.IDecryptInterface;
import com.nornezo.module.http.RequestParams;
import com.nornezo.module.log.LogManager;

import java.util.Map;

import org.json.JSONObject;

import app.base.ContextHolder;

public class DataFetcher extends ContextHolder {

    /** 标识 */
    private final String tag = DataFetcher.class.getSimpleName();
    /** 单实例 */
    private static DataFetcher instance = null;

    /** 构造函数 */
    protected DataFetcher() {
    }

    /**
     * Locks on the class object on every call, so concurrent first calls still create exactly one
     * instance; the protected constructor leaves subclasses able to build their own.
     */
    public static DataFetcher getInstance() {
        synchronized (DataFetcher.class) {
            if (instance == null) {
                instance = new DataFetcher();
            }
            return instance;
        }
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Once the flag is set, later calls return here, so the first Context passed is the one
        // kept and HttpManager is initialised only once.
        if (isFlag()) {
            return;
        }
        setContext(context);
        // Must precede any request: HttpManager creates its request queue in its own init, and
        // processRequest hands every request to that queue.
        HttpManager.getInstance().init(context);
        setFlag(true);
    }

    /**
     * get请求对象
     * 
     * @param url
     *            请求url
     * @param type
     *            输出对象类型class
     * @param listener
     *            接收结果实例
     */
    public void getObject(String url, Class<? extends ObjectBase> type, ObjectListener listener, IDecryptInterface decryptInterface) {
        // GET passes no params, headers or body; with a null params map buildUrl returns the URL
        // unchanged.
        processRequest(RequestParams.Method.GET, TYPE_OBJECT, url, null, null, null, type, listener, decryptInterface);
    }

    /**
     * get请求对象
     * 
     * @param url
     *            请求url
     * @param type
     *            输出对象类型class
     * @param listener
     *            接收结果实例
     */
    public void getObject(String url, Class<? extends ObjectBase> type, ObjectListener listener) {
        // Without a decryptor, HttpManager decodes the response body as UTF-8 text.
        getObject(url, type, listener, null);
    }

    /**
     * get请求json
     * 
     * @param url
     *            url
     * @param listener
     *            监听器
     */
    public void getJson(String url, JsonListener listener, IDecryptInterface decryptInterface) {
        processRequest(RequestParams.Method.GET, TYPE_JSON, url, null, null, null, null, listener, decryptInterface);
    }

    /**
     * get请求json
     * 
     * @param url
     *            url
     * @param listener
     *            监听器
     */
    public void getJson(String url, JsonListener listener) {
        getJson(url, listener, null);
    }

    /**
     * post请求对象
     * 
     * @param url
     *            请求url
     * @param params
     *            URL参数
     * @param headers
     *            请求头
     * @param type
     *            输出对象类型class
     * @param listener
     *            接收结果实例
     */
    public void postObject(String url, Map<String, String> params, Map<String, String> headers,
            byte[] data, Class<? extends ObjectBase> type, ObjectListener listener, IDecryptInterface decryptInterface) {
        // params end up in the query string through buildUrl, not in the body; data is sent as the
        // raw body.
        processRequest(RequestParams.Method.POST, TYPE_OBJECT, url, params, headers, data, type, listener, decryptInterface);
    }

    /**
     * post请求对象
     * 
     * @param url
     *            请求url
     * @param params
     *            URL参数
     * @param headers
     *            请求头
     * @param type
     *            输出对象类型class
     * @param listener
     *            接收结果实例
     */
    public void postObject(String url, Map<String, String> params, Map<String, String> headers,
            byte[] data, Class<? extends ObjectBase> type, ObjectListener listener) {
        postObject(url, params, headers, data, type, listener, null);
    }

    /**
     * post请求json
     * 
     * @param url
     *            url
     * @param params
     *            URL参数
     * @param headers
     *            请求头
     * @param listener
     *            监听器
     */
    public void postJson(String url, Map<String, String> params, Map<String, String> headers,
            byte[] data, JsonListener listener, IDecryptInterface decryptInterface) {
        processRequest(RequestParams.Method.POST, TYPE_JSON, url, params, headers, data, null, listener, decryptInterface);
    }

    /**
     * post请求json
     * 
     * @param url
     *            url
     * @param params
     *            URL参数
     * @param headers
     *            请求头
     * @param listener
     *            监听器
     */
    public void postJson(String url, Map<String, String> params, Map<String, String> headers,
            byte[] data, JsonListener listener) {
        postJson(url, params, headers, data, listener, null);
    }

    /** 请求类型：json */
    private final static int TYPE_JSON = 2;
    /** 请求类型：实例 */
    private final static int TYPE_OBJECT = 1;

    /**
     * 处理请求
     * 
     * @param requestMethod
     *            请求方法
     * @param requestType
     *            请求类型
     * @param url
     *            url
     * @param params
     *            URL参数
     * @param headers
     *            请求头
     * @param type
     *            数据类型
     * @param listener
     *            结果返回
     */
    protected void processRequest(final int requestMethod, final int requestType, String url,
            Map<String, String> params, Map<String, String> headers, byte[] data, final Class<? extends ObjectBase> type, final Object listener, IDecryptInterface decryptInterface) {
        // process url
        url = HttpManager.buildUrl(url, params);

        // process request
        RequestParams p = new RequestParams(requestMethod, url, headers, data, new RequestParams.RequestListener() {

            // Always returns true, so HttpManager never passes these results on to its global
            // listener. On success it is called with code 0 and the decoded body. After a failure
            // it gets a nonzero code and a null response, which is then forwarded as the message.
            @Override
            public boolean onResponse(int code, String response, int errorCode, Object failures) {
                if (requestType == TYPE_OBJECT) {
                    if (code != 0) {
                        notifyObject(code, response, null, (ObjectListener) listener);
                        return true;
                    }
                    try {
                        // Needs an accessible no-argument constructor on type. Any exception other
                        // than DataFetchException, from construction or parsing, reaches the
                        // listener as code 3 with a fixed message.
                        ObjectBase obj = type.newInstance();
                        obj.createFromResponse(response);
                        notifyObject(code, null, obj, (ObjectListener) listener);
                    } catch (DataFetchException e) {
                        e.printStackTrace();
                        // Lets createFromResponse report its own code and message instead of the
                        // generic code 3.
                        notifyObject(e.code, e.extraMsg, null, (ObjectListener) listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogManager.error(tag, "processHttpRequest exception, type: " + type.toString() + ";exception: " + e.toString());
                        notifyObject(3, "http process exception", null, (ObjectListener) listener);
                    }
                    return true;
                }
                if (requestType == TYPE_JSON) {
                    if (code != 0) {
                        notifyJson(code, response, null, (JsonListener) listener);
                        return true;
                    }
                    try {
                        // A body that is not a JSON object, such as an empty string or a top-level
                        // array, throws here and is reported as code 3.
                        JSONObject json = new JSONObject(response);
                        notifyJson(code, null, json, (JsonListener) listener);
                    } catch (Exception e) {
                        LogManager.error(tag, "processHttpRequest exception, type: json; exception: " + e.toString());
                        e.printStackTrace();
                        notifyJson(3, "http process exception", null, (JsonListener) listener);
                    }
                    return true;
                }
                return true;
            }
        });
        // May be null, in which case HttpManager decodes the body as UTF-8 instead of calling a
        // decryptor.
        p.setDecryptor(decryptInterface);
        // Returns at once; the callback above runs later, when the Volley queue delivers the
        // result or the error.
        HttpManager.getInstance().execute(p);
    }

    /**
     * 返回结果实例
     * 
     * @param code
     *            返回code
     * @param message
     *            返回消息
     * @param obj
     *            结果实例
     * @param listener
     *            接收结果实例
     */
    protected void notifyObject(int code, String message, ObjectBase obj, ObjectListener listener) {
        // With a null listener the response is still fetched and parsed, but the result is
        // dropped.
        if (listener != null) {
            listener.onObjectGet(code, message, obj);
        }
    }

    /**
     * 返回结果实例
     * 
     * @param code
     *            返回code
     * @param message
     *            返回消息
     * @param json
     *            结果json
     * @param listener
     *            接收结果实例
     */
    protected void notifyJson(int code, String message, JSONObject json, JsonListener listener) {
        // Same null rule as notifyObject: no listener means the parsed JSON is discarded.
        if (listener != null) {
            listener.onJsonGet(code, message, json);
        }
    }
}
