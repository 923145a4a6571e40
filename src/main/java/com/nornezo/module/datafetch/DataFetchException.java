/*
 * Carries a numeric code and a message; the message also goes to Exception, so getMessage returns
 * extraMsg.
 */
package com.nornezo.module.datafetch;

/**
 * A parse or server failure with the code and message that the listener receives.
 */
public class DataFetchException extends Exception {

    private static final long serialVersionUID = 1L;

    public final int code;
    public final String extraMsg;

    public DataFetchException(int code, String extraMsg) {
        super(extraMsg);
        this.code = code;
        this.extraMsg = extraMsg;
    }
}
