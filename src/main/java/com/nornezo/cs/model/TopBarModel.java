/*
 * Maps a status code and a data object holding two message strings, message and vipmessage; only
 * reflection fills them.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The top bar's messages for the user (code 200: they are there).
 */
public class TopBarModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Reads 0 when the response has no code key, which is not 200.
     */
    private int code;
    /**
     * Null when the response has no data object.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String message;
        private String vipmessage;

        public String getMessage() {
            return message;
        }

        public String getVipmessage() {
            return vipmessage;
        }
    }
}
