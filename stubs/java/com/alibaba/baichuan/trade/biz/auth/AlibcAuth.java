// Stand-in for the trade SDK's authorization hub (com.alibaba.baichuan.trade.biz.auth.AlibcAuth, outside code):
// keeps the host's handler of authorization asks; the gateway stand-in asks none.
package com.alibaba.baichuan.trade.biz.auth;

public class AlibcAuth {
    static Object authEvent;

    public static void registAuthEvent(Object event) {
        authEvent = event;
    }
}
