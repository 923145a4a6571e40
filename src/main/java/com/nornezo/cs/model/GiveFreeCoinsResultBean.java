/*
 * Holds the grant's answer, code and msg, filled by deserialization; a missing code reads as 0.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

/**
 * The answer to a grant of free betting coins (GiveFreeCoins).
 */
public class GiveFreeCoinsResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
