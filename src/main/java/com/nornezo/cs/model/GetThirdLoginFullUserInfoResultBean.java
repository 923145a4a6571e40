/*
 * Holds the query answer: code and msg behind getters, account and accountType as public fields
 * with no getters, all filled only by deserialization.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

/**
 * The answer of a full user information query: the account and its type (code 0: found).
 */
public class GetThirdLoginFullUserInfoResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;
    public String account;
    public int accountType;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
