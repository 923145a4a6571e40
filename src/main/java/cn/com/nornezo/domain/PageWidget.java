package cn.com.nornezo.domain;

/**
 * A page widget of the legacy web portal, as WR_PageWidgets (cn.com.nornezo.js.WRPageWidgetsScriptInterface) hands
 * it to the page's script: a new, empty one.
 */
public class PageWidget {
}
