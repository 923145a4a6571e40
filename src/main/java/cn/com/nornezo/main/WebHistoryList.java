/*
 * Keeps one app-wide trail of URLs loaded into a WebView so a back action can step through pages
 * the app opened itself. loadUrl sends each request with two extra headers and records the URL
 * through addHistory, while the home URL instead resets the trail to just that page. goBack loads
 * an earlier entry and MydeleteLastHistory then lowers currentIndex by the same step. All state is
 * held in static fields shared by every caller, and currentIndex marks the newest live entry.
 */
package cn.com.nornezo.main;

import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;

public class WebHistoryList {
    /**
     * Fixed 200 slots; only 0..currentIndex are live, and slots above it keep stale URLs until the
     * trail moves forward over them.
     */
    public static String[] historyList = new String[WebHistoryList.WEB_HISTORY_SIZE];
    private final static int WEB_HISTORY_SIZE = 200;
    public static int currentIndex = 0;
    /**
     * Tells an empty trail apart from one holding a single URL in slot 0, since both have
     * currentIndex 0.
     */
    private static boolean hasHistory = false;
    private final static String TVID = "User-Agent";
    private final static String USERKEY = "X-User-Key";
    static MainActivity mainActivity = new MainActivity();

    public WebHistoryList() {
    }

    /**
     * Not a pure test: a home URL also resets the whole trail.
     */
    private static boolean isHomeUrl(String url) {
        boolean result = false;
        // 如果输入首页，则自动清空历史记录准备接受新的记录，这样可以避免回退到上课单独进首页的数据
        if ("http://portal.example/index.shtml".equals(url)) {
            deleteAllHistory();
            result = true;
        }
        return result;
    }

    /**
     * Scans 0..currentIndex and, on a match, cuts the trail back to it: with [A,B,C] at index 2,
     * visiting B sets index 1, so the next new URL overwrites C.
     */
    private static boolean isSameURL(String url) {
		boolean result = false;
    	int i = 0;
		for (; i <= currentIndex; i++) {
			if (url.equals(historyList[i])) {
				currentIndex = i;
				result = true;
				break;
			}
		}
        return result;
    }

    /**
     * Returns 0 for the home URL, -1 when full, otherwise the new currentIndex.
     */
    private static int addHistory(String url) {
        // 首页URL与历史记录释放成功
        if (isHomeUrl(url)) {
            return 0;
        }
        
        // 历史记录已满，不再添加
        if (currentIndex >= WebHistoryList.WEB_HISTORY_SIZE - 1) {
            return -1;
        }
        
        // The first URL fills slot 0 without moving the index.
        if (currentIndex == 0 && hasHistory == false) {
            historyList[currentIndex] = url;
            hasHistory = true;
        }
        // 相同的地址不进行更新，浏览轨迹不前进
        else if (!isSameURL(url)) {
            currentIndex++;
            // 增加浏览轨迹
            historyList[currentIndex] = url;
        }
        
        return currentIndex;
    }

    /**
     * Takes the URL goBack just loaded and lowers the index by the same one or two steps goBack
     * chose, unless that URL reset the trail.
     */
    public static void MydeleteLastHistory(String url) {
    	//home 的情况下不进行更新
    	if(!isHomeUrl(url)){
    		if(currentIndex > 0){
	    		if("收藏".equals(MyWebChromeClient.title) && currentIndex > 1){
	    			currentIndex--;
	    		}
	    		currentIndex--;
    		}
    	}
    }

    public static boolean loadUrl(WebView webview, String url, String tvid, String userKey) {
        Log.i("WebHistoryList", "in loadUrl");
        HashMap<String,String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put(TVID, tvid);
        extraHeaders.put(USERKEY, userKey);
        int i = 0;
        for (i = 0;i <=currentIndex; i++ )
            Log.i("WebHistoryList", "the " + i + " history url before loadUrl:" + historyList[i]);
        Log.i("WebHistoryList", "***********************************************************************");
        if (url.compareTo("http://portal.example/index.shtml") == 0) {
            // 回到首页，历史记录清空
            deleteAllHistory();
            webview.loadUrl(url, extraHeaders);
        }
        else {
            addHistory(url);
            webview.loadUrl(url, extraHeaders);
            for (i = 0;i <=currentIndex; i++)
                Log.i("WebHistoryList", "the " + i + " history url after loadUrl:" + historyList[i]);
        }
        return true;
    }

    /**
     * With [H,A,B] at index 2 it loads A and leaves index 1; when the title is "收藏" it loads H
     * instead, which resets the trail.
     */
    public static boolean goBack(WebView webView) {
    	if(currentIndex >0){
    		String url = null;
    		if("收藏".equals(MyWebChromeClient.title) && currentIndex > 1){
    			url = historyList[currentIndex-2];
    		}else{
    			url = historyList[currentIndex-1];
    		}
    		webView.loadUrl(url);
    		MydeleteLastHistory(url);
    	}
        return true;
    }

    /**
     * Leaves hasHistory true so the next addHistory goes through isSameURL and increments past the
     * home slot.
     */
    public static boolean deleteAllHistory() {
        historyList[0] = "http://portal.example/index.shtml";
        currentIndex = 0;
        hasHistory = true;
        return true;
    }
}
