/*
 * Orders levels by declaration, and isEnabled compares ordinals: with DEBUG as the threshold,
 * WARNING passes (3 >= 1) but VERBOSE does not, and null never passes.
 */
package com.nornezo.module.log;

/**
 * Log levels from the most to the least verbose. A level lets through itself and every level after it.
 */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARNING, ERROR;

    public boolean isEnabled(LogLevel level) {
        return level != null && level.ordinal() >= ordinal();
    }
}
