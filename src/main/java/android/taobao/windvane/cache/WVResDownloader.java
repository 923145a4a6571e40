/*
 * Downloads one resource on whatever thread runs it and reports the bytes to a listener. run takes
 * the network proxy's path when a proxy exists and supports SPDY for the URL; otherwise it makes a
 * plain HTTP request. The proxy path falls back to plain HTTP when it gets no response or a status
 * other than 200 or 304. Timing and status go to the performance monitor when one is set. The
 * listener is then called under a class-wide lock and dropped. A failed direct fetch sets the
 * shared LockObject's result to -1 so code waiting on that lock can see the failure.
 */
package android.taobao.windvane.cache;

import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.connect.HttpConnector;
import android.taobao.windvane.connect.HttpRequest;
import android.taobao.windvane.connect.HttpResponse;
import android.taobao.windvane.connect.IResponse;
import android.taobao.windvane.connect.WVNetWorkProxy;
import android.taobao.windvane.connect.WebListenerEx;
import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.monitor.WVPerformanceMonitorInterface;
import android.taobao.windvane.thread.LockObject;
import android.taobao.windvane.util.TaoLog;

import java.net.HttpURLConnection;
import java.util.Map;

public class WVResDownloader implements Runnable {

    private WebListenerEx listener;

    private LockObject loadLock;

    private String url;

    private Map<String, String> headers;

    private static String tagName = "WVResDownloader";

    /**
     * Static, so callbacks from all downloader instances are serialized against each other.
     */
    private static Object callbackLock = new Object();

    public WVResDownloader(final String url,
                           final Map<String, String> headers,
                           final WebListenerEx listener,
                           final LockObject loadLock,
                           String tag) {
        this.listener = listener;
        this.url = url;
        this.headers = headers;
        this.loadLock = loadLock;
    }

    /**
     * One fetch's outcome. On no response, httpCode stays -1 and body stays null; isHttp turns
     * false only when the proxy succeeds.
     */
    private class ResourceResult {
        byte[] body = null;

        int httpCode = -1;

        Map<String, String> headers = null;

        WVPerformanceMonitorInterface.NetStat netStat = null;

        boolean isHttp = true;

        ResourceResult() {
        }
    }
    
    @Override
    public void run() {
        long t1 = System.currentTimeMillis();

        ResourceResult result = new ResourceResult();
        if (WVNetWorkProxy.getInstance().getNetWorkProxy() != null
            && WVNetWorkProxy.getInstance().getNetWorkProxy().isSupportSpdy(GlobalConfig.context, url)) {
            result = fetchViaProxy(url);
        } else {
            result = fetchDirect(url);
        }

        long t2 = System.currentTimeMillis();
        long netTime = t2-t1;
        if ( WVMonitorService.getPerformanceMonitor() != null ) {
            WVMonitorService.getPerformanceMonitor().didResourceStartLoadAtTime(url, t1);
            WVMonitorService.getPerformanceMonitor().didResourceFinishLoadAtTime(url, t2);
            WVMonitorService.getPerformanceMonitor().didGetResourceStatusCode(url, result.httpCode, 1, result.headers, result.netStat, 0);
        }

        // On failure the listener gets a null body and, when no response arrived, null headers.
        // Nulling it afterwards stops a second run from reporting again.
        synchronized (callbackLock) {
            if (this.listener != null) {
                this.listener.callback(result.body, result.headers, 1, loadLock);
            }
        }
        listener = null;
        String netWorkType = "Http";
        if(!result.isHttp){
           netWorkType = "Spdy";
        }
        if (TaoLog.getLogStatus()) {
            TaoLog.d(tagName, "NetWorkType: "+ netWorkType +"   url ：" + url + "   cost time: " + netTime);
        }
    }

    private ResourceResult fetchDirect(String url) {
        ResourceResult result = new ResourceResult();
        HttpRequest request = new HttpRequest(url);
        request.setHeaders(headers);
        request.setRedirect(true);
        HttpConnector conn = new HttpConnector();
        HttpResponse res = conn.syncConnect(request);
        if (res != null) {
            result.headers = res.getHeaders();
            // The request URL, and on success the status code, reach the listener inside the
            // header map as "url" and "response-code".
            result.headers.put("url", url);
            result.httpCode = res.getHttpCode();
        }
        if (result.httpCode == HttpURLConnection.HTTP_OK || result.httpCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            result.headers.put("response-code", String.valueOf(result.httpCode));
            result.body = res.getData();
        } else {
            // A null response also lands here, since httpCode is still -1, and marks the lock as
            // failed.
            if (loadLock != null) {
                loadLock.result = -1;
            }
            TaoLog.d(tagName, "http error url : " + url + "httpCode:" + result.httpCode + "\n Header:" + result.headers);
        }
        return result;
    }

    private ResourceResult fetchViaProxy(String url) {
        ResourceResult result = new ResourceResult();
        IResponse response = WVNetWorkProxy.getInstance().getNetWorkProxy().getWebResourceResponse(GlobalConfig.context, url , headers,
                true, false, 1);
        if (response != null) {
            result.httpCode = response.getStatusCode();
            result.headers = response.getHeadersMap();
            result.headers.put("url", url);
            // Any status other than 200 or 304 discards the proxy result and repeats the whole
            // request directly. A failing proxy call therefore costs two network round trips.
            if (result.httpCode == HttpURLConnection.HTTP_OK || result.httpCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                result.headers.put("response-code", String.valueOf(result.httpCode));
                result.body = response.getData();
                result.netStat = response.mNetstat;
                result.isHttp = false;
            } else {
                result =  fetchDirect(url);
            }
        } else {
            result =  fetchDirect(url);
        }
        return result;
    }
}
