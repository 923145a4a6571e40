/*
 * Process-wide logging front end. The static level methods reach the single lazily created
 * instance, filter each message against the configured LogLevel and pass it to an ILogger that
 * init or initWithLogger chose once. Until one of those two has set level, every message is
 * dropped.
 */
package com.nornezo.module.log;

import app.base.ContextHolder;

public class LogManager extends ContextHolder {

    private static LogManager instance = null;
    private LogLevel level;
    private ILogger logger;

    private LogManager() {
    }

    /**
     * The instance is created under the class lock, so concurrent first calls share one object.
     */
    public static LogManager getInstance() {
        synchronized (LogManager.class) {
            if (instance == null) {
                instance = new LogManager();
            }

            return instance;
        }
    }

    /**
     * Type 1 picks DefaultLogger and 2 picks FileLogger; any other value keeps the current logger.
     * The call returns early once setFlag(true) has run, so only the first init or initWithLogger
     * takes effect.
     */
    public void init(int type, LogLevel level, String path) {
        if (isFlag()) return ;

        if (type == 1) {
            logger = new DefaultLogger();
        } else if (type == 2) {
            logger = new FileLogger();
        }
        logger.setPath(path);

        this.level = level;
        setFlag(true);
    }

    public void initWithLogger(LogLevel level, ILogger logger) {
        if (isFlag()) return;

        this.logger = logger;
        this.level = level;
        setFlag(true);
    }

    public static void verbose(String tag, String message) {
        getInstance().log(LogLevel.VERBOSE, tag, message);
    }

    public static void debug(String tag, String message) {
        getInstance().log(LogLevel.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        getInstance().log(LogLevel.INFO, tag, message);
    }

    public static void warning(String tag, String message) {
        getInstance().log(LogLevel.WARNING, tag, message);
    }

    public static void error(String tag, String message) {
        getInstance().log(LogLevel.ERROR, tag, message);
    }

    /**
     * Synchronizing on instance serializes calls from all threads to the one logger. A null logger
     * falls back to init(1, WARNING, null).
     */
    private void log(LogLevel level, String tag, String message) {
        if (this.level != null && this.level.isEnabled(level)) {
            synchronized (instance) {
                if (logger == null) {
                    init(1, LogLevel.WARNING, null);
                }

                if (level == LogLevel.VERBOSE) {
                    logger.v(tag, message);
                } else if (level == LogLevel.DEBUG) {
                    logger.d(tag, message);
                } else if (level == LogLevel.INFO) {
                    logger.i(tag, message);
                } else if (level == LogLevel.WARNING) {
                    logger.w(tag, message);
                } else if (level == LogLevel.ERROR) {
                    logger.e(tag, message);
                }
            }
        }
    }
}
