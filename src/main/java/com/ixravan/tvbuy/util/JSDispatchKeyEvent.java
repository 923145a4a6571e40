/*
 * Returns a javascript: URL string that, when run in a page, creates a bubbling, cancelable
 * keydown event with keyCode and which set to the given value, and dispatches it on the document.
 */
package com.ixravan.tvbuy.util;

public class JSDispatchKeyEvent {

    /**
     * 该方法模拟js造出按键事件，keyCode为有效的键值。
     */
    public static String keyEvent(int keyCode) {
        return  "javascript:(function(){" +
                "var customEvent = document.createEvent(\"HTMLEvents\");"+
                "customEvent.initEvent(\"keydown\", true, true);"+
                "customEvent.eventName = \"keydown\";"+
                "customEvent.keyCode = customEvent.which = " + keyCode + ";" +
                "document.dispatchEvent(customEvent);})();";
    }
}
