/*
 * Carries a free-coin grant request whose five values are fixed in the constructor and have no
 * getters; nothing checks them, so a zero or negative amount or a null userKey is passed on
 * unchanged.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

/**
 * The body of a grant of free betting coins (GiveFreeCoins): whose, what kind, how many.
 */
public class GiveFreeCoinsRequestBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String userKey;
    private final String coinRechargeType;
    private final int coinRechargeAmount;
    private final int cpcodeType;
    private final int siteid;

    public GiveFreeCoinsRequestBean(String userKey, String coinRechargeType, int coinRechargeAmount, int cpcodeType, int siteid) {
        this.userKey = userKey;
        this.coinRechargeType = coinRechargeType;
        this.coinRechargeAmount = coinRechargeAmount;
        this.cpcodeType = cpcodeType;
        this.siteid = siteid;
    }
}
