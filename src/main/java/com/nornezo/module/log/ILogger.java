/*
 * One method per LogLevel, plus setPath, which takes a path for implementations that write their
 * lines to one.
 */
package com.nornezo.module.log;

/**
 * Where LogManager writes its lines.
 */
public interface ILogger {
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void setPath(String path);
}
