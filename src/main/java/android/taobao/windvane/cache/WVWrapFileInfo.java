/*
 * A cached-file record with an added size and open stream, plus the lookup that decides how a
 * WebView request is answered. wrapperResponse reads the URL from WVCacheManager first. HTML is
 * always refreshed in the background and returned from cache when present. Other resources return
 * on a hit and are fetched through syncGetFromCache on a miss.
 */
package android.taobao.windvane.cache;

import android.taobao.windvane.connect.WVNetWorkProxy;
import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.util.CommonUtils;
import android.taobao.windvane.util.StorageMgr;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVUrlUtil;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class WVWrapFileInfo extends WVFileInfo {
    public long size;

    public InputStream inputStream = null;

    private static String logTag = "WVWrapFileInfo";

    /**
     * Expired once expireTime has passed. HTML also counts as expired while more than 1800000 ms
     * (30 minutes) remain, so an HTML entry due to expire in an hour is rejected.
     */
    public boolean isExpired() {
        long diff = expireTime - System.currentTimeMillis();
        if (diff < 0) {
            return true;
        } else {
            if (CommonUtils.isHtml(mimeType)) {
                if (diff > 1800000) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies the six metadata fields only; size and inputStream keep 0 and null. A null argument
     * gives an empty record, not null.
     */
    public static WVWrapFileInfo wrap(WVFileInfo info) {
        WVWrapFileInfo wrap = new WVWrapFileInfo();
        if (info != null) {
            wrap.etag = info.etag;
            wrap.expireTime = info.expireTime;
            wrap.lastModified = info.lastModified;
            wrap.fileName = info.fileName;
            wrap.mimeType = info.mimeType;
            wrap.encoding = info.encoding;
        }
        return wrap;
    }

    public static WVWrapFileInfo wrapperResponse(WebView webview, final String url, final String mainUrl) {
        WVWrapFileInfo info = WVCacheManager.getInstance().getFromCache(url);

        if (WVUrlUtil.isHtml(url)) {
            if (TaoLog.getLogStatus()) {
                TaoLog.d(logTag, "debuginfo Wrap response is html, check and update in background. url: " + url);
            }
            // Runs for every HTML request, hit or miss; on a miss this method then returns null.
            WVCacheManager.getInstance().downloadResource(url, info, mainUrl);
            if (info != null) {
                if (TaoLog.getLogStatus()) {
                    TaoLog.d(logTag, "debuginfo Wrap response is html, hit cache. url: " + url);
                }

                if (WVMonitorService.getPerformanceMonitor() != null) {
                    // Only the main page is reported as a page status; other HTML is reported as a
                    // resource.
                    if ( url.equals(mainUrl) ) {
                        WVMonitorService.getPerformanceMonitor().didGetPageStatusCode(url, HttpURLConnection.HTTP_OK, 2, "", null, null);
                    } else {
                        WVMonitorService.getPerformanceMonitor().didGetResourceStatusCode(url, HttpURLConnection.HTTP_OK, 2, null, null, 0);
                    }
                }
                return info;
            }
        } else {
            if (info != null) {
                if (TaoLog.getLogStatus()) {
                    TaoLog.d(logTag, "debuginfo Wrap response hit cache. url: " + url);
                }
                if (WVMonitorService.getPerformanceMonitor() != null) {
                    WVMonitorService.getPerformanceMonitor().didGetResourceStatusCode(url, HttpURLConnection.HTTP_OK, 2, null, null, 0);
                }
                if (WVNetWorkProxy.getInstance().getNetWorkProxy() != null) {
                    // 重置NetStat缓存
                    WVNetWorkProxy.getInstance().getNetWorkProxy().resetStat(url);
                }
                return info;
            } else {
                if (TaoLog.getLogStatus()) {
                    TaoLog.d(logTag,
                            "debuginfo Wrap response cache not exist or expired, sync from network. url: " + url);
                }
                // With the cache on unavailable external storage, null is returned without trying
                // the network.
                if (WVCacheManager.getInstance().isSDCard()) {
                    // 缓存在SDCard上时，SDCard不可用则不加载
                    if (!StorageMgr.checkSDCard()) {
                        return null;
                    }
                }
            }
            WVWrapFileInfo syncFileInfo = null;
            // Requires the WebView to be a WVWebView, or the cast throws. A result without a mime
            // type is discarded.
            syncFileInfo = WVCacheManager.getInstance().syncGetFromCache(url, info, mainUrl, ((WVWebView)webview).getWVHandler());
            if (syncFileInfo != null && !TextUtils.isEmpty(syncFileInfo.mimeType)) {
                return syncFileInfo;
            }
        }
        return null;
    }
}
