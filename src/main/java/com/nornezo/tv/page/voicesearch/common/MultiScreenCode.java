/*
 * Holds fixed code and description string pairs for multi-screen messages, each code paired with a
 * readable Chinese label; the class has no methods or state.
 */
package com.nornezo.tv.page.voicesearch.common;

/**
 * 多屏操作指令
 */
public class MultiScreenCode {
    /**
     * 入户推送消息
     */
    public static final String COME_MSG_PUSH_CODE = "32100";//入户推送
    public static final String COME_MSG_PUSH_DES = "入户消息推送";
    /**
     * 获取搜索结果
     */
    public static final String SEND_SEARCH_RESULT_CODE = "32010";
    public static final String SEND_SEARCH_RESULT_DES = "获取搜索结果";
    /**
     * 投屏结束
     */
    public static final String EXIT_SCREEN_CODE = "32101";
    public static final String EXIT_SCREEN_DES = "投屏播放结束";
}
