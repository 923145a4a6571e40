/*
 * Holds the service's code and msg with a match's bet count and coin total, kept as long and left
 * at 0 when the answer omits them.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

/**
 * How many bets and coins a match has drawn (MatchBetNumService).
 */
public class GuessingPeopleAndCoins implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;
    private long orderNum;
    private long goldNum;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public long getGoldNum() {
        return goldNum;
    }
}
