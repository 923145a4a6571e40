/*
 * A thin facade, both singleton and static: init, the initialized check and the d, i, w and e
 * calls all forward to LogManager's shared instance, so state set through either class is seen by
 * both.
 */
package com.nornezo.module.log;

/**
 * The player SDK's name for LogManager: the same logger, level and state.
 */
public final class WLog {

    private static final WLog instance = new WLog();

    private WLog() {
    }

    public static WLog getInstance() {
        return instance;
    }

    public void init(int type, LogLevel level, String path) {
        LogManager.getInstance().init(type, level, path);
    }

    /**
     * Reports LogManager's isFlag value as this facade's initialized state.
     */
    public boolean isInited() {
        return LogManager.getInstance().isFlag();
    }

    public static void d(String tag, String message) {
        LogManager.debug(tag, message);
    }

    public static void i(String tag, String message) {
        LogManager.info(tag, message);
    }

    public static void w(String tag, String message) {
        LogManager.warning(tag, message);
    }

    public static void e(String tag, String message) {
        LogManager.error(tag, message);
    }
}
