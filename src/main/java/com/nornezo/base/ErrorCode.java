/*
 * Packs a module number and a code into one int; results stay distinct only while the code stays
 * within 0 to 999.
 */
package com.nornezo.base;

/**
 * Player error codes: a module number and the module's own code, e.g. compose(100, 9) is 100009.
 */
public final class ErrorCode {

    private ErrorCode() {
    }

    public static int compose(int module, int code) {
        return module * 1000 + code;
    }
}
