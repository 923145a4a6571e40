/*
 * Plain holder for one layer ad: view, close flag, type, URLs, headers, duration, and a 10-second
 * default timeout.
 */
package com.nornezo.ad.layer;

import android.view.View;

import java.util.List;
import java.util.Map;

public class LayerAdInfo {
    public View adView;
    public boolean closable;
    public int type;
    public int timeoutMillis = 10 * 1000;
    public Map<String, List<String>> headers;
    public String linkUrl;
    public String coverUrl;
    public String clickUrl;
    public int duration;
}
